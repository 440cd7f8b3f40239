/*
 * Forwards page lifecycle events to the inner title bar of a TriverTitleBar: hiding or pausing a
 * page calls its onHide, and showing or resuming calls its onShow. Each handler posts its work to
 * the main thread through ExecutorUtils.runOnMain. The title bar is read from the page context
 * only when that task runs, so the page is skipped if its context is gone by then or its title bar
 * is another TitleBar type. A page that gets both events of a pair, such as pause and then hide,
 * triggers the same call twice.
 */
package com.alibaba.triver.extensions;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.page.PageHidePoint;
import com.alibaba.ariver.app.api.point.page.PagePausePoint;
import com.alibaba.ariver.app.api.point.page.PageResumePoint;
import com.alibaba.ariver.app.api.point.page.PageShowPoint;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.content.TriverTitleBar;

public class TitleBarExtension implements PageHidePoint, PagePausePoint, PageResumePoint, PageShowPoint {

    @Override
    public void onPageHide(final Page page) {
        // Posted to the main thread because it touches the title bar view; the page context is
        // checked inside the runnable because it is read only when the task runs.
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (page.getPageContext() != null) {
                    TitleBar titleBar = page.getPageContext().getTitleBar();
                    if (titleBar instanceof TriverTitleBar) {
                        ((TriverTitleBar) titleBar).getTitleBar().onHide();
                    }
                }
            }
        });
    }

    /**
     * No setup or teardown is needed, so both lifecycle hooks are empty.
     */
    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public void onPagePause(final Page page) {
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (page.getPageContext() != null) {
                    TitleBar titleBar = page.getPageContext().getTitleBar();
                    if (titleBar instanceof TriverTitleBar) {
                        ((TriverTitleBar) titleBar).getTitleBar().onHide();
                    }
                }
            }
        });
    }

    @Override
    public void onPageResume(final Page page) {
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (page.getPageContext() != null) {
                    TitleBar titleBar = page.getPageContext().getTitleBar();
                    if (titleBar instanceof TriverTitleBar) {
                        ((TriverTitleBar) titleBar).getTitleBar().onShow();
                    }
                }
            }
        });
    }

    @Override
    public void onPageShow(final Page page, final JSONObject args) {
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (page.getPageContext() != null) {
                    TitleBar titleBar = page.getPageContext().getTitleBar();
                    if (titleBar instanceof TriverTitleBar) {
                        ((TriverTitleBar) titleBar).getTitleBar().onShow();
                    }
                }
            }
        });
    }
}
