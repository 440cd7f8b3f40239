/*
 * Hosts the order lists in two swipeable tabs, the first built as YunProductFragment and the
 * second as HichinaProductFragment. onCreate reads the starting tab and an optional pay-status
 * filter from the launching intent, installs the tab builder and listener in initView, and only
 * then selects the starting page. A positive pay status is passed to each fragment as
 * "param_status". Each tab change is counted for tracking.
 */
package com.alibaba.aliyun.biz.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;
import com.alibaba.aliyun.uikit.widget.KTabSlideView;
import com.alibaba.android.utils.app.TrackUtils;

public class OrderManagerActivity extends AliyunBaseActivity {
    /**
     * Static and replaced from the resource array in onCreate, so the literal values are only a
     * fallback; the tab count follows the array length.
     */
    private static String[] TITLES = { "云产品订单", "万网订单" };

    private static final String TAB_NETCN = "netcn";
    private static final String TAB_YUN = "cloud";

    KAliyunHeader commonHeader;

    KTabSlideView mTabSV;

    private YunProductFragment mYunFragment;
    private HichinaProductFragment mHichinaFragment;
    /**
     * -1 means no filter; only values above zero are forwarded to the fragments.
     */
    private int payStatus = -1;

    public static final String MESSAGE_FRESH_YUN = "fresh_yun";
    public static final String MESSAGE_FRESH_HICHINA = "fresh_hichina";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_manager);
        TITLES = getResources().getStringArray(R.array.order_manager_titles);
        commonHeader = findViewById(R.id.common_header);
        mTabSV = findViewById(R.id.tab_slide);

        String tabParams = null;
        Intent parentIntent = getIntent();
        if (parentIntent != null){
            tabParams = parentIntent.getStringExtra("tab_");
            payStatus = parentIntent.getIntExtra("pay_",-1);
            String unpaid = parentIntent.getStringExtra("unpaid");
            // The "unpaid" flag overrides "pay_": with pay_=3 and unpaid="1" (any case), the
            // filter becomes 1.
            if ("1".equalsIgnoreCase(unpaid)){
                payStatus = 1;
            }
        }

        // Must run before setCurrentPage, because the tab builder that creates the pages is
        // installed there.
        initView();

        // Only "netcn" (any case) opens the second tab; a missing or any other value opens the
        // first.
        if (TAB_NETCN.equalsIgnoreCase(tabParams)){
            mTabSV.setCurrentPage(1);
        }else{
            mTabSV.setCurrentPage(0);
        }
    }


    private void initView() {
        this.commonHeader.showLeft();
        this.commonHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        commonHeader.setTitle(getString(R.string.mine_order_manager));

        mTabSV.setTabBuilder(this, new OrderTabBuilder());

        mTabSV.setTabChangeEventListener(new OrderTabChangeListener());
    }

    private class OrderTabBuilder implements KTabSlideView.TabBuilder {

        @Override
        public int getTabCount() {
            return TITLES.length;
        }

        @Override
        public String getTabTitle(int position) {
            // Positions past the title array get a null title.
            if (position >= TITLES.length) {
                return null;
            } else {
                return TITLES[position];
            }
        }

        @Override
        public Fragment buildFragment(int position) {

            Bundle bundle = new Bundle();
            // A new bundle is built on every call, but it is attached only when a fragment is
            // first created; later calls return the cached instance unchanged.
            if (payStatus > 0){
                bundle.putInt("param_status",payStatus);
            }

            // Any position other than 0 yields the second fragment.
            if (position == 0) {
                if (mYunFragment == null) {
                    mYunFragment = new YunProductFragment();
                    mYunFragment.setArguments(bundle);
                }
                return mYunFragment;

            } else {
                if (mHichinaFragment == null) {
                    mHichinaFragment = new HichinaProductFragment();
                    mHichinaFragment.setArguments(bundle);
                }
                return mHichinaFragment;
            }

        }

    }

    private class OrderTabChangeListener implements KTabSlideView.TabChangeListener {
        @Override
        public void tabChangeEvent(int index) {
            // Index 0 counts the first list and every other index counts the second.
            if (index == 0) {
                TrackUtils.count("Order","CloudList");
            } else {
                TrackUtils.count("Order", "NetcnList");
            }
        }
    }
}
