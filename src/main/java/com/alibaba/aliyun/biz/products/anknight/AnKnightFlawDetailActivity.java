/*
 * Shows one vulnerability of an instance and lets the user ignore it, fix it, mark a reboot, or
 * open a support ticket. launch passes the flaw and the instance as Parcelable extras. onCreate
 * binds the views and builds the screen only when both extras arrive, choosing the web or system
 * layout from the flaw's runtime type and status. Each button action sends an OperateWebVulRequest
 * or OperateSystemVulRequest through Mercury; on a true result goBack posts an
 * "anknight_patch_update" message on the Bus and closes. Fixing first checks buyVersion and may
 * run AnKnightBuyGuide, going on to fix only after its bind step finishes.
 */
package com.alibaba.aliyun.biz.products.anknight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.paramset.PlainResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.biz.profile.WorkorderApplyActivity;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.FlawBaseEntity;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.SystemFlawVoEntity;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.WebFlawVoEntity;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.YdInstanceVoEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.anknight.OperateSystemVulRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.anknight.OperateWebVulRequest;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.text.DateUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 展示漏洞详情
 */
public class AnKnightFlawDetailActivity extends AliyunBaseActivity implements View.OnClickListener {

    /**
     * Extra keys shared by launch and onCreate.
     */
    private static final String PARAM_FLAW = "param_flaw";
    private static final String PARAM_INSTANCE = "param_instance";

    AliyunHeader mHeader;
    TextView mNameTV;            // 漏洞名
    TextView mStatusTV;          // 状态
    TextView mTimeTV;            // 检测时间
    TextView mPathTV;            // 漏洞路径
    /**
     * Row holding the vulnerability path; visible only for web flaws.
     */
    LinearLayout mPathLL;
    TextView mDescTV;            // 漏洞描述
    TextView mResourceTV;         // 补丁来源
    /**
     * Wraps the whole action area; hidden for statuses that offer no action.
     */
    FrameLayout mControlFL;
    /**
     * Holds the help, ignore and fix buttons; for web flaws its weightSum is reset to match how
     * many of them are shown.
     */
    LinearLayout mPanelLL;
    TextView mHelpTV;
    TextView mIgnoreTV;
    TextView mFixTV;
    TextView mRebootTV;

    /**
     * Created lazily on the first fix that needs it, then reused.
     */
    private AnKnightBuyGuide mGuide = null;
    private YdInstanceVoEntity mInstance = null;
    /**
     * Expected to be a WebFlawVoEntity or a SystemFlawVoEntity; every action branches on which one
     * it is.
     */
    private FlawBaseEntity mEntity = null;

    /**
     * Kept so each showIgnoreDialog call hands the previous dialog to CommonDialog.create.
     */
    private CommonDialog mIgnoreDialog = null;
    private String uuid = UUID.randomUUID().toString();

    public static void launch(Activity from, YdInstanceVoEntity instance, FlawBaseEntity entity) {
        Intent aIntent = new Intent(from, AnKnightFlawDetailActivity.class);
        aIntent.putExtra(PARAM_FLAW, entity);
        aIntent.putExtra(PARAM_INSTANCE, instance);
        from.startActivity(aIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_flaw_detail);
        mHeader = (AliyunHeader) findViewById(R.id.common_header);
        mNameTV = (TextView) findViewById(R.id.name_textView);
        mStatusTV = (TextView) findViewById(R.id.status_textView);
        mTimeTV = (TextView) findViewById(R.id.time_textView);
        mPathLL = (LinearLayout) findViewById(R.id.path_linearLayout);
        mPathTV = (TextView) findViewById(R.id.path_textView);
        mDescTV = (TextView) findViewById(R.id.desc_textView);
        mResourceTV = (TextView) findViewById(R.id.resource_textView);
        mControlFL = (FrameLayout) findViewById(R.id.control_frameLayout);
        mPanelLL = (LinearLayout) findViewById(R.id.panel_linearLayout);
        mIgnoreTV = (TextView) findViewById(R.id.ignore_textView);
        mFixTV = (TextView) findViewById(R.id.fix_textView);
        mHelpTV = (TextView) findViewById(R.id.help_textView);
        mRebootTV = (TextView) findViewById(R.id.reboot_textView);

        // If either extra is missing, the layout keeps its defaults and no button gets a click
        // listener.
        mEntity = getIntent().getParcelableExtra(PARAM_FLAW);
        mInstance = getIntent().getParcelableExtra(PARAM_INSTANCE);
        if (mEntity != null && mInstance != null) {
            initView();
            initBus();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initBus() {

    }

    private void initView() {
        // Anything that is not a web flaw is cast to SystemFlawVoEntity, so mEntity must be one of
        // those two types here.
        if (mEntity instanceof WebFlawVoEntity) {
            mPathLL.setVisibility(View.VISIBLE);
            WebFlawVoEntity entity = (WebFlawVoEntity) mEntity;
            initWebFlawView(entity);
        } else {
            mPathLL.setVisibility(View.GONE);
            SystemFlawVoEntity entity = (SystemFlawVoEntity) mEntity;
            initSystemFlawView(entity);
        }

        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // All four buttons share this activity's onClick, which dispatches on the view id.
        mIgnoreTV.setOnClickListener(this);
        mFixTV.setOnClickListener(this);
        mHelpTV.setOnClickListener(this);
        mRebootTV.setOnClickListener(this);

        mHeader.setTitle("漏洞详情");
        if (TextUtils.isEmpty(mInstance.instanceName)) {
            mHeader.setTitleDesc(mInstance.ip);
        } else {
            mHeader.setTitleDesc(String.format("%s (%s)", mInstance.ip, mInstance.instanceName));
        }
        // 漏洞基本信息
        mNameTV.setText(mEntity.vulName);
        mTimeTV.setText(DateUtil.formatAsY4m2d2(mEntity.lastTime));
    }

    /**
     * Reboot is hidden first so that only status 7 shows it. Status 1 offers fix and ignore; 2
     * relabels fix and adds help; 7 hides the panel and keeps only the reboot button; any other
     * status hides all controls. The status text is red for 1 and 2 and V3 otherwise.
     */
    private void initSystemFlawView(SystemFlawVoEntity entity) {
        mStatusTV.setText(entity.getStatusDesc());
        mRebootTV.setVisibility(View.GONE);
        switch (entity.status) {
            case 1:
                mControlFL.setVisibility(View.VISIBLE);
                mPanelLL.setVisibility(View.VISIBLE);
                mFixTV.setText("立即修复");
                mHelpTV.setVisibility(View.GONE);
                mStatusTV.setTextColor(ContextCompat.getColor(this, R.color.red));
                break;
            case 2:
                mControlFL.setVisibility(View.VISIBLE);
                mPanelLL.setVisibility(View.VISIBLE);
                mStatusTV.setTextColor(ContextCompat.getColor(this, R.color.red));
                mFixTV.setText("再修复");
                mHelpTV.setVisibility(View.VISIBLE);
                break;
            case 7:
                // 只显示标记重启按钮
                mControlFL.setVisibility(View.VISIBLE);
                mPanelLL.setVisibility(View.GONE);
                mRebootTV.setVisibility(View.VISIBLE);
                mStatusTV.setTextColor(ContextCompat.getColor(this, R.color.V3));
                break;
            default:
                mControlFL.setVisibility(View.GONE);
                mStatusTV.setTextColor(ContextCompat.getColor(this, R.color.V3));
                break;
        }
        mDescTV.setText(entity.description);
        mResourceTV.setText(entity.patchSource);
    }

    /**
     * Web flaws never show reboot and use statuses 1 and 4 rather than the system flaw's values.
     * Each case also resets the panel weights so the visible buttons split its width evenly.
     */
    private void initWebFlawView(WebFlawVoEntity entity) {
        mStatusTV.setText(entity.getStatusDesc());
        mRebootTV.setVisibility(View.GONE);
        switch (entity.status) {
            case 1:
                mControlFL.setVisibility(View.VISIBLE);
                mFixTV.setText("立即修复");
                mHelpTV.setVisibility(View.GONE);
                mStatusTV.setTextColor(ContextCompat.getColor(this, R.color.red));
                // Two children at weight 0.5 in a sum of 1 each take half the width, since help is
                // hidden here.
                mPanelLL.setWeightSum(1f);
                LinearLayout.LayoutParams paramFix = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, 0.5f);
                mFixTV.setLayoutParams(paramFix);
                mIgnoreTV.setLayoutParams(paramFix);
                break;
            case 4:
                mControlFL.setVisibility(View.VISIBLE);
                mFixTV.setText("再修复");
                mHelpTV.setVisibility(View.VISIBLE);
                mStatusTV.setTextColor(ContextCompat.getColor(this, R.color.red));
                // Three children at weight 1 in a sum of 3 each take a third: help, fix and
                // ignore.
                mPanelLL.setWeightSum(3f);
                LinearLayout.LayoutParams paramFix1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1f);
                mHelpTV.setLayoutParams(paramFix1);
                mFixTV.setLayoutParams(paramFix1);
                mIgnoreTV.setLayoutParams(paramFix1);
                break;
            default:
                mStatusTV.setTextColor(ContextCompat.getColor(this, R.color.V3));
                mControlFL.setVisibility(View.GONE);
                break;
        }
        mDescTV.setText(entity.description);
        mPathTV.setText(entity.vulPath);
        mResourceTV.setText(entity.patchSource);
    }

    /**
     * Web flaws are addressed by uuid plus recordId, system flaws by uuid plus patchId; both send
     * the "vul_ignore" operation. On success goBack reports action 0, with type 0 for web and 1
     * for system.
     */
    private void ignore() {
        if (mEntity instanceof WebFlawVoEntity) {
            WebFlawVoEntity entity = (WebFlawVoEntity) mEntity;
            Mercury.getInstance().fetchData(
                    new OperateWebVulRequest(entity.uuid, entity.recordId, "vul_ignore"), Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                    new DefaultCallback<PlainResult>(AnKnightFlawDetailActivity.this, "", "正在忽略...") {
                        @Override
                        public void onSuccess(PlainResult result) {
                            PlainResult re = result;
                            super.onSuccess(re);
                            // A false result keeps the screen open and shows a toast, so the user
                            // can try again.
                            if (re.booleanValue) {
                                // 忽略成功
                                goBack(0, 0);
                            } else {
                                AliyunUI.showToast("忽略失败，请重试!");
                            }
                        }
                    }
            );
        } else if (mEntity instanceof SystemFlawVoEntity) {
            SystemFlawVoEntity entity = (SystemFlawVoEntity) mEntity;
            Mercury.getInstance().fetchData(
                    new OperateSystemVulRequest(entity.uuid, entity.patchId, "vul_ignore"), Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                    new DefaultCallback<PlainResult>(AnKnightFlawDetailActivity.this, "", "正在忽略...") {
                        @Override
                        public void onSuccess(PlainResult result) {
                            PlainResult re = result;
                            super.onSuccess(re);
                            if (re.booleanValue) {
                                // 忽略成功
                                goBack(1, 0);
                            } else {
                                AliyunUI.showToast("忽略失败，请重试!");
                            }
                        }
                    }
            );
        }
    }

    /**
     * Only system flaws can be marked as rebooted; for a web flaw this does nothing. Success
     * reports type 1 with action 2.
     */
    private void reboot() {
        if (mEntity instanceof SystemFlawVoEntity) {
            SystemFlawVoEntity entity = (SystemFlawVoEntity) mEntity;
            Mercury.getInstance().fetchData(
                    new OperateSystemVulRequest(entity.uuid, entity.patchId, "vul_rebooted"), Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                    new DefaultCallback<PlainResult>(AnKnightFlawDetailActivity.this, "", "正在标记重启...") {
                        @Override
                        public void onSuccess(PlainResult result) {
                            PlainResult re = result;
                            super.onSuccess(re);
                            if (re.booleanValue) {
                                // 标记重启
                                goBack(1, 2);
                            } else {
                                AliyunUI.showToast("标记重启失败，请重试!");
                            }
                        }
                    }
            );
        }
    }

    /**
     * Same request shapes as ignore, but with "vul_fix". Success reports action 1, with type 0 for
     * web and 1 for system.
     */
    private void fix() {
        if (mEntity instanceof WebFlawVoEntity) {
            WebFlawVoEntity entity = (WebFlawVoEntity) mEntity;
            Mercury.getInstance().fetchData(
                    new OperateWebVulRequest(entity.uuid, entity.recordId, "vul_fix"), Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                    new DefaultCallback<PlainResult>(AnKnightFlawDetailActivity.this, "", "正在修复...") {
                        @Override
                        public void onSuccess(PlainResult result) {
                            PlainResult re = result;
                            super.onSuccess(re);
                            if (re.booleanValue) {
                                // 修复成功
                                goBack(0, 1);
                            } else {
                                AliyunUI.showToast("修复失败，请重试!");
                            }
                        }
                    }
            );
        } else if (mEntity instanceof SystemFlawVoEntity) {
            SystemFlawVoEntity entity = (SystemFlawVoEntity) mEntity;
            Mercury.getInstance().fetchData(
                    new OperateSystemVulRequest(entity.uuid, entity.patchId, "vul_fix"), Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                    new DefaultCallback<PlainResult>(AnKnightFlawDetailActivity.this, "", "正在修复...") {
                        @Override
                        public void onSuccess(PlainResult result) {
                            PlainResult re = result;
                            super.onSuccess(re);
                            if (re.booleanValue) {
                                // 修复成功
                                goBack(1, 1);
                            } else {
                                AliyunUI.showToast("修复失败，请重试!");
                            }
                        }
                    }
            );
        }
    }

    private void help() {
        // Opens the work-order screen on top; this screen stays open.
        WorkorderApplyActivity.initActivity(AnKnightFlawDetailActivity.this);
    }

    /**
     * Only the right-hand button ("确定") runs ignore; cancel has no listener and just closes the
     * dialog.
     */
    private void showIgnoreDialog() {
        mIgnoreDialog = CommonDialog.create(AnKnightFlawDetailActivity.this, mIgnoreDialog, null,
                "您确定要忽略选中的漏洞吗?", "取消", null, "确定", new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        // 忽略
                        ignore();
                    }
                }
        );

        try {
            // The dialog is shown only if create returned one.
            if (mIgnoreDialog != null) {
                mIgnoreDialog.show();
            }
        } catch (Exception e) {
        }
    }

    // 购买版本为 "0" 时先走购买引导，否则直接修复
    private void checkFix() {
        if (mInstance != null) {
            // Fixing needs a purchased version. "0" starts the buy guide; any other value fixes at
            // once. No request is sent when mInstance is null.
            if (mInstance.buyVersion.equals("0")) {
                if (mGuide == null) {
                    mGuide = new AnKnightBuyGuide(this);
                    mGuide.setListener(new GuideListener());
                }
                mGuide.start(mInstance);
            } else {
                fix();
            }
        }
    }

    /**
     * Only bindFinsh continues to fix. Finishing or cancelling a purchase, cancelling the bind and
     * update confirmation leave the screen as it is.
     */
    final class GuideListener implements AnKnightBuyGuide.ResultListener {

        @Override
        public void buyFinish(YdInstanceVoEntity instance) {

        }

        @Override
        public void buyCancel(YdInstanceVoEntity instance) {

        }

        @Override
        public void bindFinsh(YdInstanceVoEntity instance) {
            fix();
        }

        @Override
        public void bindCancel(YdInstanceVoEntity instance) {

        }

        @Override
        public void updateConfirm(YdInstanceVoEntity instance) {

        }
    }

    /**
     * Example: a successful system-flaw fix posts patch_type 1 and patch_result 1. The bundle
     * carries the flaw under "flaw_entity" so the receiver gets the entity that was acted on.
     * finish runs right after sending, so the screen closes on every success.
     */
    private void goBack(int type, int action) {
        Map<String, Object> results = new HashMap<>();
        results.put("patch_type", type);
        results.put("patch_result", action);
        Bundle bundle = new Bundle();
        bundle.putParcelable("flaw_entity", mEntity);
        Bus.getInstance().send(this,
                new Message("anknight_patch_update", results, bundle));
        finish();
    }

    @Override
    public void onClick(View v) {
        // Ignore goes through the confirm dialog and fix through the buy check; reboot and help
        // act at once.
        switch (v.getId()) {
            case R.id.back_imageView:
                finish();
                break;
            case R.id.ignore_textView:
                showIgnoreDialog();
                break;
            case R.id.fix_textView:
                checkFix();
                break;
            case R.id.help_textView:
                help();
                break;
            case R.id.reboot_textView:
                reboot();
                break;
        }
    }
}
