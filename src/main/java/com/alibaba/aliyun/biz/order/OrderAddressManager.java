/*
 * Builds the console H5 payment address for an order id and opens it in the in-app web view, with
 * the pay_title string as its title.
 */
package com.alibaba.aliyun.biz.order;

import android.app.Activity;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;

public final class OrderAddressManager {
    public static String getHichinaPayH5Url(String orderId) {
        return "https://netcn.console.aliyun.com/core/order/h5pay?order_id=" + orderId;
    }

    public static void startHichinaPayH5(Activity context, String orderId) {
        WindvaneActivity.launch(context, getHichinaPayH5Url(orderId), context.getResources().getString(R.string.pay_title));
    }
}
