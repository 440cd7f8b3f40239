/*
 * Lets the user change the access setting of one OSS bucket and submit it. The current value
 * arrives as an intent extra and is shown through OssHelper's lookup map. Picking an entry
 * replaces that value and enables the header's submit text. Submitting sends SetBucketAcl for the
 * bucket and region held by OssHelper. A true result shows a success toast, broadcasts a refresh
 * message on the bus and closes the screen, while any other result only shows a failure toast; the
 * back button always goes through a confirmation dialog first.
 */
package com.alibaba.aliyun.biz.products.oss.bucket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobilePlainResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.biz.products.oss.OssHelper;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request.SetBucketAcl;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.expandview.ActionItemView;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;

public class OssBucketAclMgrActivity extends AliyunBaseActivity {

    public static final String TAG = "BucketAclMgrAC";

    public static final String ACL_EXTRA_KEY = "acl";

    public KAliyunHeader header;
    public ActionItemView aclItem;

    /**
     * Stored form of the setting that gets submitted. The default survives only when the activity
     * has no intent, because an intent replaces it with the extra's value.
     */
    public String aclValue = "public-read";

    public ArrayList<String> aclOptions = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            aclValue = intent.getStringExtra(ACL_EXTRA_KEY);
        }

        setContentView(R.layout.oss_rw_mgr_ac);
        initHeader();

        initViews();
    }

    private void initViews() {
        aclItem = (ActionItemView)findViewById(R.id.acl);
        // OSS_KV is read in both directions: here with the stored value to get its label, and in
        // the listener below with a label to get the stored value back.
        aclItem.setOptionTextView(OssHelper.OSS_KV.get(aclValue));

        OptionsPickerView optionsPickerView = aclItem.getPickerView();
        optionsPickerView.setPicker(OssHelper.ACL_TYPE);
        optionsPickerView.setCyclic(false);
        optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 indexes ACL_TYPE because the picker was filled from that same list.
                // Picking any entry counts as a change and enables submit.
                aclItem.setOptionTextView(OssHelper.ACL_TYPE.get(options1));
                aclValue = OssHelper.OSS_KV.get(OssHelper.ACL_TYPE.get(options1));
                header.setRightTextEnable(true);
            }
        });
    }

    /**
     * Launch helper: callers pass the current setting, which onCreate reads back under
     * ACL_EXTRA_KEY.
     */
    public static void lauch(Activity from, String aclStr) {
        Intent intent = new Intent(from, OssBucketAclMgrActivity.class);
        intent.putExtra(ACL_EXTRA_KEY, aclStr);
        from.startActivity(intent);
    }

    private void initHeader() {
        header = (KAliyunHeader) findViewById(R.id.header);
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        header.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAcl();
            }
        });
        // Submit stays disabled until the picker reports a selection, so an untouched screen
        // cannot send a request.
        header.setRightTextEnable(false);
    }

    public CommonDialog dialog;

    private void showExitDialog(){

        // Passing the current dialog in lets CommonDialog reuse it across repeated back taps. Only
        // the right-hand confirm button closes the activity.
        dialog = CommonDialog.create(this, dialog, "退出设置","您的改动尚未提交, 是否退出设置？", "取消", null, "确定", new CommonDialog.DialogListener() {
            @Override
            public void buttonRClick() {
                super.buttonRClick();
                OssBucketAclMgrActivity.this.finish();
            }
        });
        dialog.show();
    }

    public final void submitAcl() {
        Mercury.getInstance().fetchData(
                new SetBucketAcl(OssHelper.getBucketName(), OssHelper.getRegionId(), aclValue),
                Conditions.make(false, false, false),
                new DefaultCallback<CommonMobileResult<CommonMobilePlainResult>>(this, getString(R.string.msg_api_request)) {
                    @Override
                    public void onSuccess(CommonMobileResult<CommonMobilePlainResult> commonMobileResult) {
                        super.onSuccess(commonMobileResult);
                        // Success needs both a non-null response and a true boolean in its result.
                        // A false result falls through to the failure toast and keeps the screen
                        // open.
                        if (commonMobileResult != null && commonMobileResult.result.booleanValue) {
                            AliyunUI.showNewToast(getString(R.string.msg_api_success), 1);
                            // Other screens listening for this message can reload the bucket info
                            // before this activity finishes.
                            Bus.getInstance().send(OssBucketAclMgrActivity.this, new Message("update_oss_base_info", null));
                            OssBucketAclMgrActivity.this.finish();
                        } else {
                            AliyunUI.showNewToast(getString(R.string.msg_api_fail), 2);
                        }
                    }
                });
    }
}
