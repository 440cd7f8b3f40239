/*
 * Checks that InternalFavorite.sendInternalFavorite notifies the pages of every open session. It
 * registers an H5Service whose sessions are proxies over Stacks of proxied pages. Each page
 * records into got both its bridge call and a summary of its sendEvent payload, so four entries
 * mean two pages got both. Page a returns false from getExtra and d returns the String "yes", and
 * neither is notified. In the first session only b is reached, not the later page c.
 */
package com.alipay.mobile.aompfavorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.aompfavorite.service.InternalFavorite;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5Session;
import com.alipay.mobile.h5container.service.H5Service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/** A favourites change is relayed to the first registered page of each open mini-app session. */
@RunWith(RobolectricTestRunner.class)
public class InternalFavoriteTest {

    /**
     * Each entry is one call a page saw, prefixed with the page name.
     */
    private final List<String> got = new ArrayList<>();

    /**
     * Builds a page named name whose getExtra returns isRegister for any key. Its bridge logs
     * "name bridge <first argument>".
     */
    private H5Page page(String name, Object isRegister) {
        H5Bridge bridge = (H5Bridge) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {H5Bridge.class},
                (p, m, a) -> {
                    got.add(name + " bridge " + a[0]);
                    return null;
                });
        return (H5Page) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {H5Page.class}, (p, m, a) -> {
            switch (m.getName()) {
                case "getExtra": return isRegister;
                case "getBridge": return bridge;
                case "sendEvent":
                    // Flattens the payload as action, bizType, first app id, success, resultCode
                    // and msg in brackets. The expected "[]" shows msg arrives as an empty string
                    // although null was passed.
                    JSONObject o = (JSONObject) a[1];
                    got.add(name + " " + a[0] + " " + o.getString("action") + " " + o.getString("bizType") + " "
                            + o.getJSONArray("appIds").get(0) + " " + o.getBooleanValue("success") + " "
                            + o.getIntValue("resultCode") + " [" + o.getString("msg") + "]");
                    return null;
                default: return null;
            }
        });
    }

    /**
     * Pushes pages in argument order, so the Stack iterates from bottom to top in the order given.
     * Only getPages answers.
     */
    private static H5Session session(H5Page... pages) {
        Stack<H5Page> stack = new Stack<>();
        for (H5Page page : pages) {
            stack.push(page);
        }
        return (H5Session) Proxy.newProxyInstance(InternalFavoriteTest.class.getClassLoader(),
                new Class<?>[] {H5Session.class}, (p, m, a) -> m.getName().equals("getPages") ? stack : null);
    }

    @Test
    public void changeReachesFirstRegisteredPageOfEachSession() throws Exception {
        Stack<H5Session> sessions = new Stack<>();
        sessions.push(session(page("a", false), page("b", true), page("c", true)));
        sessions.push(session(page("d", "yes"), page("e", true)));
        // H5Service is given as a lambda whose single abstract method returns the session stack.
        H5Service service = () -> sessions;
        LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .registerService(H5Service.class.getName(), service);

        JSONArray appIds = new JSONArray();
        appIds.add("2021001");
        // The arguments are action, bizType, app ids, success, resultCode and msg, the fields the
        // sendEvent summary reads back.
        InternalFavorite.sendInternalFavorite("addFavorite", "miniapp", appIds, true, 0, null);
        // Waits up to 2 seconds for four entries, then 50 ms more so that an unexpected fifth
        // delivery fails the size check.
        for (int i = 0; i < 100 && got.size() < 4; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(50);
        assertEquals(4, got.size());
        assertTrue(got.contains("b bridge internalFavorite"));
        assertTrue(got.contains("b postFavoriteNotification addFavorite miniapp 2021001 true 0 []"));
        assertTrue(got.contains("e bridge internalFavorite"));
        assertTrue(got.contains("e postFavoriteNotification addFavorite miniapp 2021001 true 0 []"));
    }
}
