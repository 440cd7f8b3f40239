/*
 * Starts an Alipay payment from an H5 page and routes the outcome to native screens and the event
 * bus. chargeAccount stores the order id, platform and sponsored link in the handler's local data,
 * and pay runs the SDK call on a MercuryTask, mapping the result status to success, process or
 * failed. showPayResult reads those stored values, so they must be put before it runs;
 * finishPayment lets the page report a result directly through the same path. When the result page
 * opened here returns, onActivityResult finishes the host activity.
 */
package com.alibaba.aliyun.biz.h5;

import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.biz.products.common.PayResult;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.utils.ActionProtection;
import com.alibaba.aliyun.windvane.annotation.ALYWVEvent;
import com.alibaba.aliyun.windvane.handler.AbstractJsBridgeBizHandler;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.task.MercuryTask;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.slsLog.LogParams;
import com.alibaba.android.utils.slsLog.SLSLog;
import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

public class ChargeAccountJsBridgeHandler extends AbstractJsBridgeBizHandler {

    public static final String JS_BIRDGE_RENEW_CHARGE_ACCOUNT = "chargeAccount";
    public static final String JS_BIRDGE_RENEW_FINISH_PAYMENT = "finishPayment";
    public static final String JS_BRIDGE_PARAM_RENEW_PAY_RESULT_STATUS = "payResult";
    public static final String JS_BRIDGE_PARAM_RENEW_PAY_RESULT_MESSAGE = "msg";
    public static final String JS_BRIDGE_CONST_PAY_SUCCESS = "success";
    public static final String JS_BRIDGE_CONST_PAY_FAILED = "failed";
    public static final String JS_BRIDGE_CONST_PAY_PROCESSING = "process";

    public static final String CHARGE_URL_KEY = "chargeUrl";
    public static final String ORDER_ID_KEY = "orderId";
    public static final String PLATFORM_KEY = "plantform";
    public static final String SPONSORED_LINKS_KEY = "sponsoredLinks";

    /**
     * Built with 1000 * 3 = 3000; chargeAccount checks isAction() on it before doing anything
     * else.
     */
    public ActionProtection actionProtection = new ActionProtection(1000 * 3);

    /**
     * Records a thirdPay log entry with status "1" for true and "0" for false; pay always passes
     * true, just before it submits the task.
     */
    private void logAliPayStatus(boolean success) {
        LogParams logParams = new LogParams();
        logParams.setBizName("thirdPay");
        logParams.setClassName(ChargeAccountJsBridgeHandler.class.getSimpleName());
        logParams.setMethodName("initAliPayView");
        logParams.setStatus(success ? "1" : "0");
        SLSLog.addLog(logParams);
    }

    @ALYWVEvent
    public void chargeAccount(Map<String, String> param, WVCallBackContext callback) {
        // When isAction() is false the call returns without invoking the callback.
        if (!actionProtection.isAction()) {
            return;
        }
        String chargeUrl = param.get(CHARGE_URL_KEY);
        // An empty chargeUrl leaves both the local data and the callback untouched.
        if (TextUtils.isEmpty(chargeUrl)) {

        } else {
            // Stored before pay so that showPayResult, which runs later from the task, can read
            // them back.
            putLocalData(ORDER_ID_KEY, param.get(ORDER_ID_KEY));
            putLocalData(PLATFORM_KEY, param.get(PLATFORM_KEY));
            putLocalData(SPONSORED_LINKS_KEY, param.get(SPONSORED_LINKS_KEY));
            pay(chargeUrl);
            callback.success(WVResult.RET_SUCCESS);
        }
    }

    public final void showPayResult(String paySuc, String msg) {
        Intent intent = new Intent(activity, H5CommonPayResultActivity.class);
        intent.putExtra(JS_BRIDGE_PARAM_RENEW_PAY_RESULT_STATUS, paySuc);
        intent.putExtra(JS_BRIDGE_PARAM_RENEW_PAY_RESULT_MESSAGE, msg);
        String orderIds = (String) getLocalData(ORDER_ID_KEY);
        // Only the first of several comma-separated order ids is forwarded: "123,456" becomes
        // "123"; a single id or null passes through unchanged.
        if (!TextUtils.isEmpty(orderIds) && orderIds.contains(",")) {
            String[] orderIdList = orderIds.split(",");
            if (ArrayUtils.isNotEmpty(orderIdList)) {
                orderIds = orderIdList[0];
            }
        }
        String platform = (String) getLocalData(PLATFORM_KEY);
        String jumpUrl = (String) getLocalData(SPONSORED_LINKS_KEY);
        intent.putExtra(ORDER_ID_KEY, orderIds);
        intent.putExtra(PLATFORM_KEY, platform);
        intent.putExtra(SPONSORED_LINKS_KEY, jumpUrl);
        // A successful payment with a sponsored link opens that link in the WindVane page, and the
        // result intent built above is not started.
        if (JS_BRIDGE_CONST_PAY_SUCCESS.equals(paySuc) && !TextUtils.isEmpty(jumpUrl)) {
            ARouter.getInstance().build("/h5/windvane", "/h5").withString("url_", jumpUrl).navigation();
        } else {
            // This request code lets onActivityResult recognise this page's return and finish the
            // host activity.
            activity.startActivityForResult(intent, AliyunJSBridgeConst.ALIPAY_RESULT_PAGE_REQUEST_CODE);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("orderId_", orderIds);
        params.put("platform_", platform);
        // Each of the three known statuses sends a matching bus message carrying orderId_ and
        // platform_; any other status, null included, sends none.
        if (JS_BRIDGE_CONST_PAY_SUCCESS.equals(paySuc)) {
            Bus.getInstance().send(activity, new Message("pay_success", params));
        } else if (JS_BRIDGE_CONST_PAY_FAILED.equals(paySuc)) {
            Bus.getInstance().send(activity, new Message("pay_fail", params));
        }else if (JS_BRIDGE_CONST_PAY_PROCESSING.equals(paySuc)) {
            Bus.getInstance().send(activity, new com.alibaba.aliyun.base.event.bus.Message("pay_processing", params));
        }
    }

    @ALYWVEvent
    public void finishPayment(Map<String, String> param, WVCallBackContext callback) {
        // Unlike chargeAccount, this path has no isAction() check and takes the result straight
        // from the page's parameters.
        String paySuc = param.get(JS_BRIDGE_PARAM_RENEW_PAY_RESULT_STATUS);
        String msg = param.get(JS_BRIDGE_PARAM_RENEW_PAY_RESULT_MESSAGE);
        putLocalData(ORDER_ID_KEY, param.get(ORDER_ID_KEY));
        putLocalData(PLATFORM_KEY, param.get(PLATFORM_KEY));
        putLocalData(SPONSORED_LINKS_KEY, param.get(SPONSORED_LINKS_KEY));
        showPayResult(paySuc, msg);
        // Counted after showPayResult; only "success" counts as a success, and every other value,
        // null included, counts as a failure.
        if (TextUtils.equals("success", paySuc)) {
            TrackUtils.count("ECS", "ImportantAddr", "PayOrderSucc", TrackUtils.Channal.AppMonitor);
        } else {
            TrackUtils.count("ECS", "ImportantAddr", "PayOrderFail", TrackUtils.Channal.AppMonitor);
        }
        callback.success(WVResult.RET_SUCCESS);
    }


    /**
     * 支付宝支付
     */
    public void pay(final String payInfo) {
        logAliPayStatus(true);
        // PayTask.pay blocks until the Alipay flow ends, so it runs inside a MercuryTask rather
        // than on the calling thread.
        MercuryTask task = new MercuryTask(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity(ChargeAccountJsBridgeHandler.this));

                String result = alipay.pay(payInfo, true);

                PayResult payResult = new PayResult(result);

                String resultStatus = payResult.getResultStatus();

                // 判断resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    forwardPayResult(ChargeAccountJsBridgeHandler.this, "success", null);
                    TrackUtils.count("ECS", "ImportantAddr", "PayOrderSucc", TrackUtils.Channal.AppMonitor);
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    forwardPayResult(ChargeAccountJsBridgeHandler.this, "process", null);
                } else {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    AliyunUI.showNewToast(AppContext.getInstance().getString(R.string.order_pay_fail), 2, 1);
                    TrackUtils.count("ECS", "ImportantAddr", "PayOrderFail", TrackUtils.Channal.AppMonitor);
                    // Any status other than "9000" or "8000", null included, ends here as
                    // "failed".
                    forwardPayResult(ChargeAccountJsBridgeHandler.this, "failed", null);
                }
            }
        });

        task.submit();
    }

    /**
     * These static helpers let the anonymous Runnable in pay reach the handler's activity and
     * showPayResult through an explicit handler reference.
     */
    public static Activity getActivity(ChargeAccountJsBridgeHandler chargeAccountJsBridgeHandler) {
        return chargeAccountJsBridgeHandler.activity;
    }

    public static void forwardPayResult(ChargeAccountJsBridgeHandler chargeAccountJsBridgeHandler, String paySuc, String msg) {
        chargeAccountJsBridgeHandler.showPayResult(paySuc, msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Alipay result page's return closes the host activity; other request codes are
        // left to the base class call above.
        if (AliyunJSBridgeConst.ALIPAY_RESULT_PAGE_REQUEST_CODE == requestCode) {
            activity.finish();
        }
    }
}
