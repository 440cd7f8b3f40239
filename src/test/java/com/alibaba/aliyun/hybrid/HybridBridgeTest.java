/*
 * Runs the mini app's bridge calls against the main app's real AliyunService, bound in the same
 * process through Robolectric's bind-service shadow. Setup rebuilds the HybridManager link so it
 * binds this test's service. It then idles the main looper so the connection is delivered before
 * any call. The tests read and write cloud-shell text through CloudShellExtension and TinyConfig,
 * and open a weex link through RouterProxyImpl.
 */
package com.alibaba.aliyun.hybrid;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.alibaba.aliyun.hybrid.extensions.CloudShellExtension;
import com.alibaba.aliyun.hybrid.manager.HybridManager;
import com.alibaba.aliyun.hybrid.proxy.RouterProxyImpl;
import com.alibaba.aliyun.service.AliyunService;
import com.alibaba.aliyun.tiny.util.TinyConfig;
import com.alibaba.aliyun.weex.activity.WXPageActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Part web: a mini app in its own process asks the main app through its service. */
@RunWith(RobolectricTestRunner.class)
public class HybridBridgeTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        // The system hands the mini app's process the main app's service binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AliyunService.class),
                Robolectric.setupService(AliyunService.class).onBind(new Intent(app, AliyunService.class)));
        // A fresh process: an earlier test's start bound a link with no service behind it.
        java.lang.reflect.Field link = HybridManager.class.getDeclaredField("instance");
        link.setAccessible(true);
        // Clearing the static field makes the next getInstance build a new link and bind again.
        link.set(null, null);
        HybridManager.getInstance();
        // Lets the bind-service connection be delivered, so the link has its service before the
        // tests call through it.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aMiniAppReadsTheCloudShellTextTheMainAppKeeps() {
        // Saved encrypted on the main app's side, under the key the mini app then asks for.
        TinyConfig.saveEncrypt("cmd", "uptime");
        List<JSONObject> answers = new ArrayList<>();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Answers may come through either callback method; both land in the same list, in order of
        // arrival.
        BridgeCallback keep = new BridgeCallback() {
            @Override
            public void sendBridgeResponse(BridgeResponse response) {
                answers.add(response.get());
            }

            @Override
            public void sendJSONResponse(JSONObject response) {
                answers.add(response);
            }
        };
        new CloudShellExtension().getCloudShellString(new ApiContext("2021000001", null, host, app), "cmd", null, keep);
        // The answer carries the key as a field holding an array whose first element is the stored
        // text.
        assertEquals("uptime", answers.get(0).getJSONArray("cmd").getString(0));
        // A key never saved reads back as empty text (the main app's service answers "" for it).
        new CloudShellExtension().getCloudShellString(new ApiContext("2021000001", null, host, app), "never-saved", null, keep);
        assertEquals("", answers.get(1).getJSONArray("never-saved").getString(0));
    }

    @Test
    public void aMiniAppIsToldTheCloudShellTextItGaveIsKept() {
        List<BridgeResponse> answers = new ArrayList<>();
        BridgeCallback keep = new BridgeCallback() {
            @Override
            public void sendBridgeResponse(BridgeResponse response) {
                answers.add(response);
            }

            @Override
            public void sendJSONResponse(JSONObject response) {
            }
        };
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The text goes through the service to be saved, and the bridge must answer with the
        // shared SUCCESS response.
        new CloudShellExtension().setCloudShellString(new ApiContext("2021000001", null, host, app), "cmd", "df -h", keep);
        assertEquals(BridgeResponse.SUCCESS, answers.get(0));
        // Read back with the decrypting loader, the stored text must match what the mini app gave.
        assertEquals("df -h", TinyConfig.loadDecrypt("cmd"));
    }

    @Test
    public void aMiniAppsWeexLinkOpensTheNativePageInTheMainApp() {
        // A link with wh_weex=true opens the weex page, and the link is passed on unchanged in the
        // url_ extra.
        new RouterProxyImpl().openURL(app, "https://h5.example.com/app/list.js?wh_weex=true", null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WXPageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://h5.example.com/app/list.js?wh_weex=true", started.getStringExtra("url_"));
    }
}
