// Stand-in for the payment SDK's PayTask: there is no payment client here, so every payment ends cancelled (unpaid).
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

/**
 * Answers every pay call with the cancelled status "6001". A test may set the next answer with
 * {@link #answerNextPayWith(String)}; nothing in the app calls it, so a run never pays.
 */
public class PayTask {

    /** The status a payment ends with when the user leaves it. */
    public static final String STATUS_CANCELLED = "6001";

    private static volatile String nextStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the status the next pay call answers with (once). */
    public static void answerNextPayWith(String status) {
        nextStatus = status;
    }

    private static String takeStatus() {
        String status = nextStatus;
        nextStatus = null;
        return status == null ? STATUS_CANCELLED : status;
    }

    /** Runs the payment of {@code orderInfo}; answers "resultStatus={..};memo={..};result={..}". */
    public String pay(String orderInfo, boolean showLoading) {
        String status = takeStatus();
        String memo = STATUS_CANCELLED.equals(status) ? "cancelled" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }

    /** The order string carried by an H5 pay URL (its query), or null when it carries none. */
    public String fetchOrderInfoFromH5PayUrl(String h5PayUrl) {
        if (h5PayUrl == null) {
            return null;
        }
        String query = Uri.parse(h5PayUrl).getEncodedQuery();
        return query == null || query.isEmpty() ? null : query;
    }

    /** Runs the payment of an H5 order; the answer carries no return URL unless a test paid it. */
    public H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
        String status = takeStatus();
        H5PayResultModel model = new H5PayResultModel();
        model.setResultCode(status);
        model.setReturnUrl(STATUS_CANCELLED.equals(status) ? "" : orderInfo);
        return model;
    }
}
