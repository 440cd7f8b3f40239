/*
 * Shows the detail of one vulnerability on one server instance and lets the user ignore it, fix
 * it, ask for help or mark a reboot. onCreate binds every view, reads the vulnerability and the
 * instance from the Intent, and builds the screen only when both are present. initView branches on
 * the vulnerability's subtype, web or system. The matching init method maps the numeric status to
 * a status colour and decides which action buttons are visible. Each action sends an operation
 * request through DataFetcher with a no-cache policy. On a true result, goBack posts an
 * "anknight_patch_update" bus event carrying the entity and closes the screen; on a false result
 * it shows a failure toast and stays open.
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
import com.alibaba.aliyun.base.component.datasource.callback.DataSourceCallback;
import com.alibaba.aliyun.base.component.datasource.paramset.ParamSetResult;
import com.alibaba.aliyun.base.event.bus.BusEvent;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.biz.profile.WorkorderApplyActivity;
import com.alibaba.aliyun.common.DataCachePolicy;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.FlawBaseEntity;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.SystemFlawVoEntity;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.WebFlawVoEntity;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.YdInstanceVoEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.anknight.OperateSystemVulRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.anknight.OperateWebVulRequest;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.toast.ToastUtils;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.mercury.fetcher.DataFetcher;
import com.alibaba.android.utils.text.DateUtil;
import com.taobao.verify.Verifier;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FlawDetailActivity extends AliyunBaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys shared by launch and onCreate.
     */
    private static final String PARAM_FLAW = "param_flaw";
    private static final String PARAM_INSTANCE = "param_instance";

    AliyunHeader mHeader;
    TextView mNameTV;
    TextView mStatusTV;
    TextView mTimeTV;
    LinearLayout mPathLL;
    TextView mPathTV;
    TextView mDescTV;
    TextView mResourceTV;
    FrameLayout mControlFL;
    LinearLayout mPanelLL;
    TextView mIgnoreTV;
    TextView mFixTV;
    TextView mHelpTV;
    TextView mRebootTV;

    /**
     * Created on the first fix attempt for an instance whose buyVersion is "0", then reused for
     * later attempts.
     */
    private AnKnightBuyGuide mGuide = null;
    private YdInstanceVoEntity mInstance = null;
    private FlawBaseEntity mEntity = null;
    private CommonDialog mIgnoreDialog = null;
    private String uuid = UUID.randomUUID().toString();

    public FlawDetailActivity() {
        // Never runs; only keeps a reference to Verifier
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    /**
     * The entity should be a WebFlawVoEntity or a SystemFlawVoEntity. initView treats anything
     * that is not a web flaw as a system flaw.
     */
    public static void launch(Activity from, YdInstanceVoEntity target, FlawBaseEntity entity) {
        Intent intent = new Intent(from, FlawDetailActivity.class);
        intent.putExtra(PARAM_FLAW, entity);
        intent.putExtra(PARAM_INSTANCE, target);
        from.startActivity(intent);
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

        mEntity = getIntent().getParcelableExtra(PARAM_FLAW);
        mInstance = getIntent().getParcelableExtra(PARAM_INSTANCE);
        // When either extra is missing, the views are bound but no text or listeners are set; the
        // header back button does nothing and only system back leaves the screen.
        if (mEntity == null || mInstance == null) {
            return;
        }
        initView();
        initBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initBus() {
    }

    private void initView() {
        // The else branch casts without a check, so any FlawBaseEntity subtype other than these
        // two would throw ClassCastException here. The path row is shown only for web flaws,
        // because only they carry vulPath.
        if (mEntity instanceof WebFlawVoEntity) {
            mPathLL.setVisibility(View.VISIBLE);
            initWebFlawView((WebFlawVoEntity) mEntity);
        } else {
            mPathLL.setVisibility(View.GONE);
            initSystemFlawView((SystemFlawVoEntity) mEntity);
        }

        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    String.valueOf(Verifier.class);
                }
            }

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // All four action buttons route to onClick. Which of them the user can see is decided by
        // the status branch chosen above.
        mIgnoreTV.setOnClickListener(this);
        mFixTV.setOnClickListener(this);
        mHelpTV.setOnClickListener(this);
        mRebootTV.setOnClickListener(this);

        mHeader.setTitle("漏洞详情");
        if(TextUtils.isEmpty(mInstance.instanceName)) {
            mHeader.setTitleDesc(mInstance.ip);
        }else {
            mHeader.setTitleDesc(String.format("%s (%s)", mInstance.ip, mInstance.instanceName));
        }

        mNameTV.setText(mEntity.vulName);
        mTimeTV.setText(DateUtil.formatAsY4m2d2(mEntity.lastTime));
    }

    /**
     * System status codes map as follows. Status 1 shows the panel with a first-fix label, hides
     * help and colours the status red. Status 2 shows the panel with a repeat-fix label and help,
     * also in red. Status 7 hides the panel and shows only the reboot button, in colour V3. Any
     * other status hides the whole control area.
     */
    private void initSystemFlawView(SystemFlawVoEntity entity) {
        mStatusTV.setText(entity.getStatusDesc());
        // Reboot starts hidden, so status 7 is the only case that reveals it. The web branch never
        // reveals it.
        mRebootTV.setVisibility(View.GONE);
        // Unlike the web branch, no button weights are set here, so the panel keeps the widths
        // given in its layout.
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
     * Web status codes map as follows. Status 1 offers fix and ignore, and status 4 adds help. Any
     * other status hides the control area. The panel is not explicitly made visible here, so it
     * keeps whatever visibility the layout gives it.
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
                // A weight sum of 1.0 with a weight of 0.5 on each of the two buttons gives fix
                // and ignore half the width each. help is hidden in this case.
                mPanelLL.setWeightSum(1.0f);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f);
                mFixTV.setLayoutParams(params);
                mIgnoreTV.setLayoutParams(params);
                break;
            case 4:
                mControlFL.setVisibility(View.VISIBLE);
                mFixTV.setText("再修复");
                mHelpTV.setVisibility(View.VISIBLE);
                mStatusTV.setTextColor(ContextCompat.getColor(this, R.color.red));
                // params is the variable declared under case 1, since all switch cases share one
                // scope. Three buttons with weight 1.0 in a sum of 3.0 get a third of the width
                // each.
                mPanelLL.setWeightSum(3.0f);
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                mHelpTV.setLayoutParams(params);
                mFixTV.setLayoutParams(params);
                mIgnoreTV.setLayoutParams(params);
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
     * The web request is keyed by uuid and recordId, and the system request by uuid and patchId,
     * both with the action "vul_ignore". patch_type is 0 for web and 1 for system, and
     * patch_result 0 means ignored.
     */
    private void ignore() {
        if (mEntity instanceof WebFlawVoEntity) {
            WebFlawVoEntity entity = (WebFlawVoEntity) mEntity;
            DataFetcher.getInstance().fetchData(new OperateWebVulRequest(entity.uuid, entity.recordId, "vul_ignore"),
                    DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY, new DataSourceCallback<ParamSetResult>(this, "", "正在忽略...") {
                        {
                            if (Boolean.FALSE) {
                                String.valueOf(Verifier.class);
                            }
                        }

                        @Override
                        public void onSuccess(ParamSetResult object) {
                            handleResult(object);
                        }

                        // The base class's success handling runs first. The screen then closes
                        // only if the server reports booleanValue true; otherwise it shows a toast
                        // and stays open so the user can retry.
                        public void handleResult(ParamSetResult result) {
                            super.onSuccess(result);
                            if (result.booleanValue) {
                                goBack(0, 0);
                            } else {
                                ToastUtils.showToast("忽略失败，请重试!");
                            }
                        }
                    });
        } else if (mEntity instanceof SystemFlawVoEntity) {
            SystemFlawVoEntity entity = (SystemFlawVoEntity) mEntity;
            DataFetcher.getInstance().fetchData(new OperateSystemVulRequest(entity.uuid, entity.patchId, "vul_ignore"),
                    DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY, new DataSourceCallback<ParamSetResult>(this, "", "正在忽略...") {
                        {
                            if (Boolean.FALSE) {
                                String.valueOf(Verifier.class);
                            }
                        }

                        @Override
                        public void onSuccess(ParamSetResult object) {
                            handleResult(object);
                        }

                        // Same flow as the web branch, but a success reports patch_type 1, meaning
                        // a system flaw.
                        public void handleResult(ParamSetResult result) {
                            super.onSuccess(result);
                            if (result.booleanValue) {
                                goBack(1, 0);
                            } else {
                                ToastUtils.showToast("忽略失败，请重试!");
                            }
                        }
                    });
        }
    }

    /**
     * Only system flaws can be marked as rebooted, so for a web flaw this does nothing. A success
     * reports patch_type 1 with patch_result 2.
     */
    private void reboot() {
        if (mEntity instanceof SystemFlawVoEntity) {
            SystemFlawVoEntity entity = (SystemFlawVoEntity) mEntity;
            DataFetcher.getInstance().fetchData(new OperateSystemVulRequest(entity.uuid, entity.patchId, "vul_rebooted"),
                    DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY, new DataSourceCallback<ParamSetResult>(this, "", "正在标记重启...") {
                        {
                            if (Boolean.FALSE) {
                                String.valueOf(Verifier.class);
                            }
                        }

                        @Override
                        public void onSuccess(ParamSetResult object) {
                            handleResult(object);
                        }

                        public void handleResult(ParamSetResult result) {
                            super.onSuccess(result);
                            if (result.booleanValue) {
                                goBack(1, 2);
                            } else {
                                ToastUtils.showToast("标记重启失败，请重试!");
                            }
                        }
                    });
        }
    }

    /**
     * The same requests as ignore but with the action "vul_fix". A success reports patch_result 1,
     * with patch_type 0 for web and 1 for system.
     */
    private void fix() {
        if (mEntity instanceof WebFlawVoEntity) {
            WebFlawVoEntity entity = (WebFlawVoEntity) mEntity;
            DataFetcher.getInstance().fetchData(new OperateWebVulRequest(entity.uuid, entity.recordId, "vul_fix"),
                    DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY, new DataSourceCallback<ParamSetResult>(this, "", "正在修复...") {
                        {
                            if (Boolean.FALSE) {
                                String.valueOf(Verifier.class);
                            }
                        }

                        @Override
                        public void onSuccess(ParamSetResult object) {
                            handleResult(object);
                        }

                        public void handleResult(ParamSetResult result) {
                            super.onSuccess(result);
                            if (result.booleanValue) {
                                goBack(0, 1);
                            } else {
                                ToastUtils.showToast("修复失败，请重试!");
                            }
                        }
                    });
        } else if (mEntity instanceof SystemFlawVoEntity) {
            SystemFlawVoEntity entity = (SystemFlawVoEntity) mEntity;
            DataFetcher.getInstance().fetchData(new OperateSystemVulRequest(entity.uuid, entity.patchId, "vul_fix"),
                    DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY, new DataSourceCallback<ParamSetResult>(this, "", "正在修复...") {
                        {
                            if (Boolean.FALSE) {
                                String.valueOf(Verifier.class);
                            }
                        }

                        @Override
                        public void onSuccess(ParamSetResult object) {
                            handleResult(object);
                        }

                        public void handleResult(ParamSetResult result) {
                            super.onSuccess(result);
                            if (result.booleanValue) {
                                goBack(1, 1);
                            } else {
                                ToastUtils.showToast("修复失败，请重试!");
                            }
                        }
                    });
        }
    }

    private void help() {
        // Opens the work-order form without closing this screen, so the user returns here
        // afterwards.
        WorkorderApplyActivity.initActivity(this);
    }

    private void showIgnoreDialog() {
        // The right button runs ignore. The previous mIgnoreDialog is passed back in and replaced
        // by the returned dialog, and exceptions from show() are dropped.
        mIgnoreDialog = CommonDialog.create(this, mIgnoreDialog, null,
                "您确定要忽略选中的漏洞吗?", "取消", null,"确定", new CommonDialog.DialogListener(){
                    {
                        if (Boolean.FALSE) {
                            String.valueOf(Verifier.class);
                        }
                    }

                    @Override
                    public void buttonRClick() {
                        ignore();
                    }
                });
        try {
            if (mIgnoreDialog != null) {
                mIgnoreDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Calls equals on buyVersion, so it must be non-null here. The value "0" sends the user
     * through the buy guide before any fix; any other value fixes straight away. With a null
     * mInstance nothing happens.
     */
    private void checkFix() {
        if (mInstance != null) {
            if (mInstance.buyVersion.equals("0")) {
                if (mGuide == null) {
                    // The listener is attached once when the guide is created, so later calls to
                    // start reuse both.
                    mGuide = new AnKnightBuyGuide(FlawDetailActivity.this);
                    mGuide.setListener(new BuyGuideResultListener());
                }
                mGuide.start(mInstance);
            } else {
                fix();
            }
        }
    }

    /**
     * Only a finished bind goes on to fix. Purchase outcomes, a cancelled bind and an update
     * confirmation all leave the screen as it is.
     */
    class BuyGuideResultListener implements AnKnightBuyGuide.ResultListener {
        BuyGuideResultListener() {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
        }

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
     * patch_type tells listeners whether the flaw was web (0) or system (1). patch_result tells
     * them whether it was ignored (0), fixed (1) or marked rebooted (2). The flaw itself travels
     * in the bundle under "flaw_entity".
     */
    private void goBack(int patchType, int patchResult) {
        Map<String, Object> map = new HashMap<>();
        map.put("patch_type", patchType);
        map.put("patch_result", patchResult);
        Bundle bundle = new Bundle();
        bundle.putParcelable("flaw_entity", mEntity);
        EventBus.getInstance().send(this, new BusEvent("anknight_patch_update", map, bundle));
        // The event is sent before finish so that it goes out while this activity is still the
        // sender.
        finish();
    }

    @Override
    public void onClick(View v) {
        // back_imageView is handled here, but initView registers this listener only on the four
        // action buttons.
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

            default:
        }
    }
}
