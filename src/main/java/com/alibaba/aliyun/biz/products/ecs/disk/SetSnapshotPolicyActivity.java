/*
 * Lets the user switch an automatic snapshot policy on or off for one disk and choose which policy
 * applies. The starting state comes from the policy id passed in: with one, the switch starts on
 * and that policy's detail is fetched into mEntity; without one, it starts off. Turning the switch
 * on loads the region's policy list and either auto-selects its first entry or offers, through a
 * dialog, to create a policy; the policy row opens a selection screen whose result replaces
 * mEntity. Finish either applies mEntity's policy to the disk or cancels the existing one, then
 * returns the policy id, region id and disk id as the result.
 */
package com.alibaba.aliyun.biz.products.ecs.disk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DataSourceCallback;
import com.alibaba.aliyun.base.component.datasource.paramset.ParamSetResult;
import com.alibaba.aliyun.biz.products.ecs.snapshot.SnapshotsPolicyEditActivity;
import com.alibaba.aliyun.biz.products.ecs.snapshot.TimeSelectActivity;
import com.alibaba.aliyun.component.datasource.entity.products.ecs.SnapshotPolicyEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.disk.EcsApplySnapshotPolicyRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.disk.EcsCancelSnapshotPolicyRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.snapshots.GetSnapshotPolicyDetailRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.snapshots.GetSnapshotPolicyListRequest;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toast.ToastUtils;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.FetchCallback;
import com.alibaba.android.mercury.fetcher.DataFetcher;

import java.util.ArrayList;
import java.util.List;

public class SetSnapshotPolicyActivity extends AliyunBaseActivity implements View.OnClickListener {

    ImageView mBackIV;
    TextView mFinishTV;

    CheckBox mSwitchCB;
    /**
     * Request codes for the policy creation screen opened from the dialog and for the policy
     * selection screen; onActivityResult dispatches on them.
     */
    private static final int sRequestCode = 7890;
    private static final int sRequestCode2 = 7891;
    private static final String SNAPSHOT_POLICY_ID_KEY = "snapshot_policy_ik";
    /**
     * Keys of the result extras; the policy id is an empty string after a cancel.
     */
    public static final String RESULT_POLICY_ID = "result_policy_id";
    public static final String RESULT_REGION_ID = "result_region_id";
    public static final String RESULT_DISK_ID = "result_disk_id";

    private CommonDialog confirmDialog;

    TextView mAutoPolicyTV;
    RelativeLayout mAutoPolicyRL;

    LinearLayout mSettingLL;
    TextView mCreateTimeTV;
    TextView mRepeatTimeTV;
    TextView mKeepTimeTV;

    private String mRegionId;
    private String mDiskId;
    /**
     * Policy id bound to the disk when the screen opened; it never changes here and is the
     * baseline isChangePolicy compares against.
     */
    private String mSnapshotPolicyId;
    /**
     * Policies of the region; null until loadSnapshotPolicyList succeeds.
     */
    private List<SnapshotPolicyEntity> mSnapshotPolicyList;
    /**
     * Policy currently shown and submitted: the fetched original, the first listed policy, or the
     * one returned by the selection screen.
     */
    private SnapshotPolicyEntity mEntity;

    /**
     * Set once the first list load is started, so later switch-ons check the list already loaded
     * instead of fetching again.
     */
    private boolean mIsLoading = false; //防止多次点击

    public static void launchForResult(Activity aty, String regionId, String diskId, String policyId, int resultCode) {
        Intent intent = new Intent(aty, SetSnapshotPolicyActivity.class);
        intent.putExtra("regionId_", regionId);
        intent.putExtra("diskId_", diskId);
        intent.putExtra(SNAPSHOT_POLICY_ID_KEY, policyId);
        aty.startActivityForResult(intent, resultCode);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_snapshot_policy);

        mBackIV = (ImageView)findViewById(R.id.back_imageView);
        mFinishTV = (TextView)findViewById(R.id.finish_textView);


        mSwitchCB = (CheckBox)findViewById(R.id.switchBtn);

        mAutoPolicyTV = (TextView)findViewById(R.id.auto_policy_textView);
        mAutoPolicyRL = (RelativeLayout)findViewById(R.id.auto_policy_relativelayout);

        mCreateTimeTV = (TextView)findViewById(R.id.create_time_textView);
        mRepeatTimeTV = (TextView)findViewById(R.id.repeat_time_textView);
        mKeepTimeTV = (TextView)findViewById(R.id.keep_time_textView);

        mSettingLL = (LinearLayout)findViewById(R.id.setting_linearlayout);

        Intent intent = getIntent();
        mRegionId = intent.getStringExtra("regionId_");
        mDiskId = intent.getStringExtra("diskId_");
        mSnapshotPolicyId = intent.getStringExtra(SNAPSHOT_POLICY_ID_KEY);

        mBackIV.setOnClickListener(this);
        mFinishTV.setOnClickListener(this);
        // Finish starts disabled; the switch listener and updateView enable it once the selection
        // differs from the starting state.
        mFinishTV.setEnabled(false);
        mAutoPolicyRL.setOnClickListener(this);

        // The starting switch state is set before the listener is attached, so this setChecked
        // does not start a list load.
        if (TextUtils.isEmpty(mSnapshotPolicyId)) {
            //默认关闭
            mSwitchCB.setChecked(false);
            mSettingLL.setVisibility(View.GONE);
        } else {
            //默认打开
            mSwitchCB.setChecked(true);
            mSettingLL.setVisibility(View.VISIBLE);
        }

        mSwitchCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // With no original policy, the first switch-on starts loading the list with
                    // auto-select; later switch-ons reuse the loaded list and return early,
                    // leaving the settings hidden and showing the create-policy dialog, when it is
                    // empty.
                    if (TextUtils.isEmpty(mSnapshotPolicyId)) {
                        if (mIsLoading == false) {
                            loadSnapshotPolicyList(true);
                            mIsLoading = true;
                        } else {
                            if (!checkAvaliablePolicy()) {
                                return;
                            }
                        }
                    }

                    // Worked case: on the first switch-on with no original id, mEntity is still
                    // null, so isChangePolicy is false and finish stays disabled until the list
                    // load sets mEntity and updateView enables it.
                    if (isChangePolicy()) {
                        mFinishTV.setEnabled(true);
                    } else {
                        mFinishTV.setEnabled(false);
                    }
                    mSettingLL.setVisibility(View.VISIBLE);
                } else {
                    mSettingLL.setVisibility(View.GONE);

                    // Switching off counts as a change only when the disk had a policy, which
                    // finish then cancels.
                    if (TextUtils.isEmpty(mSnapshotPolicyId)) {
                        mFinishTV.setEnabled(false);
                    } else {
                        mFinishTV.setEnabled(true);
                    }
                }
            }
        });

        initData();
    }

    private void initData() {
        if (!TextUtils.isEmpty(mSnapshotPolicyId)) {
            // The returned value is shown at once and the callback replaces mEntity and redraws
            // when the detail arrives.
            mEntity = DataFetcher.getInstance().fetchData(new GetSnapshotPolicyDetailRequest(mRegionId, mSnapshotPolicyId), new DataSourceCallback<SnapshotPolicyEntity>(this, "请等待...") {
                @Override public void onSuccess(SnapshotPolicyEntity entity) {
                    super.onSuccess(entity);
                    mEntity = entity;
                    updateView();
                }
            });

            updateView();
        }
    }

    private void loadSnapshotPolicyList(final boolean autoSelect) {
        DataFetcher.getInstance().fetchData(new GetSnapshotPolicyListRequest(mRegionId), new FetchCallback<List<SnapshotPolicyEntity>>() {
            @Override public void onSuccess(List<SnapshotPolicyEntity> list) {
                mSnapshotPolicyList = list;
                // checkAvaliablePolicy shows the create-policy dialog when the list is empty, so
                // an empty result prompts the user instead of selecting anything.
                boolean greaterThanZero = checkAvaliablePolicy();
                if (greaterThanZero) {
                    if (autoSelect) {
                            if (mSnapshotPolicyList != null && mSnapshotPolicyList.size() > 0) {
                                // Auto-select takes the first policy in the order returned.
                                mEntity = mSnapshotPolicyList.get(0);
                                updateView();
                            }
                    }
                }
            }
        });
    }

    private boolean checkAvaliablePolicy() {
        // A closing screen yields false without showing a dialog.
        if (isFinishing()) {
            return false;
        }

        if (mSnapshotPolicyList != null && mSnapshotPolicyList.size() > 0) {
            return true;
        }else {
            showDialog("您当前没有设定自动快照策略");
            return false;
        }
    }

    private void updateView() {
        if (isFinishing()) {
            return ;
        }

        // With the switch on but no policy chosen, finish is disabled and the labels are left
        // untouched; the other branch only ever enables finish, when a different policy is shown.
        if (mEntity == null && (mSwitchCB.isChecked())) {
            mFinishTV.setEnabled(false);
            return ;
        }else {
            if (isChangePolicy() && mSwitchCB.isChecked()) {
                mFinishTV.setEnabled(true);
            }
        }

        // Falls back to the policy id when the policy has no name.
        if (TextUtils.isEmpty(mEntity.policyName)) {
            mAutoPolicyTV.setText(mEntity.policyId);
        } else {
            mAutoPolicyTV.setText(mEntity.policyName);
        }

        if (mEntity.timePoints != null) {
            StringBuilder builder = new StringBuilder();
            for(Integer timepoint : mEntity.timePoints) {
                // Each time point is rendered by TimeSelectActivity and followed by a separator,
                // and the trailing separator is then removed, so two time points show as two
                // rendered times with one separator between them.
                builder.append(TimeSelectActivity.renderTimeString(timepoint)).append("，");
            }

            // The length check keeps an empty list from deleting at index -1; an empty list shows
            // an empty string.
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length()-1);
            }

            mCreateTimeTV.setText(builder.toString());
        }

        if (mEntity.repeatWeekdays != null ) {
            StringBuilder builder = new StringBuilder();
            for (Integer repeatWeekday : mEntity.repeatWeekdays) {
                builder.append(TimeSelectActivity.renderWeekString(repeatWeekday)).append("，");
            }

            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length()-1);
            }

            mRepeatTimeTV.setText(builder.toString());
        }

        if (!TextUtils.isEmpty(mEntity.retentionDays)) {
            // A retention of "-1" shows the permanent-keep label; any other value, such as "7", is
            // shown as the number followed by a day unit.
            mKeepTimeTV.setText(mEntity.retentionDays.equals("-1") ? "永久保留":(mEntity.retentionDays + " 天"));
        }else {
            mKeepTimeTV.setText("");
        }
    }

    /**
     * True when the shown selection differs from the original: an mEntity id other than the
     * original, any mEntity when there was no original, or an original id with no entity loaded.
     * Example: original "p1" with mEntity "p1" gives false, with mEntity "p2" gives true; no
     * original and no entity gives false.
     */
    private boolean isChangePolicy() {
        if (mEntity != null || !TextUtils.isEmpty(mSnapshotPolicyId)) {
            if (mEntity == null) {
                return true;
            }else {
                if (TextUtils.isEmpty(mSnapshotPolicyId)) {
                    return true;
                }else if (!(mSnapshotPolicyId.equals(mEntity.policyId))) {
                    return true;
                }
            }
        }
        return false;
    }

    private void showDialog(String title) {
        // The right button opens the policy edit screen for this region under sRequestCode; the
        // left unchecks the switch, which through the switch listener hides the settings and
        // updates finish.
        confirmDialog = CommonDialog.create(this, confirmDialog, null, title, "取消", null, "确定", new CommonDialog.DialogListener() {
            @Override public void buttonRClick() {
                //前往创建策略

                SnapshotsPolicyEditActivity.launchForResult(SetSnapshotPolicyActivity.this, mRegionId, null, 3, sRequestCode);

            }

            @Override public void buttonLClick() {
                //取消创建
                mSwitchCB.setChecked(false);
            }
        });

        // Any error while showing the dialog is swallowed and the screen carries on as it was.
        try {
            if (confirmDialog != null) {
                confirmDialog.show();
            }
        }catch (Throwable e) {
            // just do nothing;
        }

    }

    private void createDialog() {

    }

    @Override public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // An open create-policy dialog is closed before handling either returning screen.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }

        if (requestCode == sRequestCode) {
            // After a policy is created the list is reloaded with auto-select so its first policy
            // gets chosen; a cancelled creation turns the switch back off.
            if (resultCode == Activity.RESULT_OK) {
                loadSnapshotPolicyList(true);
            }else {
                mSwitchCB.setChecked(false);
            }
        } else if (requestCode == sRequestCode2) {
            if (resultCode == Activity.RESULT_OK) {
                // The selection screen returns the chosen policy as a parcelable "policy" inside a
                // "result" bundle, which replaces mEntity.
                Bundle bundleExtra = data.getBundleExtra("result");
                mEntity = (SnapshotPolicyEntity) bundleExtra.getParcelable("policy");
                updateView();
            }
        }
    }

    private void submitSnapshotPolicy() {
        // Switch on: mEntity is applied only when it differs from the original policy; with no
        // entity or the same policy, nothing is sent.
        if (mSwitchCB.isChecked()) {
            if (mEntity!= null &&
                    (
                    TextUtils.isEmpty(mSnapshotPolicyId) || !(mEntity.policyId.equals(mSnapshotPolicyId))
                    )
                ) {
                //提交策略

                List<String> diskIds = new ArrayList<String>();

                diskIds.add(mDiskId);

                DataFetcher.getInstance().fetchData(new EcsApplySnapshotPolicyRequest(mRegionId, mEntity.policyId, diskIds), new FetchCallback<ParamSetResult>() {
                    @Override public void onSuccess(ParamSetResult result) {
                        // On success the applied policy id, region id and disk id are returned
                        // with RESULT_OK and the screen closes; a false result keeps it open.
                        if (result.booleanValue) {
                            ToastUtils.showNewToast("快照策略设置成功", 1);

                            Intent intent = new Intent();
                            intent.putExtra(RESULT_POLICY_ID, mEntity.policyId);
                            intent.putExtra(RESULT_REGION_ID, mRegionId);
                            intent.putExtra(RESULT_DISK_ID, mDiskId);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            ToastUtils.showNewToast("快照策略设置失败,请稍后再试", 2);
                        }
                    }

                    @Override public void onException(HandlerException e) {
                        super.onException(e);
                        ToastUtils.showNewToast(e.getMessage(), 2);
                    }
                });
            }
        } else {
            // Switch off: a cancel is sent only when the disk had a policy; the request takes a
            // list holding just this disk.
            if (!TextUtils.isEmpty(mSnapshotPolicyId)) {
                //取消策略
                List<String> diskIds = new ArrayList<String>();
                diskIds.add(mDiskId);

                DataFetcher.getInstance().fetchData(new EcsCancelSnapshotPolicyRequest(mRegionId, diskIds), new FetchCallback<ParamSetResult>() {
                    @Override public void onSuccess(ParamSetResult result) {
                        // A null result is treated the same as a failed one.
                        if (result == null || !result.booleanValue) {
                            ToastUtils.showNewToast("快照策略取消失败,请稍后再试", 2);
                            return;
                        }
                        ToastUtils.showNewToast("快照策略取消成功", 1);
                        Intent intent = new Intent();
                        // An empty policy id marks the cancel in the returned result.
                        intent.putExtra(RESULT_POLICY_ID, "");
                        intent.putExtra(RESULT_REGION_ID, mRegionId);
                        intent.putExtra(RESULT_DISK_ID, mDiskId);
                        setResult(Activity.RESULT_OK, intent);
                        finish();

                    }

                    @Override public void onException(HandlerException e) {
                        super.onException(e);
                        ToastUtils.showNewToast(e.getMessage(), 2);
                    }
                });
            }
        }
    }

    @Override public void onClick(View v) {
        int id = v.getId();
         if (id == R.id.back_imageView) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (id == R.id.finish_textView) {
            submitSnapshotPolicy();
        } else if (id == R.id.auto_policy_relativelayout) {
            // The selection screen gets the id of the policy currently shown, falling back to the
            // original id when no entity with an id is loaded.
            String policyId = mSnapshotPolicyId;

            if (mEntity != null && !TextUtils.isEmpty(mEntity.policyId)) {
                policyId = mEntity.policyId;
            }

            SnapshotPolicySelectActivity.launchForResult(this, mRegionId, policyId, sRequestCode2);
        }
    }
}
