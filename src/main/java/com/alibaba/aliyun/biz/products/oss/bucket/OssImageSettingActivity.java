/*
 * Lets the user switch source-file protection for the current bucket on or off and pick which
 * image suffixes it covers. The bucket's channel info is loaded before the layout is built, and
 * the views are set from it. Suffixes chosen in OssImageSuffixActivity come back through
 * onActivityResult and are written straight into channelInfo. The switch state is copied into
 * channelInfo only when the user saves. Saving sends every channel field back with
 * SetBucketChannelInfo. On success it posts an "update_picture_protect_setting" bus message and
 * closes. Back asks for confirmation first, because changes are kept only after a save.
 */
package com.alibaba.aliyun.biz.products.oss.bucket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobilePlainResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.biz.products.oss.OssHelper;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request.GetBucketChannelInfo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request.SetBucketChannelInfo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response.BucketChannelInfo;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.expandview.ActionItemView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.fastjson.TypeReference;

public class OssImageSettingActivity extends AliyunBaseActivity {
    public static final String TAG = "PictureSettingAc";

    public KAliyunHeader header;
    public ActionItemView switcher;
    public ActionItemView suffixView;

    /**
     * Mirrors the switch. It starts false unless the loaded info says otherwise, and it reaches
     * channelInfo.sourceFileProtect only inside saveSettings, so toggling alone leaves channelInfo
     * unchanged.
     */
    public boolean protectEnabled = false;
    /**
     * Set by loadSettings. A suffix picked by the user is written here at once, and every other
     * field is sent back unchanged on save.
     */
    public BucketChannelInfo channelInfo;

    /**
     * The previous dialog is passed back into CommonDialog.create each time the exit prompt is
     * built.
     */
    public CommonDialog dialog;

    public static void lauch(Activity activity) {
        activity.startActivity(new Intent(activity, OssImageSettingActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before initViews, which reads protectEnabled and channelInfo to set the
        // switch and the suffix row.
        loadSettings();
        setContentView(R.layout.oss_picture_setting_ac);
        initHeader();
        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the suffix picker that carries data changes state; a cancelled
        // pick leaves everything as it was.
        if(requestCode == OssImageSuffixActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            String suffix = data.getStringExtra("suffix");
            suffixView.setOptionTextView(suffix);
            // A returned suffix counts as an edit, so saving becomes possible even if the switch
            // was never touched.
            header.setRightTextEnable(true);
            channelInfo.sourceFileProtectSuffix = suffix;
        }
    }

    private void initHeader() {
        header = findViewById(R.id.header);
        header.setLeftButtonClickListener(v -> showExitConfirmDialog());
        header.setRightTextOnClickListener(v -> saveSettings());
        // Save stays disabled until the user makes a change: a switch toggle or a returned suffix.
        header.setRightTextEnable(false);
    }

    private void initViews() {
        suffixView = findViewById(R.id.suffix);
        // The current comma-separated suffix string is passed on so the picker can pre-check those
        // entries.
        suffixView.setOnClickListener(v -> OssImageSuffixActivity.lauchForResult(this, channelInfo.sourceFileProtectSuffix));

        switcher = findViewById(R.id.switcher);
        switcher.setChecked(protectEnabled);
        if(protectEnabled) {
            suffixView.setVisibility(View.VISIBLE);
            suffixView.setOptionTextView(channelInfo.sourceFileProtectSuffix);
        } else {
            suffixView.setVisibility(View.GONE);
        }

        switcher.getActionCheckBox().setOnCheckedChangeListener((buttonView, isChecked) -> {
            protectEnabled = isChecked;
            if(protectEnabled) {
                suffixView.setVisibility(View.VISIBLE);
            } else {
                suffixView.setVisibility(View.GONE);
            }
            // saving is only allowed once a suffix is chosen for an enabled protection
            if(isChecked && TextUtils.isEmpty(channelInfo.sourceFileProtectSuffix)) {
                header.setRightTextEnable(false);
            } else {
                header.setRightTextEnable(true);
            }
        });
    }

    private void loadSettings() {
        GetBucketChannelInfo request = new GetBucketChannelInfo(OssHelper.getBucketName(), OssHelper.getRegionId());
        // The fetched object is cast to the generic result type described by the TypeReference; a
        // null result closes the screen.
        CommonMobileResult<BucketChannelInfo> result = (CommonMobileResult<BucketChannelInfo>) Mercury.getInstance().fetchObject(request.getId(), new TypeReference<CommonMobileResult<BucketChannelInfo>>(){}.getType());
        if(result == null) {
            finish();
            return;
        }
        channelInfo = result.result;
        // sourceFileProtect is a Boolean, so a null value leaves protectEnabled at its default of
        // false.
        if(channelInfo.sourceFileProtect != null) {
            protectEnabled = channelInfo.sourceFileProtect;
        }
    }

    private void showExitConfirmDialog() {
        // Only the right button ("确定") has a listener, and it closes the screen without saving;
        // the left button ("取消") gets null.
        dialog = CommonDialog.create(this, dialog, "退出设置", "您的改动尚未提交, 是否退出设置？", "取消", null, "确定", new CommonDialog.DialogListener() {
            @Override
            public void buttonRClick() {
                OssImageSettingActivity.this.finish();
            }
        });
        dialog.show();
    }

    private void saveSettings() {
        // The switch state is copied in first so the request below carries it.
        channelInfo.sourceFileProtect = protectEnabled;
        // Host, style delimiters and version are resent exactly as loaded, so only the protect
        // flag and the suffix string can differ from the server's copy.
        SetBucketChannelInfo request = new SetBucketChannelInfo(OssHelper.getBucketName(), OssHelper.getRegionId(), channelInfo.compliedHost, channelInfo.sourceFileProtect, channelInfo.sourceFileProtectSuffix, channelInfo.styleDelimiters, channelInfo.version);
        Mercury.getInstance().fetchData(request, Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new DefaultCallback<CommonMobileResult<CommonMobilePlainResult>>(this, getString(R.string.msg_api_request)) {
            @Override
            public void onSuccess(CommonMobileResult<CommonMobilePlainResult> commonMobileResultCommonMobileResult) {
                super.onSuccess(commonMobileResultCommonMobileResult);

                // The request succeeds only if the plain result's booleanValue is true. Otherwise
                // a failure toast is shown and the screen stays open so the user can retry.
                if(commonMobileResultCommonMobileResult != null && commonMobileResultCommonMobileResult.result != null && commonMobileResultCommonMobileResult.result.booleanValue) {
                    AliyunUI.showNewToast(OssImageSettingActivity.this.getString(R.string.msg_api_success), 1);
                    // Tells other screens listening on the bus that the protection setting
                    // changed, before this one closes.
                    Bus.getInstance().send(OssImageSettingActivity.this, new Message("update_picture_protect_setting", null));
                    OssImageSettingActivity.this.finish();
                } else {
                    AliyunUI.showNewToast(OssImageSettingActivity.this.getString(R.string.msg_api_fail), 2);
                }
            }
        });
    }
}
