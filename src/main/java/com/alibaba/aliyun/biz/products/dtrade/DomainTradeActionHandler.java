/*
 * Runs the buyer and seller actions on a domain trade item for a host screen. onTradeAction maps
 * an integer action to a handler method. Most handlers first ask for confirmation through
 * showDialog, then send a Mercury request whose DefaultCallback passes each outcome on to the
 * caller's GenericsCallback. The payment flows (bail deposit and the seller's refusal penalty)
 * first create a freeze order, then give its payUrl to doPay, which runs the Alipay SDK PayTask
 * inside a submitted MercuryTask and reports a PayCallBack status code. Buying starts an
 * owner-selection screen with REQUEST_ID_SELECT_OWNER, so the host must forward its
 * onActivityResult here for gotoPayOrder to open order confirmation.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.exception.ExtendHandlerException;
import com.alibaba.aliyun.biz.products.common.PayResult;
import com.alibaba.aliyun.biz.products.dmanager.DomainOwnerSelectActivity;
import com.alibaba.aliyun.biz.products.dtrade.util.DomainTradeUtils;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainFreezeOrder;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainTradeItem;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DomainDeailCreateOrderForSellerFixed;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DomainDealBidding;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DomainDealConfiscateBailPrice;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DomainDealCreateAuctionFreezeOrder;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DomainDealDelDomainOnsale;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DomainDealGetAuctionDetail;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DomainDealGetAuctionOfferRecords;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DomainDealOpenDomainOnsale;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DomainDealRefundBailPay;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DomainDealSellerAgree;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DomainDealSuspendDomainOnsale;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.DomainDealDomainOnsaleResult;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.mercury.task.MercuryTask;
import com.alibaba.android.utils.app.AppTools;
import com.alibaba.android.utils.app.TrackUtils;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps the host activity for every dialog, string lookup and request callback; the optional
 * fragment only changes which component receives the owner-selection result.
 */
public class DomainTradeActionHandler {
    /**
     * Both tracking fields stay empty when neither constructor recognises the host type, and in
     * that case trackAction records nothing.
     */
    public String trackCategory = "";
    public String trackPrefix = "";
    /**
     * payAction starts owner selection with this code and onActivityResult checks for it, so the
     * two must stay equal.
     */
    public static final int REQUEST_ID_SELECT_OWNER = 10001;
    public Activity activity;
    /**
     * This is null when the single-argument constructor is used, and payAction then starts owner
     * selection from the activity instead.
     */
    public Fragment fragment;
    /**
     * getActionName loads this cache on first use and keeps it afterwards.
     */
    public String[] actionNames = null;

    /**
     * Status codes that doPay hands to the payment callbacks. PAY_NEED_APP is only produced when
     * the Alipay app is required but not installed. PAY_PROCESS is only produced on the non-http
     * payment path.
     */
    public interface PayCallBack {
        int PAY_SUCCESS = 0;
        int PAY_PROCESS = 1;
        int PAY_NEED_APP = 2;
        int PAY_FAILED= -1;

        /**
         * doPay calls this from inside its submitted MercuryTask, except for PAY_NEED_APP, which
         * it reports directly on the caller's stack.
         */
        void onPayResult(int statusCode,Object data);
    }

    /**
     * The instanceof checks run in order and the first match wins. For example, a
     * DomainTradeDetailActivity host gets category Domain_Trade with prefix Detail_, and a seller
     * detail activity gets Domain_Con with Seller_.
     */
    public DomainTradeActionHandler(Activity activity) {
        this.activity = activity;
        if (activity instanceof com.alibaba.aliyun.biz.products.dtrade.DomainBidDetailActivity) {
            this.trackCategory = "Domain_Con";
            this.trackPrefix = "Buyer_";
        } else if (activity instanceof DomainTradeDetailActivity) {
            this.trackCategory = "Domain_Trade";
            this.trackPrefix = "Detail_";
        } else if (activity instanceof com.alibaba.aliyun.biz.products.dtrade.DomainSellerBidDetailActivity ||activity instanceof  DomainSellerTradeDetailActivity ) {
            this.trackCategory = "Domain_Con";
            this.trackPrefix = "Seller_";
        }
    }

    /**
     * Calls the activity constructor first so the activity-based tracking is already set. A
     * recognised fragment type then overrides it; an unrecognised fragment keeps the activity's
     * values.
     */
    public DomainTradeActionHandler(Activity activity,Fragment fragment) {
        this(activity);
        this.fragment = fragment;
        if (fragment instanceof DomainTradeJoinedBidFragment) {
            this.trackCategory = "Domain_Con";
            this.trackPrefix = "Buyer_";
        } else if (fragment instanceof DomainSellerTradingListFragment || fragment instanceof DomainSellerBidingListFragment) {
            this.trackCategory = "Domain_Con";
            this.trackPrefix = "Seller_";
        }
    }

    /**
     * Builds the parameter map for the auction detail request. For example, domainName "a.com", an
     * empty aucSessionId and checkAccount true give {domainName: "a.com", extend: {checkAccount:
     * true}}. aucSessionId is left out when it is null or empty, and extend is left out when
     * checkAccount is false.
     */
    public static DomainDealGetAuctionDetail getDomainAuctionDetailRequest(String domainName, String aucSessionId, boolean checkAccount) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("domainName", domainName);
        if (!TextUtils.isEmpty(aucSessionId)) {
            params.put("aucSessionId", aucSessionId);
        }
        if (checkAccount) {
            HashMap<String, Object> extend = new HashMap<>();
            extend.put("checkAccount", checkAccount);
            params.put("extend", extend);
        }
        return new DomainDealGetAuctionDetail(params);
    }

    /**
     * Unlike the detail request, aucSessionId is always put into the map, even when it is null;
     * paging goes to the request constructor and not into the map.
     */
    public DomainDealGetAuctionOfferRecords getBidListRequest(String domainName, String aucSessionId, int pageNo, int pageSize) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("aucSessionId", aucSessionId);
        params.put("domainName", domainName);
        return new DomainDealGetAuctionOfferRecords(params, pageNo, pageSize);
    }

    /**
     * Compares type, ignoring case, with four trade types: backorder, two fixed-price kinds and
     * the selected fixed price. A null or empty type gives false. payAction passes the result as a
     * flag to the owner-selection screen.
     */
    public final boolean isBackorderOrFixedPrice(String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        return DomainTradeItem.TRADE_TYPE.BACKORDER.getType().equalsIgnoreCase(type) || DomainTradeItem.TRADE_TYPE.PARTNER_FIXED_PRICE.getType().equalsIgnoreCase(type) || DomainTradeItem.TRADE_TYPE.ALIYUN_FIXED_PRICE.getType().equalsIgnoreCase(type) || DomainTradeItem.TRADE_TYPE.FIXED_PRICE_SELECTED.getType().equalsIgnoreCase(type);
    }

    /**
     * The request is only sent after the user taps the dialog's right button. On success a toast
     * appears even when result is null, but the caller's callback is only told when result is
     * non-null.
     */
    public void confirmDomainOnSale(final DomainTradeItem item, final GenericsCallback<Object> resultCallback) {
        showDialog(activity.getString(R.string.domain_confirm_on_sale_title), activity.getString(R.string.domain_confirm_on_sale_info), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each override calls super first, so DefaultCallback's own handling for the
                // waiting message runs before the caller hears of the outcome.
                Mercury.getInstance().fetchData(new DomainDealSellerAgree(item.saleId, item.aucSessionId),
                    new DefaultCallback<CommonMobileResult<Object>>(activity,activity.getString(R.string.msg_api_waiting)) {
                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                        if (resultCallback !=null){
                            resultCallback.onException(exception);
                        }

                    }

                    @Override
                    public void onFail(Object error) {
                        super.onFail(error);
                        if (resultCallback !=null){
                            resultCallback.onFail(error);
                        }
                    }

                    @Override
                    public void onSuccess(CommonMobileResult<Object> result) {
                        super.onSuccess(result);
                        AliyunUI.showNewToast(activity.getString(R.string.domain_confirm_on_sale_success), 1, 1);
                        if (resultCallback !=null && result != null){
                            resultCallback.onSuccess(result.result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks for confirmation, then deletes the sale identified by item.saleId. The request can
     * succeed at transport level and still report per-domain failures, which onSuccess turns into
     * onFail.
     */
    public void deleteDomainOnSale(final DomainTradeItem item, final GenericsCallback<Object> resultCallback) {
        showDialog(activity.getString(R.string.action_delete), activity.getString(R.string.domain_delete_sale_tip), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mercury.getInstance().fetchData(new DomainDealDelDomainOnsale(item.saleId),
                    new DefaultCallback<CommonMobileResult<DomainDealDomainOnsaleResult>>(activity,activity.getString(R.string.msg_api_waiting)) {
                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                        // An exception whose retCode contains FAIL_BIZ_ON_RISK is left to super
                        // alone, and the caller's callback is not notified at all.
                        boolean onRiskHandled =false;
                        if (exception instanceof ExtendHandlerException){
                            String retCode = ((ExtendHandlerException) exception).getRetCode();
                            if (!TextUtils.isEmpty(retCode) && retCode.contains("FAIL_BIZ_ON_RISK")){
                                onRiskHandled = true;
                            }
                        }
                        if (onRiskHandled){
                            return;
                        }

                        if (resultCallback !=null){
                            resultCallback.onException(exception);
                        }
                    }

                    @Override
                    public void onFail(Object error) {
                        super.onFail(error);
                        if (resultCallback !=null){
                            resultCallback.onFail(error);
                        }
                    }

                    @Override
                    public void onSuccess(CommonMobileResult<DomainDealDomainOnsaleResult> result) {
                        super.onSuccess(result);
                        // Only the first map in failureList, and only its first key, is shown. For
                        // example, failureList [{"a.com": "reason"}] shows the domain_header text
                        // followed by "a.com" and "reason", then calls onFail with the whole
                        // result.
                        if (result != null && result.result != null && result.result.failureList != null && result.result.failureList.size() > 0) {
                            Map<String,String> failureMap =result.result.failureList.get(0);
                            // If the first failure map is null or empty, the code falls through to
                            // the success toast even though failureList is not empty.
                            if (failureMap != null && failureMap.size() > 0 ){
                                Iterator<String> it =failureMap.keySet().iterator();
                                if (it.hasNext()){
                                    String key = it.next();
                                    showNotifyDialog(null,activity.getString(R.string.domain_header)+key+failureMap.get(key));
                                }
                                if (resultCallback !=null){
                                    resultCallback.onFail(result);
                                }
                                return;
                            }
                        }

                        // This point is reached when the result is null, has no failures, or has
                        // an empty first failure map.
                        AliyunUI.showNewToast(activity.getString(R.string.domain_delete_sale_success), 1, 1);

                        if (resultCallback !=null){
                            resultCallback.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * The dialog message is formatted with item.bailPrice and the right button uses the
     * domain_pay_dedit text. Confirming creates a seller order, pays its payUrl through doPay, and
     * reports through payCallBack.
     */
    public  void refuseDomainOnSale(final DomainTradeItem item, final GenericsCallback<Object> resultCallback) {
        showDialog(activity.getString(R.string.domain_refuse_on_sale_title), activity.getString(R.string.domain_refuse_on_sale_info, item.bailPrice), activity.getString(R.string.domain_pay_dedit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Maps doPay's status to the caller. On PAY_SUCCESS the toast is shown and data,
               // the result-code string, goes to onSuccess. On PAY_PROCESS only a toast appears
               // and the callback is not called. On PAY_FAILED there is a toast and onFail.
               // PAY_NEED_APP goes to onFail without a toast, because doPay has already shown a
               // dialog.
               PayCallBack payCallBack = new PayCallBack() {
                   @Override
                   public void onPayResult(int statusCode, Object data) {
                       if (statusCode == PayCallBack.PAY_SUCCESS){
                           AliyunUI.showNewToast(activity.getString(R.string.domain_seller_violation_pay_success), 1, 1);
                           if (resultCallback !=null){
                               resultCallback.onSuccess(data);
                           }
                       }else if (statusCode == PayCallBack.PAY_PROCESS){
                           AliyunUI.showNewToast(activity.getString(R.string.domain_seller_violation_pay_process), 2, 1);
                       }else if (statusCode == PayCallBack.PAY_FAILED){
                           AliyunUI.showNewToast(activity.getString(R.string.domain_seller_violation_pay_failed),2,1);
                           if (resultCallback !=null){
                               resultCallback.onFail(data);
                           }
                       }else {
                           if (resultCallback !=null){
                               resultCallback.onFail(data);
                           }
                       }
                   }
               };
                // item.type equal to "ACUTION", ignoring case, gives order type 4; any other type,
                // including null, gives 8. payBailActon uses the same rule with string values.
                int orderType = "ACUTION".equalsIgnoreCase(item.type) ? 4:8;

                Mercury.getInstance().fetchData(new DomainDeailCreateOrderForSellerFixed(item.aucSessionId ,orderType ,item.aucSessionId),
                    new DefaultCallback<CommonMobileResult<DomainFreezeOrder>>(activity,activity.getString(R.string.msg_api_waiting)) {
                        @Override
                        public void onException(HandlerException exception) {
                            super.onException(exception);
                            // Shows the refusal-payment failure dialog with the exception message
                            // before telling the caller.
                            showNotifyDialog(activity.getString(R.string.domain_seller_violation_pay_failed), exception.getMessage());
                            if (resultCallback !=null){
                                resultCallback.onException(exception);
                            }
                        }

                        @Override
                        public void onFail(Object error) {
                            super.onFail(error);
                            if (resultCallback !=null){
                                resultCallback.onFail(error);
                            }
                        }

                        @Override
                        public void onSuccess(CommonMobileResult<DomainFreezeOrder> result) {
                            super.onSuccess(result);
                            // A null result or an empty payUrl ends the flow here, and the
                            // caller's callback is never called.
                            if (result !=null && result.result != null && !TextUtils.isEmpty(result.result.payUrl)){
                                doPay(activity,result.result.payUrl,payCallBack);
                            }
                        }
                    });
            }
        });
    }

    /**
     * Unlike the other seller actions there is no confirmation dialog, so the request goes out as
     * soon as this is called. Risk exceptions are handled as in deleteDomainOnSale.
     */
    public void openDomainOnSale(final DomainTradeItem item, final GenericsCallback<Object> resultCallback) {
        Mercury.getInstance().fetchData(new DomainDealOpenDomainOnsale(item.saleId),
            new DefaultCallback<CommonMobileResult<Object>>(activity,activity.getString(R.string.msg_api_waiting)) {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                boolean onRiskHandled =false;
                if (exception instanceof ExtendHandlerException){
                    String retCode = ((ExtendHandlerException) exception).getRetCode();
                    if (!TextUtils.isEmpty(retCode) && retCode.contains("FAIL_BIZ_ON_RISK")){
                        onRiskHandled = true;
                    }
                }
                if (onRiskHandled){
                    return;
                }
                if (resultCallback !=null){
                    resultCallback.onException(exception);
                }
            }

            @Override
            public void onFail(Object error) {
                super.onFail(error);
                if (resultCallback !=null){
                    resultCallback.onFail(error);
                }
            }

            @Override
            public void onSuccess(CommonMobileResult<Object> result) {
                super.onSuccess(result);
                AliyunUI.showNewToast(activity.getString(R.string.domain_on_sale_success), 1, 1);
                // A null result still counts as success and passes null to onSuccess.
                if (resultCallback !=null){
                    if (result !=null){
                        resultCallback.onSuccess(result.result);
                    }else {
                        resultCallback.onSuccess(null);
                    }
                }
            }
        });
    }

    /**
     * Works like deleteDomainOnSale, with the suspend request and off-sale texts.
     */
    public void suspendDomainOnSale(final DomainTradeItem item, final GenericsCallback<Object> resultCallback) {

        showDialog(activity.getString(R.string.domain_off_sale), activity.getString(R.string.domain_off_sale_tip), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mercury.getInstance().fetchData(new DomainDealSuspendDomainOnsale(item.saleId),
                    new DefaultCallback<CommonMobileResult<DomainDealDomainOnsaleResult>>(activity,activity.getString(R.string.msg_api_waiting)) {
                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                        boolean onRiskHandled =false;
                        if (exception instanceof ExtendHandlerException){
                            String retCode = ((ExtendHandlerException) exception).getRetCode();
                            if (!TextUtils.isEmpty(retCode) && retCode.contains("FAIL_BIZ_ON_RISK")){
                                onRiskHandled = true;
                            }
                        }
                        // Unlike delete and open, any exception that is not a risk exception also
                        // shows its message in a notify dialog before the callback is told.
                        if (onRiskHandled){
                            return;
                        }else {
                            showNotifyDialog(null,exception.getMessage());
                        }
                        if (resultCallback !=null){
                            resultCallback.onException(exception);
                        }
                    }

                    @Override
                    public void onFail(Object error) {
                        super.onFail(error);
                        if (resultCallback !=null){
                            resultCallback.onFail(error);
                        }
                    }

                    @Override
                    public void onSuccess(CommonMobileResult<DomainDealDomainOnsaleResult> result) {
                        super.onSuccess(result);
                        // Per-domain failures are handled the same way as in deleteDomainOnSale:
                        // only the first map and first key are shown, and then onFail receives the
                        // whole result.
                        if (result != null && result.result != null && result.result.failureList != null && result.result.failureList.size() > 0) {
                            Map<String,String> failureMap =result.result.failureList.get(0);
                            if (failureMap != null && failureMap.size() > 0 ){
                                Iterator<String> it =failureMap.keySet().iterator();
                                if (it.hasNext()){
                                    String key = it.next();
                                    showNotifyDialog(null,activity.getString(R.string.domain_header)+key+failureMap.get(key));
                                }
                                if (resultCallback !=null){
                                    resultCallback.onFail(result);
                                }
                                return;
                            }
                        }
                        AliyunUI.showNewToast(activity.getString(R.string.domain_off_sale_success), 1, 1);
                        if (resultCallback !=null){
                            resultCallback.onSuccess(result);
                        }
                    }
                });
            }
        });

    }

    /**
     * Only starts owner selection; the callback is not used. The purchase continues when the host
     * forwards the selection result to onActivityResult with the same item.
     */
    public  void payAction(DomainTradeItem item, GenericsCallback<Object> callback) {

        if (fragment !=null){
            DomainOwnerSelectActivity.launchForResult(fragment,"",REQUEST_ID_SELECT_OWNER,isBackorderOrFixedPrice(item.type));
        }else {
            DomainOwnerSelectActivity.launchForResult(activity,"",REQUEST_ID_SELECT_OWNER,isBackorderOrFixedPrice(item.type));
        }
    }

    /**
     * Returns true only for RESULT_OK with REQUEST_ID_SELECT_OWNER, so the host can handle its own
     * request codes when this returns false. The handler does not store the item, so the caller
     * must pass the one payAction was started for.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data,DomainTradeItem item) {

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_ID_SELECT_OWNER) {
                gotoPayOrder(data,item);
                return true;
            }
        }
        return false;

    }

    /**
     * A null intent is ignored silently. A missing or empty templateId extra gives a toast instead
     * of opening order confirmation with the item's session, name, price, type and platform.
     */
    public void gotoPayOrder(Intent data, DomainTradeItem item) {
        if (data != null) {
                    String templateId = data.getStringExtra("templateId");
                    if (!TextUtils.isEmpty(templateId)){
                        DomainTradeOrderConfirmActivity.launch(activity, item.aucSessionId, item.domainName, item.price, item.type,templateId,item.orgPlatForm);
                    }else {
                        AliyunUI.showNewToast("未选择域名信息模板", 2, 1);
                    }
        }
    }

    /**
     * The activity parameter hides the field: the app check and PayTask use the parameter, while
     * showNotifyDialog uses the field. A payUrl starting with "http" takes the H5 payment path;
     * anything else is passed to PayTask.pay as order info.
     */
    public void doPay(Activity activity, final String encodePayUrl,final PayCallBack callback) {
        if (encodePayUrl.startsWith("http")) {
            // The installed-app check applies only when DomainTradeUtils.getNeedAlipay() returns
            // "1", ignoring case. Any other value skips it.
            if (DomainTradeUtils.getNeedAlipay().equalsIgnoreCase("1")) {
                if (!AppTools.isAppExist(activity, "com.eg.android.AlipayGphone")) {
                    showNotifyDialog(null, "请安装支付宝App完成支付");
                    if (callback !=null){
                        callback.onPayResult(PayCallBack.PAY_NEED_APP,"");
                    }
                    return;
                }
            }

            final PayTask payTask = new PayTask(activity);
            // The order info is extracted on the caller's thread before the task is submitted. If
            // it comes back empty, nothing is submitted and no callback status is ever reported.
            final String orderInfo = payTask.fetchOrderInfoFromH5PayUrl(encodePayUrl);
            if (!TextUtils.isEmpty(orderInfo)) {
                MercuryTask task = new MercuryTask(new Runnable() {
                    @Override
                    public void run() {
                        H5PayResultModel result = payTask.h5Pay(orderInfo,true);
                        // The callback is only called when h5Pay returns a result with a non-empty
                        // return URL, so other outcomes stay silent on this path.
                        if (result != null && !TextUtils.isEmpty(result.getReturnUrl())) {
                            if (callback !=null){
                                // Only result code "9000" counts as success here; every other code
                                // is PAY_FAILED, so this path never reports PAY_PROCESS.
                                int statusCode = ("9000".equals(result.getResultCode()))? PayCallBack.PAY_SUCCESS:PayCallBack.PAY_FAILED;
                                callback.onPayResult(statusCode,result.getResultCode());
                            }
                        }
                    }
                });
                task.submit();
            }

        } else {
            MercuryTask task = new MercuryTask(new Runnable() {
                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(activity);
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(encodePayUrl,true);
                    // PayResult parses the string that pay returns, and getResultStatus supplies
                    // the status compared below.
                    PayResult payResult = new PayResult(result);

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    int statusCode = PayCallBack.PAY_FAILED;
                    // "9000" maps to PAY_SUCCESS and "8000" to PAY_PROCESS. Any other status,
                    // including null, stays PAY_FAILED.
                    if ("9000".equals(resultStatus)) {
                        statusCode = PayCallBack.PAY_SUCCESS;
                    }else if("8000".equals(resultStatus)){
                        statusCode = PayCallBack.PAY_PROCESS;
                    }

                    if(callback !=null) {
                        callback.onPayResult(statusCode,resultStatus);
                    }
                }
            });
            task.submit();
        }
    }

    /**
     * Shows a one-button notice whose button text is "知道了" and has no listener. A Throwable from
     * show() is swallowed, so a failure to display does not reach the caller.
     */
    public void showNotifyDialog(String title, String msg) {
        CommonDialog dialog = CommonDialog.create(activity, null, title, msg, null, "知道了", null, null);
        if (dialog != null) {
            try {
                dialog.show();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * The dialog message is formatted with item.bailPrice. The request is sent only on
     * confirmation. On success a null result is reported as onFail(null), unlike
     * confirmDomainOnSale, which then stays silent.
     */
    public void cancelBidAction(final DomainTradeItem item, final GenericsCallback<Object> resultCallback) {
        showDialog(null, activity.getString(R.string.domain_cancel_bid_tip, item.bailPrice), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Mercury.getInstance().fetchData(new DomainDealConfiscateBailPrice(item.aucSessionId),
                    new DefaultCallback<CommonMobileResult<Object>>(activity,activity.getString(R.string.msg_api_waiting)) {
                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                        if (resultCallback !=null){
                            resultCallback.onException(exception);
                        }
                    }

                    @Override
                    public void onFail(Object error) {
                        super.onFail(error);
                        if (resultCallback !=null){
                            resultCallback.onFail(error);
                        }
                    }

                    @Override
                    public void onSuccess(CommonMobileResult<Object> result) {
                        super.onSuccess(result);
                        AliyunUI.showNewToast("取消本次竞价成功", 1, 1);
                        if (resultCallback !=null){
                            if (result !=null){
                                resultCallback.onSuccess(result.result);
                            }else {
                                resultCallback.onFail(null);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * errorCode must be non-null because contains is called on it. errorCount 4 selects the
     * domain_no_* and domain_frozen_pay_failed texts; any other count selects the domain_price_*
     * texts. The codes are checked as substrings in a fixed order, so a code containing several of
     * them gets the first branch. Anything unmatched falls back to a notify dialog with
     * errorMessage.
     */
    public  void handleAccountException(String errorCode, String errorMessage, int errorCount) {
        String domain_no_real_identify_info;
        String domain_no_alipay_account_info;
        String domain_no_template_account_info;
        String domain_frozen_pay_failed;

        if ( errorCount == 4){
            domain_no_real_identify_info = activity.getString(R.string.domain_no_real_identify_info);
            domain_no_alipay_account_info = activity.getString(R.string.domain_no_alipay_account_info);
            domain_no_template_account_info = activity.getString(R.string.domain_no_template_account_info);
            domain_frozen_pay_failed = activity.getString(R.string.domain_frozen_pay_failed);
        }else {
            domain_no_real_identify_info = activity.getString(R.string.domain_price_no_identify);
            domain_no_alipay_account_info = activity.getString(R.string.domain_price_no_alipay);
            domain_no_template_account_info = activity.getString(R.string.domain_price_no_template_account);
            domain_frozen_pay_failed = activity.getString(R.string.domain_price_pay_failed);
        }
        if (errorCode.contains("321007")){
            showDialog(activity.getString(R.string.domain_no_real_identify), domain_no_real_identify_info, activity.getString(R.string.domain_goto_real_identify), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens certification through the AccountService found by ARouter.
                    ARouter.getInstance().navigation(AccountService.class).openCertification(activity);
                }
            });
        }else if (errorCode.contains("321006")){
            showDialog(activity.getString(R.string.domain_no_alipay_account), domain_no_alipay_account_info, activity.getString(R.string.domain_goto_bind_alipay), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = DomainTradeUtils.getAlipayAccountUrl();
                    // Opens the account-binding URL in a web view and records a fixed Domain_Trade
                    // event directly, without going through trackAction.
                    WindvaneActivity.launch(activity, url,"绑定支付宝账号");
                    TrackUtils.count("Domain_Trade", "BindAlipay");
                }
            });
        }else  if (errorCode.contains("821016")){
            showDialog(activity.getString(R.string.domain_no_template_account), domain_no_template_account_info, activity.getString(R.string.domain_goto_real_identify), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Opens the home screen on its "template" page.
                   DomainHomeActivity.launchToPage(activity,"template");
                }
            });
        }else {
            showNotifyDialog(domain_frozen_pay_failed, errorMessage);
        }
    }

    /**
     * Creates a bail freeze order and pays it through doPay. In payCallBack, PAY_NEED_APP and
     * unknown codes have no branch, so no toast appears and the caller is not notified for them.
     * PAY_PROCESS also only shows a toast.
     */
    public  void payBailActon(final DomainTradeItem item, final GenericsCallback<Object> resultCallback) {
        PayCallBack payCallBack = new PayCallBack() {
            @Override
            public void onPayResult(int statusCode,Object data) {
                if (statusCode == PayCallBack.PAY_SUCCESS){
                    AliyunUI.showNewToast(activity.getString(R.string.domain_frozen_pay_success), 1, 1);
                    if (resultCallback !=null){
                        resultCallback.onSuccess(data);
                    }
                }else if (statusCode == PayCallBack.PAY_PROCESS){
                    AliyunUI.showNewToast(activity.getString(R.string.domain_frozen_pay_process), 2, 1);
                }else if (statusCode == PayCallBack.PAY_FAILED){
                    AliyunUI.showNewToast(activity.getString(R.string.domain_frozen_pay_failed),2,1);
                    if (resultCallback !=null){
                        resultCallback.onFail(data);
                    }
                }
            }
        };

        // The order type is sent as a string here, "8" by default and "4" for "ACUTION", where
        // refuseDomainOnSale uses int values.
        String orderType ="8";
        if ("ACUTION".equalsIgnoreCase(item.type)){
        //竞价
            orderType="4";
        }
        Mercury.getInstance().fetchData(new DomainDealCreateAuctionFreezeOrder(item.domainName, item.aucSessionId, orderType, "", null),
            new DefaultCallback<CommonMobileResult<DomainFreezeOrder>>(activity,activity.getString(R.string.msg_api_waiting)) {
                @Override
                public void onSuccess(CommonMobileResult<DomainFreezeOrder> result) {
                    super.onSuccess(result);
                    // As in refuseDomainOnSale, a null result or an empty payUrl stops the flow
                    // without calling the caller's callback.
                    if (result != null && result.result != null && !TextUtils.isEmpty(result.result.payUrl)) {
                        doPay(activity, result.result.payUrl,payCallBack);
                    }
                }

                @Override
                public void onException(HandlerException exception) {
                    super.onException(exception);
                    // Only ExtendHandlerException gets a dialog here. Without a retCode it shows
                    // the generic frozen-pay failure dialog; with one it goes to
                    // handleAccountException with errorCount 4.
                    if (exception instanceof ExtendHandlerException) {
                        String retCode = ((ExtendHandlerException) exception).getRetCode();
                        if (TextUtils.isEmpty(retCode)) {
                            showNotifyDialog(activity.getString(R.string.domain_frozen_pay_failed), exception.getMessage());
                        } else {
                            try{
                                // Keeps only the text after the last underscore. For example,
                                // "A_B_123" becomes "123". Without an underscore lastIndexOf gives
                                // -1, so substring(0) keeps the whole code. A code ending in "_"
                                // gives an empty shortCode, and the full code is kept.
                                String shortCode = retCode.substring(retCode.lastIndexOf("_")+1);
                                if (!TextUtils.isEmpty(shortCode)) {
                                    retCode = shortCode;
                                }
                            }catch (Exception e){

                            }
                            handleAccountException(retCode, exception.getMessage(), 4);
                        }
                    }

                    // The caller gets onException for every exception, after any dialog has been
                    // shown.
                    if (resultCallback !=null){
                        resultCallback.onException(exception);
                    }
                }

                @Override
                public void onFail(Object error) {
                    super.onFail(error);
                    if (resultCallback !=null){
                        resultCallback.onFail(error);
                    }
                }
            });
    }

    /**
     * Sends the bid at once, without a dialog. priceValue is passed through as the string given to
     * onTradeAction. A successful response with a null payload is reported as onFail(null).
     */
    public void bidAction(DomainTradeItem item,String priceValue,final GenericsCallback<Object> resultCallback) {
            Mercury.getInstance().fetchData(new DomainDealBidding(item.saleId, item.domainName, priceValue),
                new DefaultCallback<CommonMobileResult<Object>>(activity,activity.getString(R.string.msg_api_waiting)) {
                @Override
                public void onException(HandlerException exception) {
                    super.onException(exception);
                    if (resultCallback !=null){
                        resultCallback.onException(exception);
                    }
                }

                @Override
                public void onFail(Object error) {
                    super.onFail(error);
                    if (resultCallback !=null){
                        resultCallback.onFail(error);
                    }
                }

                @Override
                public void onSuccess(CommonMobileResult<Object> result) {
                    super.onSuccess(result);
                    if (resultCallback !=null){
                        if (result.result != null){
                            resultCallback.onSuccess(result.result);
                        }else {
                            resultCallback.onFail(result.result);
                        }

                    }
                }
            });
    }

    /**
     * Asks for confirmation with the right button labelled "退还", then requests the bail refund for
     * the session and domain. The caller is only told of success when result is non-null.
     */
    public  void refundDepositAction(final DomainTradeItem item, final GenericsCallback<Object> resultCallback) {
        showDialog(null, activity.getString(R.string.domain_refund_bid_tip), "退还", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mercury.getInstance().fetchData(new DomainDealRefundBailPay(item.aucSessionId, item.domainName),
                    new DefaultCallback<CommonMobileResult<Object>>(activity,activity.getString(R.string.msg_api_waiting)) {
                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                        if (resultCallback !=null){
                            resultCallback.onException(exception);
                        }
                    }

                    @Override
                    public void onFail(Object error) {
                        super.onFail(error);
                        if (resultCallback !=null){
                            resultCallback.onFail(error);
                        }
                    }

                    @Override
                    public void onSuccess(CommonMobileResult<Object> result) {
                        super.onSuccess(result);
                        AliyunUI.showNewToast("退还保证金成功", 1, 1);
                        if (resultCallback !=null && result != null){
                            resultCallback.onSuccess(result.result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Only opens the proxy-price screen; no result comes back to the caller through this handler.
     */
    public void modifyProxyPriceAction(DomainTradeItem item) {
        DomainModifyProxyPriceActivity.launch(activity, item.domainName, item.aucSessionId);
    }

    /**
     * Builds the publish page URL by appending item.saleId, then routes to the /h5/windvane page
     * with it under the key "url_".
     */
    public void domainEdit(DomainTradeItem item) {

        String url = "https://console.example/app/domain/publish?wh_weex=true&saleid="+item.saleId;
        ARouter.getInstance().build("/h5/windvane")
                .withString("url_", url)
                .navigation(activity);
    }

    /**
     * The left button uses the cancel text and has no action of its own. The right button uses
     * rightText, or the default confirm text when rightText is null or empty. Tapping it calls
     * listener.onClick(null), so listeners must not use the View argument. A Throwable from show()
     * is swallowed.
     */
    public  void showDialog( String title, String msg, String rightText, final View.OnClickListener listener) {
        CommonDialog dialog = CommonDialog.create(activity, null, title, msg, activity.getString(R.string.action_cancel), null, TextUtils.isEmpty(rightText)?activity.getString(R.string.action_confirm):rightText, new CommonDialog.DialogListener() {
            @Override
            public void buttonRClick() {
                listener.onClick(null);
            }
        });
        if (dialog != null) {
            try {
                dialog.show();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Records nothing unless both category and prefix are set. For example, a seller host with
     * action "DomainStart" counts "Seller_DomainStart" under Domain_Con.
     */
    public final void trackAction(String action){
        if (!TextUtils.isEmpty(trackCategory) && !TextUtils.isEmpty(trackPrefix)){
            TrackUtils.count(trackCategory, trackPrefix + action);
        }
    }

    /**
     * Loads the domain_trade_action array on the first call and caches it. Returns null for a
     * negative action or one at or past the array length, instead of throwing.
     */
    public String getActionName(int action){
        if (actionNames == null) {
            actionNames = activity.getResources().getStringArray(R.array.domain_trade_action);
        }
        if (action < 0 || actionNames == null || actionNames.length <=action) {
            return null;
        }
        return actionNames[action];
    }

    /**
     * action 0 and action 6 both call payAction and differ only in the tracked name. Action 3
     * records no tracking event. Any action outside 0 to 12 does nothing. data is only read for
     * action 3.
     */
    public void onTradeAction(int action ,DomainTradeItem item,Object data,final GenericsCallback<Object> resultCallback){
        switch (action){
            //买家操作
            case 0:
                payAction(item,resultCallback);
                trackAction("Pay");
                break;
            case 1:
                //取消本次竞价
                cancelBidAction(item,resultCallback);
                trackAction("Cancel");
                break;
            case 2:
                //退还保证金
                refundDepositAction(item,resultCallback);
                trackAction("RefundDeposit");
                break;
            case 3:
                //竞价
                bidAction(item,(String) data,resultCallback);
                break;
            case 4:
                //修改竞价代理价格
                modifyProxyPriceAction(item);
                trackAction("ModifyAgency");
                break;
            case 5:
                //支付保证金
                payBailActon(item,resultCallback);
                trackAction("Deposit");
                break;
            case 6:
                //购买
                payAction(item,resultCallback);
                trackAction("Buy");
                break;


            //卖家
            case 7:
                // Tracking is recorded right after the request is started, not after it succeeds;
                // the same holds for every tracked case.
                openDomainOnSale(item,resultCallback);
                //域名上架
                trackAction("DomainStart");
                break;
            case 8:
                //域名下架
                suspendDomainOnSale(item,resultCallback);
                trackAction("DomainStop");
                break;
            case 9:
                //域名预售删除
                deleteDomainOnSale(item,resultCallback);
                trackAction("DomainDelete");
                break;
            case 10:
                //确认出售
                confirmDomainOnSale(item,resultCallback);
                trackAction("Confirm");
                break;
            case 11:
                //拒绝出售
                refuseDomainOnSale(item,resultCallback);
                trackAction("Refuse");
                break;
            // Opens the edit page and records DomainModify; no callback is involved.
            case 12:
                domainEdit(item);
                trackAction("DomainModify");
                break;
            default:
                break;
        }

    }

}
