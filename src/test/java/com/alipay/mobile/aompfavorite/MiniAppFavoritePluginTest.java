/*
 * Calls MiniAppFavoritePlugin the way the H5 container does. onPrepare fills an H5EventFilter, and
 * handleEvent returns whether the plugin took the action. The context proxy records only sendError
 * calls that carry an H5Event.Error, as "action:error".
 */
package com.alipay.mobile.aompfavorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The favourites JS-API, called as the container calls a plugin. */
@RunWith(RobolectricTestRunner.class)
public class MiniAppFavoritePluginTest {
    private final List<String> answers = new ArrayList<>();

    private H5BridgeContext context() {
        return (H5BridgeContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {H5BridgeContext.class}, (proxy, method, args) -> {
                    // Other replies such as sendBridgeResult are ignored, so answers holds errors
                    // only.
                    if (method.getName().equals("sendError") && args[1] instanceof H5Event.Error) {
                        answers.add(((H5Event) args[0]).getAction() + ":" + args[1]);
                    }
                    // A proxy cannot return null for a primitive boolean, so boolean methods get
                    // true.
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
    }

    @Test
    public void anActionGoesToTheFavouritesServiceWhichIsAbsentHere() {
        MiniAppFavoritePlugin plugin = new MiniAppFavoritePlugin();
        H5EventFilter filter = new H5EventFilter();
        plugin.onPrepare(filter);
        assertTrue(filter.hasAction("queryAllFavorite"));

        H5Event event = new H5Event.Builder().action("queryAllFavorite").param(new JSONObject()).build();
        // The plugin claims queryAllFavorite but answers NOT_FOUND, because no favourites service
        // is registered in this context.
        assertTrue(plugin.handleEvent(event, context()));
        assertEquals("[queryAllFavorite:NOT_FOUND]", answers.toString());
    }

    @Test
    public void anotherActionIsNotThePlugins() {
        H5Event event = new H5Event.Builder().action("getSSID").param(new JSONObject()).build();
        // An action outside the filter returns false and sends nothing. getAppId on a null page
        // gives an empty string.
        assertFalse(new MiniAppFavoritePlugin().handleEvent(event, context()));
        assertTrue(answers.isEmpty());
        assertEquals("", MiniAppFavoritePlugin.getAppId(null));
    }
}
