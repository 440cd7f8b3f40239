/*
 * Shows, edits or creates one ECS snapshot policy, with the mode chosen by an intent extra
 * (read-only, editable or add). initView wires the widgets for the mode. Read-only fetches the
 * policy detail and offers an edit button that re-enters initView as editable, and the editable
 * case falls through into the add setup. Time points and weekdays come back from
 * TimeSelectActivity through onActivityResult, while name and retention come from text watchers.
 * Each of these four inputs sets or clears one bit of unfinishMap, and the complete button is
 * enabled only when all four bits are set. Complete validates again, sends an add or modify
 * request, posts a bus event and finishes.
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

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DataSourceCallback;
import com.alibaba.aliyun.base.component.datasource.paramset.ParamSetResult;
import com.alibaba.aliyun.base.event.bus.BusEvent;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.common.DataCachePolicy;
import com.alibaba.aliyun.component.datasource.entity.products.ecs.SnapshotPolicyEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.snapshots.AddSnapshotPolicyRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.snapshots.GetSnapshotPolicyDetailRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.snapshots.ModifySnapshotPolicyRequest;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toast.ToastUtils;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.galaxy.facade.FetchCallback;
import com.alibaba.android.mercury.core.DataFetcher;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 快照策略编辑/新建页面
 */
public class SnapshotsPolicyEditActivity extends AliyunBaseActivity {

    KAliyunHeader2 commonHeader;

    EditText policyName;

    RelativeLayout part1;

    RelativeLayout part2;

    RelativeLayout part3;

    RelativeLayout part4;

    RelativeLayout part5;

    TextView createTime;

    ImageView iv1;

    TextView repeatTime;

    ImageView iv2;

    TextView alwaysHold;

    TextView tips;

    TextView tips1;

    TextView tips2;

    TextView holdTime;

    CheckBox cb1;

    TextView policyIdView;

    RelativeLayout part6;

    ImageView edit;

    TextView complete;

    /**
     * Intent extra keys shared by launch, launchForResult and onCreate; the snapshot key is not
     * read by the code shown here.
     */
    private static final String VIEW_TYPE_ID = "vId";

    private static final String POLICY_ID = "pId";

    private static final String REGION_ID = "rId";

    private static final String SNAPSHOT_ID = "sId";

    /**
     * 从这个Activity进去的模式
     */
    public static final int READ_ONLY = 1;

    public static final int EDITABLE  = 2;

    public static final int ADD = 3;


    /**
     * 修改成功的交互码
     */
    public static final int CHANGE_SUCCESS = 1007;

    public static final int ADD_SUCCESS = 1008;


    /**
     * TimeSelectActivity中带回的参数码
     */
    public static final int TIME_CHANGE_RESULT = 1;

    public static final int WEEk_CHANGE_RESULT = 2;


    /**
     * Mode read from the intent; it defaults to 0 when the extra is missing, which falls into
     * initView's default branch and leaves the page unconfigured.
     */
    private int viewType;

    /**
     * Set when the page starts read-only, which means the detail was already fetched; the later
     * switch to EDITABLE then skips a second fetch.
     */
    private boolean editAfterRead = false;

    /**
     * True only when editing an existing policy; it picks ModifySnapshotPolicyRequest over
     * AddSnapshotPolicyRequest and sets the edit title.
     */
    private boolean editMode = false;

    /**
     * Set in both edit and add setup because EDITABLE falls through into ADD; onBackPressed asks
     * for confirmation whenever this or editMode is set.
     */
    private boolean addMode = false;

    /**
     * Time points in the form TimeSelectActivity.renderTimeString accepts; they are sent to the
     * server unchanged.
     */
    private ArrayList<Integer> timesInt;

    /**
     * Weekdays kept one lower than the server values. renderUI subtracts 1, and complete adds 1
     * back before sending, so server 1 is held as 0 and sent again as 1.
     */
    private ArrayList<Integer> weeksInt;

    private String policyId;

    private String regionId;

    private CommonDialog confirmDialog = null;

    /*完成度逻辑判断*/
    private int unfinishMap = 0;

    /**
     * All four completion bits together (1|2|4|8 = 15); setFinish compares unfinishMap against
     * this to enable the complete button.
     */
    private final int finishMap = 1 | 2 | 4 | 8;

    private final int NAME_FINISH = 1;

    /**
     * Each *_UNFINISH mask is 15 minus its bit, so an AND clears only that bit. For example, 15 -
     * 1 = 14 (binary 1110) drops the name bit.
     */
    private final int NAME_UNFINISH = finishMap - 1;

    private final int CTIME_FINISH = 2;

    private final int CTIME_UNFINISH = finishMap - 2;

    private final int RTIME_FINISH = 4;

    private final int RTIME_UNFINISH = finishMap  - 4;

    private final int KTIME_FINISH = 8;

    private final int KTIME_UNFINISH = finishMap - 8;

    /**
     * Retention days actually submitted, filled by check(): -1 when always-keep is ticked,
     * otherwise the parsed value in 1..65535.
     */
    private int finalHoldTime;

    /**
     * regionId is needed by every request; policyId is read only by the detail fetch and the
     * modify request, so ADD callers may pass any value.
     */
    public static void launch(Activity activity, String regionId, String policyId, int type) {
        Intent intent = new Intent(activity, SnapshotsPolicyEditActivity.class);
        intent.putExtra(POLICY_ID, policyId);
        intent.putExtra(REGION_ID, regionId);
        intent.putExtra(VIEW_TYPE_ID, type);
        activity.startActivity(intent);
    }

    /**
     * Result form of launch. After a successful add the caller receives RESULT_OK; back navigation
     * returns RESULT_CANCELED.
     */
    public static void launchForResult(Activity activity, String regionId, String policyId,
                           int type, int requestCode) {
        Intent intent = new Intent(activity, SnapshotsPolicyEditActivity.class);
        intent.putExtra(POLICY_ID, policyId);
        intent.putExtra(REGION_ID, regionId);
        intent.putExtra(VIEW_TYPE_ID, type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snapshot_policy_edit);
        commonHeader = (KAliyunHeader2) findViewById(R.id.common_header);
        policyName = (EditText) findViewById(R.id.policyName);
        part1 = (RelativeLayout) findViewById(R.id.part1);
        part2 = (RelativeLayout) findViewById(R.id.part2);
        part3 = (RelativeLayout) findViewById(R.id.part3);
        part4 = (RelativeLayout) findViewById(R.id.part4);
        part5 = (RelativeLayout) findViewById(R.id.part5);
        createTime = (TextView) findViewById(R.id.createTime);
        iv1 = (ImageView) findViewById(R.id.iv1);
        repeatTime = (TextView) findViewById(R.id.repeatTime);
        iv2 = (ImageView) findViewById(R.id.iv2);
        alwaysHold = (TextView) findViewById(R.id.alwaysHold);
        tips = (TextView) findViewById(R.id.tips);
        tips1 = (TextView) findViewById(R.id.tips1);
        tips2 = (TextView) findViewById(R.id.tips2);
        holdTime = (TextView) findViewById(R.id.holdTime);
        cb1 = (CheckBox) findViewById(R.id.cb1);
        policyIdView = (TextView) findViewById(R.id.policyId);
        part6 = (RelativeLayout) findViewById(R.id.part6);
        edit = (ImageView) findViewById(R.id.edit);
        complete = (TextView) findViewById(R.id.complete);
        // Extras must be read before initView, because the read-only and editable branches fetch
        // right away using regionId and policyId.
        viewType = getIntent().getIntExtra(VIEW_TYPE_ID, 0);
        policyId = getIntent().getStringExtra(POLICY_ID);
        regionId = getIntent().getStringExtra(REGION_ID);
        initView(viewType);
        // The header back button goes through onBackPressed, so it also shows the
        // leave-confirmation dialog in add or edit mode.
        commonHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In add or edit mode, leaving needs confirmation; only the dialog's confirm button
        // finishes the page with RESULT_CANCELED.
        if(addMode || editMode){
            showDialog("尚未完成，确定要离开吗？");
        }else {
            setResult(Activity.RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    /**
     * READ_ONLY locks the inputs and fetches the detail. EDITABLE marks edit mode and fetches
     * unless read-only already did, then falls through. ADD unlocks the inputs and installs all
     * listeners. Calling with EDITABLE after READ_ONLY reuses the fetched timesInt and weeksInt.
     */
    private void initView(int type) {
        switch (type) {
            case READ_ONLY:
                editAfterRead = true;
                tips.setVisibility(View.GONE);
                iv1.setVisibility(View.GONE);
                iv2.setVisibility(View.GONE);
                cb1.setVisibility(View.GONE);
                tips1.setVisibility(View.GONE);
                tips2.setVisibility(View.GONE);
                // The name and retention fields get a transparent background and are disabled, so
                // they look like plain text in read-only mode.
                policyName.setBackgroundColor(getResources().getColor(R.color.transparent));
                policyName.setEnabled(false);
                holdTime.setBackgroundColor(getResources().getColor(R.color.transparent));
                holdTime.setEnabled(false);
                complete.setVisibility(View.GONE);
                edit.setVisibility(View.VISIBLE);
                // The edit button reruns initView with EDITABLE on the same views; editAfterRead
                // stops a refetch, and the listeners are installed only at that point.
                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 切换到可编辑模式，如果已fetch数据则直接渲染，没有再fetch
                        initView(EDITABLE);
                        TrackUtils.count("ECS_Con", "ModifySnapshotPolicy_2");
                    }
                });
                fetchData(regionId, policyId);
                break;

            case EDITABLE:
                editMode = true;
                // A direct EDITABLE launch has no read-only fetch behind it, so the detail is
                // loaded here before the shared add setup runs.
                if(!editAfterRead) {
                    fetchData(regionId, policyId);
                }
                // 不要break，继续执行ADD
            case ADD:
                addMode = true;
                tips.setVisibility(View.VISIBLE);
                iv1.setVisibility(View.VISIBLE);
                iv2.setVisibility(View.VISIBLE);
                cb1.setVisibility(View.VISIBLE);
                tips1.setVisibility(View.VISIBLE);
                tips2.setVisibility(View.VISIBLE);
                policyName.setBackgroundResource(R.drawable.bg_white_and_blue_round_retangle);
                policyName.setEnabled(true);
                holdTime.setBackgroundResource(R.drawable.bg_white_and_blue_round_retangle);
                holdTime.setEnabled(true);
                complete.setVisibility(View.VISIBLE);
                complete.setEnabled(false); //开始时为false，以后check
                edit.setVisibility(View.GONE);
                // part2 and the always-keep text are read-only displays; in edit and add the
                // checkbox cb1 takes over that role.
                part2.setVisibility(View.GONE);
                alwaysHold.setVisibility(View.GONE);
                part3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The literals 1 and 2 equal TIME_CHANGE_RESULT and WEEk_CHANGE_RESULT,
                        // the result codes onActivityResult switches on; the current list is
                        // passed so it can be shown as the starting selection.
                        TimeSelectActivity.launch(SnapshotsPolicyEditActivity.this,
                            1, timesInt);
                    }
                });

                part4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TimeSelectActivity.launch(SnapshotsPolicyEditActivity.this,
                            2, weeksInt);
                    }
                });

                // Syncs the retention input with the checkbox's current state, which renderUI may
                // already have set before this listener setup ran.
                if(cb1.isChecked()) {
                    part6.setVisibility(View.GONE);
                }else {
                    part6.setVisibility(View.VISIBLE);
                }
                // Ticking always-keep hides the day count and counts retention as done; unticking
                // shows it and clears the retention bit until a valid number is typed.
                cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked) {
                            part6.setVisibility(View.GONE);
                            setFinish(KTIME_FINISH);
                        }else {
                            part6.setVisibility(View.VISIBLE);
                            setUnfinish(KTIME_UNFINISH);
                        }
                    }
                });

                policyName.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // A non-empty name sets the name bit only if checkNameValid passes,
                        // turning the field and tips red otherwise. Clearing the field clears the
                        // bit but keeps the last background.
                        if(!TextUtils.isEmpty(s)) {
                            if(checkNameValid(s.toString())) {
                                policyName.setBackgroundResource(R.drawable.bg_white_and_blue_round_retangle);
                                tips.setTextColor(getResources().getColor(R.color.color_999ba4));
                                setFinish(NAME_FINISH);
                            }else {
                                policyName.setBackgroundResource(R.drawable.bg_red_round_retangle);
                                tips.setTextColor(getResources().getColor(R.color.red));
                                setUnfinish(NAME_UNFINISH);
                            }
                        }else {
                            setUnfinish(NAME_UNFINISH);
                        }
                    }
                });

                holdTime.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if(!TextUtils.isEmpty(s)) {
                            // Retention days must be within 1..65535. For example, "30" sets the
                            // retention bit, while "0", "70000" or an empty field turns the box
                            // red and clears it.
                            long fd = Long.valueOf(s.toString());
                            if(fd > 0 && fd <=65535) {
                                holdTime.setBackgroundResource(R.drawable.bg_white_and_blue_round_retangle);
                                setFinish(KTIME_FINISH);
                            }else {
                                holdTime.setBackgroundResource(R.drawable.bg_red_round_retangle);
                                setUnfinish(KTIME_UNFINISH);
                            }
                        }else {
                            holdTime.setBackgroundResource(R.drawable.bg_red_round_retangle);
                            setUnfinish(KTIME_UNFINISH);
                        }
                    }
                });

                // The button is enabled only when all four bits are set, but check() still runs
                // here because it fills finalHoldTime and enforces the list and range rules again.
                complete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!check()){
                            ToastUtils.showToast("请完整填写");
                        }else {
                            // Weekdays go back to server numbering by adding 1 to each held value;
                            // timesInt is sent unchanged.
                            ArrayList<Integer> weeks = new ArrayList<Integer>();
                            for(Integer tmp : weeksInt) {
                                weeks.add(tmp+1);
                            }
                            // The modify path finishes without calling setResult, while the add
                            // path sets RESULT_OK first; both post a bus event before finishing.
                            if(editMode) {
                                DataFetcher.getInstance().fetchData(
                                    new ModifySnapshotPolicyRequest(regionId,
                                        policyId,
                                        policyName.getText().toString(),
                                        timesInt,
                                        weeks,
                                        String.valueOf(finalHoldTime)),
                                    DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY,
                                    new DataSourceCallback<ParamSetResult>(SnapshotsPolicyEditActivity.this,
                                        "", "正在修改中...") {
                                        @Override
                                        public void onSuccess(ParamSetResult result) {
                                            handleResult(result);
                                        }

                                        // When booleanValue is false, the page stays open with a
                                        // retry toast, so the user's input is kept.
                                        public void handleResult(ParamSetResult res) {
                                            super.onSuccess(res);
                                            if (res.booleanValue) {
                                                ToastUtils.showNewToast("修改成功！", 1);
                                                EventBus.getInstance().send(SnapshotsPolicyEditActivity.this,
                                                    new BusEvent("snapshot_policy_change_success", null));
                                                SnapshotsPolicyEditActivity.this.finish();
                                            } else {
                                                ToastUtils.showNewToast("操作失败！可能网络环境较差，请稍候重试", 2);
                                            }
                                        }
                                    });
                            }else {
                                DataFetcher.getInstance().fetchData(
                                    new AddSnapshotPolicyRequest(regionId,
                                        policyName.getText().toString(),
                                        timesInt,
                                        weeks,
                                        String.valueOf(finalHoldTime)),
                                    DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY,
                                    new DataSourceCallback<ParamSetResult>(SnapshotsPolicyEditActivity.this, "", "添加中...") {
                                        @Override
                                        public void onSuccess(ParamSetResult result) {
                                            handleResult(result);
                                        }

                                        // Same as the modify handler, but sets RESULT_OK for
                                        // launchForResult callers and posts the add event name.
                                        public void handleResult(ParamSetResult res) {
                                            super.onSuccess(res);
                                            if (res.booleanValue) {
                                                ToastUtils.showNewToast("创建成功！", 1);
                                                EventBus.getInstance().send(SnapshotsPolicyEditActivity.this,
                                                    new BusEvent("snapshot_policy_add_success", null));
                                                SnapshotsPolicyEditActivity.this.setResult(Activity.RESULT_OK);
                                                SnapshotsPolicyEditActivity.this.finish();
                                            } else {
                                                ToastUtils.showNewToast("操作失败！可能网络环境较差，请稍候重试", 2);
                                            }
                                        }
                                    });
                            }
                        }
                    }
                });
                // Only edit mode changes the header title; add mode keeps the title from the
                // layout.
                if(editMode) {
                    commonHeader.setTitle(getString(R.string.edit_snapshot_policy));
                }
                break;
            // Any other mode, including the 0 default, leaves the views as inflated with no
            // listeners and no fetch.
            default:
                break;
        }
    }

    /**
     * Returns true only when both time lists are non-empty and retention is resolved; it sets
     * finalHoldTime as a side effect. The name is not checked here; it is gated only through the
     * completion bitmask.
     */
    private boolean check() {
        boolean check = false;
        // A non-empty retention value outside 1..65535 fails at once, even when always-keep is
        // ticked and the field is hidden.
        if(!TextUtils.isEmpty(holdTime.getText().toString())) {
            long fd = Long.valueOf(holdTime.getText().toString());
            if(fd > 0 && fd <= 65535) {
                holdTime.setBackgroundResource(R.drawable.bg_white_and_blue_round_retangle);
            }else {
                holdTime.setBackgroundResource(R.drawable.bg_red_round_retangle);
                check = false;
                return check;
            }
        }
        // Empty or null time points or weekdays leave check as false, and the method falls through
        // to return false.
        if(!org.apache.commons.collections4.CollectionUtils.isEmpty(timesInt) &&
            !org.apache.commons.collections4.CollectionUtils.isEmpty(weeksInt)
            ) {
            // With always-keep ticked, the text field is ignored and -1 is submitted.
            if(cb1.isChecked()){
                finalHoldTime = -1;
                //总是保留，显示不输入holdTime为-1，不校验
            }else{
                String holdStr = holdTime.getText().toString();
                if(TextUtils.isEmpty(holdStr)) {
                    check = false;
                    return check;
                }
                // This parse happens after the range test at the top has already passed for
                // non-empty text, so it repeats the same 1..65535 rule.
                int temp = Integer.valueOf(holdStr);
                if(temp <=0 || temp > 65535) {
                    check = false;
                    return check;
                }
                //符合范围要求
                finalHoldTime = temp;
            }
            check = true;
        }
        return check;
    }

    /**
     * 名称要求：
     * 【长度】为介于 2-128 之间的字符，且字符必须以大小写字母或中文开始
     * 【组成】允许中文、大小写英文字母、数字、下划线"_"、短横线"-"组成
     * 【审核】不能以auto开头
     */
    private boolean checkNameValid(String name) {
        // Both rules must hold. For example, "ab" passes (2 chars); "a" fails because at least one
        // more char is required after the first; "auto1" fails the prefix test. The prefix test is
        // case-sensitive, so "Auto1" passes. matches() requires the whole string to fit, which
        // caps length at 128.
        boolean validRegex = false;
        boolean validAuto = false;
        validAuto = !name.startsWith("auto");
        //正则验证
        String regExp = "^[a-zA-Z\\u4e00-\\u9fa5][\\u4e00-\\u9fa5a-zA-Z0-9_-]{1,127}";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(name);
        validRegex = m.matches();
        return (validAuto && validRegex);
    }

    /**
     * DataFetcher both returns an entity directly and calls the callback when a result arrives;
     * each is sent through renderUI, which ignores null.
     */
    private void fetchData(String regionId, String policyId) {
        SnapshotPolicyEntity entity = DataFetcher.getInstance().fetchData(
            new GetSnapshotPolicyDetailRequest(regionId, policyId),
            new FetchCallback<SnapshotPolicyEntity>() {
                @Override
                public void onSuccess(SnapshotPolicyEntity result) {
                    handleEntity(result);
                }

                public void handleEntity(SnapshotPolicyEntity entity) {
                    renderUI(entity);
                }
            });
        // The directly returned entity is rendered only when the base activity's isFirstIn()
        // reports true; otherwise only the callback renders.
        if(isFirstIn()) {
            /*首次进入，渲染UI*/
            renderUI(entity);
        }
    }

    /**
     * Fills every field from the entity and recomputes all four completion bits, so the complete
     * button reflects the loaded policy. A null entity changes nothing.
     */
    private void renderUI(SnapshotPolicyEntity entity) {
        if(entity != null) {
            policyName.setText(entity.policyName);
            if(TextUtils.isEmpty(entity.policyName)) {
                setUnfinish(NAME_UNFINISH);
            }else {
                setFinish(NAME_FINISH);
            }
            // The policy id text is filled only here, so the new-policy path never sets it.
            policyIdView.setText(entity.policyId);

            // timesInt takes the entity's list directly, while weeksInt is rebuilt one lower per
            // day to match the form TimeSelectActivity returns.
            this.timesInt = entity.timePoints;
            this.weeksInt = new ArrayList<Integer>();
            for(Integer w : entity.repeatWeekdays) {
                this.weeksInt.add(w - 1);
            }

            // Points are joined with a full-width comma. For [a, b] the builder holds "A，B，"
            // before the trailing comma is removed, giving "A，B".
            StringBuilder pointsString = new StringBuilder();
            for(int i : entity.timePoints) {
                pointsString.append(TimeSelectActivity.renderTimeString(i));
                pointsString.append("，");
            }
            // The guard skips the deletion for an empty list, which leaves an empty string and
            // clears the creation-time bit below.
            if(pointsString.length() > 0) {
                pointsString.deleteCharAt(pointsString.length() -1);
            }
            createTime.setText(pointsString.toString());
            if(TextUtils.isEmpty(pointsString.toString())) {
                setUnfinish(CTIME_UNFINISH);
            }else {
                setFinish(CTIME_FINISH);
            }


            StringBuilder weeksString = new StringBuilder();
            for(int i : entity.repeatWeekdays) {
                weeksString.append(TimeSelectActivity.renderWeekString(i));
                weeksString.append("，");
            }
            if(weeksString.length() > 0) {
                weeksString.deleteCharAt(weeksString.length() -1);
            }
            repeatTime.setText(weeksString.toString());
            if(TextUtils.isEmpty(weeksString.toString())) {
                setUnfinish(RTIME_UNFINISH);
            }else {
                setFinish(RTIME_FINISH);
            }


            policyName.setTextColor(getResources().getColor(R.color.black));
            holdTime.setTextColor(getResources().getColor(R.color.black));

            // A retentionDays of "-1" means always keep: the checkbox is ticked and the day count
            // is hidden. Otherwise the number is put into the text field.
            if("-1".equals(entity.retentionDays)) {
                cb1.setChecked(true);
                part6.setVisibility(View.GONE);
                alwaysHold.setText("是");
            }else {
                cb1.setChecked(false);
                part6.setVisibility(View.VISIBLE);
                alwaysHold.setText("否");
                holdTime.setText(entity.retentionDays);
            }
            // The retention bit is set explicitly here, because the checkbox and text listeners
            // may not be installed yet when this runs. "0" and "70000" fail the range test, and
            // null or non-digit values fail the regex.
            if(cb1.isChecked()){
                setFinish(KTIME_FINISH);
            }else if(entity.retentionDays != null && entity.retentionDays.matches("\\d{1,5}")
                && Integer.valueOf(entity.retentionDays) > 0
                && Integer.valueOf(entity.retentionDays) <= 65535) {
                setFinish(KTIME_FINISH);
            }else {
                setUnfinish(KTIME_UNFINISH);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch uses resultCode, not requestCode: TIME_CHANGE_RESULT and WEEk_CHANGE_RESULT
        // are 1 and 2, which differ from RESULT_OK (-1) and RESULT_CANCELED (0).
        switch (resultCode) {
            case TIME_CHANGE_RESULT:
                // The returned list replaces timesInt, and the creation-time bit follows whether
                // the rendered text is empty.
                timesInt = data.getIntegerArrayListExtra("contentListK");
                StringBuilder pointsString = new StringBuilder();
                for (int i : timesInt) {
                    pointsString.append(TimeSelectActivity.renderTimeString(i));
                    pointsString.append("，");
                }
                if(pointsString.length() > 0) {
                    pointsString.deleteCharAt(pointsString.length() -1);
                }
                createTime.setText(pointsString.toString());
                if(TextUtils.isEmpty(pointsString.toString())) {
                    setUnfinish(CTIME_UNFINISH);
                }else {
                    setFinish(CTIME_FINISH);
                }
                break;
            case WEEk_CHANGE_RESULT:
                // Returned weekdays are stored as is, in the one-lower form, and displayed with
                // i+1 like the server values renderUI shows.
                weeksInt = data.getIntegerArrayListExtra("contentListK");
                StringBuilder weeksString = new StringBuilder();
                for (int i : weeksInt) {
                    weeksString.append(TimeSelectActivity.renderWeekString(i+1));
                    weeksString.append("，");
                }
                if(weeksString.length() > 0) {
                    weeksString.deleteCharAt(weeksString.length() -1);
                }
                repeatTime.setText(weeksString.toString());
                if(TextUtils.isEmpty(weeksString.toString())) {
                    setUnfinish(RTIME_UNFINISH);
                }else {
                    setFinish(RTIME_FINISH);
                }
                break;
        }
    }

    /**
     * Builds the leave-confirmation dialog, passing in the previous instance. Only the confirm
     * button has an action here, and it finishes the page as cancelled.
     */
    private void showDialog(String info) {
        confirmDialog = CommonDialog.create(this,
            confirmDialog,
            null,
            info,
            "取消", null, "确定",
            new CommonDialog.DialogListener() {
                @Override
                public void buttonRClick() {
                    SnapshotsPolicyEditActivity.this.setResult(Activity.RESULT_CANCELED);
                    SnapshotsPolicyEditActivity.this.finish();
                }
            });
        // Any Throwable from show() is discarded, so if the dialog fails to appear the page simply
        // stays open.
        try {
            if (confirmDialog != null) confirmDialog.show();
        } catch (Throwable e) {
        }
    }

    /**
     * ORs the bit in, then enables complete only when all four are present. For example, 14 | 1 =
     * 15 enables it, while 6 | 1 = 7 keeps it disabled.
     */
    private void setFinish(int code){
        //unfinishMap 相或
        unfinishMap |= code;
        if(unfinishMap == finishMap) {
            complete.setEnabled(true);
        }else {
            complete.setEnabled(false);
        }
    }

    /**
     * ANDs with a mask missing one bit. For example, 15 & 14 = 14 clears the name bit, and the
     * button is disabled without comparing masks.
     */
    private void setUnfinish(int code) {
        //unfinishMap 相与
        unfinishMap &= code;
        complete.setEnabled(false);
    }
}
