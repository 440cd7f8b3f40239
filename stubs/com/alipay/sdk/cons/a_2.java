// Stand-in for the payment SDK's settings holder: field a is the payment gateway URL the app picks per environment.
package com.alipay.sdk.cons;

public class a_2 {
    /** The payment gateway URL. */
    public static String a;
}
