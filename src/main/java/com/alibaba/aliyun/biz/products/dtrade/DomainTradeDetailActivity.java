/*
 * Shows one domain that is up for trade, either at a fixed price or at auction, and drives the
 * user's purchase or bid from this screen. Each refresh (creation, resume, pull-to-refresh, a
 * successful bid) calls fetchTradeDetail, and its result goes to renderTradeDetail. For auction
 * types that method chains fetchAuctionDetail and fetchBidList, which fill the price, deposit and
 * bid-history sections. These callbacks write shared fields (detailId, orgPlatForm, tradeDetail,
 * auctionDetail, bidRecords) that click handlers read later, so most actions rely on an earlier
 * fetch having succeeded. The deposit button runs a domain check, then a login check, then
 * performTrade, which picks an action by trade type.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.exception.ExtendHandlerException;
import com.alibaba.aliyun.biz.products.dshop.DomainWhoisDetailActivity;
import com.alibaba.aliyun.biz.products.dtrade.adapter.DomainBidHistoryAdapter;
import com.alibaba.aliyun.component.datasource.entity.products.dtrade.DomainBidDetailEntity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainAuctionDetail;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainRenewPrice;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainTradeBidHistory;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainTradeDetail;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainTradeItem;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DomainDealCheckAccount;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DomainDealCheckDomainInfo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DomainDealGetDealDomainInfo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DomainDealGetdomainonsaleorderprice;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.DomainDealCheckBeforeSelectedOrderResult;
import com.alibaba.aliyun.component.timestamp.TimeStampManager;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.button.MainButton;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.dialog.TipsDialog;
import com.alibaba.aliyun.uikit.listitem.List_1;
import com.alibaba.aliyun.uikit.listitem.List_3;
import com.alibaba.aliyun.uikit.listview.PullToRefreshBase;
import com.alibaba.aliyun.uikit.selection.ListSelectionView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.widget.BottomBidView;
import com.alibaba.aliyun.widget.NestedPullToRefreshScrollView;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.galaxy.facade.ICallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * The router path here is the one launch builds, so both must change together.
 */
@Route(path = "/dtrade/domaindetail")
public class DomainTradeDetailActivity extends AliyunBaseActivity implements View.OnClickListener,
    DomainTradeRiskTipDialog.DialogActionListener {
    /**
     * Static and injected by the router, so it is shared by every instance of this screen and
     * readable from the static nested adapter's loadRenewPrice.
     */
    @Autowired
    static String domainName;
    /**
     * Numeric code held as text: it is compared as a string against "4", "8" and the TRADE_TYPE
     * codes, and parsed with Integer.valueOf for the domain check. A non-numeric value throws
     * there, and a null one throws at the first equals call.
     */
    @Autowired
    String tradeType;
    /**
     * Copied from each successful detail response. checkPremiumDomain sends it right after the
     * detail request is issued, so that request carries the value from before this response
     * arrives.
     */
    String orgPlatForm;

    /**
     * Id of the loaded trade detail. The auction-detail and bid-list requests both need it, and
     * renderTradeDetail only starts them after the success callback has set it.
     */
    String detailId;

    /**
     * Rows parsed from the detail's extendParam.showInfo JSON, sorted by order, with a renew-price
     * row appended before they reach the adapter.
     */
    List<DomainTradeDetail.ShowInfoItem> showInfoItems;

    private KAliyunHeader2 header;
    private NestedPullToRefreshScrollView scrollView;

    private TextView domainView, detailView, nowPriceView, startPriceView, rangePriceView,
        depositPriceView, depositPriceSecondLineView, premiumDomainNameView, remainderTimeView;

    private LinearLayout priceLayout, firstLayout, secondLayout;
    private List_3 priceList;
    private TextView firstBidderView, firstBidderTimeView, firstPriceView,
        secondBidderView, secondBidderTimeView, secondPriceView;
    private List_1 noPriceList;

    private ListView contentList;

    private View bidPriceLayout, bidHistoryLayout;

    private TextView gotoDetailView;
    private LinearLayout whoisLayout;
    private RelativeLayout gotoDetailLayout;

    private LinearLayout depositLayout;
    private BottomBidView bottomBidView;

    private MainButton depositConfirmButton;

    private View noResultLayout, contentLayout, bottomLayout;

    private DetailListAdapter detailAdapter;

    /**
     * fetchBidList requests only page 0 with this size; no later page is requested here.
     */
    public static final int bidPageSize = 30;

    /**
     * Set only when a detail with a non-empty id is rendered. performTrade, known and
     * onActivityResult build trade items from it.
     */
    private DomainTradeDetail tradeDetail;

    /**
     * Replaced on every auction fetch, including with null on failure. The detail-link click and
     * the bid button both dereference it.
     */
    public DomainAuctionDetail auctionDetail;

    private DomainTradeActionHandler actionHandler;

    private CommonDialog depositDialog;

    private DomainBidHistoryAdapter bidHistoryAdapter;

    /**
     * Holds the text after the last colon of the most recent domain-check exception.
     */
    private String errorMessage;
    private boolean hasError;

    private TipsDialog tipsDialog = null;
    private TextView item1View;
    private TextView item2View;
    private TextView item3View;

    /**
     * Created lazily on first use. Its listener is this activity, so confirming it runs known().
     */
    private DomainTradeRiskTipDialog riskTipDialog;

    /**
     * Replaced by the record list of each successful bid fetch. The history dialog opens only
     * while this list is non-empty.
     */
    private List<DomainBidDetailEntity> bidRecords = new ArrayList<>();
    ListSelectionView bidHistoryDialog;

    /**
     * Opens this screen through the router path declared on the class, passing the domain name and
     * the trade type as string extras.
     */
    public static void launch(Activity activity, String domainName, String tradeType) {
        ARouter.getInstance()
            .build("/dtrade/domaindetail")
            .withString("domainName", domainName)
            .withString("productType", tradeType)
            .navigation(activity);
    }

    /**
     * Setup order matters: the action handler and the bid-history adapter must exist before
     * initView, because initView starts the first refresh and its callbacks use both. onResume
     * also calls refreshDetail, so a fresh launch issues the detail request from both places.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domain_auction_detail);
        header = findViewById(R.id.header);
        header.setTitle(domainName);
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The right header icon opens the bid tips, whose content depends on whether this is an
        // auction.
        header.showRight();
        header.setRightViewRes(R.drawable.ic_help_gray);
        header.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBidTips();
                TrackUtils.count("Domain_Trade", "Detail_Info");
            }
        });

        actionHandler = new DomainTradeActionHandler(this);
        // Starts empty; fetchBidList swaps in the records once they arrive.
        bidHistoryAdapter = new DomainBidHistoryAdapter(this, new ArrayList<DomainBidDetailEntity>());

        // The full-history dialog is built once and reused. The price_list click shows it only
        // when bidRecords has entries.
        bidHistoryDialog = new ListSelectionView(this);
        bidHistoryDialog.setTitle("出价历史");
        bidHistoryDialog.setLeftViewRes(R.drawable.ic_x_close);
        bidHistoryDialog.addHeaderViewResource(R.layout.list_item_header_domain_bid_history);
        bidHistoryDialog.setAdapter(bidHistoryAdapter);

        initView();
    }

    /**
     * One listener serves the intro text, the bid-count row, whois, the detail link, the deposit
     * button and the three tip lines inside the tips dialog, dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        int vID = v.getId();
        if (vID == R.id.detail) {
            // The report option is offered only when there is intro text; renderTradeDetail hides
            // this view when the intro is empty.
            if (!TextUtils.isEmpty(detailView.getText())) {
                // The menu has one entry, so index 0 in the listener below is the only case that
                // acts.
                ArrayList<String> items = new ArrayList<String>() {{
                    add("举报简介");
                }};
                AliyunUI.makeActionSheet(this,
                    null, items,
                    new UIActionSheet.MenuItemClickListener() {
                        @Override
                        public void onItemClick(int item) {
                            if (item == 0) {
                                launchReportIntro();
                            }
                        }
                    }).showMenu();
            }
        } else if (vID == R.id.price_list) {
            // renderBidHistory attaches this click only when totalCount is positive, and the null
            // and empty check covers a count that arrived without records.
            if (null != bidHistoryDialog && CollectionUtils.isNotEmpty(bidRecords)) {
                bidHistoryDialog.show();
            }
            TrackUtils.count("Domain_Trade", "Detail_Record");
        } else if (vID == R.id.whois) {
            DomainWhoisDetailActivity.launch(this, domainName);
            TrackUtils.count("Domain_Trade", "Detail_Whois");
        } else if (vID == R.id.goto_detail) {
            // auctionDetail is non-null here because renderAuctionDetail shows the detail-link
            // layout only on a branch where data is non-null.
            DomainBidDetailActivity.launch(this, domainName, auctionDetail.aucSessionId);
            TrackUtils.count("Domain_Trade", "Detail_Check");
        } else if (vID == R.id.deposit_confirm) {
            // Disabled until the domain check answers, so repeated taps can't start a second
            // check; both the success and the exception callbacks re-enable it.
            depositConfirmButton.setEnabled(false);
            Mercury.getInstance().fetchData(new DomainDealCheckDomainInfo(domainName, Integer.valueOf(tradeType), orgPlatForm), new GenericsCallback<CommonMobileResult<DomainDealCheckBeforeSelectedOrderResult>>() {

                @Override
                public void onException(HandlerException exception) {
                    super.onException(exception);
                    // Keeps the text after the last colon of the exception's string form. For
                    // example, "SomeException: domain locked" yields " domain locked" with its
                    // leading space. With no colon, lastIndexOf returns -1 and the whole string is
                    // kept.
                    String message = String.valueOf(exception);
                    int index = message.lastIndexOf(":");
                    errorMessage = message.substring(index + 1);
                    hasError = true;
                    // The previous dialog instance is passed back into create each time an error
                    // is shown.
                    depositDialog = CommonDialog.create(DomainTradeDetailActivity.this, depositDialog, null, errorMessage, null, null, getString(R.string.confirm), null);
                    depositDialog.show();
                    depositConfirmButton.setEnabled(true);
                }

                @Override
                public void onSuccess(CommonMobileResult<DomainDealCheckBeforeSelectedOrderResult> data) {
                    super.onSuccess(data);
                    DomainDealCheckBeforeSelectedOrderResult result = data.result;
                    // The flag arrives as text and only the exact string "true" shows the premium
                    // label; nothing in this code hides the label again.
                    if (null != result.isPremium && result.isPremium.equals("true")) {
                        premiumDomainNameView.setVisibility(View.VISIBLE);
                    }
                    hasError = false;
                    // The login check and the trade step run only after a successful domain check.
                    checkLoginAndTrade();
                    depositConfirmButton.setEnabled(true);
                }
            });
        } else if (vID == R.id.item1) {
            // The three tip lines open the same help page under different titles.
            WindvaneActivity.launch(this,
                "https://help.aliyun.com/document_detail/51141.html", "代理出价");
        } else if (vID == R.id.item2) {
            WindvaneActivity.launch(this,
                "https://help.aliyun.com/document_detail/51141.html", getString(R.string.domain_break_rule));
        } else if (vID == R.id.item3) {
            WindvaneActivity.launch(this,
                "https://help.aliyun.com/document_detail/51141.html", "域名竞价出价幅度说明");
        }
    }

    /**
     * Binds every view, then starts the first refresh before attaching the listeners. The
     * responses arrive through callbacks, which read these bound fields.
     */
    private void initView() {
        scrollView = findViewById(R.id.scroll_view);
        domainView = findViewById(R.id.domain);
        whoisLayout = findViewById(R.id.whois);
        detailView = findViewById(R.id.detail);
        nowPriceView = findViewById(R.id.now_price);
        startPriceView = findViewById(R.id.start_price);
        bidPriceLayout = findViewById(R.id.bid_price_layout);
        bidHistoryLayout = findViewById(R.id.bid_history_layout);
        rangePriceView = findViewById(R.id.range_price);
        depositPriceView = findViewById(R.id.deposit_price);
        depositPriceSecondLineView = findViewById(R.id.deposit_price_secondline);
        remainderTimeView = findViewById(R.id.remainder_time);
        priceLayout = findViewById(R.id.price_layout);
        priceList = findViewById(R.id.price_list);
        firstLayout = findViewById(R.id.first_layout);
        firstBidderView = findViewById(R.id.first_bidder);
        firstBidderTimeView = findViewById(R.id.first_bidder_time);
        firstPriceView = findViewById(R.id.first_price);
        secondLayout = findViewById(R.id.second_layout);
        secondBidderView = findViewById(R.id.second_bidder);
        secondBidderTimeView = findViewById(R.id.second_bidder_time);
        secondPriceView = findViewById(R.id.second_price);
        noPriceList = findViewById(R.id.no_priece_list);
        contentList = findViewById(R.id.content_list);
        gotoDetailLayout = findViewById(R.id.goto_detail_layout);
        gotoDetailView = findViewById(R.id.goto_detail);
        depositLayout = findViewById(R.id.deposit_layout);
        depositConfirmButton = findViewById(R.id.deposit_confirm);
        noResultLayout = findViewById(R.id.no_result_layout);
        contentLayout = findViewById(R.id.content_layout);
        bottomLayout = findViewById(R.id.bottom_layout);
        premiumDomainNameView = findViewById(R.id.premium_domain_name);

        bottomBidView = findViewById(R.id.bid_view);
        bottomBidView.setProtocolTV(getString(R.string.domain_bid_service_protocol));
        refreshDetail();
        bottomBidView.setListener(new BottomBidView.BottomBidListener() {
            @Override
            public void onPriceChange(int price) {

            }

            @Override
            public void onBidButtonClick(final int price) {
                // Action code 3 places a bid at the chosen price. This view is made visible only
                // by renderAuctionDetail with a non-null auctionDetail. On success the page is
                // refreshed and a dialog offers a jump to the buyer screen's "joined" list.
                actionHandler.onTradeAction(3,
                    auctionDetail.toTradeItem(), String.valueOf(price),
                    new GenericsCallback<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                            refreshDetail();
                            actionHandler.showDialog(
                                "出价成功",
                                getString(R.string.domain_bid_success_info, domainName, price),
                                "去看看", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        DomainBuyerActivity.launch(DomainTradeDetailActivity.this, "joined");
                                    }
                                });
                        }
                    });
            }

            @Override
            public void onProtocolClick() {
                WindvaneActivity.launch(DomainTradeDetailActivity.this,
                    "https://terms.aliyun.com/legal-agreement/terms/suit_bu1_ali_cloud/suit_bu1_ali_cloud201703151616_74554.html",
                    getString(R.string.domain_bid_service_protocol));
            }

        });

        whoisLayout.setOnClickListener(this);
        detailView.setOnClickListener(this);
        gotoDetailView.setOnClickListener(this);
        depositConfirmButton.setOnClickListener(this);
        // Pull-to-refresh goes through the same refreshDetail path; the detail callbacks end the
        // spinner with onRefreshComplete.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<NestedScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<NestedScrollView> refreshView) {
                refreshDetail();
            }
        });

        domainView.setText(domainName);
        // The "more" affordance stays hidden until renderBidHistory finds at least one bid.
        priceList.showAction(false);
    }

    /**
     * Runs performTrade at once when logged in. Otherwise it asks the account service to log in
     * and runs performTrade only on success; a failed login does nothing, and exceptions thrown
     * while reaching the service are only printed.
     */
    public void checkLoginAndTrade() {
        if (isLogin()) {
            performTrade();
        } else {
            try {
                ARouter.getInstance().navigation(AccountService.class).login(new ICallback() {
                    @Override
                    public void onSuccess(Object o) {
                        performTrade();
                    }

                    @Override
                    public void onFail(Object o) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same login gate as checkLoginAndTrade, but opening the report survey page instead of
     * trading.
     */
    private void launchReportIntro() {
        if (isLogin()) {
            WindvaneActivity.launch(this, "https://survey.aliyun.com/survey/AwHv~myby", "举报简介");
        } else {
            try {
                ARouter.getInstance().navigation(AccountService.class).login(new ICallback() {
                    @Override
                    public void onSuccess(Object o) {
                        WindvaneActivity.launch(DomainTradeDetailActivity.this, "https://survey.aliyun.com/survey/AwHv~myby", "举报简介");
                    }

                    @Override
                    public void onFail(Object o) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Single entry point that every refresh trigger uses.
     */
    private void refreshDetail() {
        fetchTradeDetail();
    }

    /**
     * Builds the detail query from the domain name and a product type. The selected fixed-price
     * type is queried under the other fixed-price code, while every other type is sent unchanged.
     */
    private void fetchTradeDetail() {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("domainName", domainName);
        if (tradeType.equals(String.valueOf(DomainTradeItem.TRADE_TYPE.FIXED_PRICE_SELECTED.getCode()))) {
            paramsMap.put("productType", String.valueOf(DomainTradeItem.TRADE_TYPE.ALIYUN_FIXED_PRICE.getCode()));
        } else {
            paramsMap.put("productType", tradeType);
        }
        DomainDealGetDealDomainInfo request = new DomainDealGetDealDomainInfo(paramsMap);
        Mercury.getInstance().fetchData(request, new DefaultCallback<CommonMobileResult<DomainTradeDetail>>(this, getString(R.string.msg_api_waiting)) {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                renderTradeDetail(null);
                scrollView.onRefreshComplete();
            }

            @Override
            public void onSuccess(CommonMobileResult<DomainTradeDetail> data) {
                super.onSuccess(data);
                // detailId and orgPlatForm are stored before rendering, because renderTradeDetail
                // starts the auction requests that read detailId.
                if (data != null && data.result != null) {
                    detailId = data.result.id;
                    orgPlatForm = data.result.orgPlatForm;
                    renderTradeDetail(data.result);
                    scrollView.onRefreshComplete();
                }
            }
        });
        // Issued alongside the detail request, not after its response.
        checkPremiumDomain();
    }

    /**
     * Sends the same domain check as the deposit button. On success it only reveals the premium
     * label. On exception it records the message without showing a dialog.
     */
    private void checkPremiumDomain() {
        Mercury.getInstance().fetchData(new DomainDealCheckDomainInfo(domainName, Integer.valueOf(tradeType), orgPlatForm), new GenericsCallback<CommonMobileResult<DomainDealCheckBeforeSelectedOrderResult>>() {

            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                String message = String.valueOf(exception);
                int index = message.lastIndexOf(":");
                errorMessage = message.substring(index + 1);
                hasError = true;
            }

            @Override
            public void onSuccess(CommonMobileResult<DomainDealCheckBeforeSelectedOrderResult> data) {
                super.onSuccess(data);
                DomainDealCheckBeforeSelectedOrderResult result = data.result;
                if (null != result.isPremium && result.isPremium.equals("true")) {
                    premiumDomainNameView.setVisibility(View.VISIBLE);
                }
                hasError = false;
            }
        });
    }

    /**
     * Loads the auction state for detailId. Exceptions and failures render null, which hides the
     * bottom section. A success with a null result leaves the current state untouched.
     */
    private void fetchAuctionDetail() {
        Mercury.getInstance().fetchData(DomainTradeActionHandler.getDomainAuctionDetailRequest(domainName, detailId, true), new GenericsCallback<CommonMobileResult<DomainAuctionDetail>>() {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                renderAuctionDetail(null);
            }

            @Override
            public void onFail(Object data) {
                super.onFail(data);
                renderAuctionDetail(null);
            }

            @Override
            public void onSuccess(CommonMobileResult<DomainAuctionDetail> data) {
                super.onSuccess(data);
                if (data != null && data.result != null) {
                    renderAuctionDetail(data.result);
                }
            }
        });
    }

    /**
     * Loads the first page of bids. A non-null result updates the summary rows, the shared
     * bidRecords and the history dialog's adapter together; a null result only resets the summary
     * and keeps bidRecords.
     */
    private void fetchBidList() {
        Mercury.getInstance().fetchData(actionHandler.getBidListRequest(domainName, detailId, 0, bidPageSize), new GenericsCallback<CommonMobileResult<DomainTradeBidHistory>>() {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                renderBidHistory(null);
            }

            @Override
            public void onSuccess(CommonMobileResult<DomainTradeBidHistory> data) {
                super.onSuccess(data);
                if (data != null) {
                    renderBidHistory(data.result);
                    if (data.result != null) {
                        bidRecords = data.result.auctionOfferRecords;
                        bidHistoryAdapter.setData(data.result.auctionOfferRecords);
                        bidHistoryAdapter.notifyDataSetChanged();
                    }
                } else {
                    renderBidHistory(null);
                }
            }
        });
    }

    /**
     * Hides the bid or deposit bar and the bid-history summary together.
     */
    private void hideBottomLayouts() {
        bottomLayout.setVisibility(View.GONE);
        priceLayout.setVisibility(View.GONE);
    }

    /**
     * Codes "4" and "8" take the auction flow; every other code takes the fixed-price flow.
     */
    private boolean isAuctionTrade() {
        return tradeType.equalsIgnoreCase("4") || tradeType.equalsIgnoreCase("8");
    }

    /**
     * Stores the auction detail and chooses the bottom bar from its state. An ended auction hides
     * everything unless the buyer has a non-"0" auction status. A paid bail status shows either
     * the bid bar or the detail link, and an unpaid one shows the deposit button.
     */
    private void renderAuctionDetail(DomainAuctionDetail data) {
        auctionDetail = data;
        if (data != null && data.endDate != null) {
            // endDate is a numeric string compared against the timestamp manager's current time.
            // For example, endDate "1000" and a current time of 1500 give -500, so the auction
            // counts as over.
            long remaining = Long.valueOf(data.endDate) - TimeStampManager.getInstance().getCurrentTimeStamp();
            // Once the auction is over, only a buyer whose status is present and not "0" still
            // gets the price section and bottom bar, so they can reach the detail link.
            if (remaining <= 0
                && (auctionDetail.extend == null
                || auctionDetail.extend.buyerAuctionStatus == null
                || "0".equalsIgnoreCase(auctionDetail.extend.buyerAuctionStatus))) {
                hideBottomLayouts();
                return;
            } else {
                priceLayout.setVisibility(View.VISIBLE);
            }
            bidPriceLayout.setVisibility(View.VISIBLE);

            startPriceView.setText("起拍价 " + getString(R.string.rmb, auctionDetail.startPrice));
            rangePriceView.setText("加价幅度 " + getString(R.string.rmb, auctionDetail.bidRate));
            // Decided by the length of the current price, but the deposit amount is what gets
            // shown: "12345678" (8 chars) moves the deposit to the second line, while "1234567"
            // keeps it on the first.
            if (!TextUtils.isEmpty(auctionDetail.price) && auctionDetail.price.length() > 7) {
                depositPriceSecondLineView.setVisibility(View.VISIBLE);
                depositPriceView.setVisibility(View.GONE);
                depositPriceSecondLineView.setText("保证金 " + getString(R.string.rmb, auctionDetail.bailPrice));
            } else {
                depositPriceView.setVisibility(View.VISIBLE);
                depositPriceSecondLineView.setVisibility(View.GONE);
                depositPriceView.setText("保证金 " + getString(R.string.rmb, auctionDetail.bailPrice));
            }

            bottomLayout.setVisibility(View.VISIBLE);

            // A present, non-"0" bail status together with non-null extend data leads to the bid
            // or detail branch. Everything else, including a null extend, shows the deposit
            // button.
            if (auctionDetail.extend != null
                && auctionDetail.bailStatus != null
                && !"0".equalsIgnoreCase(auctionDetail.bailStatus)) {
                // Bidding is open only when the buyer status is "0" and the auction status is
                // "-1"; any other combination shows the link to the full bid detail.
                if ("0".equalsIgnoreCase(auctionDetail.extend.buyerAuctionStatus)
                    && "-1".equalsIgnoreCase(auctionDetail.auctionStatus)) {
                    // The minimum bid is the start price, or the current price plus the increment
                    // once an offer exists. For example, price "100" and bidRate "10" give 110.
                    // intValue truncates decimals, so 110.9 becomes 110, and Double.valueOf throws
                    // on a null or non-numeric amount.
                    Double price = Double.valueOf(auctionDetail.startPrice);
                    if (auctionDetail.extend.isOfferPrice) {
                        price = Double.valueOf(auctionDetail.price) + Double.valueOf(auctionDetail.bidRate);
                    }
                    bottomBidView.setPriceViewLimit(Integer.MAX_VALUE, price.intValue(), price.intValue());
                    depositLayout.setVisibility(View.GONE);
                    bottomBidView.setVisibility(View.VISIBLE);
                    gotoDetailLayout.setVisibility(View.GONE);
                } else {
                    depositLayout.setVisibility(View.GONE);
                    bottomBidView.setVisibility(View.GONE);
                    gotoDetailLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // The label for action 5 is used as a format pattern and filled with the bail
                // amount.
                String text = String.format(actionHandler.getActionName(5),
                    auctionDetail.bailPrice);
                depositConfirmButton.setText(text);
                depositLayout.setVisibility(View.VISIBLE);
                bottomBidView.setVisibility(View.GONE);
                gotoDetailLayout.setVisibility(View.GONE);
            }
        } else {
            hideBottomLayouts();
        }
    }

    /**
     * Always shows the history section. A positive totalCount sets the count title, enables the
     * click to the full list and fills up to two summary rows in list order; otherwise it shows a
     * zero count and the empty placeholder.
     */
    private void renderBidHistory(DomainTradeBidHistory result) {
        bidHistoryLayout.setVisibility(View.VISIBLE);
        if (result != null && result.totalCount != null && result.totalCount > 0) {
            String title = getString(R.string.domain_bid_times, result.totalCount);
            priceList.setTitle(title);
            priceList.showAction(true);
            priceList.setOnClickListener(this);
            // When the count is positive but the record list is null, the summary rows keep
            // whatever they showed before.
            if (result.auctionOfferRecords != null) {
                if (result.auctionOfferRecords.size() > 0 && result.auctionOfferRecords.get(0) != null) {
                    DomainBidDetailEntity entity = result.auctionOfferRecords.get(0);
                    firstBidderView.setText(entity.fakename);
                    firstBidderTimeView.setText(entity.createDate);
                    firstPriceView.setText(getString(R.string.rmb, entity.price));
                    firstLayout.setVisibility(View.VISIBLE);
                    noPriceList.setVisibility(View.GONE);
                    // With a single record, only the first row is filled and the second row is
                    // hidden.
                    if (result.auctionOfferRecords.size() > 1 && result.auctionOfferRecords.get(1) != null) {
                        entity = result.auctionOfferRecords.get(1);
                        secondBidderView.setText(entity.fakename);
                        secondBidderTimeView.setText(entity.createDate);
                        secondPriceView.setText(getString(R.string.rmb, entity.price));
                        secondLayout.setVisibility(View.VISIBLE);
                    } else {
                        secondLayout.setVisibility(View.GONE);
                    }
                } else {
                    firstLayout.setVisibility(View.GONE);
                    secondLayout.setVisibility(View.GONE);
                    noPriceList.setVisibility(View.VISIBLE);
                }
            }
        } else {
            priceList.setTitle(getString(R.string.domain_bid_times, 0));
            priceList.showAction(false);
            priceList.setOnClickListener(null);
            firstLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);
            noPriceList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses the trade step by type. Auctions pay the deposit through action 5 and then reload
     * the auction state. The fixed-price code checks the account first. The selected and partner
     * fixed-price types show the risk tip directly. Any other type runs action 6 at once.
     */
    private void performTrade() {
        if (isAuctionTrade()) {
            // auctionDetail must already be loaded, because toTradeItem is called on it; the
            // failure and exception callbacks here do nothing.
            actionHandler.onTradeAction(5,
                auctionDetail.toTradeItem(), null,
                new GenericsCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        fetchAuctionDetail();
                    }

                    @Override
                    public void onFail(Object data) {

                    }

                    @Override
                    public void onException(HandlerException exception) {

                    }
                });
        } else {
            if (tradeType.equalsIgnoreCase(String.valueOf(DomainTradeItem.TRADE_TYPE.ALIYUN_FIXED_PRICE.getCode()))) {
                checkAccountBeforeDeposit();
            } else if (tradeType.equalsIgnoreCase(String.valueOf(DomainTradeItem.TRADE_TYPE.FIXED_PRICE_SELECTED.getCode()))
                || tradeType.equalsIgnoreCase(String.valueOf(DomainTradeItem.TRADE_TYPE.PARTNER_FIXED_PRICE.getCode()))) {
                // Shared lazily created dialog; confirming it calls known(), which runs action 6.
                if (null == riskTipDialog) {
                    riskTipDialog = new DomainTradeRiskTipDialog(this);
                    riskTipDialog.setListener(this);
                }
                riskTipDialog.show();
            } else {
                actionHandler.onTradeAction(6,
                    tradeDetail.toTradeItem(), null, null);
            }
        }
    }

    /**
     * A detail is valid only when it is non-null with a non-empty id. A valid detail fills the
     * page and starts the follow-up requests; otherwise the placeholder's text and image are
     * chosen by isAuctionTrade, as auction ended or domain off sale.
     */
    private void renderTradeDetail(DomainTradeDetail data) {
        if (data != null && !TextUtils.isEmpty(data.id)) {
            this.tradeDetail = data;
            noResultLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);

            remainderTimeView.setText(data.endTimeRemainingDay);
            nowPriceView.setText(getString(R.string.rmb, data.strPrice));
            if (TextUtils.isEmpty(data.introduction)) {
                detailView.setVisibility(View.GONE);
            } else {
                detailView.setVisibility(View.VISIBLE);
                detailView.setText(data.introduction);
            }
            // The renew-price row is built up front but appended only when showInfo parses to at
            // least one item. It is skipped when the last row already has the renew-price name,
            // and then the adapter keeps its previous items.
            DomainTradeDetail.ShowInfoItem item = new DomainTradeDetail.ShowInfoItem();
            item.last = true;
            item.name = "续费价格";
            if (data.extendParam != null && !TextUtils.isEmpty(data.extendParam.showInfo)) {
                showInfoItems = JSON.parseArray(data.extendParam.showInfo, DomainTradeDetail
                    .ShowInfoItem.class);
                if (null != showInfoItems && showInfoItems.size() > 0) {
                    // Sorts ascending by order; every parsed item needs a non-null order, or
                    // compareTo throws.
                    Collections.sort(showInfoItems, new Comparator<DomainTradeDetail.ShowInfoItem>() {
                        @Override
                        public int compare(DomainTradeDetail.ShowInfoItem showInfoItem, DomainTradeDetail.ShowInfoItem t1) {
                            return showInfoItem.order.compareTo(t1.order);
                        }
                    });
                    if (detailAdapter == null) {
                        detailAdapter = new DetailListAdapter(this);
                    }
                    contentList.setAdapter(detailAdapter);
                    // For premium domains the row carries no value; with last true and premium
                    // set, the adapter shows a tap hint that loads the price on demand.
                    if ("true".equals(data.premium)) {
                        if (!showInfoItems.get(showInfoItems.size() - 1).name.equals(getString(R.string.renew_price))) {
                            showInfoItems.add(item);
                            detailAdapter.setPremium(true).setItems(showInfoItems);
                        }
                    } else {
                        // The flag is true when there is no renew price. Then the value is the
                        // no-price text and last becomes false, so the row uses the plain layout.
                        // With renewPrice "69" the value is "¥ 69" and last stays true, so the
                        // premium layout shows it as content.
                        boolean hasRenewPrice = tradeDetail.renewPrice == null;
                        item.value = hasRenewPrice ? getString(R.string.no_found_price) : "¥ " + tradeDetail.renewPrice;
                        item.last = !hasRenewPrice;
                        if (!showInfoItems.get(showInfoItems.size() - 1).name.equals(getString(R.string.renew_price))) {
                            showInfoItems.add(item);
                            detailAdapter.setPremium(false).setItems(showInfoItems);
                        }
                    }
                }
            }
            // Auctions fetch their state and bids now that detailId is set; other types hide the
            // bid sections and show the deposit button labeled with action 6.
            if (isAuctionTrade()) {
                fetchAuctionDetail();
                fetchBidList();
            } else {
                bidHistoryLayout.setVisibility(View.GONE);
                bidPriceLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                depositLayout.setVisibility(View.VISIBLE);
                depositConfirmButton.setText(actionHandler.getActionName(6));
            }
        } else {
            noResultLayout.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.no_results)).setText(isAuctionTrade() ? "域名竞价已结束" : "该域名已下架");
            ((ImageView) findViewById(R.id.refreshButton)).setImageResource(isAuctionTrade() ? R.drawable.ic_bid_end :
                R.drawable.domain_off_sale);
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Results are forwarded to the action handler only after a detail has loaded, because a trade
     * item must be built from it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (tradeDetail != null) {
            actionHandler.onActivityResult(requestCode, resultCode, data, tradeDetail.toTradeItem());
        }
    }

    /**
     * Refreshing on every resume brings back the current state after returning from login, payment
     * or another page.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshDetail();
    }

    /**
     * Called when the risk tip is confirmed; it runs action 6 on the loaded trade detail, so
     * tradeDetail must be non-null by then.
     */
    @Override
    public void known() {
        actionHandler.onTradeAction(6, tradeDetail.toTradeItem(), null,
            null);
    }

    /**
     * The dialog is built on first use and then reused, so its content follows isAuctionTrade as
     * it stood at that first call. The auction variant appends a colored link phrase to each line
     * and routes taps on the lines through onClick to the help pages; the other variant shows the
     * three string resources.
     */
    private void showBidTips() {
        String title = "[ 提示 ]";
        String info1 = getString(R.string.domain_fix_price_tip_1);
        String info2 = getString(R.string.domain_fix_price_tip_2);
        String info3 = getString(R.string.domain_fix_price_tip_3);
        if (tipsDialog == null) {

            View view = LayoutInflater.from(this).inflate(R.layout.view_bid_tip, null);
            item1View = view.findViewById(R.id.item1);
            item2View = view.findViewById(R.id.item2);
            item3View = view.findViewById(R.id.item3);
            TextView titleView = view.findViewById(R.id.title);
            tipsDialog = new TipsDialog(this);
            tipsDialog.setView(view);

            if (isAuctionTrade()) {
                titleView.setText("[ 竞价提示 ]");
                String link = "什么是代理出价";
                info1 = "1、若出价高于最低出价时将自动设为代理出价。";
                item1View.setText(buildColoredText(info1, link));
                item1View.setOnClickListener(this);

                info2 = "2、当确认'出价'后，一旦竞价成功，需要您在72小时内按时付款，否则将导致违约，您交纳的保证金将会被扣除。";
                link = "更多竞价规则说明";
                item2View.setText(buildColoredText(info2, link));
                item2View.setOnClickListener(this);

                info3 = "3、加价金额不得低于当前最小出价幅度。";
                link = "出价幅度查询";
                item3View.setText(buildColoredText(info3, link));
                item3View.setOnClickListener(this);
            } else {
                titleView.setText(title);
                item1View.setText(info1);
                item2View.setText(info2);
                item3View.setText(info3);
            }
        }
        tipsDialog.show();
    }

    /**
     * Joins the two strings and colors only the second. For example, lengths 10 and 6 give a span
     * from 10 to 16. SPAN_EXCLUSIVE_INCLUSIVE means text inserted at the end would take the color
     * too.
     */
    private SpannableStringBuilder buildColoredText(String text1, String text2) {
        int index1 = text1.length();
        int index2 = (text1 + text2).length();
        SpannableStringBuilder builder = new SpannableStringBuilder(text1 + text2);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(
            this, R.color.text_primary)),
            index1, index2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * Success shows the risk tip, which leads to known(). Only ExtendHandlerException gets a
     * dialog: an empty return code shows a pay-failed notice with the message, and a non-empty
     * code is shortened and passed to the handler with mode 2. Other exceptions get only the
     * superclass handling.
     */
    private void checkAccountBeforeDeposit() {
        Mercury.getInstance().fetchData(new DomainDealCheckAccount(), new GenericsCallback<CommonMobileResult<Object>>() {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                if (exception instanceof ExtendHandlerException) {
                    String errorCode = ((ExtendHandlerException) exception).getRetCode();
                    String errorMessage = exception.getMessage();
                    if (TextUtils.isEmpty(errorCode)) {
                        actionHandler.showNotifyDialog(getString(R.string.domain_price_pay_failed), exception.getMessage());
                    } else {
                        try {
                            // Keeps the part after the last underscore, so "ACCOUNT_NOT_VERIFIED"
                            // becomes "VERIFIED". With no underscore the whole code stays, and a
                            // code ending in "_" gives an empty suffix, which is ignored.
                            String shortCode = errorCode.substring(errorCode.lastIndexOf("_") + 1);
                            if (!TextUtils.isEmpty(shortCode)) {
                                errorCode = shortCode;
                            }
                        } catch (Exception e) {

                        }
                        actionHandler.handleAccountException(errorCode, errorMessage, 2);
                    }
                }
            }

            @Override
            public void onSuccess(CommonMobileResult<Object> data) {
                super.onSuccess(data);
                if (null == riskTipDialog) {
                    riskTipDialog = new DomainTradeRiskTipDialog(DomainTradeDetailActivity.this);
                    riskTipDialog.setListener(DomainTradeDetailActivity.this);
                }
                riskTipDialog.show();
            }
        });
    }

    /**
     * Static, so it holds no reference to the activity beyond the context it is given; the
     * renew-price request reads the static domain name.
     */
    public static class DetailListAdapter extends BaseAdapter {
        private List<DomainTradeDetail.ShowInfoItem> items;
        private Context context;
        private boolean premium;

        public List<DomainTradeDetail.ShowInfoItem> getItems() {
            return items;
        }

        @Override
        public DomainTradeDetail.ShowInfoItem getItem(int position) {
            return items.get(position);
        }

        /**
         * Copies the given rows into its own list and redraws, so later changes to the caller's
         * list don't appear until the next setItems.
         */
        public void setItems(List<DomainTradeDetail.ShowInfoItem> items) {
            this.items.clear();
            this.items.addAll(items);

            notifyDataSetChanged();
        }

        /**
         * Returns this so a call can chain into setItems; the flag takes effect on the redraw that
         * setItems triggers.
         */
        public DetailListAdapter setPremium(boolean premium) {
            this.premium = premium;
            return this;
        }

        public DetailListAdapter(Context context) {
            this.context = context;
            this.items = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Rows marked last use the renew-price layout, and a recycled view is reused only if it
         * contains the hint view. Every other row inflates a fresh plain layout. A tap on the hint
         * loads the price into that row's own views.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DomainTradeDetail.ShowInfoItem item = items.get(position);
            if (item.last) {
                if (null == convertView
                    || null == convertView.findViewById(R.id.hint)) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.domain_detail_info_item_premium, parent, false);
                    TextView titleView = convertView.findViewById(R.id.title);
                    TextView hintView = convertView.findViewById(R.id.hint);
                    TextView contentView = convertView.findViewById(R.id.content);
                    titleView.setText(item.name);
                    if (premium) {
                        hintView.setVisibility(View.VISIBLE);
                        hintView.setText("点击查看续费费用");
                        contentView.setVisibility(View.GONE);
                    } else {
                        hintView.setVisibility(View.GONE);
                        contentView.setVisibility(View.VISIBLE);
                        contentView.setText(item.value);
                    }
                    hintView.setOnClickListener(view -> loadRenewPrice(hintView, contentView));
                }
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.domain_detail_info_list_item, parent, false);
                TextView titleView = convertView.findViewById(R.id.title);
                TextView contentView = convertView.findViewById(R.id.content);
                titleView.setText(item.name);
                contentView.setText(item.value);
            }
            return convertView;
        }

        /**
         * Requests the renew price for the static domain name. Success replaces the hint with "¥ "
         * plus the price, while both failure paths only show the no-price toast and leave the hint
         * visible.
         */
        private static void loadRenewPrice(TextView hintView, TextView contentView) {
            Mercury.getInstance().fetchData(new DomainDealGetdomainonsaleorderprice(domainName, "renew"),
                new GenericsCallback<CommonMobileResult<DomainRenewPrice>>() {
                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                        AliyunUI.showToast(hintView.getContext().getString(R.string.no_found_price));
                    }

                    @Override
                    public void onFail(Object data) {
                        super.onFail(data);
                        AliyunUI.showToast(hintView.getContext().getString(R.string.no_found_price));
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(CommonMobileResult<DomainRenewPrice> data) {
                        super.onSuccess(data);
                        hintView.setVisibility(View.GONE);
                        contentView.setText("¥ " + data.result.price);
                        contentView.setVisibility(View.VISIBLE);
                    }
                });
        }

        public static class ViewHolder {
            public TextView titleView;
            public TextView contentView;
        }
    }
}
