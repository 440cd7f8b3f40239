/*
 * Records a product page that the web content reports as recently used. Both name and url are
 * required; the name fills both the product and name fields of the ProductRecord, which is then
 * passed to ConsoleUtils.updateCurrentUseProduct together with the activity.
 */
package com.alibaba.aliyun.biz.h5;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.aliyun.biz.home.console.ConsoleUtils;
import com.alibaba.aliyun.biz.home.console.ProductRecord;
import com.alibaba.aliyun.windvane.annotation.ALYWVEvent;
import com.alibaba.aliyun.windvane.handler.AbstractJsBridgeBizHandler;

import java.util.Map;

public class ALYRecentUseJsBridgeHandler extends AbstractJsBridgeBizHandler {

    @ALYWVEvent
    public void recentUse(@NonNull Map<String, String> argument, WVCallBackContext callback) {

        String name = argument.get("name");
        String url = argument.get("url");

        // A missing or empty value for either key ends the call with a parameter error before any
        // record is made.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(url)) {
            callback.error(WVResult.RET_PARAM_ERR);
            return;
        }

        ProductRecord record = new ProductRecord();
        record.product = name;
        record.name = name;
        record.url = url;

        ConsoleUtils.updateCurrentUseProduct(activity, record);
        callback.success(WVResult.RET_SUCCESS);
    }

}
