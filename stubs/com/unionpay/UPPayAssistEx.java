// Stand-in for the bank-card payment SDK's entry point: there is no payment component here, so no payment starts (unpaid).
package com.unionpay;

import android.content.Context;

/**
 * The SDK would start its payment screen for the trade number and answer the caller's activity
 * result (request code 10, "pay_result" success/fail/cancel). Here the component is absent: the
 * call starts nothing and answers {@link #PLUGIN_NOT_FOUND}.
 */
public class UPPayAssistEx {

    /** The payment component is not installed. */
    public static final int PLUGIN_NOT_FOUND = -1;

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }
}
