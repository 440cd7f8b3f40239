/*
 * Loads the first page of bid records on the seller bid detail screen. It replaces the adapter's
 * list, shows the total bid count and shows the bid list header only when there are bids. On an
 * exception it asks the activity to show its result state, and it decides from the page size
 * whether paging may go on.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.biz.products.dtrade.adapter.DomainBidDetailAdapter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainTradeBidHistory;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.android.galaxy.exception.HandlerException;

/**
 * 定义回调事件
 * <p>
 * 竞价记录回调
 */
public class BidRefreshCallback extends AliyunListActivity<DomainBidDetailAdapter>.RefreshCallback<CommonMobileResult<DomainTradeBidHistory>> {
    public BidRefreshCallback(DomainSellerBidDetailActivity firstActivity) {
        firstActivity.super();
        outer = firstActivity;
    }

    private final DomainSellerBidDetailActivity outer;

    @Override
    public void onException(HandlerException exception) {
        DomainSellerBidDetailActivity.showBidResult(outer);
    }

    @Override
    public void bindAdapterData(CommonMobileResult<DomainTradeBidHistory> data) {

        // With no records the count reads 0 and the header is hidden; the adapter's current list
        // is left as it was.
        if (null == data || null == data.result || null == data.result.auctionOfferRecords) {
            DomainSellerBidDetailActivity.getBidTimesView(outer).setText(outer.getString(R.string.domain_bid_times, 0));
            DomainSellerBidDetailActivity.getBidListHeader(outer).setVisibility(View.GONE);
        } else {
            DomainSellerBidDetailActivity.getBidAdapter(outer).setList(data.result.auctionOfferRecords);
            DomainSellerBidDetailActivity.getBidTimesView(outer).setText(outer.getString(R.string.domain_bid_times, data.result.totalCount));
            DomainSellerBidDetailActivity.getBidListHeader(outer).setVisibility(data.result.totalCount > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean isLastPage(CommonMobileResult<DomainTradeBidHistory> data) {
        // Same rule as for further pages: this is the last page unless at least pageSize - 2
        // records arrived, so with a page size of 10 a reply of 7 records ends paging.
        return !(null != data &&
                null != data.result &&
                null != data.result.auctionOfferRecords &&
                data.result.auctionOfferRecords.size() >= DomainSellerBidDetailActivity.getListPage(outer).getPageSize() - 2);
    }

}
