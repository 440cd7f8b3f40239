/*
 * Shows the order-confirmation screen for buying one domain, and configures the layout, protocol
 * links and commit action from a single tradeType string. onCreate binds the views and sets up the
 * branches in initViews, then starts checkDomainInfo, which fills three verification labels when
 * its reply arrives. For the auction type, initViews also fetches the auction detail and keeps
 * commit disabled until applyAuctionDetail fills the amounts. The agreement checkbox turns the
 * commit button on and off. Commit calls one of five order-creation methods, chosen by the same
 * tradeType tests. Each method sends a request through Mercury and on success hands off to a
 * payment path or finishes the screen.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ali.user.mobile.info.AppInfo;
import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobilePlainResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.biz.products.dmanager.DomainPayActivity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainAuctionDetail;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainFreezeOrder;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainTradeItem;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DomainDealCheckBeforeSelectedOrder;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DomainDealCreateDomainAuctionOrder;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DomainDealCreateDomainBackOrder;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DomainDealCreateOrderForFixedPrice;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DomainDealCreateOrderForFixedPriceSelected;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DomainDealCreatePayOrder;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.DomainDealCheckBeforeSelectedOrderResult;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.model.AccountEntity;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.utils.PayUtils;
import com.alibaba.aliyun.widget.ConfirmOrderBottomView;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.router.RouterHelper;

import java.util.HashMap;

/**
 * This is the route path that launch builds, so launch always opens this activity.
 */
@Route(path = "/dtrade/orderconfirm", extras = -2147483647)
public class DomainTradeOrderConfirmActivity extends AliyunBaseActivity {

    /**
     * These view references are bound once in initViews and are null before onCreate calls it;
     * every network callback below writes to them.
     */
    public TextView domainTv;
    public TextView priceTv;
    public TextView knowMoreTv;
    public ConfirmOrderBottomView confirmOrderBottomView;
    public CheckBox agreementCheckBox;
    public TextView durationTv;
    public TextView typeTv;
    public TextView totalPriceTv;
    public TextView bidPriceTv;
    public TextView releasePriceTv;
    public TextView bidOrderInfoTv;

    /**
     * Depending on tradeType, initViews shows one of these two panels or neither: bid for auction,
     * back-order for back-order and partner, neither for the two fixed-price types.
     */
    public View bidOrderInfoLayout;
    public View backOrderInfoLayout;

    /**
     * This value is shown in domainTv and sent in every request this screen makes, including
     * checkDomainInfo.
     */
    @Autowired
    public String domainName;
    /**
     * This value is displayed with a ¥ prefix in priceTv and passed unchanged to setMoney for most
     * types. createAuctionOrder sends it as the money field.
     */
    @Autowired
    public String price;
    //竞价才有的
    @Autowired
    public String auctionSessionId;
    /**
     * This value drives the layout in initViews, the commit dispatch and the protocol page. Any
     * value other than the four known types, null included, is handled as the partner fixed-price
     * case.
     */
    @Autowired
    public String tradeType;
    /**
     * payFixedPrice and payFixedPriceSelected parse this with Long.valueOf, so it must be a
     * decimal integer there. The other flows pass it on as a string.
     */
    @Autowired
    public String templateId;
    /**
     * This value is read only by createAuctionOrder, where it becomes the platForm field.
     */
    @Autowired
    public String orgPlatform;

    /**
     * This handler is created in initViews for this activity. It is used by payFixedPrice and
     * payForAuction to run doPay with a pay URL from the server.
     */
    public DomainTradeActionHandler actionHandler;
    public DomainTradeDetailActivity domainTradeDetailActivity;
    /**
     * These three labels are written only by the checkDomainInfo callback.
     */
    public TextView verifyPremiumTv;
    public TextView verifyBeianTv;
    public TextView verifySupportBeianTv;

    /**
     * This service is read only by payFixedPriceSelected, which takes the current user's mobile
     * number from it.
     */
    @Autowired
    public AccountService accountService;

    /**
     * Starts this screen through ARouter and puts each argument into the route as a string extra
     * under the key given here.
     */
    public static void launch(Activity context, String aucSessionId, String domainName,
                              String price, String tradeType, String templateId, String orgPlatForm) {
        ARouter.getInstance().build("/dtrade/orderconfirm")
                .withString("domainName", domainName)
                .withString("aucSessionId", aucSessionId)
                .withString("price", price)
                .withString("type", tradeType)
                .withString("templateId", templateId)
                .withString("orgPlatForm", orgPlatForm)
                .navigation(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domain_trade_order_confirm);
        // initViews must come first. It reads domainName, price and tradeType to fill the screen,
        // and it binds the verify labels that the checkDomainInfo callback later writes to.
        initViews();
        checkDomainInfo();
    }

    private void initViews() {
        KAliyunHeader2 titleView = (KAliyunHeader2) findViewById(R.id.common_header);
        KAliyunHeader2 header = titleView;
        header.showLeft();
        // The header's back button just finishes the activity. No order state is kept.
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        verifyPremiumTv = (TextView) findViewById(R.id.verify_isPremium);
        verifyBeianTv = (TextView) findViewById(R.id.verify_isBeian);
        verifySupportBeianTv = (TextView) findViewById(R.id.verify_supportBeian);
        domainTv = (TextView) findViewById(R.id.domain_tv);
        domainTv.setText(domainName);

        priceTv = (TextView) findViewById(R.id.price_tv);
        // The price is shown as given with a ¥ prefix. A null price shows as "¥null", because Java
        // string concatenation turns null into that word.
        priceTv.setText("¥" + price);

        knowMoreTv = (TextView) findViewById(R.id.know_more_tv);
        knowMoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed help page in the in-app web view. It does not depend on tradeType.
                WindvaneActivity.launch(DomainTradeOrderConfirmActivity.this, "https://help.aliyun.com/knowledge_detail/35854.html");
            }
        });

        confirmOrderBottomView = (ConfirmOrderBottomView) findViewById(R.id.confirm_bv);
        confirmOrderBottomView.setListener(new ConfirmOrderBottomView.ConfirmListener2() {
            // The tests run in the same order as in initViews, so the layout and the action always
            // agree. equalsIgnoreCase is called on the constant's type, so a null tradeType
            // returns false in each test and reaches createAuctionOrder without throwing.
            @Override
            public void onCommitOrder() {
                //标准域名竞价交易
                if (DomainTradeItem.TRADE_TYPE.AUCTION.getType().equalsIgnoreCase(tradeType)) {//竞价交易
                    payForAuction();
                } else if (DomainTradeItem.TRADE_TYPE.BACKORDER.getType().equalsIgnoreCase(tradeType)) {//预先订购
                    createBackOrder();
                } else if (DomainTradeItem.TRADE_TYPE.ALIYUN_FIXED_PRICE.getType().equalsIgnoreCase(tradeType)) {
                    //标准域名一口价
                    payFixedPrice();
                } else if (DomainTradeItem.TRADE_TYPE.FIXED_PRICE_SELECTED.getType().equalsIgnoreCase(tradeType)) {
                    payFixedPriceSelected();
                } else {
                    //合作域名一口价
                    createAuctionOrder();
                }
            }

            // The index is ignored, and this always opens the modify-service protocol. initViews
            // passes that title as the second protocol only for the back-order and partner types.
            @Override
            public void onProtocolClicked(int index) {
                WindvaneActivity.launch(DomainTradeOrderConfirmActivity.this, "https://terms.aliyun.com/legal-agreement/terms/SD/SD201612020859_86060.html", getString(R.string.domain_modify_service_protocol));
            }

            // Each branch opens the page whose title string matches the protocol name set for that
            // type in initViews. The last branch covers the partner case and any unknown type.
            @Override
            public void onProtocolClicked() {
                if (DomainTradeItem.TRADE_TYPE.AUCTION.getType().equalsIgnoreCase(tradeType)) {
                    WindvaneActivity.launch(DomainTradeOrderConfirmActivity.this, "https://terms.aliyun.com/legal-agreement/terms/suit_bu1_ali_cloud/suit_bu1_ali_cloud201703271518_97597.html", getString(R.string.domain_register_service_protocol));
                } else if (DomainTradeItem.TRADE_TYPE.BACKORDER.getType().equalsIgnoreCase(tradeType)) {
                    //预先订购
                    WindvaneActivity.launch(DomainTradeOrderConfirmActivity.this, "https://terms.aliyun.com/legal-agreement/terms/suit_bu1_ali_cloud/suit_bu1_ali_cloud201708161854_17922.html", getString(R.string.domain_pre_release_protocol));
                } else if (DomainTradeItem.TRADE_TYPE.ALIYUN_FIXED_PRICE.getType().equalsIgnoreCase(tradeType)) { // 标准域名交易
                    WindvaneActivity.launch(DomainTradeOrderConfirmActivity.this, "https://terms.aliyun.com/legal-agreement/terms/SD/SD201612021629_71589.html", getString(R.string.domain_aliyun_fix_price_service_rule));
                } else if (DomainTradeItem.TRADE_TYPE.FIXED_PRICE_SELECTED.getType().equalsIgnoreCase(tradeType)) {
                    WindvaneActivity.launch(DomainTradeOrderConfirmActivity.this, "https://terms.alicdn.com/legal-agreement/terms/product/20221101142609813/20221101142609813.html", getString(R.string.domain_aliyun_fix_price_selected_rule));
                } else {
                    WindvaneActivity.launch(DomainTradeOrderConfirmActivity.this, "https://terms.aliyun.com/legal-agreement/terms/suit_bu1_ali_cloud/suit_bu1_ali_cloud201803301433_24472.html?spm=0.0.0.0.v0vNxk", getString(R.string.domain_partner_fix_price_service_rule));
                }
            }
        });

        agreementCheckBox = (CheckBox) findViewById(R.id.checkbox);
        // The listener is attached before setChecked(true), so the change from unchecked reaches
        // the bottom view. If the layout already starts checked, no callback fires and the commit
        // state comes only from the bottom view's own default.
        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The commit button follows the checkbox directly, so unticking the agreement
                // always blocks commit.
                confirmOrderBottomView.enableCommitOrder(isChecked);
            }
        });
        agreementCheckBox.setChecked(true);

        bidOrderInfoLayout = findViewById(R.id.bid_order_info_ll);
        backOrderInfoLayout = findViewById(R.id.back_order_info_ll);

        durationTv = (TextView) findViewById(R.id.duration_tv);
        typeTv = (TextView) findViewById(R.id.type_tv);
        bidOrderInfoTv = (TextView) findViewById(R.id.bid_order_info_tv);

        totalPriceTv = (TextView) findViewById(R.id.total_price_tv);
        bidPriceTv = (TextView) findViewById(R.id.bid_price_tv);
        releasePriceTv = (TextView) findViewById(R.id.release_price_tv);

        // This must be set before any commit can run, because payFixedPrice and payForAuction read
        // actionHandler inside their success callbacks.
        actionHandler = new DomainTradeActionHandler(this);
        // Each branch sets the title, amount, visible panels and protocol titles for one trade
        // type. Only the auction branch fetches more data before the order can be committed.
        if (DomainTradeItem.TRADE_TYPE.AUCTION.getType().equalsIgnoreCase(tradeType)) {
            header.setTitle(getString(R.string.pay_order));
            bidOrderInfoLayout.setVisibility(View.VISIBLE);
            backOrderInfoLayout.setVisibility(View.GONE);
            durationTv.setVisibility(View.INVISIBLE);
            bidOrderInfoTv.setVisibility(View.VISIBLE);

            confirmOrderBottomView.setProtocol(getString(R.string.domain_register_service_protocol));
            // Overrides the enable from setChecked(true) above. applyAuctionDetail turns commit on
            // again once the detail arrives, if the agreement box is still checked.
            confirmOrderBottomView.enableCommitOrder(false);
            typeTv.setText(R.string.domain_type_bid);
            confirmOrderBottomView.setConfirmText(getString(R.string.pay_order));
            // The fetch starts only after totalPriceTv, bidPriceTv and releasePriceTv are bound
            // above, because its callback writes to all three.
            fetchAuctionDetail();
        } else if (DomainTradeItem.TRADE_TYPE.BACKORDER.getType().equalsIgnoreCase(tradeType)) {
            header.setTitle(getString(R.string.order_confirm));
            // For back-order, the bottom view gets the raw price with no currency sign.
            confirmOrderBottomView.setMoney(price);

            bidOrderInfoLayout.setVisibility(View.GONE);
            backOrderInfoLayout.setVisibility(View.VISIBLE);
            durationTv.setVisibility(View.VISIBLE);
            bidOrderInfoTv.setVisibility(View.GONE);

            confirmOrderBottomView.setProtocol(getString(R.string.domain_pre_release_protocol), getString(R.string.domain_modify_service_protocol));
            typeTv.setText(R.string.domain_pre_release_domain);
        } else if (DomainTradeItem.TRADE_TYPE.ALIYUN_FIXED_PRICE.getType().equalsIgnoreCase(tradeType)) {
            header.setTitle(getString(R.string.pay_order));
            confirmOrderBottomView.setConfirmText(getString(R.string.pay_order));
            // Both fixed-price branches show the raw price and use the pay-order button text, like
            // auction.
            confirmOrderBottomView.setMoney(price);

            bidOrderInfoLayout.setVisibility(View.GONE);
            backOrderInfoLayout.setVisibility(View.GONE);
            durationTv.setVisibility(View.GONE);
            bidOrderInfoTv.setVisibility(View.VISIBLE);

            confirmOrderBottomView.setProtocol(getString(R.string.domain_aliyun_fix_price_service_rule));
            typeTv.setText(R.string.domain_aliyun_fix_price);
        } else if (DomainTradeItem.TRADE_TYPE.FIXED_PRICE_SELECTED.getType().equalsIgnoreCase(tradeType)) {
            header.setTitle(getString(R.string.pay_order));
            confirmOrderBottomView.setConfirmText(getString(R.string.pay_order));
            confirmOrderBottomView.setMoney(price);

            bidOrderInfoLayout.setVisibility(View.GONE);
            backOrderInfoLayout.setVisibility(View.GONE);
            durationTv.setVisibility(View.GONE);
            bidOrderInfoTv.setVisibility(View.VISIBLE);

            confirmOrderBottomView.setProtocol(getString(R.string.domain_aliyun_fix_price_selected_rule));
            typeTv.setText(R.string.domain_aliyun_fix_price_selected);
        } else {
            header.setTitle(getString(R.string.order_confirm));
            // Only this fallback branch adds the ¥ prefix to the bottom amount. The other branches
            // pass price alone.
            confirmOrderBottomView.setMoney("¥" + price);

            bidOrderInfoLayout.setVisibility(View.GONE);
            backOrderInfoLayout.setVisibility(View.VISIBLE);
            durationTv.setVisibility(View.VISIBLE);
            bidOrderInfoTv.setVisibility(View.GONE);

            confirmOrderBottomView.setProtocol(getString(R.string.domain_partner_fix_price_service_rule), getString(R.string.domain_modify_service_protocol));
            typeTv.setText(R.string.domain_partner_fix_price);
        }
    }

    /**
     * DefaultCallback is built with a waiting message for the duration of the request. The third
     * request argument is passed as true without further use here.
     */
    private void fetchAuctionDetail() {
        Mercury.getInstance().fetchData(DomainTradeActionHandler.getDomainAuctionDetailRequest(domainName, auctionSessionId, true),
                new DefaultCallback<CommonMobileResult<DomainAuctionDetail>>(this, getString(R.string.msg_api_waiting)) {
                    @Override
                    public void onSuccess(CommonMobileResult<DomainAuctionDetail> result) {
                        super.onSuccess(result);
                        // If the reply or its result is null, nothing is applied, and commit stays
                        // disabled from initViews for the whole visit.
                        if (result != null && result.result != null) {
                            applyAuctionDetail(result.result);
                        }
                    }
                });
    }

    /**
     * Fills the auction amounts and re-enables commit while the agreement box is checked. Both price strings must parse as doubles,
     * or Double.valueOf throws. The amount due is price minus bailPrice, never below zero. For
     * example, bail 100 and price 80 give release 20.0, release text "20.0" and money "0". Bail 50
     * and price 80 give release -30.0, release text "0" and money "30.0". Text comes from
     * Double.toString, so whole numbers show a trailing ".0".
     */
    public final void applyAuctionDetail(DomainAuctionDetail domainAuctionDetail) {
        // Commit follows the checkbox state at the moment the reply arrives, not the state from
        // before the fetch.
        confirmOrderBottomView.enableCommitOrder(agreementCheckBox.isChecked());
        totalPriceTv.setText(domainAuctionDetail.price);
        bidPriceTv.setText(domainAuctionDetail.bailPrice);
        // When bail equals price, for example both "80", release is 0.0. The release text then
        // reads "0.0", because the test is strictly less than zero.
        Double release = Double.valueOf(domainAuctionDetail.bailPrice) - Double.valueOf(domainAuctionDetail.price);
        releasePriceTv.setText(release < 0 ? "0" : release.toString());
        // With equal amounts the money is 0 - 0.0, giving "0.0", since only a strictly positive
        // release yields the literal "0".
        confirmOrderBottomView.setMoney(release > 0 ? "0" : Double.valueOf(0 - release).toString());
    }

    /**
     * 标准域名一口价支付
     */
    public final void payFixedPrice() {
        // Code 0 shows success and closes the screen. Codes 1 and -1 only show a toast and leave
        // the screen open. Any other code does nothing.
        DomainTradeActionHandler.PayCallBack payCallBack = new DomainTradeActionHandler.PayCallBack() {
            @Override
            public void onPayResult(int code, Object param) {
                if (code == 0) {
                    AliyunUI.showNewToast(getString(R.string.domain_order_pay_success), 1, 1);
                    finish();
                } else if (code == 1) {
                    AliyunUI.showNewToast(getString(R.string.domain_order_pay_process), 2, 1);
                } else if (code == -1) {
                    AliyunUI.showNewToast(getString(R.string.domain_order_pay_failed), 2, 1);
                }
            }
        };
        // Long.valueOf throws NumberFormatException for a null or non-numeric templateId, before
        // any request is sent.
        Mercury.getInstance().fetchData(new DomainDealCreateOrderForFixedPrice(domainName, DomainTradeItem.TRADE_TYPE.ALIYUN_FIXED_PRICE.getCode(), Long.valueOf(templateId)),
                new DefaultCallback<CommonMobileResult<DomainFreezeOrder>>(this, getString(R.string.msg_api_waiting)) {
                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        String message = e.getMessage();
                        if (TextUtils.isEmpty(message)) {
                            message = getString(R.string.domain_order_pay_failed);
                        }
                        // The server's error text is shown in a dialog, with the generic failure
                        // string used when the text is empty. The screen stays open so the user
                        // can retry.
                        showDialog(null, message);
                    }

                    @Override
                    public void onSuccess(CommonMobileResult<DomainFreezeOrder> result) {
                        super.onSuccess(result);
                        // A usable payUrl goes to doPay, and the outcome arrives through
                        // payCallBack. A null result, null body or empty payUrl is treated as
                        // already settled, so the screen shows success and finishes.
                        if (result != null && result.result != null && !TextUtils.isEmpty(result.result.payUrl)) {
                            DomainTradeActionHandler domainTradeActionHandler = actionHandler;
                            domainTradeActionHandler.doPay(DomainTradeOrderConfirmActivity.this, result.result.payUrl, payCallBack);
                        } else {
                            AliyunUI.showNewToast(getString(R.string.domain_order_pay_success), 1, 0);
                            finish();
                        }
                    }
                });
    }

    /**
     * The title may be null, as every caller here passes it. There is one positive button with a
     * fixed label and no listener, so tapping it only dismisses the dialog.
     */
    public final void showDialog(String title, String msg) {
        CommonDialog dialog = CommonDialog.create(this, null, title, msg, null, "知道了", null, null);
        if (dialog != null) {
            // Any Throwable from show is swallowed, so a dialog that cannot be shown never takes
            // down the network callback that requested it.
            try {
                dialog.show();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 精选一口价支付
     */
    public final void payFixedPriceSelected() {
        DomainTradeActionHandler.PayCallBack payCallBack = new DomainTradeActionHandler.PayCallBack() {
            @Override
            public void onPayResult(int code, Object param) {
                if (code == 0) {
                    AliyunUI.showNewToast(getString(R.string.domain_order_pay_success), 1, 1);
                    finish();
                } else if (code == 1) {
                    AliyunUI.showNewToast(getString(R.string.domain_order_pay_process), 2, 1);
                } else if (code == -1) {
                    AliyunUI.showNewToast(getString(R.string.domain_order_pay_failed), 2, 1);
                }
            }
        };
        // A current user with a non-null account must exist here. Otherwise the dereference on the
        // next line throws before the request is built.
        AccountEntity currentUser = accountService.getCurrentUser();

        Mercury.getInstance().fetchData(new DomainDealCreateOrderForFixedPriceSelected(domainName, currentUser.account.mobile, Long.valueOf(templateId)),
                new DefaultCallback<CommonMobileResult<DomainFreezeOrder>>(this, getString(R.string.msg_api_waiting)) {
                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        String message = e.getMessage();
                        if (TextUtils.isEmpty(message)) {
                            message = getString(R.string.domain_order_pay_failed);
                        }
                        showDialog(null, message);
                    }

                    @Override
                    public void onSuccess(CommonMobileResult<DomainFreezeOrder> result) {
                        super.onSuccess(result);
                        if (result != null && result.result != null && !TextUtils.isEmpty(result.result.payUrl)) {
                            // The pay URL is opened through the shared router, and this screen
                            // stays open beneath it. It is not finished on this path.
                            RouterHelper.commonNavigator(DomainTradeOrderConfirmActivity.this, result.result.payUrl, null);
                        } else {
                            // As in payFixedPrice, a missing or empty payUrl counts as success and
                            // closes the screen.
                            AliyunUI.showNewToast(getString(R.string.domain_order_pay_success), 1, 0);
                            finish();
                        }
                    }
                });
    }

    /**
     * 竞价支付
     */
    public final void payForAuction() {
        // The result codes map the same way as in payFixedPrice.
        DomainTradeActionHandler.PayCallBack payCallBack = new DomainTradeActionHandler.PayCallBack() {
            @Override
            public void onPayResult(int code, Object param) {
                if (code == 0) {
                    AliyunUI.showNewToast(getString(R.string.domain_order_pay_success), 1, 1);
                    finish();
                } else if (code == 1) {
                    AliyunUI.showNewToast(getString(R.string.domain_order_pay_process), 2, 1);
                } else if (code == -1) {
                    AliyunUI.showNewToast(getString(R.string.domain_order_pay_failed), 2, 1);
                }
            }
        };

        // auctionSessionId and templateId are passed unparsed as strings. The trade code is turned
        // into a string, so this path cannot throw NumberFormatException.
        Mercury.getInstance().fetchData(new DomainDealCreatePayOrder(domainName, auctionSessionId, templateId,
                        String.valueOf(DomainTradeItem.TRADE_TYPE.AUCTION.getCode()), "", null),
                new DefaultCallback<CommonMobileResult<DomainFreezeOrder>>(this, getString(R.string.msg_api_waiting)) {
                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        // Unlike the fixed-price flows, a failure shows only a generic toast, not
                        // the server's message. The screen stays open.
                        AliyunUI.showNewToast(getString(R.string.domain_order_pay_failed), 2, 0);
                    }

                    @Override
                    public void onSuccess(CommonMobileResult<DomainFreezeOrder> result) {
                        super.onSuccess(result);
                        // needPay must also be true to start payment. Otherwise the order is
                        // treated as complete, and a fixed success toast is shown before
                        // finishing.
                        if (result != null && result.result != null && !TextUtils.isEmpty(result.result.payUrl) && result.result.needPay) {
                            DomainTradeActionHandler domainTradeActionHandler = actionHandler;
                            domainTradeActionHandler.doPay(DomainTradeOrderConfirmActivity.this, result.result.payUrl, payCallBack);
                        } else {
                            AliyunUI.showNewToast("订单支付成功", 1, 0);
                            finish();
                        }
                    }
                });
    }

    /**
     * 预订
     */
    public final void createBackOrder() {
        // The request is built as a plain map, so key spelling, including domainTemplateID and
        // platForm, must match what the server expects.
        HashMap<String, Object> request = new HashMap<>();
        request.put("domainName", domainName);
        request.put("domainTemplateID", templateId);
        // The platform is a fixed literal here, while createAuctionOrder sends the injected
        // orgPlatform.
        request.put("platForm", "backOrder");
        HashMap<String, Object> extra = new HashMap<>();
        // A new ChannelInfo is created for each order, and its two values go into the nested extra
        // map.
        ChannelInfo channelInfoInstance = new ChannelInfo();
        extra.put("channelId", channelInfoInstance.channelId);
        extra.put("createTime", channelInfoInstance.createTime);
        request.put("extra", extra);
        Mercury.getInstance().fetchData(new DomainDealCreateDomainBackOrder(request),
                new DefaultCallback<CommonMobileResult<CommonMobilePlainResult>>(this, getString(R.string.msg_api_waiting)) {
                    @Override
                    public void onSuccess(CommonMobileResult<CommonMobilePlainResult> result) {
                        super.onSuccess(result);
                        if (result != null && result.result != null && !TextUtils.isEmpty(result.result.stringValue)) {
                            // The returned string goes to DomainPayActivity. Finishing this screen
                            // means going back from payment skips the confirm screen.
                            DomainPayActivity.launch(DomainTradeOrderConfirmActivity.this, result.result.stringValue, null);
                            finish();
                        } else {
                            // An empty or missing string means no order id came back, so only a
                            // failure toast is shown and the user can commit again.
                            AliyunUI.showNewToast("创建订单失败", 2, 0);
                        }
                    }

                    @Override
                    public void onException(HandlerException ex) {
                        super.onException(ex);
                        AliyunUI.showNewToast("创建订单失败", 2, 0);
                    }
                });
    }

    /**
     * 创建竞价订单, 合作交易
     */
    public final void createAuctionOrder() {
        // The request map has the same layout as createBackOrder, plus umid and money, and uses
        // the injected platform.
        HashMap<String, Object> request = new HashMap<>();
        request.put("domainName", domainName);
        request.put("domainTemplateID", templateId);
        request.put("platForm", orgPlatform);
        // The device token from AppInfo goes with this order type only.
        request.put("umid", AppInfo.getInstance().getUmidToken());
        // The money is sent as the raw price string without the ¥ shown on screen.
        request.put("money", price);
        HashMap<String, Object> extra = new HashMap<>();
        ChannelInfo channelInfoInstance = new ChannelInfo();
        extra.put("channelId", channelInfoInstance.channelId);
        extra.put("createTime", channelInfoInstance.createTime);
        request.put("extra", extra);

        Mercury.getInstance().fetchData(new DomainDealCreateDomainAuctionOrder(request),
                new DefaultCallback<CommonMobileResult<CommonMobilePlainResult>>(this, getString(R.string.msg_api_waiting)) {
                    @Override
                    public void onSuccess(CommonMobileResult<CommonMobilePlainResult> result) {
                        super.onSuccess(result);
                        if (result != null && result.result != null && !TextUtils.isEmpty(result.result.stringValue)) {
                            // Hands the returned string to the shared domain payment flow. This
                            // screen stays open, unlike the back-order path.
                            PayUtils.gotoYunProductPay(DomainTradeOrderConfirmActivity.this, result.result.stringValue, PayUtils.NativePayType.DOMAIN);
                        } else {
                            AliyunUI.showNewToast("创建订单失败", 2, 0);
                        }
                    }

                    @Override
                    public void onException(HandlerException ex) {
                        super.onException(ex);
                        String message = ex.getMessage();
                        if (TextUtils.isEmpty(message)) {
                            message = getString(R.string.domain_order_pay_failed);
                        }
                        // The server message is shown in a dialog, with the generic failure string
                        // used when the message is empty. This matches the fixed-price failure
                        // handling.
                        showDialog(null, message);
                    }
                });
    }


    /**
     * This check runs for every trade type. It uses a plain GenericsCallback, so it shows no
     * waiting message and does not block the order flow.
     */
    public final void checkDomainInfo() {
        Mercury.getInstance().fetchData(new DomainDealCheckBeforeSelectedOrder(domainName),
                new GenericsCallback<CommonMobileResult<DomainDealCheckBeforeSelectedOrderResult>>() {
                    @Override
                    public void onException(HandlerException e) {
                        // A failure leaves the three verify labels in their layout state.
                        super.onException(e);
                    }

                    @Override
                    public void onSuccess(CommonMobileResult<DomainDealCheckBeforeSelectedOrderResult> result) {
                        super.onSuccess(result);
                        // Neither result nor result.result is checked for null before the fields
                        // are read.
                        DomainDealCheckBeforeSelectedOrderResult checkResult = result.result;
                        if (checkResult.isPremium != null) {
                            String premiumIs = checkResult.isPremium;
                            // The match is exact and case-sensitive: only "true" shows the label,
                            // and any other string hides it.
                            if (premiumIs.equals("true")) {
                                verifyPremiumTv.setVisibility(View.VISIBLE);
                                verifyPremiumTv.setText("溢价词");
                            } else {
                                verifyPremiumTv.setVisibility(View.GONE);
                            }
                        } else {
                            // A null flag changes only the text. Visibility stays as the layout
                            // set it, so the placeholder shows only if the label is already
                            // visible.
                            verifyPremiumTv.setText("为空");
                        }

                        if (checkResult.isBeian != null) {
                            String isBeian = checkResult.isBeian;
                            // The same rule applies here: only the exact string "true" shows the
                            // filing label.
                            if (isBeian.equals("true")) {
                                verifyBeianTv.setVisibility(View.VISIBLE);
                                verifyBeianTv.setText("已备案");
                            } else {
                                verifyBeianTv.setVisibility(View.GONE);
                            }
                        } else {
                            verifyBeianTv.setText("空的");
                        }
                        if (checkResult.supportBeian != null) {
                            // supportBeian is shown verbatim whenever it is non-null, even if it
                            // is empty.
                            verifySupportBeianTv.setVisibility(View.VISIBLE);
                            verifySupportBeianTv.setText(checkResult.supportBeian);

                        } else {
                            verifySupportBeianTv.setVisibility(View.GONE);

                        }

                    }
                });

    }


    public void onSetVerify() {


    }
}
