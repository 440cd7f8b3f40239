/*
 * Lets the user choose which bucket receives this bucket's access logs, and under which prefix,
 * then sends that choice as a logging request. The bucket list arrives through the launch intent,
 * placed after a fixed first entry that means no storage. Picking that entry clears target and
 * hides the prefix field, and picking any other entry shows it. The header's submit text starts
 * disabled and is switched only by updateTargetMode and validatePrefix. Submitting builds an XML
 * body from target and prefix; on success it broadcasts a refresh message and closes the screen.
 */
package com.alibaba.aliyun.biz.products.oss.bucket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.biz.products.oss.OssHelper;
import com.alibaba.aliyun.component.datasource.CommonOneConsoleResult2;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request.PutBucketLogging;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.expandview.ActionItemView;
import com.alibaba.aliyun.uikit.input.InputOne;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;

/**
 * OSS 目标管理
 */
public class OssTargetManagerActivity extends AliyunBaseActivity {
    public static final String TAG = "TargetManagerAc";

    /**
     * Requires a letter first, then up to 31 more characters from digits, letters, '-' and '/', so
     * 1 to 32 in total: "logs/a-1" passes, while "1logs" and any 33-character name fail.
     */
    public static final String NAME_PATTERN = "^[a-zA-Z][0-9-/a-zA-Z]{0,31}$";
    public KAliyunHeader header;

    public InputOne prefixInput;
    public TextView prefixTips, targetTips;
    public ActionItemView targetView;
    public CommonDialog exitDialog;
    // 初始目标值
    public String target = "";
    // 日志存储前缀
    public String prefix = "";

    /**
     * Index 0 is always the placeholder meaning no log storage, and intent buckets are appended
     * after it, so picker position 0 is never a real bucket.
     */
    public ArrayList<String> buckets = new ArrayList<String>() {{
        add("不存储");
    }};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            ArrayList<String> extTargets = intent.getStringArrayListExtra("buckets");
            // An absent or empty extra list leaves only the placeholder to pick.
            if (CollectionUtils.isNotEmpty(extTargets)){
                buckets.addAll(extTargets);
            }
            // getStringExtra gives null for a missing extra; initViews treats a null target like
            // an empty one, and submitLogging substitutes an empty prefix for null.
            target = intent.getStringExtra("target");
            prefix = intent.getStringExtra("prefix");
        }
        // The layout must be set before initHeader and initViews look up their views.
        setContentView(R.layout.oss_target_manager_ac);
        initHeader();
        initViews();
    }

    private void initHeader() {
        header = findViewById(R.id.header);
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        header.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLogging();
            }
        });
        // Submission stays off until updateTargetMode or validatePrefix turns it on.
        header.setRightTextEnable(false);
    }

    private void initViews() {
        prefixInput = findViewById(R.id.prefix);
        targetTips = findViewById(R.id.target_tips);
        targetView = findViewById(R.id.target);
        prefixTips = findViewById(R.id.prefix_tips);

        // With no saved target, the placeholder is shown and the prefix UI is hidden, which also
        // enables submit. With a saved target, neither happens here, so submit stays disabled
        // until the user picks a target or edits the prefix.
        if (TextUtils.isEmpty(target)) {
            target = buckets.get(0);
            updateTargetMode(false);
        }

        // The text watcher is added only after this, so filling in the saved prefix does not run
        // validation.
        prefixInput.setText(prefix);
        targetView.setOptionTextView(target);
        targetView.setItemContentColor(ContextCompat.getColor(OssTargetManagerActivity.this, R.color.text_subtlest));

        OptionsPickerView pickerView = targetView.getPickerView();
        pickerView.setPicker(buckets);
        pickerView.setCyclic(false);
        pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int opt1, int opt2, int opt3) {
                // Position 0 maps to an empty target while the label still shows the placeholder
                // text; choosing position 2 sets target to buckets.get(2) and reveals the prefix
                // field.
                target = opt1 == 0 ? "" : buckets.get(opt1);
                targetView.setOptionTextView(buckets.get(opt1));

                updateTargetMode(opt1 != 0);
            }
        });

        prefixInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit revalidates the full text and stores it in prefix, which submitLogging
                // reads.
                validatePrefix(s.toString());
                prefix = s.toString();
            }
        });
    }

    /**
     * true shows the prefix field and re-checks its current text, so submit follows that check;
     * false hides the field and enables submit unconditionally.
     */
    public final void updateTargetMode(boolean mode) {
        if (mode) {
            prefixInput.setVisibility(View.VISIBLE);
            prefixTips.setVisibility(View.VISIBLE);
            targetTips.setVisibility(View.GONE);

            validatePrefix(prefixInput.getText());
        } else {
            prefixInput.setVisibility(View.GONE);
            prefixTips.setVisibility(View.GONE);
            targetTips.setVisibility(View.VISIBLE);

            header.setRightTextEnable(true);
        }
    }

    /**
     * An empty prefix counts as valid. find() with the anchored pattern succeeds only on a
     * whole-string match. A pass clears the error and enables submit; a failure marks the input,
     * colours the tips as an error and disables submit.
     */
    public final void validatePrefix(String prefix) {
        if (TextUtils.isEmpty(prefix)
                || Pattern.compile(NAME_PATTERN).matcher(prefix).find()) {
            prefixInput.setError(false);
            prefixTips.setTextColor(ContextCompat.getColor(OssTargetManagerActivity.this, R.color.text_subtlest));

            header.setRightTextEnable(true);
        } else {
            prefixInput.setError(true);
            prefixTips.setTextColor(ContextCompat.getColor(OssTargetManagerActivity.this, R.color.text_error));

            header.setRightTextEnable(false);
        }
    }

    private void submitLogging() {
        // The request carries the bucket name and region from OssHelper; the logging settings
        // travel separately as the XML content set below.
        PutBucketLogging pull = new PutBucketLogging();
        pull.BucketName = OssHelper.getBucketName();
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(pull.product(), pull.apiName(),
                OssHelper.getRegionId(), pull.buildJsonParams());
        String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "<BucketLoggingStatus>\n" +
                "<LoggingEnabled>\n" +
                " <TargetBucket>" + target + "</TargetBucket>\n" +
                "<TargetPrefix>" + TextUtils.htmlEncode(prefix == null ? "" : prefix) + "</TargetPrefix>\n" +
                "</LoggingEnabled>\n" +
                "</BucketLoggingStatus>";
        request.setContent(body);
        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false),
                new DefaultCallback<CommonOneConsoleResult2<Object>>(OssTargetManagerActivity.this, getString(R.string.msg_api_request)) {
                    @Override
                    public void onSuccess(CommonOneConsoleResult2<Object> data) {
                        super.onSuccess(data);
                        // Only successResponse counts as success: update_oss_base_info is
                        // broadcast and the screen closes. Otherwise a failure toast is shown and
                        // the screen stays open for another try.
                        if (data.successResponse) {
                            AliyunUI.showNewToast(getString(R.string.oss_put_log_success), 1);

                            Bus.getInstance().send(OssTargetManagerActivity.this, new Message("update_oss_base_info", null));
                            OssTargetManagerActivity.this.finish();
                        } else {
                            AliyunUI.showNewToast(getString(R.string.oss_put_log_fail), 2);
                        }
                    }
                });
    }

    private void showExitDialog() {
        // The previous dialog is passed back to create. Only the confirm button has a listener,
        // and it closes the screen without submitting.
        exitDialog = CommonDialog.create(this, exitDialog, "退出设置", "您的改动尚未提交，是否退出设置？",
                "取消", null, "确定", new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        super.buttonRClick();
                        finish();
                    }
                });
        exitDialog.show();
    }

    /**
     * targets must not be null, because it is copied into a new ArrayList for the intent extra.
     */
    public static void lauch(Activity context, List<String> targets, String target, String prefix) {
        Intent intent = new Intent(context, OssTargetManagerActivity.class);
        intent.putStringArrayListExtra("buckets", new ArrayList<>(targets));
        intent.putExtra("target", target);
        intent.putExtra("prefix", prefix);
        context.startActivity(intent);
    }
}
