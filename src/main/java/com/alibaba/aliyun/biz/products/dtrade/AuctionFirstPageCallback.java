/*
 * Takes the first page of auctioning domains and replaces the bidding fragment's adapter contents
 * with it. A null response leaves the current list as it is.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import com.alibaba.aliyun.biz.products.dtrade.adapter.DomainSellerBiddingAdapter;
import com.alibaba.aliyun.component.datasource.entity.products.dtrade.DomainTradeAuctionResultEntity;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;

import java.util.List;

public class AuctionFirstPageCallback extends AliyunListFragment<DomainSellerBiddingAdapter>.RefreshCallback<List<DomainTradeAuctionResultEntity>> {

    public final DomainSellerBidingListFragment outer;

    public AuctionFirstPageCallback(DomainSellerBidingListFragment outer) {
        // RefreshCallback is an inner class of AliyunListFragment, so this qualified super call
        // makes the given fragment its enclosing instance.
        outer.super();
        this.outer = outer;
    }

    @Override
    public void bindAdapterData(List<DomainTradeAuctionResultEntity> response) {
        if (response != null) {
            DomainSellerBidingListFragment.getAdapterFrom(outer).setList(response);
        }
    }

}
