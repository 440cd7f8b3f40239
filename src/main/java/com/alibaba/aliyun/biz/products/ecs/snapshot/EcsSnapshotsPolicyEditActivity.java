/*
 * Shows, edits or creates an ECS automatic snapshot policy on one Android screen. onCreate reads a
 * mode from the intent and hands it to applyMode, which either shows a filled, disabled form with
 * an edit button, or enables the inputs for editing or adding. Each of the four form fields (name,
 * time points, weekdays, retention) owns one bit in readyFlags, and the submit button is enabled
 * only when setFieldReady sees all four bits set. Time points and weekdays are picked in
 * EcsTimeSelectActivity and come back through onActivityResult. Submit runs validateForm, then
 * sends a modify or create request, posts a Bus message on success and finishes.
 */
package com.alibaba.aliyun.biz.products.ecs.snapshot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.CreateAutoSnapshotPolicy;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeAutoSnapshotPolicyEX;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.ModifyAutoSnapshotPolicyEx;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.CreateAutoSnapshotPolicyResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeAutoSnapshotPolicyEXResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeAutoSnapshotPolicyEXResult.AutoSnapshotPolicy;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.ModifyAutoSnapshotPolicyExResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.ui.UiKitUtils;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Every field is public and mutable; the anonymous listeners created in applyMode read and write
 * them directly, so they act as the shared state of the whole screen.
 */
public class EcsSnapshotsPolicyEditActivity extends AliyunBaseActivity {
    /**
     * Intent extra carrying the screen mode (READ_ONLY, EDITABLE or ADD); onCreate passes it
     * straight to applyMode.
     */
    public static final String VID_KEY = "vId";
    public static final int ADD_SUCCESS = 1008;
    public static final int CHANGE_SUCCESS = 1007;

    /**
     * Mode values accepted by applyMode; EDITABLE and ADD share most of their setup.
     */
    public static final int READ_ONLY = 1;
                public static final int EDITABLE = 2;
                public static final int ADD = 3;

    /**
     * Result codes that onActivityResult switches on; the picker is launched with request codes 1
     * and 2, but only the result code decides which list is updated.
     */
    public static final int TIME_CHANGE_RESULT = 1;
    public static final int WEEk_CHANGE_RESULT = 2;

    public EditText policyNameInput;
    public TextView timePointsText;
    public TextView weekdaysText;
    public TextView permanentText;
    public TextView nameTipText;
    public TextView retentionTipText;
    public CheckBox permanentCheckBox;
    public TextView retentionDaysInput;
    public TextView policyIdText;
    public KAliyunHeader2 header;
    public RelativeLayout retentionRow;

    public RelativeLayout row1;
    public RelativeLayout row2;
    public RelativeLayout timePointsRow;
    public RelativeLayout weekdaysRow;
    public RelativeLayout row5;


    public ImageView timePointsArrow;
    public ImageView weekdaysArrow;
    public ImageView editButton;
    public TextView submitButton;
    public int vId;
    /**
     * Set once the read-only layout has been applied; applyMode(EDITABLE) checks it to avoid
     * loading the policy a second time.
     */
    public boolean readOnly = false;
    /**
     * True only when editing an existing policy; it makes submit send a modify request instead of
     * a create request, and sets the edit title.
     */
    public boolean editMode = false;
    /**
     * True in both edit and add modes; together with editMode it makes onBackPressed ask for
     * confirmation.
     */
    public boolean formEditable = false;
    public String policyId;
    public String regionId;
    public CommonDialog dialog = null;
    /**
     * Time points in the form sent to the API; onActivityResult replaces the list object, fillForm
     * refills it in place.
     */
    public ArrayList<Integer> timePoints = new ArrayList<>();
    /**
     * Weekdays stored one higher than the picker's values: the picker returns 0 for the first
     * entry, which is kept here as 1, and the weekdays row subtracts 1 again before relaunching
     * the picker.
     */
    public ArrayList<Integer> repeatWeekdays = new ArrayList<>();
    /**
     * Policy passed in the intent; when present, loadPolicy fills the form from it without a
     * request, and modify falls back to its region and policy ids.
     */
    public AutoSnapshotPolicy originalPolicy;
    /**
     * Written only by validateForm when it returns true: -1 when the permanent box is checked,
     * otherwise the entered 1 to 65535.
     */
    public int retentionDays;

    /**
     * Bit set of the fields that currently hold valid input; submit is enabled only when it equals
     * allReadyMask.
     */
    public int readyFlags = 0;
    /**
     * Union of the four field bits (0x01 | 0x02 | 0x04 | 0x08 = 0x0f).
     */
    public final int allReadyMask = 0x0f;

    public final int nameReadyFlag = 0x01;
    /**
     * Each clear mask is every bit except one, made to be ANDed by clearFieldReady; for the name,
     * 0x0f & ~0x01 = 0x0e.
     */
    public final int nameClearMask = allReadyMask & ~(nameReadyFlag);
    public final int timeReadyFlag = 0x02;
    public final int timeClearMask = allReadyMask & ~(timeReadyFlag);
    public final int weekReadyFlag = 0x04;
    public final int weekClearMask = allReadyMask & ~(weekReadyFlag);
    public final int retentionReadyFlag = 0x08;
    public final int retentionClearMask = allReadyMask & ~(retentionReadyFlag);

    /**
     * The pattern needs an ASCII letter or CJK character first, then 1 to 127 more of CJK,
     * letters, digits, underscore or hyphen, so a name is 2 to 128 characters long and matches()
     * tests the whole string. A name passing the pattern is still rejected if it starts with
     * lowercase "auto": "auto1" fails and "a" fails for length, while "Auto1" passes.
     */
    private boolean checkPolicyName(String str) {
        Pattern pattern = Pattern.compile("^[a-zA-Z\\u4e00-\\u9fa5][\\u4e00-\\u9fa5a-zA-Z0-9_-]{1,127}");
        Matcher matcher = pattern.matcher(str);
        if (matcher.matches() && !str.startsWith("auto")) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (resultCode) {
            case TIME_CHANGE_RESULT:
                // The returned list replaces timePoints outright; the row text is rebuilt from it
                // and the time bit follows whether anything was chosen.
                timePoints = intent.getIntegerArrayListExtra("contentListK");
                StringBuilder timeStringBuilder = new StringBuilder();
                for (Integer time : timePoints) {
                    timeStringBuilder.append(EcsTimeSelectActivity.renderTimeString(time));
                    timeStringBuilder.append("，");
                }
                // Removes the trailing full-width comma, which is a single char; two entries
                // render as "first，second".
                if (timeStringBuilder.length() > 0) {
                    timeStringBuilder.deleteCharAt(timeStringBuilder.length() - 1);
                }
                timePointsText.setText(timeStringBuilder.toString());
                if (TextUtils.isEmpty(timeStringBuilder.toString())) {
                    clearFieldReady(timeClearMask);
                } else {
                    setFieldReady(timeReadyFlag);
                }
                break;
            case WEEk_CHANGE_RESULT:
                ArrayList<Integer> weekdays = intent.getIntegerArrayListExtra("contentListK");
                // Clears the existing list rather than replacing it, and shifts each day up by
                // one; a picker result of [0, 6] is stored as [1, 7].
                repeatWeekdays.clear();
                for (Integer day : weekdays) {
                    repeatWeekdays.add(day + 1);
                }
                StringBuilder weeksStringBuilder = new StringBuilder();
                for (Integer day : repeatWeekdays) {
                    weeksStringBuilder.append(EcsTimeSelectActivity.renderWeekString(day));
                    weeksStringBuilder.append("，");
                }
                if (weeksStringBuilder.length() > 0) {
                    weeksStringBuilder.deleteCharAt(weeksStringBuilder.length() - 1);
                }
                weekdaysText.setText(weeksStringBuilder.toString());
                if (TextUtils.isEmpty(weeksStringBuilder.toString())) {
                    clearFieldReady(weekClearMask);
                } else {
                    setFieldReady(weekReadyFlag);
                }
                break;
        }
    }

    /**
     * Passing the current dialog to CommonDialog.create lets one dialog object be reused across
     * back presses. Only the right button has an action: it reports RESULT_CANCELED and closes the
     * screen. Any exception from show() is ignored, leaving the screen open.
     */
    private void showLeaveConfirm(String message) {
        dialog = CommonDialog.create(this, dialog, null, message, "取消", null, "确定",
                new CommonDialog.DialogListener() {

                    @Override
                    public void buttonRClick() {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });
        if (dialog != null) {
            try {
                dialog.show();
            } catch (Throwable tr) {

            }
        }
    }

    @Override
    public void onBackPressed() {
        if (formEditable||editMode) {
            showLeaveConfirm("尚未完成，确定要离开吗？");
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snapshot_policy_edit);
        header = findViewById(R.id.common_header);
        policyNameInput = findViewById(R.id.policyName);
        row1 = findViewById(R.id.part1);
        row2 = findViewById(R.id.part2);
        timePointsRow = findViewById(R.id.part3);
        weekdaysRow = findViewById(R.id.part4);
        row5 = findViewById(R.id.part5);
        timePointsText = findViewById(R.id.createTime);
        timePointsArrow = findViewById(R.id.iv1);
        weekdaysText = findViewById(R.id.repeatTime);
        weekdaysArrow = findViewById(R.id.iv2);
        permanentText = findViewById(R.id.alwaysHold);
        nameTipText = findViewById(R.id.tips);
        retentionTipText = findViewById(R.id.tips2);
        retentionDaysInput = findViewById(R.id.holdTime);
        permanentCheckBox = findViewById(R.id.cb1);
        policyIdText = findViewById(R.id.policyId);
        retentionRow = findViewById(R.id.part6);
        editButton = findViewById(R.id.edit);
        submitButton = findViewById(R.id.complete);

        vId = getIntent().getIntExtra(VID_KEY, 0);
        // Extras match the launch methods: either policyId_ and regionId, or a parcelable policy_
        // with no ids, in which case both ids stay null.
        policyId = getIntent().getStringExtra("policyId_");
        regionId = getIntent().getStringExtra("regionId");
        originalPolicy = getIntent().getParcelableExtra("policy_");

        applyMode(vId);

        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Checks the retention text before anything else, even when the permanent box is checked and
     * its row is hidden. An out-of-range value such as "70000" gets a red underline and fails at
     * once. After that, times and weekdays must be non-empty. Only the unchecked path parses the
     * text a second time; at that point it is either empty or already known to be 1 to 65535, so
     * Integer.valueOf cannot overflow. retentionDays is written only on a path that returns true.
     */
    public final boolean validateForm() {
        if (!TextUtils.isEmpty(retentionDaysInput.getText().toString())) {
            long days = Long.valueOf(retentionDaysInput.getText().toString());
            if (days <= 0 || days > 65535) {
                retentionDaysInput.setBackgroundResource(R.drawable.bg_bottom_divider_red_600);
                return false;
            } else {
                retentionDaysInput.setBackgroundResource(R.drawable.bg_white_and_blue_line);
            }
        }
        if (CollectionUtils.isEmpty(timePoints) ||
                CollectionUtils.isEmpty(repeatWeekdays)
                ) {
            return false;
        }
        if (permanentCheckBox.isChecked()) {
            retentionDays = -1;
        } else {
            String inut = retentionDaysInput.getText().toString();
            if (TextUtils.isEmpty(inut)) {
                return false;
            }
            int days = Integer.valueOf(inut);
            if (days <= 0 || days > 65535) {
                return false;
            } else {
                retentionDays = days;
            }
        }
        return true;
    }

    /**
     * Without a parcelable policy, builds a DescribeAutoSnapshotPolicyEX query and sends it
     * through Mercury. The value returned directly by fetchData fills the form only when
     * isFirstIn() holds, and onSuccess fills it again when the callback fires. Both paths use only
     * the first policy in the list and ignore empty or partial responses.
     */
    public final void loadPolicy(String regionId, String autoSnapshotPolicyId) {
        if (originalPolicy == null) {
            DescribeAutoSnapshotPolicyEX request = new DescribeAutoSnapshotPolicyEX();
            request.regionId = regionId;
            request.autoSnapshotPolicyId = autoSnapshotPolicyId;
            CommonOneConsoleRequest commonOneConsoleRequest = new CommonOneConsoleRequest(
                    request.product(), request.apiName(), request.regionId, request.buildJsonParams());

            CommonOneConsoleResult<DescribeAutoSnapshotPolicyEXResult> policyListResult =
                    Mercury.getInstance().fetchData(commonOneConsoleRequest,
                            new GenericsCallback<CommonOneConsoleResult<DescribeAutoSnapshotPolicyEXResult>>() {
                                @Override
                                public void onSuccess(CommonOneConsoleResult<DescribeAutoSnapshotPolicyEXResult> result) {
                                    if (result != null && result.data != null &&
                                            result.data.autoSnapshotPolicies != null &&
                                            result.data.autoSnapshotPolicies.autoSnapshotPolicy != null &&
                                            result.data.autoSnapshotPolicies.autoSnapshotPolicy.size() > 0) {
                                        fillForm(result.data.autoSnapshotPolicies.autoSnapshotPolicy.get(0));
                                    }
                                }
                            });
            if (isFirstIn() && policyListResult != null && policyListResult.data != null &&
                    policyListResult.data.autoSnapshotPolicies != null &&
                    policyListResult.data.autoSnapshotPolicies.autoSnapshotPolicy != null &&
                    policyListResult.data.autoSnapshotPolicies.autoSnapshotPolicy.size() > 0) {
                fillForm(policyListResult.data.autoSnapshotPolicies.autoSnapshotPolicy.get(0));
            }
        } else {
            fillForm(originalPolicy);
        }
    }


    /**
     * READ_ONLY loads the policy and shows it with editing controls hidden. EDITABLE has no break
     * and falls through into ADD, so editing an existing policy runs all of the add-mode setup
     * after setting editMode.
     */
    public final void applyMode(int mode) {
        switch (mode) {
            case READ_ONLY: {
                readOnly = true;
                header.setTitle(getString(R.string.snapshot_policy));
                nameTipText.setVisibility(View.GONE);
                timePointsArrow.setVisibility(View.GONE);
                weekdaysArrow.setVisibility(View.GONE);
                permanentCheckBox.setVisibility(View.GONE);
                retentionTipText.setVisibility(View.GONE);
                policyNameInput.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
                policyNameInput.setEnabled(false);
                retentionDaysInput.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
                retentionDaysInput.setEnabled(false);
                submitButton.setVisibility(View.GONE);

                editButton.setVisibility(View.VISIBLE);
                // In read-only mode the permanent text is moved to the right edge with a 16dp
                // margin, because the checkbox it normally sits beside is hidden.
                RelativeLayout.LayoutParams editModeTextLayoutParam = (RelativeLayout.LayoutParams) permanentText.getLayoutParams();
                editModeTextLayoutParam.removeRule(RelativeLayout.LEFT_OF);
                editModeTextLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                editModeTextLayoutParam.rightMargin = UiKitUtils.dp2px(getApplicationContext(), 16);
                permanentText.setLayoutParams(editModeTextLayoutParam);
                // The edit button switches to EDITABLE in place; because readOnly is already true,
                // that path reuses the loaded form instead of loading again.
                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyMode(EDITABLE);
                        TrackUtils.count("ECS_Con", "ModifySnapshotPolicy_2");
                    }
                });
                RelativeLayout.LayoutParams editModeLayoutParam1 = (RelativeLayout.LayoutParams) weekdaysText.getLayoutParams();
                editModeLayoutParam1.rightMargin = UiKitUtils.dp2px(getApplicationContext(), 16);
                weekdaysText.setLayoutParams(editModeLayoutParam1);

                // Read-only rows use a 16dp right margin because their arrows are hidden; edit and
                // add modes widen this to 36dp.
                RelativeLayout.LayoutParams editModeLayoutParam2 = (RelativeLayout.LayoutParams) timePointsText.getLayoutParams();
                editModeLayoutParam2.rightMargin = UiKitUtils.dp2px(getApplicationContext(), 16);
                timePointsText.setLayoutParams(editModeLayoutParam2);
                loadPolicy(regionId, policyId);
                break;
            }

            case EDITABLE:
                editMode = true;
                // A read-only screen has already loaded the policy, so only a screen opened
                // directly in EDITABLE mode loads it here.
                if (!readOnly) {
                    loadPolicy(regionId, policyId);
                }
            case ADD:
                formEditable = true;
                nameTipText.setVisibility(View.VISIBLE);
                timePointsArrow.setVisibility(View.VISIBLE);
                weekdaysArrow.setVisibility(View.VISIBLE);
                permanentCheckBox.setVisibility(View.VISIBLE);
                retentionTipText.setVisibility(View.VISIBLE);
                policyNameInput.setEnabled(true);
                retentionDaysInput.setEnabled(true);
                submitButton.setVisibility(View.VISIBLE);
                // Submit starts disabled; only setFieldReady can enable it, and only once all four
                // field bits are set.
                submitButton.setEnabled(false);

                editButton.setVisibility(View.GONE);
                row2.setVisibility(View.GONE);
                permanentText.setVisibility(View.GONE);
                // Undoes the read-only layout: the permanent text goes back left of the checkbox
                // with no right margin.
                RelativeLayout.LayoutParams editModeTextLayoutParam = (RelativeLayout.LayoutParams) permanentText.getLayoutParams();
                editModeTextLayoutParam.addRule(RelativeLayout.LEFT_OF, R.id.cb1);
                editModeTextLayoutParam.rightMargin = 0;
                permanentText.setLayoutParams(editModeTextLayoutParam);

                timePointsRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the time picker with the current list and request code 1; the
                        // choice returns through onActivityResult.
                        EcsTimeSelectActivity.launch(EcsSnapshotsPolicyEditActivity.this, 1, timePoints);
                    }
                });

                weekdaysRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Converts the stored weekdays back to the picker's values, so stored [1,
                        // 7] is sent as [0, 6].
                        ArrayList<Integer> modRepeatWeekdays = new ArrayList<>();
                        for (Integer day : repeatWeekdays) {
                            modRepeatWeekdays.add(day - 1);
                        }
                        EcsTimeSelectActivity.launch(EcsSnapshotsPolicyEditActivity.this, 2, modRepeatWeekdays);
                    }
                });

                // Row visibility follows the checkbox's current state, which fillForm may already
                // have set from a loaded policy.
                if (permanentCheckBox.isChecked()) {
                    retentionRow.setVisibility(View.GONE);
                } else {
                    retentionRow.setVisibility(View.VISIBLE);
                }
                permanentCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Checking marks retention ready whatever the text says; unchecking clears
                        // the bit even if the field holds a valid number, until that text changes
                        // again.
                        if (b) {
                            retentionRow.setVisibility(View.GONE);
                            setFieldReady(retentionReadyFlag);
                        } else {
                            retentionRow.setVisibility(View.VISIBLE);
                            clearFieldReady(retentionClearMask);
                        }
                    }
                });

                policyNameInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // A valid name sets the name bit and restores the neutral tip colour; an
                        // invalid one turns the underline and tip red. Emptying the field clears
                        // the bit without changing colours.
                        if (!TextUtils.isEmpty(s)) {
                            if (checkPolicyName(s.toString())) {
                                policyNameInput.setBackgroundResource(R.drawable.bg_white_and_blue_line);
                                nameTipText.setTextColor(ContextCompat.getColor(EcsSnapshotsPolicyEditActivity.this, R.color.text_subtlest));
                                setFieldReady(nameReadyFlag);
                            } else {
                                policyNameInput.setBackgroundResource(R.drawable.bg_bottom_divider_red_600);
                                nameTipText.setTextColor(ContextCompat.getColor(EcsSnapshotsPolicyEditActivity.this, R.color.text_error));
                                clearFieldReady(nameClearMask);
                            }
                        } else {
                            clearFieldReady(nameClearMask);
                        }
                    }
                });

                retentionDaysInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // A leading minus sign marks the field red and clears the bit. A number in
                        // 1 to 65535 sets the bit. An out-of-range number such as 0 or 70000
                        // changes neither the bit nor the background, so validateForm catches it
                        // on submit.
                        if (!TextUtils.isEmpty(s)) {
                            if (s.toString().startsWith("-")) {
                                retentionDaysInput.setBackgroundResource(R.drawable.bg_bottom_divider_red_600);
                                clearFieldReady(retentionClearMask);
                            } else {
                                long days = Long.valueOf(s.toString());
                                if (days > 0 && days <= 65535) {
                                    retentionDaysInput.setBackgroundResource(R.drawable.bg_white_and_blue_line);
                                    setFieldReady(retentionReadyFlag);
                                }
                            }
                        } else {
                            retentionDaysInput.setBackgroundResource(R.drawable.bg_bottom_divider_red_600);
                            clearFieldReady(retentionClearMask);
                        }
                    }
                });


                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Submit can be enabled while validateForm still fails, for example with
                        // an out-of-range retention value, so the form is checked again here.
                        if (!validateForm()) {
                            AliyunUI.showToast("请完整填写");
                            return;
                        }
                        if (editMode) {
                            ModifyAutoSnapshotPolicyEx modifyAutoSnapshotPolicyEx = new ModifyAutoSnapshotPolicyEx();
                            // When the screen was opened with a parcelable policy, the id extras
                            // are null and the ids come from that policy instead.
                            modifyAutoSnapshotPolicyEx.regionId = (regionId == null && originalPolicy != null)
                                    ? originalPolicy.regionId : regionId;
                            modifyAutoSnapshotPolicyEx.autoSnapshotPolicyId = (policyId == null && originalPolicy != null)
                                    ? originalPolicy.autoSnapshotPolicyId : policyId;
                            modifyAutoSnapshotPolicyEx.autoSnapshotPolicyName = policyNameInput.getText().toString();
                            modifyAutoSnapshotPolicyEx.setTimePoints(timePoints);
                            modifyAutoSnapshotPolicyEx.setRepeatWeekdays(repeatWeekdays);
                            modifyAutoSnapshotPolicyEx.retentionDays = retentionDays;
                            CommonOneConsoleRequest request = new CommonOneConsoleRequest(modifyAutoSnapshotPolicyEx.product(),
                                    modifyAutoSnapshotPolicyEx.apiName(), modifyAutoSnapshotPolicyEx.regionId, modifyAutoSnapshotPolicyEx.buildJsonParams());
                            Mercury.getInstance().fetchData(request, Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                                    new DefaultCallback<CommonOneConsoleResult<ModifyAutoSnapshotPolicyExResult>>(EcsSnapshotsPolicyEditActivity.this, "",
                                            getString(R.string.snapshot_policy_modifying)) {
                                        @Override
                                        public void onSuccess(CommonOneConsoleResult<ModifyAutoSnapshotPolicyExResult> response) {
                                            super.onSuccess(response);
                                            // A non-empty requestId counts as success. A response
                                            // with no data but a message shows that message;
                                            // anything else shows the generic failure text. No
                                            // result code is set before finish, so a caller
                                            // waiting for a result gets Android's default
                                            // RESULT_CANCELED.
                                            if (response != null && response.data != null && !TextUtils.isEmpty(response.data.requestId)) {
                                                AliyunUI.showNewToast(getString(R.string.snapshot_policy_modify_success), 1);
                                                Bus.getInstance().send(EcsSnapshotsPolicyEditActivity.this, new Message("snapshot_policy_change_success", null));
                                                finish();
                                            } else if (response != null && response.data == null && !TextUtils.isEmpty(response.message)) {
                                                AliyunUI.showNewToast(response.message, 2);
                                            } else {
                                                AliyunUI.showNewToast(getString(R.string.snapshot_policy_modify_fail), 2);
                                            }
                                        }
                                    });


                        } else {
                            CreateAutoSnapshotPolicy createAutoSnapshotPolicy = new CreateAutoSnapshotPolicy();
                            createAutoSnapshotPolicy.regionId = regionId;
                            createAutoSnapshotPolicy.autoSnapshotPolicyName = policyNameInput.getText().toString();
                            createAutoSnapshotPolicy.setTimePoints(timePoints);
                            createAutoSnapshotPolicy.setRepeatWeekdays(repeatWeekdays);
                            createAutoSnapshotPolicy.retentionDays = retentionDays;
                            CommonOneConsoleRequest request = new CommonOneConsoleRequest(createAutoSnapshotPolicy.product(),
                                    createAutoSnapshotPolicy.apiName(), createAutoSnapshotPolicy.regionId, createAutoSnapshotPolicy.buildJsonParams());
                            Mercury.getInstance().fetchData(request, Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                                    new DefaultCallback<CommonOneConsoleResult<CreateAutoSnapshotPolicyResult>>(EcsSnapshotsPolicyEditActivity.this, "",
                                            getString(R.string.snapshot_policy_creating)) {
                                        @Override
                                        public void onSuccess(CommonOneConsoleResult<CreateAutoSnapshotPolicyResult> response) {
                                            super.onSuccess(response);
                                            // Success here means the response carries the new
                                            // policy id; only this path sets RESULT_OK before
                                            // closing.
                                            if (response != null && response.data != null &&
                                                    !TextUtils.isEmpty(response.data.autoSnapshotPolicyId)) {
                                                AliyunUI.showNewToast(getString(R.string.snapshot_policy_create_success), 1);
                                                Bus.getInstance().send(EcsSnapshotsPolicyEditActivity.this, new Message("snapshot_policy_add_success", null));
                                                setResult(RESULT_OK);
                                                finish();
                                            } else if (response != null && response.data == null && !TextUtils.isEmpty(response.message)) {
                                                AliyunUI.showNewToast(response.message, 2);
                                            } else {
                                                AliyunUI.showNewToast(getString(R.string.snapshot_policy_create_fail), 2);
                                            }

                                        }
                                    });
                        }
                    }
                });

                // Only editing changes the title; add mode keeps the layout's title.
                if (editMode) {
                    header.setTitle(getString(R.string.snapshot_edit_policy));
                }
                // 36dp right margin leaves space for the arrows shown in edit and add modes.
                RelativeLayout.LayoutParams editModeLayoutParam1 = (RelativeLayout.LayoutParams) weekdaysText.getLayoutParams();
                editModeLayoutParam1.rightMargin = UiKitUtils.dp2px(getApplicationContext(), 36);
                weekdaysText.setLayoutParams(editModeLayoutParam1);

                RelativeLayout.LayoutParams editModeLayoutParam2 = (RelativeLayout.LayoutParams) timePointsText.getLayoutParams();
                editModeLayoutParam2.rightMargin = UiKitUtils.dp2px(getApplicationContext(), 36);
                timePointsText.setLayoutParams(editModeLayoutParam2);
                break;
        }
    }

    /**
     * Copies a policy into the views and sets each field's bit directly, since in read-only mode
     * no text watchers exist to do it. Time points and weekdays arrive as JSON array strings; each
     * element is parsed as an integer, and weekdays are taken as stored values with no shift. A
     * list is replaced only when it parses to at least one element. A parse or number error is
     * ignored, and whatever the lists already held is rendered.
     */
    public final void fillForm(AutoSnapshotPolicy policy) {
        if (policy==null)
        {
            return;
        }
        policyNameInput.setText(policy.autoSnapshotPolicyName);
        if (TextUtils.isEmpty(policy.autoSnapshotPolicyName)) {
            clearFieldReady(nameClearMask);
        } else {
            setFieldReady(nameReadyFlag);
        }
        policyIdText.setText(policy.autoSnapshotPolicyId);
        try {
            String policyTimePoints = policy.timePoints;
            if (policyTimePoints != null) {
                List<String> timePointList = JSON.parseArray(policyTimePoints, String.class);
                if (timePointList != null && timePointList.size() > 0) {
                    timePoints.clear();
                    for (String tp : timePointList) {
                        timePoints.add(Integer.valueOf(tp));
                    }
                }
            }
            String repeatWeekdaysStr = policy.repeatWeekdays;
            if (repeatWeekdaysStr != null) {
                List<String> repeatWeekdayList = JSON.parseArray(repeatWeekdaysStr, String.class);
                if (repeatWeekdayList != null && repeatWeekdayList.size() > 0) {
                    repeatWeekdays.clear();
                    for (String tp : repeatWeekdayList) {
                        repeatWeekdays.add(Integer.valueOf(tp));
                    }
                }
            }
        } catch (Exception ex) {

        }

        StringBuilder timeStringBuilder = new StringBuilder();
        for (Integer time : timePoints) {
            timeStringBuilder.append(EcsTimeSelectActivity.renderTimeString(time));
            timeStringBuilder.append("，");
        }
        if (timeStringBuilder.length() > 0) {
            timeStringBuilder.deleteCharAt(timeStringBuilder.length() - 1);
        }
        timePointsText.setText(timeStringBuilder.toString());
        if (TextUtils.isEmpty(timeStringBuilder.toString())) {
            clearFieldReady(timeClearMask);
        } else {
            setFieldReady(timeReadyFlag);
        }

        StringBuilder weeksStringBuilder = new StringBuilder();
        for (Integer day : repeatWeekdays) {
            weeksStringBuilder.append(EcsTimeSelectActivity.renderWeekString(day));
            weeksStringBuilder.append("，");
        }
        if (weeksStringBuilder.length() > 0) {
            weeksStringBuilder.deleteCharAt(weeksStringBuilder.length() - 1);
        }
        weekdaysText.setText(weeksStringBuilder.toString());
        if (TextUtils.isEmpty(weeksStringBuilder.toString())) {
            clearFieldReady(weekClearMask);
        } else {
            setFieldReady(weekReadyFlag);
        }

        policyNameInput.setTextColor(ContextCompat.getColor(this, R.color.text_subtle));
        retentionDaysInput.setTextColor(ContextCompat.getColor(this, R.color.text_subtle));
        // The PERMANENT_PRESERVATION value checks the box, hides the day count and shows "是"; any
        // other value shows "否" and writes the number into the day field.
        if (policy.retentionDays == DescribeAutoSnapshotPolicyEXResult.PERMANENT_PRESERVATION) {
            permanentCheckBox.setChecked(true);
            retentionRow.setVisibility(View.GONE);
            permanentText.setText("是");
        } else {
            permanentCheckBox.setChecked(false);
            retentionRow.setVisibility(View.VISIBLE);
            permanentText.setText("否");
            retentionDaysInput.setText(policy.retentionDays+"");
        }

        // The retention bit follows the box, or a non-empty day field when unchecked.
        if (permanentCheckBox.isChecked()) {
            setFieldReady(retentionReadyFlag);
        } else {
            if (TextUtils.isEmpty(retentionDaysInput.getText().toString())) {
                clearFieldReady(retentionClearMask);
            } else {
                setFieldReady(retentionReadyFlag);
            }
        }


    }

    /**
     * ORs one field bit in and enables submit only on a full set: 0x07 | 0x08 = 0x0f enables it,
     * while 0x03 | 0x04 = 0x07 leaves it disabled.
     */
    public final void setFieldReady(int mask) {
        readyFlags |= mask;
        if (readyFlags == allReadyMask) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * Takes a clear mask, not a field bit: passing nameClearMask (0x0e) drops only the name bit,
     * whereas passing nameReadyFlag (0x01) would wipe the other three. Submit is always disabled
     * afterwards.
     */
    public final void clearFieldReady(int mask) {
        readyFlags &= mask;
        submitButton.setEnabled(false);
    }

    /**
     * Opens the screen by ids with act_flag as the request code; the extra keys must match the
     * ones onCreate reads.
     */
    public static void launchForResult(Activity context, String registonId, String policyId, int vId, int act_flag) {
        Intent intent = new Intent(context, EcsSnapshotsPolicyEditActivity.class);
        intent.putExtra("policyId_", policyId);
        intent.putExtra("regionId", registonId);
        intent.putExtra(VID_KEY, vId);
        context.startActivityForResult(intent, act_flag);
    }

    /**
     * Same extras as launchForResult, started without waiting for a result.
     */
    public static void launch(Activity context, String registonId, String policyId, int vId) {
        Intent intent = new Intent(context, EcsSnapshotsPolicyEditActivity.class);
        intent.putExtra("policyId_", policyId);
        intent.putExtra("regionId", registonId);
        intent.putExtra(VID_KEY, vId);
        context.startActivity(intent);
    }

    /**
     * Passes the whole policy, so loadPolicy fills the form from it without a request; no id
     * extras are set.
     */
    public static void launch(Activity context, AutoSnapshotPolicy policy, int vId) {
        Intent intent = new Intent(context, EcsSnapshotsPolicyEditActivity.class);
        intent.putExtra("policy_", policy);
        intent.putExtra(VID_KEY, vId);
        context.startActivity(intent);
    }


}
