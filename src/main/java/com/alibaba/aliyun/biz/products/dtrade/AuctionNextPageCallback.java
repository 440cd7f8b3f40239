/*
 * Takes a later page of auctioning domains and appends it to the bidding fragment's adapter
 * through setMoreList. A null response appends nothing.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import com.alibaba.aliyun.biz.products.dtrade.adapter.DomainSellerBiddingAdapter;
import com.alibaba.aliyun.component.datasource.entity.products.dtrade.DomainTradeAuctionResultEntity;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;

import java.util.List;

public class AuctionNextPageCallback extends AliyunListFragment<DomainSellerBiddingAdapter>.RefreshCallback<List<DomainTradeAuctionResultEntity>> {

    public final DomainSellerBidingListFragment outer;

    public AuctionNextPageCallback(DomainSellerBidingListFragment outer) {
        // The inner-class superclass needs an enclosing fragment, and this qualified super call
        // binds it to the one passed in.
        outer.super();
        this.outer = outer;
    }

    @Override
    public void bindAdapterData(List<DomainTradeAuctionResultEntity> response) {
        if (response != null) {
            DomainSellerBidingListFragment.getAdapterFrom(outer).setMoreList(response);
        }
    }

}
