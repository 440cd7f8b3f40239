/*
 * Implements the ariver debug-console proxy. It persists the toggle-button visibility as a string
 * through KVStorageProxy, sizes the console at three quarters of the screen height, and reads the
 * toggle button colour from resources. It also creates the console view asynchronously as a single
 * page and hands it to the caller's callback. setToggleButtonVisible and getToggleButtonVisible
 * share the same group key and entry name, so a value written by one is read by the other.
 */
package com.alipay.mobile.nebulaappproxy.remotedebug;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.console.ConsoleViewCreateCallback;
import com.alibaba.ariver.console.RVDebugConsoleProxy;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.nebula.singlepage.SinglePageCallback;
import com.alipay.mobile.nebula.singlepage.SinglePageUtils;
import com.alipay.mobile.nebula.util.H5DeviceHelper;
import com.alipay.mobile.nebulax.integration.mpaas.R;

/**
 * NebulaX 调试控制台的代理实现：开关状态的持久化、控制台高度和控制台视图的创建
 */
public class NXDebugConsoleProxyImpl implements RVDebugConsoleProxy {

    private static final String TAG = "NebulaX.AriverInt:NXDebugConsoleProxyImpl";

    @Override
    public void setToggleButtonVisible(String key, boolean visible) {
        // The key passed in is the storage group and the entry name is fixed. The boolean is
        // stored as "true" or "false".
        RVProxy.get(KVStorageProxy.class).putString(key, "toggle_button_visible", String.valueOf(visible));
    }

    @Override
    public boolean getToggleButtonVisible(String key) {
        // parseBoolean returns false for null or any text other than "true" in any case, so an
        // unset key reads as hidden.
        return Boolean.parseBoolean(RVProxy.get(KVStorageProxy.class).getString(key, "toggle_button_visible"));
    }

    @Override
    public int getDebugConsoleViewHeight(Activity activity) {
        return calculateConsoleHeight(activity);
    }

    /**
     * Without an activity there are no display metrics, so the console asks to fill its parent
     * instead.
     */
    private static int calculateConsoleHeight(Activity activity) {
        if (activity == null) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        String orientation = H5DeviceHelper.getOrientation(activity);
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        RVLogger.d(TAG, "getDebugPanelHeight orientation: " + orientation);
        //屏幕实际高度
        int realHeight = com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getheightPixels(displayMetrics);
        //屏幕实际宽度
        int width = com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getwidthPixels(displayMetrics);
        // 横屏时高度取宽高中较小的值
        if ("landscape".equals(orientation)) {
            // In landscape the smaller dimension is used. For example, metrics of 1080 wide by
            // 2340 high give 1080, then 810.
            if (realHeight >= width) {
                realHeight = width;
            }
        }
        RVLogger.d(TAG, "getDebugPanelHeight realHeight: " + realHeight);
        // The cast truncates, for example 1921 * 0.75 = 1440.75 becomes 1440.
        return (int) (realHeight * 0.75);
    }

    /**
     * 异步创建调试控制台页面，创建成功后回调控制台视图
     *
     * @param activity
     * @param startToken 宿主小程序的启动token
     * @param consoleViewCreateCallback
     */

    @Override
    public void initConsoleView(Activity activity, long startToken, final ConsoleViewCreateCallback consoleViewCreateCallback) {
        Bundle startParams = new Bundle();
        // The host app's start token goes into the console page's start params under this key,
        // alongside a fixed appId.
        startParams.putLong("consoleHostAppStartToken", startToken);
        startParams.putString("appId", "68687029");
        SinglePageUtils.createPageAsync(activity, startParams, null, new SinglePageCallback() {
            @Override
            public final void onPageCreate(Page page) {
                // If page creation yields null, the callback is never invoked, so callers cannot
                // rely on hearing back.
                if (page != null) {
                    DebugConsolePageView view = new DebugConsolePageView(page);
                    if (consoleViewCreateCallback != null) {
                        consoleViewCreateCallback.onConsoleViewCreated(view);
                    }
                }
            }
        });
    }

    @Override
    public int getConsoleToggleButtonColor(Activity activity) {
        return activity.getResources().getColor(R.color.console_toggle_button_background);
    }
}
