/*
 * Seller's detail screen for a domain in auction. It loads the auction detail by aucSessionId,
 * fills the header views with it, then refreshes the bid record list below. The list pages through
 * BidRefreshCallback and BidMoreCallback, which reach this activity's adapter, views and page
 * through its static accessors. When the status allows, the confirm and refuse buttons send trade
 * actions through DomainTradeActionHandler, and a successful action fetches the detail again. The
 * actionPending flag ties these actions to onResume.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.biz.products.dtrade.adapter.DomainBidDetailAdapter;
import com.alibaba.aliyun.biz.products.dtrade.util.DomainTradeUtils;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainSellerBidAuctionDetail;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DomainDealQueryOnsaleAndauction;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.listitem.List_1;
import com.alibaba.aliyun.uikit.listview.utils.Page;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.text.DateUtil;

import java.util.HashMap;

import org.apache.commons.lang3.ArrayUtils;

/**
 * 域名交易卖家：竞价中详情
 */
@Route(path = "/dtrade/seller/bid/detail", extras = -2147483647)
public class DomainSellerBidDetailActivity extends AliyunListActivity<DomainBidDetailAdapter> implements View.OnClickListener {

    /**
     * Opens this screen through the router with the three string extras that the injector reads
     * back into saleId, domainName and aucSessionId.
     */
    public static void launch(Activity context, String id, String domainName, String aucSessionId) {
        ARouter.getInstance().build("/dtrade/seller/bid/detail")
                .withString("saleId", id)
                .withString("domainName", domainName)
                .withString("aucSessionId", aucSessionId)
                .navigation(context);
    }

    @Autowired
    public String aucSessionId;
    @Autowired
    public String saleId;
    @Autowired
    public String domainName;

    public DomainBidDetailAdapter adapter;
    public KAliyunHeader2 header;
    public View bidListHeader;
    public TextView bidTimesView;
    public List_1 domainList, priceList, startPriceList, typeList, statusList, expiredList;
    public TextView infoView;
    public TextView refuseView;
    public TextView confirmView;
    public View confirmRefuseLayout;

    /**
     * Builds the bid list requests and runs confirm or refuse actions; it is created in onCreate
     * before any fetch uses it.
     */
    public DomainTradeActionHandler actionHandler;
    /**
     * Latest detail from the server, stamped with this screen's aucSessionId and saleId; it stays
     * null until the first fetch succeeds, which onActivityResult checks.
     */
    public DomainSellerBidAuctionDetail auctionDetail;
    /**
     * True from a confirm or refuse click until its callback runs; while it is set, onResume
     * fetches the detail again.
     */
    public boolean actionPending = false;

    /**
     * These static accessors let the bid list callbacks, which live in other classes, reach this
     * activity's adapter, views and page.
     */
    public static DomainBidDetailAdapter getBidAdapter(DomainSellerBidDetailActivity activity) {
        return activity.adapter;
    }

    public static TextView getBidTimesView(DomainSellerBidDetailActivity activity) {
        return activity.bidTimesView;
    }

    public static View getBidListHeader(DomainSellerBidDetailActivity activity) {
        return activity.bidListHeader;
    }

    /**
     * getListPage and getPageOfMore both return the same mPage, so refresh and load-more measure
     * against one page size.
     */
    public static Page getListPage(DomainSellerBidDetailActivity activity) {
        return activity.mPage;
    }

    public static void showBidResult(DomainSellerBidDetailActivity activity) {
        activity.showResult();
    }

    public static Page getPageOfMore(DomainSellerBidDetailActivity activity) {
        return activity.mPage;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler is created before fetchDetail, since the later list requests are built by
        // it.
        this.actionHandler = new DomainTradeActionHandler(this);

        // Views are looked up before the fetch so updateViews can fill them when the reply
        // arrives.
        initView();
        fetchDetail();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers a trade action still in flight when the screen comes back, so the shown status is
        // reloaded.
        if (actionPending)
            fetchDetail();
    }

    @Override
    public void setTitle() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_domain_seller_bid_detail;
    }

    @Override
    public DomainBidDetailAdapter getAdapter() {
        // Created once and bound to the base's list view; later calls return the same adapter.
        if (null == adapter) {
            adapter = new DomainBidDetailAdapter(this);
            adapter.setListView(mContentListView);
        }
        return adapter;
    }

    @Override
    public void listItemClickListener(AdapterView<?> parent, View view, int position) {
        //do nothing
    }

    private void initView() {
        header = findViewById(R.id.common_header);

        header.setLeftButtonClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // The detail block is inflated without a parent and added as a list header, so it scrolls
        // with the bid records; most fields below are looked up inside it.
        View headerView = LayoutInflater.from(this).inflate(R.layout.view_domain_seller_bid_detail_header, null);
        mContentListView.addHeaderView(headerView);
        domainList = (List_1) headerView.findViewById(R.id.domain_list);
        priceList = (List_1) headerView.findViewById(R.id.price_list);
        startPriceList = (List_1) headerView.findViewById(R.id.start_price_list);
        typeList = (List_1) headerView.findViewById(R.id.type_list);
        statusList = (List_1) findViewById(R.id.status_list);
        expiredList = (List_1) headerView.findViewById(R.id.expired_list);
        infoView = (TextView) headerView.findViewById(R.id.info_tv);

        bidTimesView = (TextView) headerView.findViewById(R.id.bid_times_tv);
        bidListHeader = headerView.findViewById(R.id.bid_list_header);

        // The confirm and refuse buttons are looked up on the activity itself and share this
        // activity as their click listener.
        refuseView = (TextView) findViewById(R.id.refuse_tv);
        refuseView.setOnClickListener(this);
        confirmView = (TextView) findViewById(R.id.confirm_tv);
        confirmView.setOnClickListener(this);
        confirmRefuseLayout = findViewById(R.id.confirm_refuse_layout);

        // Sets the text that the empty-list view shows.
        TextView textView = (TextView) findViewById(R.id.no_results);
        textView.setText(R.string.domain_trade_no_history);
    }

    private void fetchDetail() {

        // Queries the auction detail by aucSessionId; exceptions and failures only go to the base
        // callback, so the views stay unchanged.
        Mercury.getInstance().fetchData(new DomainDealQueryOnsaleAndauction(this.aucSessionId), new GenericsCallback<CommonMobileResult<DomainSellerBidAuctionDetail>>() {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
            }

            @Override
            public void onFail(Object failure) {
                super.onFail(failure);
            }

            @Override
            public void onSuccess(CommonMobileResult<DomainSellerBidAuctionDetail> result) {
                super.onSuccess(result);
                if (result != null) {
                    // The screen's ids are written onto the detail as its identity; then the
                    // header views are filled, and after that doRefresh reloads the bid list.
                    auctionDetail = result.result;
                    auctionDetail.aucSessionId = aucSessionId;//标识
                    auctionDetail.saleId = saleId;//标识
                    updateViews();
                    doRefresh();
                }
            }
        });
    }

    /**
     * Fills the header rows from auctionDetail and sets the action area by seller status.
     */
    private void updateViews() {
        if (auctionDetail == null)
            return;

        domainList.setContent(auctionDetail.domainName);
        priceList.setContent(getString(R.string.account_money, auctionDetail.price));
        startPriceList.setContent(getString(R.string.account_money, auctionDetail.startPrice));

        Resources resources = getResources();

        // Each label lookup pairs an integer value array with a label array through
        // DomainTradeUtils.getArrayMap; a productType missing from the map yields null content.
        Integer[] arrayInteger = ArrayUtils.toObject(resources.getIntArray(R.array.domain_trade_gotten_type_filter_value));
        String[] arrayString = resources.getStringArray(R.array.domain_trade_gotten_type_filter);

        HashMap<Integer, String> arrayMap = DomainTradeUtils.getArrayMap(arrayInteger, arrayString);
        typeList.setContent(arrayMap.get(auctionDetail.productType));

        arrayInteger = ArrayUtils.toObject(resources.getIntArray(R.array.domain_trade_buyer_status_value_2));
        arrayString = resources.getStringArray(R.array.domain_trade_buyer_status_value);

        arrayMap = DomainTradeUtils.getArrayMap(arrayInteger, arrayString);
        statusList.setContent(arrayMap.get(auctionDetail.sellerAuctionStatus));
        // endTime is a numeric string parsed with Long.parseLong, which throws
        // NumberFormatException when it is null or not a number.
        expiredList.setContent(DateUtil.formatAsY4m2d2(Long.parseLong(auctionDetail.endTime)));

        // Hidden first so that a refetch after confirm or refuse removes the buttons unless the
        // status is still 1.
        confirmRefuseLayout.setVisibility(View.GONE);
        // status 1 shows the confirm/refuse buttons
        if (1 == auctionDetail.sellerAuctionStatus.intValue()) {
            confirmRefuseLayout.setVisibility(View.VISIBLE);
            infoView.setVisibility(View.VISIBLE);
            infoView.setText(getString(R.string.domain_seller_bid_info_1, DateUtil.formatAsY4m2d2(Long.parseLong(auctionDetail.endTime)), auctionDetail.confirmDate));
        } else if (auctionDetail.sellerAuctionStatus.intValue() > 2) {
            infoView.setVisibility(View.VISIBLE);
            infoView.setText(getString(R.string.domain_seller_bid_info_2, DateUtil.formatAsY4m2d2(Long.parseLong(auctionDetail.endTime))));
        }
    }

    /*
     * 获取更多
     */
    @Override
    public void getMoreResultList() {
        // Requests the page after mPage's current one with the same page size as refresh; when the
        // current page is 2 it asks for page 3.
        Mercury.getInstance().fetchData(
                actionHandler.getBidListRequest(this.domainName, this.aucSessionId, mPage.getCurrentPage() + 1, getPageSize()),
                new BidMoreCallback(this)
        );
    }

    /*
     * 获取刷新
     */
    @Override
    public void getRefreshResultList() {
        // Refresh always asks for page 1 of the bid records for this domain and auction session.
        Mercury.getInstance().fetchData(
                actionHandler.getBidListRequest(this.domainName, this.aucSessionId, 1, getPageSize()),
                new BidRefreshCallback(this)
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the result together with the current detail, converted to a trade item, once
        // the detail has loaded.
        if (auctionDetail != null) {
            actionHandler.onActivityResult(requestCode, resultCode, data, auctionDetail.toTradeItem());
        }
    }

    @Override
    public void onClick(View v) {
        // trade actions: 11 refuses, 10 confirms
        if (v.getId() == R.id.refuse_tv) {
            // The flag is set before the action starts, so a return to the screen while it runs
            // triggers a refetch in onResume.
            actionPending = true;
            actionHandler.onTradeAction(11, auctionDetail.toTradeItem(), null, new GenericsCallback<Object>() {
                @Override
                public void onException(HandlerException exception) {
                    actionPending = false;
                }

                @Override
                public void onFail(Object failure) {
                    actionPending = false;
                }

                @Override
                public void onSuccess(Object result) {
                    // fetchDetail only sends the request, so the flag clears right away; the fresh
                    // detail then updates the buttons and info.
                    fetchDetail();
                    actionPending = false;
                }
            });
        } else if (v.getId() == R.id.confirm_tv) {
            // Confirm mirrors refuse with action code 10: the same flag handling and a refetch on
            // success.
            actionPending = true;
            actionHandler.onTradeAction(10, auctionDetail.toTradeItem(), null, new GenericsCallback<Object>() {
                @Override
                public void onException(HandlerException exception) {
                    actionPending = false;
                }

                @Override
                public void onFail(Object failure) {
                    actionPending = false;
                }

                @Override
                public void onSuccess(Object result) {
                    fetchDetail();
                    actionPending = false;
                }
            });
        }
    }


}
