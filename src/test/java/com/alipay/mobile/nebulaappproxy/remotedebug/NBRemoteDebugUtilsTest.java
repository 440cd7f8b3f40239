/*
 * Checks where a mini app's console output goes. A page started in the DEBUG scene as remote X
 * sends the output over its own bridge. A page with no debug params sends it nowhere until a debug
 * panel page is stored in TinyAppStorage, and after that sends it to the panel's bridge. The
 * vConsole visibility flag is kept separately for each app id.
 */
package com.alipay.mobile.nebulaappproxy.remotedebug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.tinyappcommon.storage.TinyAppStorage;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A mini app's console output goes to its own remote-debug bridge or to the open debug panel. */
@RunWith(RobolectricTestRunner.class)
public class NBRemoteDebugUtilsTest {
    /**
     * Each bridge call is recorded as the page's name, the event name and the data.content string
     * of the JSON payload.
     */
    private final List<String> sent = new ArrayList<>();

    @After
    public void closePanel() {
        // The debug panel page is held by the storage instance from getInstance, so it is cleared
        // after each test to keep one test's panel out of later tests.
        TinyAppStorage.getInstance().setDebugPanelH5Page(null);
    }

    private H5Page page(String name, Bundle params) {
        // The recorder reads a JSONObject with a data object from the second argument, which is
        // the shape the console helpers send.
        H5Bridge bridge = (H5Bridge) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {H5Bridge.class},
                (p, m, a) -> sent.add(name + " " + a[0] + " " + ((JSONObject) a[1]).getJSONObject("data").getString("content")) ? null : null);
        return (H5Page) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {H5Page.class},
                (p, m, a) -> m.getName().equals("getBridge") ? bridge : m.getName().equals("getParams") ? params : null);
    }

    @Test
    public void consoleOutputReachesTheRemoteDebugBridgeOrTheDebugPanel() {
        Bundle debug = new Bundle();
        // nbsn DEBUG together with isRemoteX true makes the page send its console output over its
        // own bridge.
        debug.putString("nbsn", "DEBUG");
        debug.putBoolean("isRemoteX", true);
        H5Page remoteX = page("app", debug);
        NBRemoteDebugUtils.sendMsgToRemoteWorkerOrVConsole(remoteX, "2021001", "log", "hello");
        assertEquals("[app onTinyDebugConsole hello]", sent.toString());

        sent.clear();
        H5Page online = page("online", new Bundle());
        assertFalse(NBRemoteDebugUtils.needSendToRemoteDebugOrVConsole(online, "2021002"));
        // With no panel open, "lost" is sent nowhere, which the final contents of sent confirm.
        NBRemoteDebugUtils.sendMsgToRemoteWorkerOrVConsole(online, "2021002", "log", "lost");
        TinyAppStorage.getInstance().setDebugPanelH5Page(page("panel", new Bundle()));
        assertTrue(NBRemoteDebugUtils.needSendToRemoteDebugOrVConsole(online, "2021002"));
        // Once the panel is open, output from the plain page goes to the panel's bridge and not to
        // the page's own.
        NBRemoteDebugUtils.sendMsgToRemoteWorkerOrVConsole(online, "2021002", "warn", "seen");
        assertEquals("[panel onTinyDebugConsole seen]", sent.toString());

        assertFalse(NBRemoteDebugUtils.isVConsoleVisible("2021002", online));
        NBRemoteDebugUtils.setVConsoleVisible("2021002", true, online);
        assertTrue(NBRemoteDebugUtils.isVConsoleVisible("2021002", online));
        // Visibility set for app 2021002 does not carry over to app 2021003.
        assertFalse(NBRemoteDebugUtils.isVConsoleVisible("2021003", online));
    }
}
