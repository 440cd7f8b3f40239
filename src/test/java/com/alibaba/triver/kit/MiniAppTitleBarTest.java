/*
 * Builds title bars and load views with stub apps and pages, under a page-load proxy registered in
 * RVProxy and cleared after each test. The hybrid hook gives a PubTitleBar for "pubArea" and sizes
 * it at the kit's 48dp plus top padding. The Weex hook swaps in an embed bar and the theme's
 * action-bar height for embedded views. AppLoadProxyImpl swaps a root's loading bar for an error
 * view that carries a title bar, and shows the root again when loading returns after a hide.
 */
package com.alibaba.triver.kit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.aliyun.hybrid.proxy.PageLoadProxyImpl;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.model.AppInfo2;
import com.alibaba.triver.kit.api.model.ErrorInfo;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alibaba.triver.kit.api.proxy.IPageLoadProxy;
import com.alibaba.triver.kit.api.widget.ITitleBar;
import com.alibaba.triver.kit.impl.AppLoadProxyImpl;
import com.alibaba.triver.kit.widget.PubTitleBar;
import com.alibaba.triver.kit.widget.TRiverTitleView;
import com.alibaba.triver.triver_weex.impl.EmbedTitleBar;
import com.alibaba.triver.triver_weex.impl.WeexPageLoadProxyImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The mini-app title bars and load views: the app's page-load hook on the kit's, and the kit's app-load views. */
@RunWith(RobolectricTestRunner.class)
public class MiniAppTitleBarTest {

    /**
     * A stub app whose frame type and embed-view flag vary; the id is fixed and the other fields
     * are null or false.
     */
    private static TinyApp app(String frameType, boolean embedView) {
        return new TinyApp() {
            @Override public String getAppFrameType() { return frameType; }
            @Override public boolean isEmbedApp() { return false; }
            @Override public Bundle getSceneParams() { return new Bundle(); }
            @Override public String getAppId() { return "3000000002"; }
            @Override public String getStartUrl() { return null; }
            @Override public String getAppKey() { return null; }
            @Override public String getTemplateId() { return null; }
            @Override public boolean isEmbedView() { return embedView; }
        };
    }

    /**
     * A start page of the given app.
     */
    private static Page pageOf(TinyApp app) {
        return new Page() {
            @Override public TinyApp getApp() { return app; }
            @Override public boolean isStartPage() { return true; }
        };
    }

    @After
    public void forget() {
        RVProxy.set(IPageLoadProxy.class, null);
        RVProxy.set(IEnvProxy.class, null);
    }

    @Test
    public void theAppsPageLoadHookGivesTheFrameTypesBarAtTheKitsHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The hybrid page-load hook, registered so kit code looking it up finds this same
        // instance.
        PageLoadProxyImpl proxy = new PageLoadProxyImpl();
        RVProxy.set(IPageLoadProxy.class, proxy);

        ITitleBar bar = proxy.getTitleBar(activity, app("pubArea", false));
        assertTrue(bar instanceof PubTitleBar);
        // The app's hook attaches the page to the bar it is given, whatever the page's frame type.
        assertSame(bar, proxy.attachPage(bar, pageOf(app("priTool", false))));

        // The bar is the kit's 48dp plus the status bar, which the bar's top padding keeps clear.
        TRiverTitleView view = (TRiverTitleView) bar.getContentView();
        // The expected bar height scales with density; at density 2 the bar itself is 96 px.
        float density = activity.getResources().getDisplayMetrics().density;
        // The height is asked for with no app.
        int height = proxy.getDefaultTitleBarHeight(activity, null);
        assertEquals(Math.round(48 * density), height - view.findViewById(com.alibaba.triver.kit.R.id.titlebar).getPaddingTop());
        // The bar reports the full height, padding included.
        assertEquals(height, view.getBarHeight());
    }

    @Test
    public void aBarColourSetBeforeAnyAlphaIsShownOpaque() {
        RVProxy.set(IPageLoadProxy.class, new PageLoadProxyImpl());
        TRiverTitleView view = new TRiverTitleView(Robolectric.buildActivity(Activity.class).setup().get());
        // The colour includes a full alpha byte.
        view.setTitleBarBgColor(0xFFFF6A00);
        android.graphics.drawable.ColorDrawable bg = (android.graphics.drawable.ColorDrawable)
                view.findViewById(com.alibaba.triver.kit.R.id.titlebar).getBackground();
        // The background keeps the colour as given, alpha included.
        assertEquals(0xFFFF6A00, bg.getColor());
    }

    @Test
    public void anEmbeddedWeexAppGetsItsOwnBarAtTheThemesActionBarHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An env whose host name is "AliyunApp" and whose app group is null.
        RVProxy.set(IEnvProxy.class, new IEnvProxy() {
            @Override public String getEnvValue(String key) { return "appName".equals(key) ? "AliyunApp" : null; }
            @Override public String getAppGroup() { return null; }
        });
        WeexPageLoadProxyImpl proxy = new WeexPageLoadProxyImpl();
        RVProxy.set(IPageLoadProxy.class, proxy);

        // Embedded views get the Weex hook's own bar; others fall back to the public bar.
        assertTrue(proxy.getTitleBar(activity, app("pubArea", true)) instanceof EmbedTitleBar);
        assertTrue(proxy.getTitleBar(activity, app("pubArea", false)) instanceof PubTitleBar);
        android.util.TypedValue tv = new android.util.TypedValue();
        activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.actionBarSize, tv, true);
        // The default height for an embedded app is the theme's actionBarSize converted to pixels.
        assertEquals(android.util.TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics()),
                proxy.getDefaultTitleBarHeight(activity, app("pubArea", true)));
    }

    @Test
    public void anAppsLoadingBarGivesWayToItsErrorViewUnderATitleBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RVProxy.set(IPageLoadProxy.class, new PageLoadProxyImpl());
        // The root is set as the activity's content, so the load views are attached inside a real
        // window.
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        AppLoadProxyImpl load = new AppLoadProxyImpl();

        AppInfo2 info = new AppInfo2();
        info.appName = "ECS helper";
        info.frameType = "pubArea";
        // The loading bar is shown from app info alone: a name and a frame type.
        load.showAppLoading(root, info);
        assertTrue(load.isShowLoading(root));
        assertFalse(load.isShowError(root));

        ErrorInfo error = new ErrorInfo();
        error.errorTitle = "Network error";
        error.errorMsg = "Try again later";
        // The error replaces the loading bar in the same root.
        load.onAppLoadError(root, app("pubArea", false), error);
        // The loading bar is gone; the error view sits under the page-load hook's title bar.
        assertFalse(load.isShowLoading(root));
        assertTrue(load.isShowError(root));
        FrameLayout errorView = root.findViewById(com.alibaba.triver.kit.R.id.app_error_view);
        // The first child joins the error title and message with a newline.
        assertEquals("Network error\nTry again later", ((TextView) errorView.getChildAt(0)).getText().toString());
        // The second child is the title bar that the registered page-load hook supplies.
        assertTrue(errorView.getChildAt(1) instanceof TRiverTitleView);

        // Removing the error with a null second argument still clears it and leaves the root
        // visible.
        load.removeAppLoadError(root, null);
        assertFalse(load.isShowError(root));
        assertEquals(View.VISIBLE, root.getVisibility());
    }

    @Test
    public void anAppsLoadingShowsAgainAfterItWasHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RVProxy.set(IPageLoadProxy.class, new PageLoadProxyImpl());
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        AppLoadProxyImpl load = new AppLoadProxyImpl();
        AppInfo2 info = new AppInfo2();
        info.appName = "ECS helper";
        info.frameType = "pubArea";

        load.showAppLoading(root, info);
        load.hideAppLoading(root);
        // Hiding the loading bar hides the whole root.
        assertEquals(View.GONE, root.getVisibility());
        load.showAppLoading(root, info);
        assertTrue(load.isShowLoading(root));
        // Showing the loading bar again makes the root visible once more.
        assertEquals(View.VISIBLE, root.getVisibility());
    }
}
