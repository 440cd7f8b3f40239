/*
 * Drives one WMLUCWebView through render and checks, through Robolectric's web-view shadow, what
 * it loaded and which render-listener callbacks fired. A proxy stands in for the listener and
 * records each callback name in a shared list. For onRenderError it also records the error code,
 * which is the second argument. The same list is checked after both views render, so its expected
 * contents accumulate.
 */
package com.taobao.windmill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.rt.web.render.WMLUCWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The mini-app runtime's page web view as a renderer drives it. */
@RunWith(RobolectricTestRunner.class)
public class MiniAppPageViewTest {
    @Test
    public void aPageRendersItsTemplateAndALinkToAnUntrustedSiteAsksFirst() {
        FakeMiniAppContainer screen = Robolectric.buildActivity(FakeMiniAppContainer.class).setup().get();
        final List<String> heard = new ArrayList<>();
        // The handler returns null for every method, so any listener method with a primitive
        // return type would fail on unboxing. args[1] is read only for onRenderError.
        AppRenderer.RenderListener renderer = (AppRenderer.RenderListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AppRenderer.RenderListener.class}, (proxy, method, args) -> {
                    heard.add(method.getName() + (method.getName().equals("onRenderError") ? ":" + args[1] : ""));
                    return null;
                });
        WMLPageObject page = new WMLPageObject() {
            @Override
            public String getTemplate() {
                return "<html><body>Orders</body></html>";
            }
        };
        page.bundleUrl = "https://m.example.test/pages/index.html";
        page.pageName = "index";
        WMLUCWebView view = new WMLUCWebView(screen);
        view.render("c1", page, renderer);

        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(view).getLastLoadDataWithBaseURL();
        // The expected base URL is the bundle URL with pageName and clientId appended as query
        // parameters, here index and c1.
        assertEquals("https://m.example.test/pages/index.html?pageName=index&clientId=c1", loaded.baseUrl);
        assertEquals("<html><body>Orders</body></html>", loaded.data);
        assertEquals("[onAddView]", heard.toString());

        // true means the view handles the navigation itself: a link to a host other than the
        // bundle's opens a confirmation dialog instead of loading.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://other.example.test/x"));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

        // With no bundle URL, the second view still reports onAddView before the EMPTY_BUNDLE_URL
        // error, as the expected list shows.
        page.bundleUrl = null;
        new WMLUCWebView(screen).render("c2", page, renderer);
        assertEquals("[onAddView, onAddView, onRenderError:EMPTY_BUNDLE_URL]", heard.toString());
    }
}
