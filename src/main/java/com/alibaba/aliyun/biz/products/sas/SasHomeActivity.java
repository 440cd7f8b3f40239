/*
 * Entry screen for the security service. On create it finds its views, records the starting tab
 * from the "tab_" extra, then asks whether the service has been opened. A response with Data true
 * shows the tab view, filled with two lazily created fragments. Data false shows a not-purchased
 * panel with buy and trial buttons. A failure or exception shows an error panel with its button
 * container hidden. The refresh button and an OK return from the protocol screen repeat the check,
 * and onDestroy calls SasManager's clear.
 */
package com.alibaba.aliyun.biz.products.sas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.biz.products.base.monitor.TabSlideChangeEventListener;
import com.alibaba.aliyun.component.datasource.entity.products.sas.SasServiceCommonEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.sas.SasCommonRequest;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.aliyun.uikit.widget.TabSlideView;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

/**
 * 态势感知主页
 *
 */
@SPM(value = "a2c3c.10432280")
@Route(path = "/sas/home",extras = -2147483645)
public class SasHomeActivity extends AliyunBaseActivity implements View.OnClickListener{

    /**
     * The titles are indexed by tab position, so their order must match FRAGMENT_OVERVIEW (0) and
     * FRAGMENT_INSTANCE_LIST (1), which buildFragment switches on.
     */
    private static final String[] TITLES = {"概览" ,"紧急事件"};

    private AliyunHeader mHeader;

    private LinearLayout mNoResultLayout;
    private LinearLayout mButtonContainer;
    private TextView mNoResultTV;
    private TextView mNoResultDescTV;
    private TextView mButtonBuyNow;
    private TextView mButtonUseFree;
    private ImageView mRefreshButton;

    private TabSlideView mTabSV;
    /**
     * A value of -1 means no tab has been chosen yet, and fillDataWithTab turns it into
     * FRAGMENT_OVERVIEW. After that, the field holds the tab last switched to.
     */
    private int mCurrentFragmentIndex = -1;
    private SasOverviewFragment mSasOverviewFragment;
    private SasInstanceListFragment mSasInstanceListFragment;

    /**
     * These fields are final with constant initializers, which is what lets them serve as case
     * labels in buildFragment.
     */
    private final int FRAGMENT_OVERVIEW = 0;
    private final int FRAGMENT_INSTANCE_LIST = 1;

    public static void launch(Activity activity){
        ARouter.getInstance().build("/sas/home").navigation(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sas_home);

        initViews();
        fetchIsSasOpening();
    }

    private void initViews(){
        mNoResultLayout = (LinearLayout)findViewById(R.id.no_result_layout);
        mButtonContainer = (LinearLayout)findViewById(R.id.button_container);
        mNoResultTV = (TextView) findViewById(R.id.no_results);
        mNoResultDescTV = (TextView) findViewById(R.id.no_results_desc);
        mButtonBuyNow = (TextView)findViewById(R.id.button_buy_now);
        mButtonUseFree = (TextView)findViewById(R.id.button_use_free_version);

        mRefreshButton = (ImageView)findViewById(R.id.sas_refresh_button);
        // The activity is the click listener for refresh and for both purchase buttons, and
        // onClick tells them apart by view id.
        mRefreshButton.setOnClickListener(this);

        initHeader();
        // initTAB only records the wanted index. The tabs are not filled until an open response
        // arrives.
        initTAB();
    }

    private void initHeader(){
        mHeader = (AliyunHeader) findViewById(R.id.header);
        mHeader.setTitle(getResources().getString(R.string.sas_name));
        mHeader.setLeftEnable(true);
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeader.setRightEnable(false);
    }

    private void initTAB() {
        mTabSV = (TabSlideView)findViewById(R.id.tab_slide_view);
        Intent intent = getIntent();
        if (intent != null) {
            String tab = intent.getStringExtra("tab_");
            // A missing or empty extra defaults to "chart", and matching is case-insensitive. An
            // unknown value, or no intent at all, leaves the index at -1, which later also maps to
            // the overview.
            if (TextUtils.isEmpty(tab)) {
                tab = "chart";
            }
            if ("chart".equalsIgnoreCase(tab)) {
                mCurrentFragmentIndex = FRAGMENT_OVERVIEW;
            } else if ("emergencyList".equalsIgnoreCase(tab)) {
                mCurrentFragmentIndex = FRAGMENT_INSTANCE_LIST;

            }
        }
    }


    /**
     * Runs on every response reporting the service open, including after a refresh, so the builder
     * and listener are set again each time. The fragment fields keep their instances because
     * buildFragment creates each one only when it is null.
     */
    private void fillDataWithTab() {
        if (mCurrentFragmentIndex == -1) {
            mCurrentFragmentIndex = FRAGMENT_OVERVIEW;
        }
        mTabSV.setTabBuilder(this, new TabSlideView.TabBuilder() {
            @Override
            public int getTabCount() {
                return TITLES.length;
            }

            @Override
            public String getTabTitle(int i) {
                return TITLES[i];
            }

            @Override
            public Fragment buildFragment(int position) {
                // Only positions 0 and 1 produce a fragment; any other position returns null.
                AliyunBaseFragment fragment = null;
                switch (position) {
                    case FRAGMENT_OVERVIEW:
                        if(null == mSasOverviewFragment){
                            mSasOverviewFragment = new SasOverviewFragment();
                        }
                        fragment = mSasOverviewFragment;
                        break;
                    case FRAGMENT_INSTANCE_LIST:
                        if(null == mSasInstanceListFragment){
                            mSasInstanceListFragment = new SasInstanceListFragment();
                        }
                        fragment = mSasInstanceListFragment;
                        break;

                }
                return fragment;
            }
        });
        mTabSV.setTabChangeEventListener(new TabSlideView.TabChangeListener() {
            @Override
            public void tabChangeEvent(int index) {
                // A fragment implementing TabSlideChangeEventListener gets a "show" event with
                // null data. The header's right button is then kept disabled, a tab-specific count
                // is tracked, and the index is stored.
                Fragment fragment = mTabSV.getFragment(index);
                if (fragment instanceof TabSlideChangeEventListener) {
                    TabSlideChangeEventListener listener = (TabSlideChangeEventListener) fragment;
                    listener.onEvent("show", null);
                }
                if(index==FRAGMENT_OVERVIEW){
                    mHeader.setRightEnable(false);
                    TrackUtils.count("SAS_Con", "Overview");

                }else if(index==FRAGMENT_INSTANCE_LIST){
                    TrackUtils.count("SAS_Con", "EventList");
                    mHeader.setRightEnable(false);


                }
                mCurrentFragmentIndex = index;
            }
        });
        // Opens the tab chosen in initTAB, or the overview when none was chosen.
        mTabSV.setCurrentPage(mCurrentFragmentIndex);
    }



    private void fetchIsSasOpening(){
        // Called from onCreate, the refresh button and an OK return from the protocol screen, so
        // each call can switch the screen between the tab view and one of the two panels.
        Mercury.getInstance().fetchData(
                new SasCommonRequest(null,SasManager.ACTION_ISSAS_OPENING),
                Conditions.make(false,false,true),
                new DefaultCallback<SasServiceCommonEntity>(this,"","正在加载"){
                    @Override
                    public void onSuccess(SasServiceCommonEntity entity) {
                        SasServiceCommonEntity result = entity;
                        super.onSuccess(result);
                        // A null result leaves the screen unchanged.
                        if(result!= null){
                            if(result.Data){
                                //已开通态势感知
                                mTabSV.setVisibility(View.VISIBLE);
                                mNoResultLayout.setVisibility(View.GONE);
                                fillDataWithTab();
                            }else{
                                //尚未购买
                                setNoResultNormal();
                            }
                        }
                    }

                    @Override
                    public void onFail(Object entity) {
                        super.onFail(entity);
                        // Failures and exceptions both end in the error panel.
                        setNoResultError();
                    }

                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                        setNoResultError();
                    }
                }
        );
    }


    /**
     * Hides the tabs and the button container. The description text is not changed here, so it
     * keeps whatever it last held.
     */
    private void setNoResultError(){
        mTabSV.setVisibility(View.GONE);
        mNoResultLayout.setVisibility(View.VISIBLE);
        mNoResultTV.setText("暂无数据，请稍后再试～");

        mButtonContainer.setVisibility(View.GONE);
    }


    /**
     * Click listeners are attached here rather than in initViews, so the buy and trial buttons
     * react only once a not-purchased result has been shown.
     */
    private void setNoResultNormal(){
        mTabSV.setVisibility(View.GONE);

        mNoResultLayout.setVisibility(View.VISIBLE);
        mNoResultTV.setText("尚未购买");
        mNoResultDescTV.setText("您尚未购买\"云盾.态势感知\"，请您：");

        mButtonBuyNow.setOnClickListener(this);
        mButtonUseFree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_buy_now) {
            // Buy opens the purchase page in the web container. Trial starts SasProtocolActivity
            // for a result under RC_OPEN_SUCCESS, which onActivityResult checks.
            WindvaneActivity.launch(this, "https://common-buy.aliyun.com/mobileNew?commodityCode=sas");
            TrackUtils.count("SAS_Con", "Blank_Purchase");
        } else if (id == R.id.button_use_free_version) {
            Intent intent = new Intent(this,SasProtocolActivity.class);
            startActivityForResult(intent,SasManager.RC_OPEN_SUCCESS);
            TrackUtils.count("SAS_Con", "Blank_Trial");
        } else if (id == R.id.sas_refresh_button) {
            fetchIsSasOpening();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for that request code re-runs the check, so the tabs can appear once
        // the service is opened. Any other result leaves the panel as it is.
        if(resultCode == RESULT_OK && requestCode == SasManager.RC_OPEN_SUCCESS){
            fetchIsSasOpening();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // SasManager is reached through its static getInstance, so what it holds can outlive this
        // activity; clear is called on it when the screen is destroyed.
        SasManager.getInstance().clear();
    }


}
