/*
 * Opens each page fragment of the container in a Robolectric activity and checks the views it
 * builds, how links and the back button reach a PageRouter, and how a page address is split into
 * url and parameters. The open helper attaches every fragment with the same page model under
 * key_page_model and commits synchronously, so getView() is ready when it returns; webViewIn then
 * finds the web view by depth-first search. Routers are replaced per test on FakeMiniAppContainer.
 * Services are replaced in the static service map, and that entry is removed in a finally block so
 * it cannot reach later tests.
 */
package com.taobao.windmill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.bundle.container.router.PageRouter;
import com.taobao.windmill.bundle.container.router.WMLPageModel;
import com.taobao.windmill.bundle.container.router.fragment.WMH5Fragment;
import com.taobao.windmill.bundle.container.router.fragment.WMH5PageFragment;
import com.taobao.windmill.bundle.container.router.fragment.WMLWeexFragment;
import com.taobao.windmill.bundle.container.router.fragment.WMLWeexPageFragment;
import com.taobao.windmill.service.IWMLNavBarService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The mini-app container's web and Weex pages (each with its page form), opened in a container screen. */
@RunWith(RobolectricTestRunner.class)
public class MiniAppPagesTest {
    /**
     * Page address placed in every page model, so the loaded URL is compared against it.
     */
    private static final String PAGE = "https://m.example.test/pages/index.html";

    /**
     * Depth-first, children in index order: returns the view itself if it is a WVUCWebView,
     * otherwise the first match below it. Returns null when the tree has none, including for a
     * null view, since instanceof fails on null.
     */
    private static WVUCWebView webViewIn(View view) {
        if (view instanceof WVUCWebView) {
            return (WVUCWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WVUCWebView found = webViewIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Adds the page model to the caller's bundle rather than a new one, so extras the caller set,
     * such as _wml_direct_url, stay beside it.
     */
    private static <T extends Fragment> T open(android.support.v4.app.FragmentActivity screen, T page, Bundle args) {
        args.putSerializable("key_page_model", new WMLPageModel.WMLPageModelBuilder(PAGE).build());
        page.setArguments(args);
        // commitNow runs the transaction synchronously, so the fragment's view exists by the time
        // the helper returns and callers can read getView() at once.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    @Test
    public void thePageLoadsItsUrlAndALinkToAnotherPageGoesToTheRouter() {
        FakeMiniAppContainer container = Robolectric.buildActivity(FakeMiniAppContainer.class).setup().get();
        final List<String> opened = new ArrayList<>();
        // Anonymous PageRouter overriding only openPage, so each URL the page hands to the router
        // is recorded.
        container.router = new PageRouter() {
            @Override
            public void openPage(String url) {
                opened.add(url);
            }
        };
        WMH5Fragment page = open(container, new WMH5Fragment(), new Bundle());

        WVUCWebView web = webViewIn(page.getView());
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().endsWith(" Windmill/8"));
        // A link to another page on the same site is intercepted (true) and handed to
        // router.openPage instead of loading in this web view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.example.test/pages/detail.html"));
        assertEquals("[https://m.example.test/pages/detail.html]", opened.toString());
        // On this freshly loaded page, onBack returns false, leaving back handling to the caller.
        assertFalse(page.onBack());
    }

    @Test
    public void aWebPageShownAgainKeepsItsWebView() {
        FakeMiniAppContainer container = Robolectric.buildActivity(FakeMiniAppContainer.class).setup().get();
        WMH5Fragment page = open(container, new WMH5Fragment(), new Bundle());
        WVUCWebView web = webViewIn(page.getView());

        // Detach then attach tears down and rebuilds the fragment's view; the assertion requires
        // the same web view instance to come back, not a new one.
        container.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        container.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        assertEquals(web, webViewIn(page.getView()));
    }

    @Test
    public void outsideAContainerThePageFormShowsTheDirectUrlWithoutABar() {
        // A plain FragmentActivity instead of the container, so the page form runs with no
        // container around it.
        android.support.v4.app.FragmentActivity screen =
                Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        // The direct URL is what gets loaded, even though open still puts the page model's address
        // in the arguments.
        args.putString("_wml_direct_url", "https://m.example.test/pages/direct.html");
        WMH5PageFragment page = open(screen, new WMH5PageFragment(), args);

        assertEquals("https://m.example.test/pages/direct.html", shadowOf(webViewIn(page.getView())).getLastLoadedUrl());
        assertEquals(null, page.getNavBar());
    }

    @Test
    public void aWeexPageShowsTheRenderedViewUnderItsProgressLine() {
        FakeMiniAppContainer container = Robolectric.buildActivity(FakeMiniAppContainer.class).setup().get();
        WMLWeexFragment page = open(container, new WMLWeexFragment(), new Bundle());

        ViewGroup root = (ViewGroup) page.getView();
        // Exactly two children: the progress line at index 0, which is GONE here, and the rendered
        // view at index 1.
        assertEquals(2, root.getChildCount());
        assertEquals(View.GONE, root.getChildAt(0).getVisibility());
    }

    @Test
    public void aReloadedWeexPageShowsOnlyTheNewView() {
        FakeMiniAppContainer container = Robolectric.buildActivity(FakeMiniAppContainer.class).setup().get();
        WMLWeexFragment page = open(container, new WMLWeexFragment(), new Bundle());
        // Kept so the check after reload can tell whether the rendered view was replaced.
        View first = ((ViewGroup) page.getView()).getChildAt(1);

        page.reload();
        ViewGroup root = (ViewGroup) page.getView();
        // Still two children after reload: the old rendered view is removed, not left beside the
        // new one.
        assertEquals(2, root.getChildCount());
        assertTrue(root.getChildAt(1) != first);
    }

    @Test
    public void aPageAddressQueryIsPassedToThePageAsItsParameters() {
        // Example: "pages/detail/index?id=5&from=cart" becomes url "pages/detail/index" and param
        // {id: "5", from: "cart"}, with the values kept as strings.
        JSONObject page = new WMLPageModel.WMLPageModelBuilder("pages/detail/index?id=5&from=cart").build().toJsonObj();
        assertEquals("pages/detail/index", page.getString("url"));
        assertEquals("5", page.getJSONObject("param").getString("id"));
        assertEquals("cart", page.getJSONObject("param").getString("from"));
    }

    @Test
    public void theWeexPageFormsBackButtonPopsTheRouterWhenThePageKeepsNoBack() {
        FakeMiniAppContainer container = Robolectric.buildActivity(FakeMiniAppContainer.class).setup().get();
        final List<String> popped = new ArrayList<>();
        container.router = new PageRouter() {
            @Override
            public void pop() {
                popped.add("pop");
            }
        };
        // Stands in for the bar's content view; the assertion below expects the page to add it
        // directly to its root view.
        final View bar = new View(container);
        // A one-element array lets the lambda store the back listener the page registers.
        final View.OnClickListener[] back = new View.OnClickListener[1];
        // The nav-bar proxy returns the bar for getContentView and records setOnBackClickListener.
        // It answers false for boolean methods and null for everything else, which avoids a
        // null-unboxing failure on boolean returns.
        final INavBarBridge navBar = (INavBarBridge) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{INavBarBridge.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getContentView")) {
                        return bar;
                    }
                    if (method.getName().equals("setOnBackClickListener")) {
                        back[0] = (View.OnClickListener) args[0];
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                });
        // Registers the nav-bar service in the static service map. This is global state, so it has
        // to be removed afterwards.
        WMLServiceManager.serviceInstances.put(IWMLNavBarService.class, (IWMLNavBarService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IWMLNavBarService.class},
                (proxy, method, args) -> method.getName().equals("getNavBar") ? navBar : null));
        try {
            WMLWeexPageFragment page = open(container, new WMLWeexPageFragment(), new Bundle());
            assertEquals(bar.getParent(), page.getView());
            // Clicking back on a page that keeps no back event of its own makes the fragment call
            // router.pop.
            back[0].onClick(bar);
            assertEquals("[pop]", popped.toString());
        } finally {
            // Removing it in finally keeps this service out of other tests even when an assertion
            // above fails.
            WMLServiceManager.serviceInstances.remove(IWMLNavBarService.class);
        }
    }
}
