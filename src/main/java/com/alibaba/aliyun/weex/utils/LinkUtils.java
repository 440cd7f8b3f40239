/*
 * Link helpers for pages. They recognise cloud order payment URLs by CLOUD_ORDER_URL_PREFIX,
 * extract their order id, and ask the user before handing any other URL to an ACTION_VIEW intent.
 * isCloudProductPayLink also depends on a cached app switch.
 */
package com.alibaba.aliyun.weex.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.weex.R;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.ui.UiKitUtils;

public class LinkUtils {
    public static final String TAG = "LinkUtils";
    public static final String CLOUD_ORDER_URL_PREFIX = "https://finance.aliyun.com/order/pay?";
    public static final String APP_BOUND_ORDER_PARAM = "appBoundOrder=true";

    private LinkUtils() {
    }

    public static String getCloudProductOrderId(String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith(CLOUD_ORDER_URL_PREFIX)) {
            return null;
        }
        try {
            // The text after the prefix is split on &. The first parameter that starts with
            // order_id= and holds no encoded comma (%2C) gives the id: prefix + "x=1&order_id=42"
            // returns "42". order_id=1%2C2 is passed over, and with no other match the result is
            // null.
            String paramStr = url.replace(CLOUD_ORDER_URL_PREFIX, "");
            String[] params = paramStr.split("&");
            if (params == null || params.length == 0) {
                return null;
            }

            for (int i = 0; i < params.length; i++) {
                //orderId只有一个，若有多个不拦截
                if (!TextUtils.isEmpty(params[i]) && params[i].startsWith("order_id=") && !params[i].contains(Uri.encode(","))) {
                    return params[i].substring("order_id=".length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isCloudProductPayLink(String url) {
        // The cached nativePay:h5 value defaults to false; only a value that Boolean.valueOf reads
        // as true, ignoring case, turns the check on.
        if (!Boolean.valueOf(CacheUtils.app.getString("nativePay:h5", "false"))) {
            return false;
        }

        // A prefixed link that already carries appBoundOrder=true is not treated as a pay link.
        return !TextUtils.isEmpty(url) && url.startsWith(CLOUD_ORDER_URL_PREFIX) && !url.contains(APP_BOUND_ORDER_PARAM);
    }

    public static CommonDialog openLinkSafely(final Activity activity, final String url) {
        // about:blank, in any letter case, shows no dialog and returns null.
        if ("about:blank".equalsIgnoreCase(url)) {
            return null;
        }
        CommonDialog dialog = CommonDialog.create(activity, null, activity.getString(R.string.weex_dialog_title), activity.getString(R.string.weex_dialog_content) + url
                , activity.getString(R.string.weex_cancel), null, activity.getString(R.string.weex_open_link), new CommonDialog.DialogListener() {
                    // Both buttons finish the activity, so the hosting page closes whatever the
                    // user chooses.
                    @Override
                    public void buttonLClick() {
                        super.buttonLClick();
                        activity.finish();
                    }

                    @Override
                    public void buttonRClick() {
                        super.buttonRClick();
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            Logger.error(TAG, "Exception: link=" + url);
                        }
                        activity.finish();
                    }
                });

        UiKitUtils.showDialogSafe(dialog);
        return dialog;
    }
}
