/*
 * Supplies the default page chrome: a title bar class chosen by the app's frame type, the combined
 * title and status bar height, a centered circular progress as the loading view, and an error
 * page. attachPage makes sure the bar matches the frame type before attaching it, and rewraps the
 * bar's view when it does not.
 */
package com.alibaba.triver.kit.impl;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.utils.DisplayUtils;
import com.alibaba.triver.kit.api.model.ErrorInfo;
import com.alibaba.triver.kit.api.model.FrameType;
import com.alibaba.triver.kit.api.proxy.IPageLoadProxy;
import com.alibaba.triver.kit.api.widget.ILoadingView;
import com.alibaba.triver.kit.api.widget.ITitleBar;
import com.alibaba.triver.kit.widget.PrimaryTitleBar;
import com.alibaba.triver.kit.widget.PubTitleBar;
import com.alibaba.triver.kit.widget.TRiverTitleView;
import com.alibaba.triver.kit.widget.ToolTitleBar;
import com.alibaba.triver.kit.widget.action.ErrorPageView;
import com.taobao.uikit.extend.component.TBCircularProgress;

public class PageLoadProxyImpl implements IPageLoadProxy {
    /**
     * Tool frames are checked first and get ToolTitleBar. Pub frames get PubTitleBar, and any
     * other frame type falls through to PrimaryTitleBar.
     */
    @Override
    public ITitleBar getTitleBar(Context context, TinyApp app) {
        if (FrameType.isTool(app.getAppFrameType())) {
            return new ToolTitleBar(context);
        }
        return ((FrameType.isPub(app.getAppFrameType())) ? new PubTitleBar(context) : new PrimaryTitleBar(context));
    }

    @Override
    public ITitleBar attachPage(ITitleBar titleBar, Page page) {
        ITitleBar finalTitleBar;
        if ((FrameType.isPub(page.getApp().getAppFrameType()) && titleBar instanceof PubTitleBar)
                || (FrameType.isTool(page.getApp().getAppFrameType()) && titleBar instanceof ToolTitleBar)
                || (FrameType.isPri(page.getApp().getAppFrameType()) && titleBar instanceof PrimaryTitleBar)) {
            titleBar.attachPage(page);
            finalTitleBar = titleBar;
        } else {
            // the title bar type does not match the app's frame type: wrap its view in the matching type
            if (FrameType.isTool(page.getApp().getAppFrameType())) {
                // Example: a pub app handed a PrimaryTitleBar fails all three checks, so a new
                // PubTitleBar is built around the same content view and attached. The content view
                // must be a TRiverTitleView, or the cast throws. A frame type that is neither tool
                // nor pub ends up in PrimaryTitleBar.
                finalTitleBar = new ToolTitleBar((TRiverTitleView) titleBar.getContentView());
            } else if (FrameType.isPub(page.getApp().getAppFrameType())) {
                finalTitleBar = new PubTitleBar((TRiverTitleView) titleBar.getContentView());
            } else {
                finalTitleBar = new PrimaryTitleBar((TRiverTitleView) titleBar.getContentView());
            }
            finalTitleBar.attachPage(page);
        }
        return finalTitleBar;
    }

    @Override
    public int getDefaultTitleBarHeight(Context context, TinyApp app) {
        int titleHeight = context.getResources().getDimensionPixelSize(R.dimen.triver_action_bar_height);
        int statusHeight = 0;
        // The status bar height is added only on API 19 and later. Example: a 48px bar with a 72px
        // status bar gives 120. With the notch property set to "1" on a density-3 screen, the
        // status part drops by 9px to 63, giving 111.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusHeight = DisplayUtils.getStatusBarHeight(context);
            // on MIUI notch devices the status bar height is reduced by 3dp
            if ("1".equals(DisplayUtils.get("ro.miui.notch"))) {
                statusHeight = statusHeight - DisplayUtils.dip2px(context, 3);
            }
        }
        return titleHeight + statusHeight;
    }

    @Override
    public ILoadingView getLoadingView(Context context, Page page) {
        // The progress is a fixed 100dp square centered in a container that fills its parent. The
        // container carries LinearLayout params, which take effect when it is added to a
        // LinearLayout. update only forwards text to the progress.
        final TBCircularProgress progress = new TBCircularProgress(context);
        final FrameLayout container = new FrameLayout(context);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(containerParams);

        int size = DisplayUtils.dip2px(context, 100);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        progress.setLayoutParams(params);
        container.addView(progress);

        return new ILoadingView() {
            @Override
            public void update(String text) {
                progress.setProgressText(text);
            }

            @Override
            public View getContentView() {
                return container;
            }
        };
    }

    @Override
    public View getErrorView(Context context, Page page, ErrorInfo errorInfo) {
        // Follows the same steps as AppLoadProxyImpl.getErrorView, but passes false to
        // showErrorInfo. A new ErrorPageView is built on each call.
        ErrorPageView errorPageView = new ErrorPageView();
        errorPageView.attatchPage(page);
        View errorViewWithHeight = errorPageView.getView(context);
        errorPageView.showErrorInfo(errorInfo, false);
        return errorViewWithHeight;
    }
}
