/*
 * Shows one AnKnight instance's status: its version, a row each for login, trojan, patch and
 * health events, and entries to upgrade or bind a licence. onCreate reads the instance and buy
 * type from the intent, draws the header, then fetches per-instance statistics that showData
 * renders through showItem. Event-bus messages only set static flags that onResume acts on:
 * statistics are refetched after "anknight_update", and AnKnightBuyGuide reruns after
 * "pay_success". Rows with pending events open their lists, and a successful bind reloads the
 * instance and broadcasts "anknight_update".
 */
package com.alibaba.aliyun.biz.products.anknight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.SingleInstanceStatisticVoEntity;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.YdInstanceVoEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.anknight.GetEntityListRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.anknight.GetStatisticByUuidRequest;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AnKnightDetailActivity extends AliyunBaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys written by launch and read in onCreate.
     */
    public static final String PARAM_BUYTYPE = "param_buytype";
    public static final String PARAM_INSTANCE = "param_instance";
    /**
     * These are static, so a bus receiver from any instance of this activity can set them, and
     * whichever instance resumes first clears them. The work itself waits for onResume instead of
     * running in the receiver.
     */
    private static boolean mUpdate = false;
    private static boolean mUpgrade = false;
    private String buyType;
    ImageView mBackIV;
    private YdInstanceVoEntity mInstance;
    ImageView mLoginIV;
    RelativeLayout mLoginRL;
    TextView mLoginTV;
    ImageView mPatchIV;
    RelativeLayout mPatchRL;
    TextView mPatchTV;
    ImageView mSafeIV;
    RelativeLayout mSafeRL;
    TextView mSafeTV;
    TextView mSafeUpdateTV;
    TextView mTitleTV;
    ImageView mTrojanIV;
    RelativeLayout mTrojanRL;
    TextView mTrojanTV;
    LinearLayout mUpdateLL;
    TextView mVersion;
    /**
     * Each receiver registered in initBus gets its own id so that onDestroy can unregister exactly
     * that receiver.
     */
    private String uuid_1 = UUID.randomUUID().toString();
    private String uuid_2 = UUID.randomUUID().toString();
    private String uuid_3 = UUID.randomUUID().toString();
    /**
     * Built on the first tap of either upgrade control and then kept, so that onResume can rerun
     * it after a payment.
     */
    private AnKnightBuyGuide mBuyGuide = null;
    /**
     * Holds the latest statistics. While it is null, showData changes nothing and no row opens.
     */
    private SingleInstanceStatisticVoEntity mSEntity = null;

    /**
     * Only bindFinsh acts; every other outcome leaves the screen as it is.
     */
    private final class AnKnightBuyResultListener implements AnKnightBuyGuide.ResultListener {
        private AnKnightBuyResultListener() {
        }

        @Override // com.alibaba.aliyun.biz.products.anknight.AnKnightBuyGuide.ResultListener
        public final void buyFinish(YdInstanceVoEntity instance) {
        }

        @Override // com.alibaba.aliyun.biz.products.anknight.AnKnightBuyGuide.ResultListener
        public final void buyCancel(YdInstanceVoEntity instance) {
        }

        @Override // com.alibaba.aliyun.biz.products.anknight.AnKnightBuyGuide.ResultListener
        public final void bindFinsh(YdInstanceVoEntity instance) {
            // mInstance is checked because updateEntity's callback compares against its uuid.
            if (instance != null && AnKnightDetailActivity.this.mInstance != null) {
                AnKnightDetailActivity.this.updateEntity(instance);
                // This activity's own anknight_update receiver also catches the message, so the
                // next onResume refetches the statistics.
                Bus.getInstance().send(AnKnightDetailActivity.this.getApplicationContext(), new Message("anknight_update", null));
            }
        }

        @Override // com.alibaba.aliyun.biz.products.anknight.AnKnightBuyGuide.ResultListener
        public final void bindCancel(YdInstanceVoEntity instance) {
        }

        @Override // com.alibaba.aliyun.biz.products.anknight.AnKnightBuyGuide.ResultListener
        public final void updateConfirm(YdInstanceVoEntity instance) {
        }
    }

    /**
     * Both extras may be null. showInstance then hides the upgrade row, or uses the instance's own
     * version name when buyType is missing.
     */
    public static void launch(Activity context, YdInstanceVoEntity entity, String buyType) {
        Intent mIntent = new Intent(context, AnKnightDetailActivity.class);
        mIntent.putExtra(PARAM_INSTANCE, entity);
        mIntent.putExtra(PARAM_BUYTYPE, buyType);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anknight_detail);
        this.mBackIV = (ImageView) findViewById(R.id.back_imageView);
        this.mTitleTV = (TextView) findViewById(R.id.title_textView);
        this.mVersion = (TextView) findViewById(R.id.version_textView);
        this.mUpdateLL = (LinearLayout) findViewById(R.id.update_linearLayout);
        this.mLoginRL = (RelativeLayout) findViewById(R.id.login_relativeLayout);
        this.mLoginTV = (TextView) findViewById(R.id.login_textView);
        this.mLoginIV = (ImageView) findViewById(R.id.login_imageView);
        this.mTrojanRL = (RelativeLayout) findViewById(R.id.trojan_relativeLayout);
        this.mTrojanTV = (TextView) findViewById(R.id.trojan_textView);
        this.mTrojanIV = (ImageView) findViewById(R.id.trojan_imageView);
        this.mPatchRL = (RelativeLayout) findViewById(R.id.patch_relativeLayout);
        this.mPatchTV = (TextView) findViewById(R.id.patch_textView);
        this.mPatchIV = (ImageView) findViewById(R.id.patch_imageView);
        this.mSafeRL = (RelativeLayout) findViewById(R.id.safe_relativeLayout);
        this.mSafeTV = (TextView) findViewById(R.id.safe_textView);
        this.mSafeIV = (ImageView) findViewById(R.id.safe_imageView);
        this.mSafeUpdateTV = (TextView) findViewById(R.id.safe_update_textView);
        // Extras are read after the views are bound and before showInstance and initData, because
        // both depend on mInstance.
        this.mInstance = (YdInstanceVoEntity) getIntent().getParcelableExtra(PARAM_INSTANCE);
        this.buyType = getIntent().getStringExtra(PARAM_BUYTYPE);
        initView();
        showInstance();
        initData();
        // Receivers are registered last, after the first statistics fetch has started.
        initBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters using the same ids that were given to the Receivers in initBus.
        Bus.getInstance().unregist(getApplicationContext(), this.uuid_1);
        Bus.getInstance().unregist(getApplicationContext(), this.uuid_2);
        Bus.getInstance().unregist(getApplicationContext(), this.uuid_3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared only here, after initData runs, so several updates that arrive while
        // paused collapse into one refetch.
        if (mUpdate) {
            initData();
            mUpdate = false;
        }
        // After a pay_success message the buy guide reruns so the purchase is checked again. If
        // the guide was never created, the flag is simply cleared.
        if (mUpgrade) {
            if (this.mBuyGuide != null) {
                this.mBuyGuide.start(this.mInstance);
            }
            mUpgrade = false;
        }
    }

    private void initBus() {
        Bus.getInstance().regist(getApplicationContext(), "anknight_update", new Receiver(this.uuid_1) {

            @Override // com.alibaba.aliyun.base.event.bus.Receiver
            public final void onReceiver(Map<String, Object> data, Bundle args) {
                AnKnightDetailActivity.mUpdate = true;
            }
        });
        Bus.getInstance().regist(getApplicationContext(), "anknight_pay_list_instances", new Receiver(this.uuid_2) {

            @Override // com.alibaba.aliyun.base.event.bus.Receiver
            public final void onReceiver(Map<String, Object> data, Bundle args) {
            }
        });
        Bus.getInstance().regist(getApplicationContext(), "pay_success", new Receiver(this.uuid_3) {

            @Override // com.alibaba.aliyun.base.event.bus.Receiver
            public final void onReceiver(Map<String, Object> data, Bundle args) {
                AnKnightDetailActivity.mUpgrade = true;
            }
        });
    }

    private void initView() {
        this.mBackIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                AnKnightDetailActivity.this.finish();
            }
        });
        // Both update controls route to onClick, where each starts the buy guide.
        this.mUpdateLL.setOnClickListener(this);
        // The icons stay hidden until showItem makes them visible.
        this.mLoginIV.setVisibility(View.GONE);
        this.mTrojanIV.setVisibility(View.GONE);
        this.mPatchIV.setVisibility(View.GONE);
        this.mSafeIV.setVisibility(View.GONE);
        this.mSafeUpdateTV.setVisibility(View.GONE);
        this.mSafeUpdateTV.setOnClickListener(this);
    }

    private void showInstance() {
        if (this.mInstance != null) {
            this.mTitleTV.setText(String.format("%s (%s)", this.mInstance.ip, this.mInstance.instanceName));
            // A buy type of "probation", in any letter case, shows the fixed enterprise-trial
            // label. Any other or missing type shows the instance's buyVersionName.
            if (TextUtils.isEmpty(this.buyType) || !this.buyType.equalsIgnoreCase("probation")) {
                this.mVersion.setText(String.format("当前版本: %s", this.mInstance.buyVersionName));
            } else {
                this.mVersion.setText(String.format("当前版本: %s", "企业版(试用)"));
            }
            // buyVersion "4" hides the upgrade row and every other value shows it; buyVersion must
            // be non-null here.
            if (!this.mInstance.buyVersion.equals("4")) {
                this.mUpdateLL.setVisibility(View.VISIBLE);
            } else {
                this.mUpdateLL.setVisibility(View.GONE);
            }
        } else {
            // Without an instance there is nothing to upgrade.
            this.mUpdateLL.setVisibility(View.GONE);
        }
    }

    private void initData() {
        if (this.mInstance != null) {
            // Whatever fetchData returns right away is kept and drawn by the showData call below.
            // The callback later replaces it with the fetched value and draws again.
            this.mSEntity = Mercury.getInstance().fetchData(new GetStatisticByUuidRequest(this.mInstance.uuid), new GenericsCallback<SingleInstanceStatisticVoEntity>() {

                @Override // com.alibaba.android.galaxy.facade.GenericsCallback
                public final void onSuccess(SingleInstanceStatisticVoEntity singleInstanceStatisticVoEntity) {
                    AnKnightDetailActivity.this.mSEntity = singleInstanceStatisticVoEntity;
                    // Drawing is skipped once the activity is finishing.
                    if (!AnKnightDetailActivity.this.isFinishing()) {
                        AnKnightDetailActivity.this.showData();
                    }
                }

                @Override // com.alibaba.android.galaxy.facade.GenericsCallback
                public final void onException(HandlerException e) {
                    super.onException(e);
                }
            });
            showData();
        }
    }

    private void showData() {
        if (this.mSEntity != null) {
            showItem(this.mLoginTV, this.mSEntity.account, this.mLoginIV, this.mLoginRL);
            showItem(this.mTrojanTV, this.mSEntity.trojan, this.mTrojanIV, this.mTrojanRL);
            showItem(this.mPatchTV, this.mSEntity.patch, this.mPatchIV, this.mPatchRL);
            // With no instance, the health row shows the health count. With buyVersion "0" it
            // shows a paid-feature notice and the upgrade text in place of the icon. Otherwise it
            // restores the icon, hides the upgrade text and shows the count.
            if (this.mInstance == null) {
                showItem(this.mSafeTV, this.mSEntity.health, this.mSafeIV, this.mSafeRL);
            } else if (this.mInstance.buyVersion.equals("0")) {
                this.mSafeTV.setText("付费版功能");
                this.mSafeIV.setVisibility(View.GONE);
                this.mSafeUpdateTV.setVisibility(View.VISIBLE);
            } else {
                this.mSafeIV.setVisibility(View.VISIBLE);
                this.mSafeUpdateTV.setVisibility(View.GONE);
                showItem(this.mSafeTV, this.mSEntity.health, this.mSafeIV, this.mSafeRL);
            }
        }
    }

    /**
     * A count above zero shows "N个事件待处理" (N events pending) with the exception icon and makes the
     * row clickable; for example, 3 gives "3个事件待处理". Zero or below shows "未发现风险" (no risk found)
     * with the ok icon. The click listener is never removed, so onClick checks the count again.
     */
    private void showItem(TextView warnTV, int count, ImageView moreIV, RelativeLayout layout) {
        moreIV.setVisibility(View.VISIBLE);
        if (count > 0) {
            warnTV.setText(String.format("%d个事件待处理", Integer.valueOf(count)));
            moreIV.setImageResource(R.drawable.ic_exception);
            layout.setOnClickListener(this);
            return;
        }
        warnTV.setText("未发现风险");
        moreIV.setImageResource(R.drawable.ic_ok);
    }

    @Override
    public void onClick(View v) {
        // Each row opens its list only while its count in mSEntity is above zero, then logs an
        // Aegis_Con tracking event. Both upgrade controls share one lazily built buy guide.
        switch (v.getId()) {
            case R.id.login_relativeLayout:
                if (this.mSEntity != null && this.mSEntity.account > 0) {
                    AnKnightEventActivity.launch(this, this.mInstance, null);
                    TrackUtils.count("Aegis_Con", "Login");
                    return;
                }
                return;
            case R.id.patch_relativeLayout:
                if (this.mSEntity != null && this.mSEntity.patch > 0) {
                    AnKnightPatchActivity.launch(this, this.mInstance, null);
                    TrackUtils.count("Aegis_Con", "Patch");
                    return;
                }
                return;
            case R.id.safe_relativeLayout:
                if (this.mSEntity != null && this.mSEntity.health > 0) {
                    AnKnightSafetyPatrolListActivity.launch(this, this.mInstance);
                    TrackUtils.count("Aegis_Con", "Inspect");
                    return;
                }
                return;
            case R.id.safe_update_textView:
                if (this.mBuyGuide == null) {
                    this.mBuyGuide = new AnKnightBuyGuide(this);
                    // The listener is attached once, when the guide is created, so that bindFinsh
                    // reaches this activity.
                    this.mBuyGuide.setListener(new AnKnightBuyResultListener());
                }
                this.mBuyGuide.start(this.mInstance);
                return;
            case R.id.trojan_relativeLayout:
                if (this.mSEntity != null && this.mSEntity.trojan > 0) {
                    AnKnightAntiTrojanListActivity.launch(this, this.mInstance);
                    TrackUtils.count("Aegis_Con", "Trojan");
                    return;
                }
                return;
            case R.id.update_linearLayout:
                if (this.mBuyGuide == null) {
                    this.mBuyGuide = new AnKnightBuyGuide(this);
                    this.mBuyGuide.setListener(new AnKnightBuyResultListener());
                }
                this.mBuyGuide.start(this.mInstance);
                return;
            default:
                return;
        }
    }

    private void updateEntity(YdInstanceVoEntity instance) {
        // Looks up entities by the bound instance's ip and group; groupId must be non-null.
        Mercury.getInstance().fetchData(new GetEntityListRequest(instance.ip, instance.groupId.longValue(), 1, 20), new GenericsCallback<List<YdInstanceVoEntity>>() {

            @Override // com.alibaba.android.galaxy.facade.GenericsCallback
            public final void onSuccess(List<YdInstanceVoEntity> ydInstanceVoEntities) {
                // The first entry whose uuid matches the current instance replaces it, and the
                // header is redrawn and statistics refetched. With no match, nothing changes.
                for (YdInstanceVoEntity entity : ydInstanceVoEntities) {
                    if (entity.uuid.equals(AnKnightDetailActivity.this.mInstance.uuid)) {
                        AnKnightDetailActivity.this.mInstance = entity;
                        if (!AnKnightDetailActivity.this.isFinishing()) {
                            AnKnightDetailActivity.this.showInstance();
                            AnKnightDetailActivity.this.initData();
                            return;
                        }
                        return;
                    }
                }
            }
        });
    }
}
