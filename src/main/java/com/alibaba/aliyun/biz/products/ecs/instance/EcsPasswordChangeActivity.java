/*
 * Lets the user set one new login password on one or more ECS instances and reports back which
 * instances took it. Instance ids and region come from the launching intent, with a cached region
 * as fallback. Two text watchers keep the finish button enabled only while the password passes
 * isValidPassword, both entries match and there is an id to change. Submitting sends one
 * ModifyInstanceAttribute request per id while a waiting dialog is shown. Every answer goes
 * through markInstanceSucceeded or markInstanceFailed, and the last one makes finishIfAllDone
 * return the succeeded ids.
 */
package com.alibaba.aliyun.biz.products.ecs.instance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.ModifyInstanceAttribute;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.ModifyInstanceAttributeResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.WaitingDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.acache.launcher.ACache;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Route(path = "/ecs/resetPassword", extras = -2147483647)
public class EcsPasswordChangeActivity extends AliyunBaseActivity implements View.OnClickListener {
    private TextView cancelButton;
    private TextView finishButton;
    private EditText passwordInput;
    private EditText passwordAgainInput;
    private TextView noteView;
    /**
     * Filled from param_instance_id_list, or from the single instanceId_ extra when that list is
     * absent. It stays null if neither is present, which keeps the finish button disabled.
     */
    private List<String> instanceIds;
    private String regionId;
    private String password = "";
    private String passwordAgain = "";
    /**
     * Number of per-instance requests answered so far, counting successes and failures alike.
     * Reaching instanceIds.size() ends the screen.
     */
    private int completedCount;
    private WaitingDialog waitingDialog;
    /**
     * Ids whose request returned a non-empty requestId; they are copied into the result list once
     * every request has answered.
     */
    private List<String> succeededIds = new ArrayList<String>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Any returned activity result of RESULT_CANCELED closes the waiting dialog before normal
        // handling.
        if (resultCode == RESULT_CANCELED) {
            waitingDialog.dismiss();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_textView:
                // Cancel returns RESULT_CANCELED with an empty id list rather than with no extra.
                finishWithResult(RESULT_CANCELED, new ArrayList<>());
                break;
            case R.id.finish_textView:
                submitChange();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecs_password_change);
        cancelButton = (TextView) findViewById(R.id.cancel_textView);
        finishButton = (TextView) findViewById(R.id.finish_textView);
        passwordInput = (EditText) findViewById(R.id.password_editText);
        passwordAgainInput = (EditText) findViewById(R.id.password_again_editText);
        noteView = (TextView) findViewById(R.id.note_textView);

        instanceIds = getIntent().getStringArrayListExtra("param_instance_id_list");
        //单选只有ID 没有ID List
        if (instanceIds == null) {
            String instanceId = getIntent().getStringExtra("instanceId_");
            if (!TextUtils.isEmpty(instanceId)) {
                instanceIds = new ArrayList<>();
                instanceIds.add(instanceId);
            }
        }

        regionId = getIntent().getStringExtra("regionId");
        // Without a regionId extra, the region falls back to the value cached under
        // ecsRegionCurrent, or to an empty string.
        if (TextUtils.isEmpty(regionId)) {
            regionId = ACache.getInstance().get("ecsRegionCurrent", "");
        }
        finishButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Stays disabled until the watchers see a valid password typed identically twice and at
        // least one instance id.
        finishButton.setEnabled(false);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Both watchers re-check the full rule, because editing either field can make the
                // two entries match or stop matching.
                password = editable.toString();
                if (isValidPassword(password)) {
                    // 两次输入相同且有可以修改的ECS实例ID
                    if (password.equals(passwordAgain) && instanceIds != null && instanceIds.size() > 0) {
                        finishButton.setEnabled(true);
                    } else {
                        finishButton.setEnabled(false);
                    }
                } else {
                    finishButton.setEnabled(false);
                }
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus always restores the normal border and note color. Losing focus
                // turns the field and note red only when the password breaks the rule, so a valid
                // password keeps the normal look.
                if (hasFocus) {
                    passwordInput.setBackgroundResource(R.drawable.bg_edit_primary_border);
                    noteView.setTextColor(ContextCompat.getColor(EcsPasswordChangeActivity.this, R.color.text_subtlest));
                    return;
                }
                if (isValidPassword(password) == false) {
                    passwordInput.setBackgroundResource(R.drawable.bg_red_600_empty_white_full_round_2);
                    noteView.setTextColor(ContextCompat.getColor(EcsPasswordChangeActivity.this, R.color.text_error));
                }

            }
        });
        passwordAgainInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                passwordAgain = editable.toString();
                if (isValidPassword(password) && password.equals(passwordAgain) && instanceIds != null && instanceIds.size() > 0) {
                    {
                        finishButton.setEnabled(true);
                    }
                } else {
                    finishButton.setEnabled(false);
                }
            }
        });
    }

    private void submitChange() {
        if (instanceIds.size() > 0) {
            // Counters are reset before sending so that a repeated submit counts from zero.
            completedCount = 0;
            succeededIds.clear();
            waitingDialog = WaitingDialog.build(this, waitingDialog, getResources().getString(R.string.ecs_instance_changing_password));
            waitingDialog.show();
            // Each callback captures its own final instanceId, so every answer is recorded against
            // the right instance whatever order the answers arrive in.
            for (final String instanceId : instanceIds) {
                ModifyInstanceAttribute api = new ModifyInstanceAttribute();
                api.instanceId = instanceId;
                api.password = password;
                api.region = regionId;
                CommonOneConsoleRequest pbRequest = new CommonOneConsoleRequest(api.product(), api.apiName(), regionId, api.buildJsonParams());
                Mercury.getInstance().fetchData(pbRequest, Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new GenericsCallback<CommonOneConsoleResult<ModifyInstanceAttributeResult>>() {

                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                        // An exception shows its message in a toast and is then counted like any
                        // other failure.
                        AliyunUI.showNewToast(exception.getMessage(), 2);
                        markInstanceFailed(instanceId);
                    }

                    @Override
                    public void onFail(Object object) {
                        super.onFail(object);
                        markInstanceFailed(instanceId);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<ModifyInstanceAttributeResult> responsePbBeen) {
                        super.onSuccess(responsePbBeen);
                        // A response counts as success only when it carries a non-empty requestId;
                        // a null result or null data counts as failure.
                        if (responsePbBeen != null && responsePbBeen.data != null && !TextUtils.isEmpty(responsePbBeen.data.requestId)) {
                            markInstanceSucceeded(instanceId);
                        } else {
                            markInstanceFailed(instanceId);
                        }
                    }
                });
            }
        }
    }

    private boolean isValidPassword(String password) {
        // Length must be 8 to 30, and at least three of four classes must appear: digits,
        // uppercase, lowercase and the listed symbols. "abcdefG1" has three and passes, while
        // "abcdefgh" has one and fails. Characters outside these sets, such as an underscore,
        // neither count nor reject.
        if (password.length() < 8 || password.length() > 30) {
            return false;
        }
        int count = 0;
        Pattern pattern = Pattern.compile(".*[0-9]+.*");
        Matcher matcher = pattern.matcher(password);
        if (matcher.matches()) {
            count += 1;
        }
        pattern = Pattern.compile(".*[A-Z]+.*");
        matcher = pattern.matcher(password);
        if (matcher.matches()) {
            count += 1;
        }
        pattern = Pattern.compile(".*[a-z]+.*");
        matcher = pattern.matcher(password);
        if (matcher.matches()) {
            count += 1;
        }
        pattern = Pattern.compile(".*[`~!#@$%^&*\\-+=|:;'<>,.?/\\[\\]\\(\\)\\{\\}]+.*");
        matcher = pattern.matcher(password);
        if (matcher.matches()) {
            count += 1;
        }
        if (count >= 3) {
            return true;
        }
        return false;
    }

    private void markInstanceSucceeded(String instanceId) {
        completedCount++;
        succeededIds.add(instanceId);
        finishIfAllDone();
    }

    private void markInstanceFailed(String instanceId) {
        // A failure only advances the counter; the id is not added to succeededIds.
        completedCount++;
        finishIfAllDone();
    }

    private void finishIfAllDone() {
        try {
            // Only the answer that brings the count up to the number of ids runs the finish step.
            // With three ids, two successes and one failure, the third answer finishes with
            // RESULT_OK and two ids. Because succeededIds is never null, even a run where every
            // request fails finishes with RESULT_OK and an empty list.
            if (completedCount == instanceIds.size()) {
                if (waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                }
                if (succeededIds != null) {
                    ArrayList<String> result = new ArrayList<>();
                    result.addAll(succeededIds);
                    finishWithResult(RESULT_OK, result);
                } else {
                    finishWithResult(RESULT_CANCELED, new ArrayList<>());
                }
            }
        } catch (Exception e) {
        }
    }

    private void finishWithResult(int resultCode, ArrayList<String> result) {
        Intent data = new Intent();
        // The id list always travels under result_instance_id_list, whatever the result code.
        data.putStringArrayListExtra("result_instance_id_list", result);
        this.setResult(resultCode, data);
        EcsPasswordChangeActivity.this.finish();
    }
}
