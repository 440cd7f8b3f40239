/*
 * Shows the buyer's list of acquired domains. onCreate inflates the layout, hides the tab strip,
 * titles the header, and puts a DomainTradeGottenDomainFragment into the visible frame container.
 * The "/dtrade/buyer" route and launch() carry a page string under the "topage" key, and the
 * injector copies it into targetPage.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.uikit.widget.KTabSlideView;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;

/**
 * 域名交易买家界面
 * 展示已拥有的域名
 */
@Route(path = "/dtrade/buyer", extras = -2147483647)
public class DomainBuyerActivity extends AliyunBaseActivity {
    public KAliyunHeader2 header;
    public KTabSlideView tabSlideView;
    public FrameLayout fragmentContainer;
    public String[] titles;

    public static final String PAGE_JOINED_BIDDING = "joined";
    public static final String PAGE_GOTTEN_DOMAIN = "gotten";
    @Autowired
    public String targetPage;

    /**
     * Navigates by route rather than by an explicit Intent, so the page arrives as the "topage"
     * extra. A null page leaves targetPage unchanged on injection, because Bundle.getString
     * returns the default for a null value.
     */
    public static void launch(Activity activity, String page) {
        ARouter.getInstance().build("/dtrade/buyer").withString("topage", page).navigation(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domain_trade_buyer);

        header = (KAliyunHeader2) findViewById(R.id.common_header);
        tabSlideView = (KTabSlideView) findViewById(R.id.tab_slide_view);
        fragmentContainer = (FrameLayout) findViewById(R.id.slide_fragment);

        // Only one list is shown here, so the tab strip stays hidden and the container alone is
        // visible.
        tabSlideView.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);

        header.setTitle(getString(R.string.domain_trade_gotten_domain));
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment goes into the same container made visible above. A new instance is added only
        // on first creation; a recreated activity keeps its restored fragment.
        if (savedInstanceState == null) {
            ft.add(R.id.slide_fragment, new DomainTradeGottenDomainFragment());
        }
        // The commit runs even when nothing was added, so after a recreation the transaction is
        // simply empty.
        ft.commit();
        // Counts one view of the bought list on every onCreate, including one after a recreation.
        TrackUtils.count("Domain_Con", "Buyer_BoughtList");
    }
}
