/*
 * Builds a single User-Agent header for a scheduled request from the device model, the Android
 * release, a suffix of the instance key and the original URL.
 */
package com.alibaba.triver.kit.alibaba.prefetch;

import android.content.Context;
import android.os.Build;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.taobao.android.tscheduleprotocol.TScheduleHTTPProtocol;

import java.util.HashMap;
import java.util.Map;

/**
 * 采集请求header数据，由tschedule调用。
 *
 */
public class HeaderGetter implements TScheduleHTTPProtocol {
    private static final String TAG = "HeaderGetter";

    @Override
    public Map<String, String> getHeaders(Context context, String instanceKey, String originalUrl) {
        Map<String, String> headers = null;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            // The suffix starts at the last underscore and keeps it, so "shop_home" gives "_home".
            // A key with no underscore makes substring(-1) throw, and so does a null key; both end
            // in the catch, and the method returns null.
            String pagePrefix = instanceKey.substring(instanceKey.lastIndexOf("_"));
            // For that key the value reads "Rajax/1 <model>/<model> Android/<release>
            // _homeID/<url>", with no space between the suffix and "ID/".
            stringBuilder
                    .append("Rajax/1").append(" ")
                    .append(Build.MODEL).append("/")
                    .append(Build.MODEL).append(" ")
                    .append("Android/")
                    .append(Build.VERSION.RELEASE).append(" ")
                    .append(pagePrefix)
                    .append("ID/")
                    .append(originalUrl);

            RVLogger.d(TAG, "final result : " + stringBuilder.toString());
            headers = new HashMap();
            headers.put("User-Agent", stringBuilder.toString());
        } catch (Exception e) {
            RVLogger.e(TAG, "getHeaders exception:", e);
        }
        return headers;
    }
}
