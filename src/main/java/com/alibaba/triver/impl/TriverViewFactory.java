/*
 * Builds the container's UI pieces for a mini-app: the page container, tab bar, title bar, error
 * view and loading view. Each one is a new Triver implementation built from the given context and
 * app or page. Every call returns a fresh object, and nothing is cached or shared between calls.
 */
package com.alibaba.triver.impl;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.ErrorView;
import com.alibaba.ariver.app.api.ui.PageContainer;
import com.alibaba.ariver.app.api.ui.RVViewFactory;
import com.alibaba.ariver.app.api.ui.fragment.IFragmentManager;
import com.alibaba.ariver.app.api.ui.loading.LoadingView;
import com.alibaba.ariver.app.api.ui.tabbar.TabBar;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.triver.container.TriverPageContainer;
import com.alibaba.triver.content.TriverErrorView;
import com.alibaba.triver.content.TriverLoadingView;
import com.alibaba.triver.content.TriverTabBar;
import com.alibaba.triver.content.TriverTitleBar;

public class TriverViewFactory implements RVViewFactory {


    @Override
    public void preload(Context context) {

    }

    @Override
    public PageContainer createPageContainer(Context context, App app, ViewGroup viewGroup) {
        // The view group argument is ignored, so the container is built from the context and app
        // alone.
        return new TriverPageContainer(context, app);
    }

    @Override
    public TabBar createTabBar(Context context, App app, IFragmentManager iFragmentManager, ViewGroup viewGroup) {
        // Without a parent view group no tab bar is built and the caller receives null, so callers
        // must handle a missing tab bar.
        if (viewGroup != null) {
            return new TriverTabBar(context, app, iFragmentManager, viewGroup);
        }
        return null;
    }

    @Override
    public TitleBar createTitleBar(Context context, App app) {
        return new TriverTitleBar(context, app);
    }

    @Override
    public ErrorView createErrorView(Context context) {
        return new TriverErrorView(context);
    }

    @Override
    public LoadingView createLoadingView(Context context, Page page) {
        return new TriverLoadingView(context, page);
    }
}
