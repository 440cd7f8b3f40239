/*
 * Routing interceptor that acts when a route's extras carry a non-empty channel_id: it checks the
 * raw URL's signature on a background MercuryTask and, if the check passes, records the channel
 * through ChannelCookieUtils.updateStartChannelCookie. The check first uses the query as given
 * and, only when an spm extra is present, retries with the spm parameters removed by
 * removeSpmParam. The check never holds up routing, because process hands the postcard on at once,
 * and exceptions thrown while scheduling are ignored.
 */
package com.alibaba.aliyun.component;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.aliyun.component.intent.encode.SignChecker;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.mercury.task.MercuryTask;

/**
 * 渠道统计
 */
@Interceptor(priority = 20, name = "渠道统计")
public class ChannalStatInterceptor implements IInterceptor {
    @Override
    public void process(Postcard postcard, final InterceptorCallback callback) {
        final Bundle extras = postcard.getExtras();
        // No extras means there is no channel to check, so routing continues right away.
        if (extras == null) {
            callback.onContinue(postcard);
            return;
        }

        try {
            final String channelId = extras.getString("channel_id");
            if (!TextUtils.isEmpty(channelId)) {
                // 异步处理
                new MercuryTask(new Runnable() {
                    @Override
                    public void run() {
                        // All three raw URL values must be non-empty before any signature check
                        // runs.
                        String rawActionType = extras.getString("raw_url_action");
                        String rawUrlQuery = extras.getString("raw_url_query");
                        String rawUrlSign = extras.getString("raw_url_sign");
                        if (!TextUtils.isEmpty(rawActionType) && !TextUtils.isEmpty(rawUrlQuery) && !TextUtils.isEmpty(rawUrlSign)) {
                            String spmStr = extras.getString("spm");
                            boolean isValid = false;
                            if (SignChecker.verify(rawActionType, rawUrlQuery, rawUrlSign)) {
                                isValid = true;
                            } else if (!TextUtils.isEmpty(spmStr)) {
                                isValid = SignChecker.verify(rawActionType, removeSpmParam(rawUrlQuery), rawUrlSign);
                            }

                            if (isValid) {
                                ChannelCookieUtils.updateStartChannelCookie(channelId);
                            }
                        }
                    }
                }).submit();
            }
        } catch (Exception e) {
        }

        callback.onContinue(postcard);
    }

    public final String removeSpmParam(String rawUrlQuery) {
        StringBuilder sb = new StringBuilder();

        try {
            if (TextUtils.isEmpty(rawUrlQuery)) {
                return "";
            }

            // Example: "a=1&spm=x&b=2" keeps "a=1", drops "spm=x" (matched ignoring case), then
            // appends "&b=2", giving "a=1&b=2"; if spm comes first, index is still 0 at the next
            // kept item, so no leading "&" is written.
            String[] params = rawUrlQuery.split("&");

            int index = 0;
            for (int i = 0; i < params.length; i++) {
                String[] item = params[i].split("=");
                // A lone "=" splits into an empty array and is dropped as well.
                if (item.length > 0 && !"spm".equalsIgnoreCase(item[0])) {
                    if (i > 0 && index > 0) {
                        sb.append("&");
                    }
                    sb.append(params[i]);
                    index++;
                }
            }
        } catch (Exception e) {
        }

        return sb.toString();
    }

    @Override
    public void init(Context context) {

    }
}
