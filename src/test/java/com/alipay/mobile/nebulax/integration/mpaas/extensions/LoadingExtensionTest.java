/*
 * Runs LoadingExtension over two pages, one started with showLoading true and one with it false.
 * Each page's start params, page context and loading view are proxies. The loading view's proxy
 * appends the name of every method called on it to loading. For each page a new extension is bound
 * to the page, told the page started, and told the page finished. The check at the end sees the
 * calls of both runs in one list.
 */
package com.alipay.mobile.nebulax.integration.mpaas.extensions;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.app.api.ui.loading.LoadingView;
import com.alipay.mobile.nebulax.engine.api.extensions.page.model.PageFinishedContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A page started with showLoading shows the loading view until it has finished; other pages show none. */
@RunWith(RobolectricTestRunner.class)
public class LoadingExtensionTest {

    /**
     * Shared by both runs, so the final assertion also proves the page with showLoading false
     * added nothing.
     */
    private final List<String> loading = new ArrayList<>();

    /**
     * The page answers only getStartParams and getPageContext, and the context answers only
     * getLoadingView. Every other call gets null.
     */
    private Page page(boolean showLoading) {
        Bundle params = new Bundle();
        params.putBoolean("showLoading", showLoading);
        // The handler returns the Boolean from loading.add. For a void method the proxy ignores
        // that value, so each call simply records its name.
        LoadingView view = (LoadingView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {LoadingView.class},
                (p, method, args) -> loading.add(method.getName()));
        PageContext context = (PageContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {PageContext.class},
                (p, method, args) -> method.getName().equals("getLoadingView") ? view : null);
        return (Page) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Page.class},
                (p, method, args) -> method.getName().equals("getStartParams") ? params
                        : method.getName().equals("getPageContext") ? context : null);
    }

    @Test
    public void loadingViewFollowsThePageWhenAsked() {
        for (boolean showLoading : new boolean[] {true, false}) {
            LoadingExtension extension = new LoadingExtension();
            // The page is passed through a WeakReference. The local page variable is gone, so the
            // extension's reference is all that points to it during the calls.
            extension.setNode(new WeakReference<>(page(showLoading)));
            extension.onStarted("https://example.com/index.html");
            extension.onPageFinish(new PageFinishedContext());
        }
        // "show" comes from onStarted and "dismiss" from onPageFinish of the true page. The false
        // page called nothing on the view.
        assertEquals(Arrays.asList("show", "dismiss"), loading);
    }
}
