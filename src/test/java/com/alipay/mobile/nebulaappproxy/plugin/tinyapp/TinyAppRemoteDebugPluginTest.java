/*
 * Calls the mini-app remote-debug plugin the way the H5 container does. onPrepare registers the
 * plugin's actions on an event filter. handleEvent then receives events that carry an action, a
 * JSON param and, optionally, a target page and an activity. Replies go back through a bridge
 * context proxy that records each success or coded error, so the exact replies can be checked in
 * order.
 */
package com.alipay.mobile.nebulaappproxy.plugin.tinyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The remote-debug JS-API of mini apps, called as the container calls a plugin. */
@RunWith(RobolectricTestRunner.class)
public class TinyAppRemoteDebugPluginTest {
    /**
     * Replies in the order the plugin sent them, written as "success" or "error:<code>:<message>".
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private final List<String> answers = new ArrayList<>();

    private H5BridgeContext context() {
        return (H5BridgeContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {H5BridgeContext.class}, (proxy, method, args) -> {
                    // The proxy records only sendSuccess and the sendError overload whose first
                    // argument is an Integer code; other calls leave no entry.
                    if (method.getName().equals("sendSuccess")) {
                        answers.add("success");
                    } else if (method.getName().equals("sendError") && args[0] instanceof Integer) {
                        answers.add("error:" + args[0] + ":" + args[1]);
                    }
                    // Boolean-returning methods get a boxed true, because a proxy that returns
                    // null for a primitive return type throws; every other method gets null.
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
    }

    /**
     * With onAPage false the event has no target page or activity, which the plugin reports as a
     * null h5Page.
     */
    private H5Event event(String action, JSONObject param, boolean onAPage) {
        H5Event event = new H5Event.Builder().action(action).param(param).build();
        if (onAPage) {
            event.setTarget((H5Page) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {H5Page.class},
                    (p, m, a) -> m.getName().equals("getParams") ? new Bundle() : null));
            event.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        }
        return event;
    }

    @Test
    public void thePanelStateIsSetFromThePage() {
        TinyAppRemoteDebugPlugin plugin = new TinyAppRemoteDebugPlugin();
        H5EventFilter filter = new H5EventFilter();
        plugin.onPrepare(filter);
        assertTrue(filter.hasAction("showRemoteDebugPanel"));

        JSONObject param = new JSONObject();
        param.put("status", "connecting");
        param.put("text", "Connecting");
        param.put("buttonTitle", "Exit");
        // handleEvent returns true for this action, and exactly one success reply is sent.
        assertTrue(plugin.handleEvent(event("showRemoteDebugPanel", param, true), context()));
        assertEquals("[success]", answers.toString());
    }

    @Test
    public void incompleteCallsAreRefused() {
        TinyAppRemoteDebugPlugin plugin = new TinyAppRemoteDebugPlugin();
        JSONObject noStatus = new JSONObject();
        noStatus.put("text", "Connecting");
        plugin.handleEvent(event("showRemoteDebugPanel", noStatus, true), context());
        plugin.handleEvent(event("showRemoteDebugMask", new JSONObject(), false), context());
        JSONObject url = new JSONObject();
        url.put("url", "https://example.com/x");
        // No mini-app provider is registered to say whether the app may send a tyro request.
        plugin.handleEvent(event("tyroRequest", url, true), context());
        // Each of the three incomplete calls yields one error: code 2 for the missing status, code
        // 2 for the event without a page, and code 3 for the tyro request with no provider.
        assertEquals("[error:2:status is empty, error:2:h5Page is null., error:3:H5TinyAppProvider is null.]",
                answers.toString());
    }
}
