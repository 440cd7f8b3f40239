/*
 * Handles each further page of bid records on the seller bid detail screen. It appends the records
 * to the activity's adapter and decides from the page size whether more pages remain.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.biz.products.dtrade.adapter.DomainBidDetailAdapter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainTradeBidHistory;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;

/**
 * 竞价记录回调
 */
public class BidMoreCallback extends AliyunListActivity<DomainBidDetailAdapter>.GetMoreCallback<CommonMobileResult<DomainTradeBidHistory>> {

    public BidMoreCallback(DomainSellerBidDetailActivity firstActivity) {
        // Qualified superclass call: the callback base is an inner class of the list activity, so
        // it must be bound to this activity instance.
        firstActivity.super();
        outer = firstActivity;
    }

    private final DomainSellerBidDetailActivity outer;

    @Override
    public void bindAdapterData(CommonMobileResult<DomainTradeBidHistory> data) {
        if (null != data && null != data.result && null != data.result.auctionOfferRecords) {
            DomainSellerBidDetailActivity.getBidAdapter(outer).setMoreList(data.result.auctionOfferRecords);
        }
    }

    @Override
    public boolean isLastPage(CommonMobileResult<DomainTradeBidHistory> dataList) {
        // Reports the last page when any part of the reply is null or fewer than pageSize - 2
        // records came back; with a page size of 20, 18 records keep paging and 17 stop it.
        return !(null != dataList &&
                null != dataList.result &&
                null != dataList.result.auctionOfferRecords &&
                dataList.result.auctionOfferRecords.size() >= DomainSellerBidDetailActivity.getPageOfMore(outer).getPageSize() - 2);
    }
}
