package com.alibaba.aliyun.biz.products.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives the payment answer string (message 1) on the main thread and tells the screen how the
 * payment of its order ended: "9000" paid, "8000" still being processed, "6001" left by the user,
 * anything else failed.
 */
public class PayHandler extends Handler {
    public static final int MSG_PAY_RESULT = 1;

    public interface PaySuccessCallback {
        void paySuccess(String orderId);

        void payFailed(String orderId, String message);

        void payCancel(String orderId, String message);

        void payUnknown(String orderId, String payStatus);
    }

    private String orderId;
    private PaySuccessCallback callback;

    public PayHandler() {
        super(Looper.getMainLooper());
    }

    public void setOrderIdAndCallback(String orderId, PaySuccessCallback callback) {
        this.orderId = orderId;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_PAY_RESULT || callback == null) {
            return;
        }
        PayResult payResult = new PayResult((String) msg.obj);
        String status = payResult.getResultStatus();
        String memo = payResult.getMemo() == null ? "" : payResult.getMemo();
        if ("9000".equals(status)) {
            callback.paySuccess(orderId);
        } else if ("8000".equals(status)) {
            callback.payUnknown(orderId, status);
        } else if ("6001".equals(status)) {
            callback.payCancel(orderId, memo);
        } else {
            callback.payFailed(orderId, memo);
        }
    }
}
