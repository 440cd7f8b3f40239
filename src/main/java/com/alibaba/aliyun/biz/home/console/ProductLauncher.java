package com.alibaba.aliyun.biz.home.console;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.miniApp.MiniApp;
import com.alibaba.aliyun.tiny.MiniProgramLauncher;

import com.alibaba.android.utils.router.RouterHelper;

/**
 * Opens a product entry of the console: its link goes through the common navigator (Weex pages,
 * aliyun:// links through the router, anything else in the web container, titled with the
 * record's name).
 */
public final class ProductLauncher {

    private ProductLauncher() {
    }

    /** A record with no link opens nothing. */
    public static void startProduct(Context context, ProductRecord record) {
        if (context == null || record == null || TextUtils.isEmpty(record.url)) {
            return;
        }
        RouterHelper.commonNavigator(context, record.url, record.name);
    }

    /** A mini app opens in the mini-app container by its id, with its app code as the start parameter. */
    public static void startApp(Context context, MiniApp app) {
        if (context == null || app == null || TextUtils.isEmpty(app.miniAppId)) {
            return;
        }
        Bundle param = new Bundle();
        param.putString("appCode", app.appCode);
        MiniProgramLauncher.jumpTo(context, app.miniAppId, param);
    }
}
