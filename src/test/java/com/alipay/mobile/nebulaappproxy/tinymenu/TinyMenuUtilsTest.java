/*
 * Checks three mini-app menu helpers. The feedback click handler appends the page's version,
 * scene, path and a block of feedback params to the query of the item's startApp params. The RPC
 * cache stores strings by app id and name. showActionIcon reads a black list from the config
 * service.
 */
package com.alipay.mobile.nebulaappproxy.tinymenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Page;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mini-app menu's helpers: the feedback item's start parameters, the menu cache and the action icon switch. */
@RunWith(RobolectricTestRunner.class)
public class TinyMenuUtilsTest {

    private static ConfigService config() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());
    }

    /**
     * The black list lives in the app's config service, so it is reset after the test; otherwise
     * the "all" value would hide the icon for later tests.
     */
    @After
    public void clear() {
        config().saveConfig("ta_hareware_notice_blacklist", null);
    }

    @Test
    public void theFeedbackItemCarriesThePagesVersionSceneAndPlace() throws Exception {
        Bundle params = new Bundle();
        params.putString("nbsn", "DEBUG");
        params.putString("package_nick", "0.1.2");
        // The page gives start params with scene DEBUG and package nick 0.1.2, a URL whose
        // fragment is the path pages/home?id=1, and node id 7; boolean calls get false and every
        // other call gets null.
        H5Page page = (H5Page) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {H5Page.class},
                (p, m, a) -> {
                    switch (m.getName()) {
                        case "getParams": return params;
                        case "getUrl": return "https://2021001.hybrid.localhost/index.html#pages/home?id=1";
                        case "getNodeId": return 7L;
                        default: return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
        TinyMenuItemData item = new TinyMenuItemData();
        item.mid = "1001";
        item.action = "startApp";
        item.params = "{\"appId\":\"2021009\",\"param\":{\"query\":\"a=1\"}}";
        TinyMenuUtils.handleMenuFeedBackClick(item, "apdid-1", page);
        String query = JSON.parseObject(item.params).getJSONObject("param").getString("query");
        // The original query a=1 stays first. After it come taAppVersion from package_nick,
        // taScene from nbsn, and taPath, the URL-encoded fragment with / as %2F, ? as %3F and = as
        // %3D.
        assertTrue(query, query.startsWith("a=1&taAppVersion=0.1.2&taScene=DEBUG&taPath=pages%2Fhome%3Fid%3D1&feedbackExtParams="));
        // The feedback params carry the apdid passed in and a pageFLToken key.
        assertTrue(query, query.contains("apdid-1") && query.contains("pageFLToken"));
        TinyMenuUtils.handleMenuFeedBackClick(item, "apdid-1", page);
        // A second click leaves the query as it was, so the parameters are not appended twice.
        assertEquals(query, JSON.parseObject(item.params).getJSONObject("param").getString("query"));
        assertEquals(item, TinyMenuUtils.getItemDataById(java.util.Collections.singletonList(item), "1001"));

        TinyMenuUtils.putRpcDataCache("2021001", "menu", "[1]");
        assertEquals("[1]", TinyMenuUtils.getRpcDataCache("2021001", "menu"));
        // A name that was never cached reads as an empty string, not null.
        assertEquals("", TinyMenuUtils.getRpcDataCache("2021001", "other"));

        assertTrue(TinyMenuUtils.showActionIcon("2021001"));
        config().saveConfig("ta_hareware_notice_blacklist", "[\"2021001\"]");
        assertFalse(TinyMenuUtils.showActionIcon("2021001"));
        assertTrue(TinyMenuUtils.showActionIcon("2021002"));
        // "all" hides the icon for every app, including apps that are not named in any list.
        config().saveConfig("ta_hareware_notice_blacklist", "all");
        assertFalse(TinyMenuUtils.showActionIcon("2021002"));
    }
}
