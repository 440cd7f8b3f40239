package com.alipay.mobile.aompfilemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alibaba.ariver.commonability.file.proxy.LocalIdProxy;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.aompfilemanager.filepicker.FilePickerManager;
import com.alipay.mobile.aompfilemanager.h5plugin.H5FilePickerPlugin;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A mini-app page picks a file from disk through chooseFileFromDisk; https://usr paths map into the app's sandbox. */
@RunWith(RobolectricTestRunner.class)
public class FilePickerPluginTest {

    /**
     * A success is the single JSONObject of sendBridgeResult. An error is stored as {"error":
     * String.valueOf(second argument)}.
     */
    private final List<JSONObject> results = new ArrayList<>();

    /**
     * A null appId leaves the key out, which the plugin answers with INVALID_PARAM.
     */
    private static Bundle appParams(String appId) {
        Bundle b = new Bundle();
        if (appId != null) {
            b.putString("appId", appId);
        }
        return b;
    }

    private void choose(String appId) throws Exception {
        H5Page page = (H5Page) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {H5Page.class},
                (p, m, a) -> m.getName().equals("getParams") ? appParams(appId) : null);
        H5BridgeContext context = (H5BridgeContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {H5BridgeContext.class}, (p, m, a) -> {
                    // Only the one-argument sendBridgeResult is recorded; other overloads fall
                    // through.
                    if (m.getName().equals("sendBridgeResult") && a.length == 1) {
                        results.add((JSONObject) a[0]);
                    } else if (m.getName().equals("sendError")) {
                        JSONObject error = new JSONObject();
                        // The second argument is an H5Event.Error name such as INVALID_PARAM, or a
                        // number that getIntValue reads back such as 15.
                        error.put("error", String.valueOf(a[1]));
                        results.add(error);
                    }
                    // Boolean methods answer FALSE here.
                    return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        H5Event event = new H5Event.Builder().action("chooseFileFromDisk").target(page).build();
        // handleEvent returns true once the action is claimed, and the result arrives later.
        assertTrue(new H5FilePickerPlugin().handleEvent(event, context));
        // Up to 50 rounds of 20 ms, each idling the main looper so posted callbacks run.
        for (int i = 0; i < 50 && results.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void pickedFileIsCopiedForThePage() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "report.png");
        Files.write(picked.toPath(), "png bytes".getBytes(StandardCharsets.UTF_8));
        FilePickerManager.getInstance().setPickedPath(picked.getAbsolutePath());
        choose("2021001");
        JSONObject result = results.get(0);
        assertTrue(result.getBooleanValue("success"));
        String url = result.getString("apFilePath");
        assertTrue(url, url.startsWith("localres://image/"));
        String copy = LocalIdProxy.get().decodeToPath(url.substring("localres://image/".length()));
        assertTrue(copy.contains("2021001") && copy.endsWith(".png"));
        assertEquals("png bytes", new String(Files.readAllBytes(new File(copy).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void cancelledPickAndMissingAppId() throws Exception {
        choose("2021001");
        // Each choose appends to results, so the list is cleared between calls and index 0 is the
        // latest reply.
        assertEquals(15, results.get(0).getIntValue("error"));
        results.clear();
        choose(null);
        assertEquals("INVALID_PARAM", results.get(0).getString("error"));
    }

    @Test
    public void usrPathsStayInsideTheAppSandbox() {
        Bundle params = appParams("2021001");
        String local = ConversionPathTool.usrPathToLocalPath("https://usr/a/b.txt", params);
        assertTrue(local, local.endsWith("/a/b.txt") && local.contains("/usr/"));
        assertEquals("https://usr/a/b.txt", ConversionPathTool.localPathToUsrPath(local, params));
        // Null comes back for ".." segments that climb out of the usr root, for a host that only
        // starts with usr, and for a local path outside the usr folder.
        assertNull(ConversionPathTool.usrPathToLocalPath("https://usr/a/../../x", params));
        assertNull(ConversionPathTool.usrPathToLocalPath("https://usrx/a", params));
        assertNull(ConversionPathTool.localPathToUsrPath(local.replace("/usr/", "/usr2/"), params));
    }
}
