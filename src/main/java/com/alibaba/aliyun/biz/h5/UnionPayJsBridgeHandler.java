/*
 * Connects H5 payment pages to the native payment-result screen and to UnionPay payment. uppayPay
 * and finishPayment store orderId, plantform and sponsoredLinks with putLocalData. showPayResult
 * later reads them back to fill the result screen and to broadcast pay_success, pay_fail or
 * pay_processing on the Bus. A "pay_result" returned under request code 10 is mapped onto
 * showPayResult. When the result screen, started with 101025, returns, the hosting activity is
 * finished.
 */
package com.alibaba.aliyun.biz.h5;

import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.utils.ActionProtection;
import com.alibaba.aliyun.windvane.annotation.ALYWVEvent;
import com.alibaba.aliyun.windvane.handler.AbstractJsBridgeBizHandler;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.slsLog.LogParams;
import com.alibaba.android.utils.slsLog.SLSLog;
import com.unionpay.UPPayAssistEx;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Windvane JS bridge的充值相关协议的实现.
 */
public class UnionPayJsBridgeHandler extends AbstractJsBridgeBizHandler {

    public static final String JS_BRIDGE_CONST_PAY_SUCCESS = "success";
    public static final String JS_BRIDGE_CONST_PAY_FAILED = "failed";
    public static final String JS_BRIDGE_CONST_PAY_PROCESSING = "process";

    public static final String JS_BRIDGE_PARAM_RENEW_PAY_RESULT_STATUS = "payResult";
    public static final String JS_BRIDGE_PARAM_RENEW_PAY_RESULT_MESSAGE = "msg";

    public static final String orderIdKey = "orderId";
    public static final String platformKey = "plantform";
    public static final String chargeUrlKey = "chargeUrl";
    public static final String sponsoredLinksKey = "sponsoredLinks";

    /**
     * Maps lowercase brand names to two-digit code strings. For example, "mi" and "xiaomi" share
     * "25".
     */
    public HashMap<String, String> platformCodes = new HashMap<String, String>() {
        {
            put("samsung", "02");
            put("huawei", "04");
            put("mi", "25");
            put("xiaomi", "25");
            put("meizu", "27");
            put("oppo", "29");
            put("le", "30");
            put("vivo", "33");
            put("smartisan", "32");
            put("realme", "35");
            put("oneplus", "36");
        }
    };

    /**
     * 限制 uppayPay 在 3 秒内重复触发.
     */
    public ActionProtection actionProtection = new ActionProtection(3000L);

    /**
     * 显示支付结果的界面.
     *
     * @param payResult 支付结果
     * @param msg       支付附带信息
     */
    private void showPayResult(String payResult, String msg) {
        Intent intent = new Intent(activity, H5CommonPayResultActivity.class);
        intent.putExtra(JS_BRIDGE_PARAM_RENEW_PAY_RESULT_STATUS, payResult);
        intent.putExtra(JS_BRIDGE_PARAM_RENEW_PAY_RESULT_MESSAGE, msg);

        // A comma-separated order list keeps only its first id. For example, "A1,B2" becomes "A1".
        String orderId = (String) getLocalData(orderIdKey);
        if (!TextUtils.isEmpty(orderId) && orderId.contains(",")) {
            String[] orderIdArray = orderId.split(",");
            // The guard covers splits that yield nothing. For example, "," splits to an empty
            // array, so orderId stays ",".
            if (ArrayUtils.isNotEmpty(orderIdArray)) {
                orderId = orderIdArray[0];
            }
        }
        String platForm = (String) getLocalData(platformKey);
        String sponsoredLinks = (String) getLocalData(sponsoredLinksKey);//赞助连接

        intent.putExtra(orderIdKey, orderId);
        intent.putExtra(platformKey, platForm);
        intent.putExtra(sponsoredLinksKey, sponsoredLinks);

        // A successful payment with sponsoredLinks opens that link in the H5 container instead of
        // the result screen. In that case no 101025 result arrives and onActivityResult does not
        // finish the activity.
        if (JS_BRIDGE_CONST_PAY_SUCCESS.equals(payResult) && !TextUtils.isEmpty(sponsoredLinks)) {
            //支付成功且有赞助链接时，打开赞助链接
            ARouter.getInstance().build("/h5/windvane", "/h5").withString("url_", sponsoredLinks).navigation();
        } else {
            // 101025 is the code that onActivityResult uses to finish the hosting activity once
            // the result screen closes.
            activity.startActivityForResult(intent, 101025);
        }

        // 通过消息总线广播支付结果
        Map<String, Object> messageMap = new HashMap<String, Object>();
        messageMap.put("orderId_", orderId);
        messageMap.put("platform_", platForm);

        // The broadcast happens whichever screen was opened. A payResult other than the three
        // constants, including null, sends no message.
        if (JS_BRIDGE_CONST_PAY_SUCCESS.equals(payResult)) {
            Bus.getInstance().send(activity, new Message("pay_success", messageMap));
        } else if (JS_BRIDGE_CONST_PAY_FAILED.equals(payResult)) {
            Bus.getInstance().send(activity, new Message("pay_fail", messageMap));
        } else if (JS_BRIDGE_CONST_PAY_PROCESSING.equals(payResult)) {
            Bus.getInstance().send(activity, new Message("pay_processing", messageMap));
        }
    }


    /**
     * Logs the pay attempt to SLS, with status "1" when the flag is true and "0" when it is false.
     * pay always passes true.
     */
    private void reportPayLog(boolean wxAvailable) {
        LogParams logParams = new LogParams();
        logParams.setBizName("thirdPay");
        logParams.setClassName(ChargeAccountJsBridgeHandler.class.getSimpleName());
        logParams.setMethodName("initUnionPayView");
        logParams.setStatus(wxAvailable ? "1" : "0");
        SLSLog.addLog(logParams);
    }

    /**
     * 完成充值.
     * convertData:
     * {"orderId":"1607441650605925","plantform":"alipay","payResult":"success","sponsoredLinks":"xx_url","msg":"充值成功!"}
     * 参数说明：payResult为"success/failed"。msg为可选参数。plantform为alipay/wechat/yunshanfu。sponsoredLinks用于成功后的文章跳转
     *
     * @param params            JSBridge入参
     * @param wvCallBackContext JSBridge回调对象
     */
    @ALYWVEvent
    public void finishPayment(Map<String, String> params, WVCallBackContext wvCallBackContext) {
        // payResult is passed through unchanged. Only exactly "success" is counted as a success;
        // any other value, null included, is tracked as PayOrderFail.
        String payResult = params.get(JS_BRIDGE_PARAM_RENEW_PAY_RESULT_STATUS);
        String message = params.get(JS_BRIDGE_PARAM_RENEW_PAY_RESULT_MESSAGE);
        //这里为了界面跳转，需要保持orderId和plantform参数
        putLocalData(orderIdKey, params.get(orderIdKey));
        putLocalData(platformKey, params.get(platformKey));
        putLocalData(sponsoredLinksKey, params.get(sponsoredLinksKey));
        showPayResult(payResult, message);
        //埋点统计支付结果
        if (TextUtils.equals(JS_BRIDGE_CONST_PAY_SUCCESS, payResult)) {
            TrackUtils.count("ECS", "ImportantAddr", "PayOrderSucc", TrackUtils.Channal.AppMonitor);
        } else {
            TrackUtils.count("ECS", "ImportantAddr", "PayOrderFail", TrackUtils.Channal.AppMonitor);
        }
        wvCallBackContext.success(WVResult.RET_SUCCESS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result screen has closed, so the hosting page is finished whatever resultCode is.
        if (requestCode == 101025) {
            activity.finish();
        } else if (requestCode == 10) {
            // With no intent, a toast is shown and nothing is reported or shown as a result
            // screen.
            if (data == null) {
                AliyunUI.showToast(activity.getString(R.string.pay_fail_no_yunshanfu_component));
                return;
            }

            if (data.getExtras() == null) {
                return;
            }
            // pay_result is compared ignoring case, so "SUCCESS" also counts as success. Any value
            // other than success, fail or cancel does nothing.
            String str = data.getExtras().getString("pay_result");
            if ("success".equalsIgnoreCase(str)) {
                // The message is null here. The result screen is filled from the order data that
                // uppayPay stored.
                showPayResult("success", null);
                TrackUtils.count("ECS", "ImportantAddr", "PayOrderSucc", TrackUtils.Channal.AppMonitor);
            } else if ("fail".equalsIgnoreCase(str)) {
                AliyunUI.showNewToast(AppContext.getInstance().getString(R.string.order_pay_fail), 2, 1);
                TrackUtils.count("ECS", "ImportantAddr", "PayOrderFail", TrackUtils.Channal.AppMonitor);
                showPayResult("failed", null);
            } else if ("cancel".equalsIgnoreCase(str)) {
                AliyunUI.showNewToast(AppContext.getInstance().getString(R.string.order_pay_fail), 2, 1);
                TrackUtils.count("ECS", "ImportantAddr", "PayOrderFail", TrackUtils.Channal.AppMonitor);
                showPayResult("failed", null);
            }
        }
    }


    /**
     * 银联的支付.
     *
     * @param payUrl web端返回的银联流水号
     * @throws Throwable 不能执行
     */
    public void pay(String payUrl) throws Throwable {
        reportPayLog(true);
        String tn = payUrl;
        // Per the existing comment, "00" selects the production environment.
        String mode = "00"; // 00 为生产环境
        // The chargeUrl value is passed to startPay unchanged as the transaction number.
        int ret = UPPayAssistEx.startPay(activity, null, null, tn, mode);
    }


    /**
     * 显示认证中心的银联.
     * convertData:
     * {"orderId":"1607441650605925","plantform":"huawei","chargeUrl":"prepayId=202011081356333310334&result=success"}
     *
     * @param params            JSBridge入参
     * @param wvCallBackContext JSBridge回调对象
     */
    @ALYWVEvent
    public void uppayPay(Map<String, String> params, WVCallBackContext wvCallBackContext) throws Throwable {
        // The 3000 ms guard rejects repeated calls with RET_FAIL before any data is stored.
        if (!actionProtection.isAction()) {
            wvCallBackContext.error(WVResult.RET_FAIL);
            return;
        }
        //支付的url.
        String chargeUrl = params.get(chargeUrlKey);
        // An empty chargeUrl fails without touching the stored order data.
        if (TextUtils.isEmpty(chargeUrl)) {
            wvCallBackContext.error(WVResult.RET_FAIL);
            return;
        }

        putLocalData(orderIdKey, params.get(orderIdKey));// 得到订单id,用于结果页面
        putLocalData(platformKey, params.get(platformKey));// 得到platform，用于结果页面
        putLocalData(sponsoredLinksKey, params.get(sponsoredLinksKey));// 得到赞助链接

        // Success is reported only after pay returns. If pay throws, the exception propagates and
        // the page gets no success. The payment outcome arrives later through onActivityResult.
        pay(chargeUrl);
        wvCallBackContext.success(WVResult.RET_SUCCESS);
    }

}
