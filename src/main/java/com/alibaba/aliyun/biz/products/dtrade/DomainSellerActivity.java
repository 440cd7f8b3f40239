/*
 * Seller entry screen for domain trading, with two tabs (trading and traded) in a tab slide view.
 * The starting tab comes from the page field, which holds the "topage" extra that launch() sets.
 * The tab builder supplies the fragment and title for each position, and each tab change logs a
 * tracking event.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.uikit.widget.KTabSlideView;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;

/**
 * 域名交易卖家：定义
 * 1、域名交易  入口
 */
@Route(path = "/dtrade/seller", extras = -2147483647)
public class DomainSellerActivity extends AliyunBaseActivity {

    @Autowired
    public String page;

    public KAliyunHeader2 header;
    public String[] tabTitles;
    public static final String PAGE_TRADDED = "traded";/*已交易*/
    public static final String PAGE_TRADDING = "trading";/*交易中*/
    public static final String PAGE_BIDDING = "bidding";/*竞价中*/

    public KTabSlideView tabSlideView;
    public FrameLayout fragmentContainer;

    /**
     * Opens this screen through the router; subPage should be one of the PAGE_ constants, and only
     * "trading" and "traded" pick a distinct tab.
     */
    public static void launch(Activity context, String subPage) {
        ARouter.getInstance().build("/dtrade/seller").withString("topage", subPage).navigation(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domain_trade_buyer);

        header = findViewById(R.id.common_header);
        tabSlideView = findViewById(R.id.tab_slide_view);
        fragmentContainer = findViewById(R.id.slide_fragment);

        // The slide view carries the tabs, so the plain fragment container is hidden.
        tabSlideView.setVisibility(View.VISIBLE);
        fragmentContainer.setVisibility(View.GONE);

        header.setTitle(getString(R.string.domain_trade_seller));
        header.showLeft();

        header.setLeftButtonClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // tabTitles is filled before the builder is registered, because the builder reads its
        // length for the tab count and its entries for the titles.
        tabTitles = new String[2];
        tabTitles[0] = getString(R.string.domain_trading_title);
        tabTitles[1] = getString(R.string.domain_traded_title);

        tabSlideView.setTabBuilder(this, new DomainSellerTabBuilder());
        tabSlideView.setTabChangeEventListener(new KTabSlideView.TabChangeListener() {
            @Override
            public void tabChangeEvent(int index) {
                // Index 0 logs the trading list event; any other index logs the bought list event.
                TrackUtils.count("Domain_Con",
                        index==0?"Seller_TradingList"
                                :"Seller_BoughtList");
            }
        });

        // Matching ignores case; a null page, "bidding" or any other value falls back to tab 0,
        // the trading list.
        if (PAGE_TRADDING.equalsIgnoreCase(page))
            tabSlideView.setCurrentPage(0);
        else if (PAGE_TRADDED.equalsIgnoreCase(page))
            tabSlideView.setCurrentPage(1);
        else
            tabSlideView.setCurrentPage(0);
    }


    public class DomainSellerTabBuilder implements KTabSlideView.TabBuilder {

        @Override
        public Fragment buildFragment(int tabPos) {
            return initFragment(tabPos);
        }

        @Override
        public int getTabCount() {
            return tabTitles.length;
        }

        @Override
        public String getTabTitle(int tabPos) {
            // Positions past the last title give null instead of an out-of-bounds error.
            if (tabPos >= tabTitles.length) {
                return null;
            }
            return tabTitles[tabPos];
        }


    }

    /**
     * Builds a new fragment on each call: 0 is the trading list, 1 the traded list, and any other
     * position returns null.
     */
    private Fragment initFragment(int tabPos) {
        Fragment result = null;
        switch (tabPos) {
            case 0:
                result = new DomainSellerTradingListFragment();
                break;
            case 1:
                result = new DomainSellerTradedListFragment();
                break;
        }
        return result;
    }


}
