/*
 * Buyer-side entry screen of domain trading with three text buttons, each with a 48dp icon above
 * its text. onCreateView looks up the three views in rootView, gives each its icon, and routes all
 * their clicks to onClick. Want-to-buy opens the trade search and bought opens the buyer list with
 * "gotten"; each also logs a count event. The bidding view is hidden and onClick has no case for
 * it.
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
import com.alibaba.android.utils.ui.UiKitUtils;

@SPM("a2c3c.12160196")
public class DomainBuyerFragment extends AliyunBaseFragment implements View.OnClickListener{
    @Override
    public int getLayoutId() {
        return R.layout.fragment_domain_buyer;
    }

    public TextView wantToBuyView;
    public TextView boughtView;
    public TextView biddingView;

    @Override
    public void onClick(View v) {
        // Dispatch is by view id; the bidding view's id falls to default and does nothing.
        switch (v.getId()) {
            case R.id.domain_want_to_buy:
                DomainTradeSearchActivity.launch(getActivity());
                TrackUtils.count("Domain_Con", "Buyer_Trade");
                break;
            case R.id.domain_bought:
                // The string "gotten" is passed unchanged to DomainBuyerActivity.launch.
                DomainBuyerActivity.launch(getActivity(), "gotten");
                TrackUtils.count("Domain_Con", "Buyer_BoughtList");
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The lookups below read rootView, so the base class's onCreateView runs first.
        super.onCreateView(layoutInflater, viewGroup, savedInstanceState);

        wantToBuyView = (TextView) rootView.findViewById(R.id.domain_want_to_buy);
        boughtView = (TextView) rootView.findViewById(R.id.domain_bought);
        biddingView = (TextView) rootView.findViewById(R.id.domain_bidding);

        Drawable drawable = ContextCompat.getDrawable(AppContext.getInstance(), R.drawable.domain_buyer_sale);
        Drawable drawable1 = ContextCompat.getDrawable(AppContext.getInstance(), R.drawable.domain_buyer_complete);
        Drawable drawable2 = ContextCompat.getDrawable(AppContext.getInstance(), R.drawable.domain_buyer_biding);
        // setCompoundDrawables draws a drawable with the bounds it already has, so each icon is
        // given a 48dp square before it is attached.
        int size = UiKitUtils.dp2px(getContext(), 48);
        drawable.setBounds(0, 0, size, size);
        drawable1.setBounds(0, 0, size, size);
        drawable2.setBounds(0, 0, size, size);
        wantToBuyView.setCompoundDrawables(null, drawable, null, null);
        boughtView.setCompoundDrawables(null, drawable1, null, null);
        biddingView.setCompoundDrawables(null, drawable2, null, null);

        wantToBuyView.setOnClickListener(this);
        boughtView.setOnClickListener(this);
        biddingView.setOnClickListener(this);

        // The view keeps its click listener and icon but is removed from layout, so it takes no
        // space and cannot be tapped.
        biddingView.setVisibility(View.GONE);

        return rootView;
    }

}
