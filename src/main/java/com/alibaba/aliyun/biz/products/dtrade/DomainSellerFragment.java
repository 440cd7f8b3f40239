/*
 * Seller landing screen with tiles. One tile opens the publish page through the router, and two
 * open DomainSellerActivity in "trading" or "traded" mode. Each of these three clicks is counted
 * with TrackUtils. onCreateView finds the tiles in the root view built by the base class, gives
 * each a 48dp icon above its label, and sends clicks to onClick. The bidding tile gets the same
 * setup but is hidden.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.router.RouterHelper;
import com.alibaba.android.utils.ui.UiKitUtils;

@SPM("a2c3c.12160204")
public class DomainSellerFragment extends AliyunBaseFragment implements View.OnClickListener {

    public TextView saleView;
    public TextView tradingView;
    public TextView tradedView;
    public TextView biddingView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_domain_seller;
    }

    @Override
    public android.view.View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The return value is ignored because the base class keeps the inflated view in rootView,
        // and the lookups below read from it.
        super.onCreateView(inflater, container, savedInstanceState);

        saleView = (TextView)rootView.findViewById(R.id.domain_sale);
        tradingView = (TextView)rootView.findViewById(R.id.domain_trading);
        tradedView = (TextView)rootView.findViewById(R.id.domain_traded);
        biddingView = (TextView)rootView.findViewById(R.id.domain_bidding);
        Drawable saleBtm = ContextCompat.getDrawable(AppContext.getInstance(), R.drawable.domain_buyer_sale);
        Drawable trBtm = ContextCompat.getDrawable(AppContext.getInstance(), R.drawable.domain_buyer_saleing);
        Drawable td = ContextCompat.getDrawable(AppContext.getInstance(), R.drawable.domain_buyer_complete);
        Drawable bd = ContextCompat.getDrawable(AppContext.getInstance(), R.drawable.domain_buyer_biding);

        // Converted from dp so the icons keep the same physical size at any density; e.g. on a 3x
        // screen, 48dp becomes 144 px.
        final int ICON_SIZE = UiKitUtils.dp2px(getContext(), 48);
        // setCompoundDrawables draws with each drawable's existing bounds, so bounds must be set
        // before the drawables are attached.
        saleBtm.setBounds(0, 0, ICON_SIZE, ICON_SIZE);
        trBtm.setBounds(0, 0, ICON_SIZE, ICON_SIZE);
        td.setBounds(0, 0, ICON_SIZE, ICON_SIZE);
        bd.setBounds(0, 0, ICON_SIZE, ICON_SIZE);
        // The second argument is the top slot, so each icon sits above its label.
        saleView.setCompoundDrawables(null, saleBtm, null, null);
        tradingView.setCompoundDrawables(null, trBtm, null, null);
        tradedView.setCompoundDrawables(null, td, null, null);
        biddingView.setCompoundDrawables(null, bd, null, null);

        saleView.setOnClickListener(this);
        tradingView.setOnClickListener(this);
        tradedView.setOnClickListener(this);
        biddingView.setOnClickListener(this);

        // INVISIBLE, unlike GONE, keeps the tile's space in the layout while hiding it.
        biddingView.setVisibility(android.view.View.INVISIBLE);
        return rootView;
    }

    public static final String PUBLISH_URL = "https://app.cloudvendor.example/app/cloudvendorapp-console/domain/publish?wh_weex=true";

    @Override
    public void onClick(android.view.View v) {
        // Dispatches on the clicked view's id. Any id outside these cases does nothing.
        switch ((v.getId())) {
            case R.id.domain_sale:
                RouterHelper.commonNavigator(getActivity(), PUBLISH_URL, null);
                TrackUtils.count("Domain_Con", "Seller_PublishDomain");
                break;
            case R.id.domain_trading:
                // The string chooses which seller list the activity shows.
                DomainSellerActivity.launch(getActivity(), "trading");
                TrackUtils.count("Domain_Con", "Seller_OnSailList");
                break;
            case R.id.domain_traded:
                DomainSellerActivity.launch(getActivity(), "traded");
                TrackUtils.count("Domain_Con", "Seller_DealList");
                break;
        }
    }
}
