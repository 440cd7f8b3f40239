/*
 * Calls the mini-app container's page bridges the way a page does. Each call registers the bridge
 * class under a module name, wraps it in a plugin bound to a web view on a given screen, and reads
 * the callback's last answer. The fake container supplies the router, share infos, local storage
 * and nav bar the bridges act on. The nav bar service goes into the service manager's static map,
 * so dropServices removes it after each test. Answers are checked by the result code text they
 * contain.
 */
package com.taobao.windmill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.bundle.container.jsbridge.MiniAppBridge;
import com.taobao.windmill.bundle.container.jsbridge.Navigator;
import com.taobao.windmill.bundle.container.jsbridge.NavigatorBar;
import com.taobao.windmill.bundle.container.router.AnimType;
import com.taobao.windmill.bundle.container.router.PageRouter;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.rt.module.WMLModuleManager;
import com.taobao.windmill.rt.web.module.compat.WVPluginWrapper;
import com.taobao.windmill.service.IWMLNavBarService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The mini-app container's page bridges, called as a page calls them: through the WindVane plugin wrapper of their module. */
@RunWith(RobolectricTestRunner.class)
public class ContainerBridgesTest {
    /**
     * JUnit builds a new test instance for each test, so every test gets a freshly created
     * container.
     */
    private final FakeMiniAppContainer container = Robolectric.buildActivity(FakeMiniAppContainer.class).create().get();

    @After
    public void dropServices() {
        // The service map is static; removing the entry keeps one test's proxy from reaching the
        // next.
        WMLServiceManager.serviceInstances.remove(IWMLNavBarService.class);
    }

    /** Calls module.action with the JSON params from a page whose screen is the given context; the page's answer. */
    private static String call(android.content.Context screen, String module, Class<? extends JSBridge> bridge,
                               String action, String params) {
        // The module is registered again on every call, with the third argument false as the tests
        // use it.
        WMLModuleManager.registerModule(module, bridge, false);
        WVUCWebView page = new WVUCWebView(screen);
        WVPluginWrapper plugin = new WVPluginWrapper();
        plugin.initialize(screen, page, null, module);
        WVCallBackContext callback = new WVCallBackContext(page);
        // execute must report that it handled the action; only then is the callback's last answer
        // read.
        assertTrue(plugin.execute(action, params, callback));
        return callback.getLastAnswer();
    }

    @Test
    public void pushOpensThePageThroughTheContainersRouter() {
        final List<String> opened = new ArrayList<>();
        // The router is replaced by a subclass that records each opened url instead of opening it.
        container.router = new PageRouter() {
            @Override
            public void openPage(String url) {
                opened.add(url);
            }
        };
        String answer = call(container, "WMLNavigator", Navigator.class, "push", "{\"url\":\"pages/detail/index\"}");
        assertTrue(answer, answer.contains("SUCCESS"));
        assertEquals("[pages/detail/index]", opened.toString());

        // The same push from the application context, which is not a container, must be refused.
        String outside = call(RuntimeEnvironment.getApplication(), "WMLNavigator", Navigator.class, "push",
                "{\"url\":\"pages/detail/index\"}");
        assertTrue(outside, outside.contains("INVALID_OPERATION"));
        // Still one url, so the refused push opened nothing.
        assertEquals(1, opened.size());
    }

    @Test
    public void popPastTheBackStackIsRefusedAndPopsNothing() {
        final List<Integer> poppedTo = new ArrayList<>();
        // The router reports 2 pages on its back stack and records any pop target.
        container.router = new PageRouter() {
            @Override
            public int getBackStackCount() {
                return 2;
            }

            @Override
            public void popToIndex(AnimType animType, int index) {
                poppedTo.add(index);
            }
        };
        // A delta of 3 goes past the 2 pages on the stack, so the pop is refused and popToIndex is
        // never called.
        String answer = call(container, "WMLNavigator", Navigator.class, "pop", "{\"delta\":3}");
        assertTrue(answer, answer.contains("PARAM_ERROR"));
        assertTrue(poppedTo.isEmpty());
    }

    @Test
    public void appShareInfoIsKeptForTheAppAndABadConfigIsAParseError() {
        String answer = call(container, "WMLMiniApp", MiniAppBridge.class, "setAppShareInfo",
                "{\"title\":\"Shop\",\"description\":\"Our shop\",\"type\":1}");
        assertTrue(answer, answer.contains("SUCCESS"));
        // The share info is kept under the fake's app id app1, not under a page path.
        assertEquals("Shop", container.shareInfos.get("app1").title);
        assertEquals("Our shop", container.shareInfos.get("app1").description);

        // A malformed config.json in local storage must make getConfig answer with a parse error.
        container.putLocalStorage("config.json", "{not json");
        String config = call(container, "WMLMiniApp", MiniAppBridge.class, "getConfig", "{}");
        assertTrue(config, config.contains("JSON_PARSE_ERROR"));
    }

    @Test
    public void setTitleGoesToTheHostsBarAndNeedsABar() {
        final List<String> titles = new ArrayList<>();
        // The proxy host service records the title, its second argument, from setTitle and answers
        // true.
        IWMLNavBarService host = (IWMLNavBarService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IWMLNavBarService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setTitle")) {
                        titles.add((String) args[1]);
                        return true;
                    }
                    // Other boolean methods answer false because a proxy returning null for a
                    // primitive boolean return type throws; everything else gets null.
                    return method.getReturnType() == boolean.class ? false : null;
                });
        WMLServiceManager.serviceInstances.put(IWMLNavBarService.class, host);

        // The host service is in place, but the container has no current nav bar, so the call is
        // refused.
        String noBar = call(container, "WMLNavigatorBar", NavigatorBar.class, "setTitle", "{\"title\":\"Orders\"}");
        assertTrue(noBar, noBar.contains("INVALID_OPERATION"));

        // A nav bar proxy whose methods all return null is enough to let setTitle through.
        container.navBar = (INavBarBridge) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{INavBarBridge.class}, (proxy, method, args) -> null);
        String answer = call(container, "WMLNavigatorBar", NavigatorBar.class, "setTitle", "{\"title\":\"Orders\"}");
        assertTrue(answer, answer.contains("SUCCESS"));
        // Exactly one title reached the host service, so the refused call never got there.
        assertEquals("[Orders]", titles.toString());
    }
}
