/*
 * Shows one domain auction: its remaining time, the actions open to the current buyer and a paged
 * list of past bids. onCreate builds the views and calls loadAuctionDetail, which fetches the
 * auction detail and also restarts the bid list; updateActionViews then picks which button, bid
 * bar, notice and menu items to show from the auction's status strings, and failures or missing
 * data fall back to showEndedState. Trade actions all go through one DomainTradeActionHandler, and
 * pendingRefresh marks that the detail must be reloaded when the screen resumes after an action or
 * another screen.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.biz.products.dtrade.adapter.DomainBidDetailAdapter;
import com.alibaba.aliyun.biz.products.dtrade.util.DomainTradeUtils;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainAuctionDetail;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainTradeBidHistory;
import com.alibaba.aliyun.component.timestamp.TimeStampManager;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.alert.KAlertItem;
import com.alibaba.aliyun.uikit.button.MainButton;
import com.alibaba.aliyun.uikit.expandview.ActionItemView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.widget.BottomBidView;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/dtrade/bid/detail",
        extras = -2147483647)
public class DomainBidDetailActivity extends AliyunListActivity<DomainBidDetailAdapter>
        implements View.OnClickListener {

    /**
     * initView shows this value and every request sends it, so injection has to happen before
     * onCreate reaches initView.
     */
    @Autowired
    public String domainName;

    @Autowired
    public String aucSessionId;

    /**
     * Holds the latest detail from the server; it stays null until the first successful fetch, and
     * onActivityResult and the domain item click check for that.
     */
    public DomainAuctionDetail auctionDetail;

    public DomainBidDetailAdapter adapter;
    public TextView remainTimeTv, bidTimesTv;
    public View bidListHeader, actionLayout;
    public KAliyunHeader2 header;
    public KAlertItem alert;
    public BottomBidView bottomBidView;
    public MainButton mainButton;
    public UIActionSheet actionSheet;
    public DomainTradeActionHandler actionHandler;

    /**
     * Set before an action or navigation starts; onResume reloads the detail while it is true, and
     * the action callbacks clear it when the action ends.
     */
    public boolean pendingRefresh = false;

    @Override
    public void setTitle() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initView so the handler exists before any listener wired up there can
        // fire.
        actionHandler = new DomainTradeActionHandler(this);
        initView();
        loadAuctionDetail();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingRefresh) {
            loadAuctionDetail();
        }
    }

    private void initView() {
        header = (KAliyunHeader2) findViewById(R.id.common_header);
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header.setRightViewRes(R.drawable.ic_more_horiz_black);
        header.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionSheet != null) {
                    actionSheet.showMenu();
                }
            }
        });
        // The more button starts hidden and is shown only when updateActionViews builds at least
        // one menu item for the sheet.
        header.hideRight();
        ((TextView) findViewById(R.id.no_results)).setText(R.string.domain_trade_no_history);
        ActionItemView domainAV = (ActionItemView) findViewById(R.id.domain_av);
        domainAV.setItemContent(domainName);
        domainAV.setItemContentSize(16);
        domainAV.setOnClickListener(this);
        remainTimeTv = (TextView) findViewById(R.id.remain_time_tv);
        bidTimesTv = (TextView) findViewById(R.id.bid_times_tv);
        bidListHeader = findViewById(R.id.bid_list_header);
        alert = (KAlertItem) findViewById(R.id.alert);
        alert.setJumpListener(this);
        actionLayout = findViewById(R.id.action_layout);
        mainButton = (MainButton) findViewById(R.id.main_btn);
        mainButton.setOnClickListener(this);
        bottomBidView = (BottomBidView) findViewById(R.id.bid_view);
        bottomBidView.setProtocolTV(getString(R.string.domain_bid_service_protocol));
        bottomBidView.setListener(new BottomBidView.BottomBidListener() {
            @Override
            public void onBidButtonClick(final int price) {
                // Sends action type 3 with the chosen price as a string; on success the detail is
                // reloaded so the new minimum price and bid list appear, then a toast is shown.
                actionHandler.onTradeAction(3,
                        auctionDetail.toTradeItem(),
                        String.valueOf(price),
                        new GenericsCallback<Object>() {

                            @Override
                            public void onSuccess(Object result) {
                                loadAuctionDetail();
                                AliyunUI.showNewToast("出价成功", 1);
                            }
                        });
            }

            @Override
            public void onProtocolClick() {

                WindvaneActivity.launch(DomainBidDetailActivity.this,
                        "https://terms.aliyun.com/legal-agreement/terms/suit_bu1_ali_cloud/suit_bu1_ali_cloud201703151616_74554.html",
                        getString(R.string.domain_bid_service_protocol));
            }

            @Override
            public void onPriceChange(int p) {

            }
        });
    }

    public static void launch(Activity activity, String domainName, String auctionId) {
        ARouter.getInstance().build("/dtrade/bid/detail")
                .withString("domainName", domainName)
                .withString("aucSessionId", auctionId)
                .navigation(activity);
    }

    @Override
    public DomainBidDetailAdapter getAdapter() {
        // Created once and bound to the base class's list view; later calls return the same
        // instance.
        if (null == adapter) {
            adapter = new DomainBidDetailAdapter(this);
            adapter.setListView(mContentListView);
        }
        return adapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_domain_bid_detail;
    }

    @Override
    public void listItemClickListener(AdapterView<?> parent, View view, int position) {

    }

    /**
     * Starts both loads: doRefresh is called right after fetchData, not from the detail callback,
     * so the bid list reload does not wait on the detail result.
     */
    private void loadAuctionDetail() {
        Mercury.getInstance().fetchData(DomainTradeActionHandler.getDomainAuctionDetailRequest(
                domainName, aucSessionId, true
        ), new GenericsCallback<CommonMobileResult<DomainAuctionDetail>>() {

            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                // Network exceptions and server failures both show the ended layout, hiding every
                // action.
                showEndedState();
            }

            @Override
            public void onFail(Object error) {
                super.onFail(error);
                showEndedState();
            }

            @Override
            public void onSuccess(CommonMobileResult<DomainAuctionDetail> redResult) {
                super.onSuccess(redResult);
                // A null result leaves the previous auctionDetail and the current views unchanged.
                if (redResult != null) {
                    auctionDetail = redResult.result;
                    updateActionViews();
                }
            }
        });
        doRefresh();
    }

    /**
     * Resets to a layout with no actions: hides the button, bid bar, action area, menu and notice,
     * and shows zero bids; RefreshBidCallback can later overwrite that bid count with the real
     * total.
     */
    private void showEndedState() {
        remainTimeTv.setText("已结束");
        mainButton.setVisibility(View.GONE);
        bottomBidView.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
        header.hideRight();
        alert.setVisibility(View.GONE);
        bidTimesTv.setText(getString(R.string.domain_bid_times, 0));
    }

    private void updateActionViews() {
        // extend and endDate are both read below, so a detail lacking either is shown as ended.
        if (auctionDetail == null || auctionDetail.extend == null || auctionDetail.endDate == null) {
            showEndedState();
            return;
        }
        // endDate is parsed as a long and the TimeStampManager time is subtracted from it, e.g.
        // end 1000000 and now 940000 leave 60000 for getRemainTimeStr; a non-numeric endDate makes
        // Long.valueOf throw NumberFormatException.
        long remainTime = Long.valueOf(auctionDetail.endDate) - TimeStampManager.getInstance().getCurrentTimeStamp();
        if (remainTime <= 0) {
            showEndedState();
            return;
        }
        remainTimeTv.setText(DomainTradeUtils.getRemainTimeStr(remainTime));
        alert.setVisibility(View.GONE);
        // The lowest allowed bid is the start price, or when extend.isOfferPrice is true the
        // current price plus bidRate: price "150" and bidRate "10" give 160.0, and intValue drops
        // any fraction, so 160.5 would become 160.
        Double lowPrice = Double.valueOf(auctionDetail.startPrice);
        if (auctionDetail.extend.isOfferPrice) {
            lowPrice = Double.valueOf(auctionDetail.price) + Double.valueOf(auctionDetail.bidRate);
        }
        bottomBidView.setPriceViewLimit(Integer.MAX_VALUE, lowPrice.intValue(), lowPrice.intValue());

        // Collects the header's menu items; an empty list keeps the more button hidden below.
        List<UIActionSheet.ActionSheetItem> actionSheetItems = new ArrayList<>();
        // Buyer status "0" takes the first match in order: action type 4 when auctionStatus is
        // "0", else type 5 when bailStatus is "0", else the open bid bar with menu item type 2.
        if ("0".equalsIgnoreCase(auctionDetail.extend.buyerAuctionStatus)) {
            if (remainTime <= 0) {
                showEndedState();
                return;
            }
            if ("0".equalsIgnoreCase(auctionDetail.auctionStatus)) {
                mainButton.setText(actionHandler.getActionName(4));
                mainButton.setTag(4);
                mainButton.setVisibility(View.VISIBLE);
                bottomBidView.setVisibility(View.GONE);
            } else if ("0".equalsIgnoreCase(auctionDetail.bailStatus)) {
                // The type-5 label is a format pattern that receives bailPrice.
                String actionName = String.format(actionHandler.getActionName(5), auctionDetail.bailPrice);
                mainButton.setText(actionName);
                mainButton.setTag(5);
                mainButton.setVisibility(View.VISIBLE);
                bottomBidView.setVisibility(View.GONE);
            } else {
                mainButton.setVisibility(View.GONE);
                bottomBidView.setVisibility(View.VISIBLE);
                actionSheetItems.add(new UIActionSheet.ActionSheetItem(actionHandler.getActionName(2), 2));
            }
            actionLayout.setVisibility(View.VISIBLE);
        } else if ("2".equalsIgnoreCase(auctionDetail.extend.buyerAuctionStatus)) {
            mainButton.setText(actionHandler.getActionName(0));
            mainButton.setTag(0);

            alert.setVisibility(View.VISIBLE);
            alert.setNotice(getString(R.string.domain_trade_pay_tip,
                    auctionDetail.payEndTime));
            if ("0".equalsIgnoreCase(auctionDetail.auctionType)) {
                actionSheetItems.add(new UIActionSheet.ActionSheetItem(actionHandler.getActionName(1), 1));
            }

            mainButton.setVisibility(View.VISIBLE);
            bottomBidView.setVisibility(View.GONE);
            actionLayout.setVisibility(View.VISIBLE);
        } else {
            // Any other buyer status hides the action area and leaves the menu empty.
            actionLayout.setVisibility(View.GONE);
        }
        if (actionSheetItems.size() == 0) {
            header.hideRight();
        } else {
            header.showRight();
            // The sheet is rebuilt on each update, replacing the one the header's right button
            // opens.
            actionSheet = AliyunUI.makeExtendActionSheet(this, "", actionSheetItems, new UIActionSheet.ExtendMenuItemClickListener() {
                @Override
                public void onItemClick(int position, final int type) {
                    // Marks the reload before starting; success reloads at once and clears the
                    // flag, while failure clears it so onResume does not reload.
                    pendingRefresh = true;
                    actionHandler.onTradeAction(type, auctionDetail.toTradeItem(), null, new GenericsCallback<Object>() {

                        @Override
                        public void onException(HandlerException exception) {
                            pendingRefresh = false;
                        }

                        @Override
                        public void onFail(Object error) {
                            pendingRefresh = false;
                        }

                        @Override
                        public void onSuccess(Object result) {
                            loadAuctionDetail();
                            pendingRefresh = false;
                        }
                    });
                }
            });
        }
    }

    @Override
    public void getMoreResultList() {
        // Requests the page after the one mPage reports as current, with the same page size as a
        // refresh.
        Mercury.getInstance().fetchData(actionHandler.getBidListRequest(
                domainName, aucSessionId, mPage.getCurrentPage() + 1, getPageSize()
        ), new LoadMoreBidCallback());
    }

    @Override
    public void getRefreshResultList() {
        // Always asks for page 1, so the list restarts from the top.
        Mercury.getInstance().fetchData(actionHandler.getBidListRequest(
                domainName, aucSessionId, 1, getPageSize()
        ), new RefreshBidCallback());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the action handler only after a detail has loaded, since the
        // call needs the trade item built from it.
        if (auctionDetail != null) {
            actionHandler.onActivityResult(requestCode, resultCode, data, auctionDetail.toTradeItem());
        }
    }

    @Override
    public void onClick(View v) {
        // Opening the domain detail screen sets pendingRefresh and nothing on that path clears it,
        // so this and each later resume reload the detail until an action callback resets the
        // flag.
        if (v.getId() == R.id.domain_av) {
            pendingRefresh = true;
            if (auctionDetail != null) {
                DomainTradeDetailActivity.launch(this, domainName, auctionDetail.toProductType());
                TrackUtils.count("Domain_Con", "Detail_Go");
            }
        } else if (v.getId() == R.id.alert) {
            WindvaneActivity.launch(this, "https://help.aliyun.com/document_detail/51141.html", getString(R.string.domain_break_rule));
        } else if (v.getId() == R.id.main_btn) {
            pendingRefresh = true;
            // The tag holds the action type that updateActionViews stored with the button's label:
            // 4, 5 or 0.
            final Integer type = (Integer) mainButton.getTag();
            actionHandler.onTradeAction(type, auctionDetail.toTradeItem(), null, new GenericsCallback<Object>() {
                @Override
                public void onException(HandlerException exception) {
                    pendingRefresh = false;
                }

                @Override
                public void onFail(Object error) {
                    pendingRefresh = false;
                }

                @Override
                public void onSuccess(Object result) {
                    loadAuctionDetail();
                    pendingRefresh = false;
                }
            });
        }
    }

    private class RefreshBidCallback extends RefreshCallback<CommonMobileResult<DomainTradeBidHistory>> {

        @Override
        public void onException(HandlerException exception) {
            // An exception only calls showResult, leaving the list and the bid count as they were.
            showResult();
        }

        @Override
        public boolean isLastPage(CommonMobileResult<DomainTradeBidHistory> result) {
            // A null reply or fewer records than two below the page size marks the last page: with
            // a page size of 20, 17 records end paging while 18 do not.
            return result == null || result.result == null
                    || result.result.auctionOfferRecords == null
                    || result.result.auctionOfferRecords.size() < (mPage.getPageSize() - 2);
        }

        @Override
        public void bindAdapterData(CommonMobileResult<DomainTradeBidHistory> result) {
            // A missing record list shows zero bids and hides the list header without touching the
            // adapter, so rows from an earlier load remain.
            if (result == null || result.result == null || result.result.auctionOfferRecords == null) {
                bidTimesTv.setText(getString(R.string.domain_bid_times, 0));
                bidListHeader.setVisibility(View.GONE);
            } else {
                adapter.setList(result.result.auctionOfferRecords);
                bidTimesTv.setText(getString(R.string.domain_bid_times, result.result.totalCount));
                // The bid count text and the header both follow totalCount, not the number of rows
                // on this page.
                bidListHeader.setVisibility(result.result.totalCount > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    private class LoadMoreBidCallback extends GetMoreCallback<CommonMobileResult<DomainTradeBidHistory>> {
        @Override
        public boolean isLastPage(CommonMobileResult<DomainTradeBidHistory> result) {
            return result == null || result.result == null
                    || result.result.auctionOfferRecords == null
                    || result.result.auctionOfferRecords.size() < (mPage.getPageSize() - 2);
        }

        @Override
        public void bindAdapterData(CommonMobileResult<DomainTradeBidHistory> result) {
            // A reply with no record list adds nothing, so the rows already shown stay as they
            // are.
            if (result != null && result.result != null && result.result.auctionOfferRecords != null) {
                adapter.setMoreList(result.result.auctionOfferRecords);
            }
        }
    }

}
