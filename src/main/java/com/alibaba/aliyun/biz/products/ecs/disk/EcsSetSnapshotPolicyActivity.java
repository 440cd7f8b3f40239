/*
 * Edits one disk's automatic snapshot policy in a single screen. onCreate reads region, disk and
 * current policy from the launch intent and sets the switch from that policy. showPolicy keeps the
 * row and its text in step with the switch. onActivityResult takes the policy the picker returns,
 * and submit sends one apply or cancel request through Mercury. The fields policyId and policyName
 * are shared by the picker result, the display and the request, so a pick changes what finish
 * sends.
 */
package com.alibaba.aliyun.biz.products.ecs.disk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.ApplyAutoSnapshotPolicy;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.CancelAutoSnapshotPolicy;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeAutoSnapshotPolicyEXResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.Collections;

/**
 * Sets or cancels the automatic snapshot policy of one disk (open API ApplyAutoSnapshotPolicy /
 * CancelAutoSnapshotPolicy). The switch turns the policy on or off; with it on, the row opens the
 * policy picker. Finishing applies the picked policy, or cancels the disk's policy when the switch
 * is off; on success the caller gets RESULT_OK.
 */
public class EcsSetSnapshotPolicyActivity extends AliyunBaseActivity implements View.OnClickListener {

    /**
     * Only results carrying this code are read as the picker's choice in onActivityResult.
     */
    private static final int REQUEST_SELECT_POLICY = 7891;

    private String regionId;
    private String diskId;
    /**
     * Starts as the disk's policy from the intent and is replaced by a pick; the intent keeps the
     * original value, which submit relies on.
     */
    private String policyId;
    /**
     * Null until a policy is picked, because the intent carries only the id.
     */
    private String policyName;

    private CheckBox switchButton;
    private TextView policyText;
    private View policyRow;

    /**
     * The extra keys written here must match those onCreate reads.
     */
    public static void launchForResult(Activity activity, String regionId, String diskId, String policyId, int requestCode) {
        Intent intent = new Intent(activity, EcsSetSnapshotPolicyActivity.class);
        intent.putExtra("regionId", regionId);
        intent.putExtra("diskId", diskId);
        intent.putExtra("policyId", policyId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_snapshot_policy);
        regionId = getIntent().getStringExtra("regionId");
        diskId = getIntent().getStringExtra("diskId");
        policyId = getIntent().getStringExtra("policyId");

        switchButton = (CheckBox) findViewById(R.id.switchBtn);
        policyText = (TextView) findViewById(R.id.auto_policy_textView);
        policyRow = findViewById(R.id.auto_policy_relativelayout);
        findViewById(R.id.back_imageView).setOnClickListener(this);
        findViewById(R.id.finish_textView).setOnClickListener(this);
        policyRow.setOnClickListener(this);
        policyText.setOnClickListener(this);

        // The switch starts on only when the caller passed a non-empty policy id.
        switchButton.setChecked(!TextUtils.isEmpty(policyId));
        switchButton.setOnCheckedChangeListener((button, checked) -> showPolicy());
        // Called directly because setChecked ran before the listener was attached, so the initial
        // state would otherwise not be shown.
        showPolicy();
    }

    private void showPolicy() {
        boolean on = switchButton.isChecked();
        policyRow.setVisibility(on ? View.VISIBLE : View.GONE);
        policyText.setVisibility(on ? View.VISIBLE : View.GONE);
        // Shows the picked name, else the id, else an empty string; opened with id "p-1" and
        // nothing picked, the text is "p-1".
        policyText.setText(TextUtils.isEmpty(policyName) ? (policyId == null ? "" : policyId) : policyName);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_imageView) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.finish_textView) {
            submit();
        } else if (id == R.id.auto_policy_relativelayout || id == R.id.auto_policy_textView) {
            // The picker gets the current policyId, so after a pick it receives the newly chosen
            // id.
            EcsSnapshotPolicySelectActivity.launchForResult(this, regionId, policyId, REQUEST_SELECT_POLICY);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled picker and a missing intent are all ignored, so the
        // current choice stays.
        if (requestCode == REQUEST_SELECT_POLICY && resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getBundleExtra("result");
            // The picker's choice travels as parcelable "policy" inside bundle "result"; if either
            // is missing, nothing changes.
            DescribeAutoSnapshotPolicyEXResult.AutoSnapshotPolicy policy = bundle == null ? null : bundle.getParcelable("policy");
            if (policy != null) {
                policyId = policy.autoSnapshotPolicyId;
                policyName = policy.autoSnapshotPolicyName;
                showPolicy();
            }
        }
    }

    /** With the switch on a policy must be picked; with it off a disk without a policy has nothing to cancel. */
    private void submit() {
        CommonOneConsoleInterface api;
        String params;
        // With the switch on, the request applies the chosen policy to this one disk.
        if (switchButton.isChecked()) {
            if (TextUtils.isEmpty(policyId)) {
                AliyunUI.showNewToast(getString(R.string.snapshot_policy), 2);
                return;
            }
            ApplyAutoSnapshotPolicy apply = new ApplyAutoSnapshotPolicy();
            apply.regionId = regionId;
            apply.autoSnapshotPolicyId = policyId;
            apply.setDiskIds(Collections.singletonList(diskId));
            api = apply;
            params = apply.buildJsonParams();
        } else {
            // This checks the intent's id and not the field, since a pick may have set the field
            // even though the disk had no policy when the page opened.
            if (TextUtils.isEmpty(getIntent().getStringExtra("policyId"))) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            CancelAutoSnapshotPolicy cancel = new CancelAutoSnapshotPolicy();
            cancel.regionId = regionId;
            cancel.setDiskIds(Collections.singletonList(diskId));
            api = cancel;
            params = cancel.buildJsonParams();
        }
        // Both branches share one request form, built from the chosen API's product and name plus
        // the region and JSON params, and one callback.
        Mercury.getInstance().fetchData(new CommonOneConsoleRequest(api.product(), api.apiName(), regionId, params),
                new DefaultCallback<CommonOneConsoleResult<Object>>(this, getString(R.string.snapshot_policy_modifying)) {
                    @Override
                    public void onSuccess(CommonOneConsoleResult<Object> result) {
                        super.onSuccess(result);
                        AliyunUI.showNewToast(getString(R.string.snapshot_policy_modify_success), 1);
                        // RESULT_OK is set only after the server accepts the change, so the caller
                        // can refresh then.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFail(Object errorSource) {
                        super.onFail(errorSource);
                        // On failure the page stays open with its choices, so finish can be tapped
                        // again.
                        AliyunUI.showNewToast(getString(R.string.snapshot_policy_modify_fail), 2);
                    }

                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        AliyunUI.showNewToast(e.getMessage(), 2);
                    }
                });
    }
}
