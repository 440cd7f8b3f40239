/*
 * Checks CubeUtils.checkCubeAppDegrade, which reads enableCube from an app's launch params and
 * asks NXCubeService. It also checks CubeSpaRuntimeChecker, which rewrites a cube single-page
 * address for an enabled appId. Results are compared as the enabled flag plus the degrade reason.
 * A forced cube start enables the app even with enableCube NO.
 */
package com.alipay.mobile.nebulax.resource.api.cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.ContainerModel;
import com.alibaba.ariver.resource.runtime.RuntimeCheckResult;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.provider.H5ConfigProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulax.engine.api.proxy.NXCubeService;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Whether a mini app may run on the cube engine, as the container asks before it starts one. */
@RunWith(RobolectricTestRunner.class)
public class CubeCheckTest {

    @After
    public void clear() {
        // Drops both stubs so other tests see neither.
        RVProxy.set(NXCubeService.class, null);
        H5Utils.setProvider(H5ConfigProvider.class.getName(), null);
    }

    /**
     * App 2021001 whose container launch params carry enableCube as given.
     */
    private static AppModel app(String enableCube) {
        JSONObject launch = new JSONObject();
        launch.put("enableCube", enableCube);
        ContainerModel container = new ContainerModel();
        container.setLaunchParams(launch);
        AppModel app = new AppModel();
        app.setAppId("2021001");
        app.setContainerInfo(container);
        return app;
    }

    /**
     * Flag and reason in one string, as in false 0.
     */
    private static String reason(RuntimeCheckResult r) {
        return r.isEnabled() + " " + r.getDegradeReason();
    }

    @Test
    public void anAppAskingForCubeFallsBackByConfigOrForWantOfTheRuntime() {
        // One-slot array so the service's support answer can change partway through the test.
        boolean[] supported = {false};
        RVProxy.set(NXCubeService.class, new NXCubeService() {
            @Override public boolean forceStartCube(String appId) { return false; }
            @Override public boolean isSupportApp(String appId) { return supported[0]; }
        });
        assertFalse(CubeUtils.checkCubeAppDegrade(app("NO"), null).isEnabled());
        // Asked for, but the runtime does not support the app: false with reason 0.
        assertEquals("false 0", reason(CubeUtils.checkCubeAppDegrade(app("YES"), null)));
        supported[0] = true;
        // Lower-case yes with support present gives false with reason 1.
        assertEquals("false 1", reason(CubeUtils.checkCubeAppDegrade(app("yes"), null)));

        RVProxy.set(NXCubeService.class, new NXCubeService() {
            @Override public boolean forceStartCube(String appId) { return true; }
            @Override public boolean isSupportApp(String appId) { return false; }
        });
        // forceStartCube true enables it even with enableCube NO and no support.
        assertTrue(CubeUtils.checkCubeAppDegrade(app("NO"), null).isEnabled());
    }

    @Test
    public void aCubeSinglePageAddressIsRewrittenToItsCubePath() {
        H5Utils.setProvider(H5ConfigProvider.class.getName(), Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {H5ConfigProvider.class},
                (p, m, a) -> "getConfig".equals(m.getName()) && "ariver_cube_spa_enable".equals(a[0]) ? "yes" : null));
        // Decoded once, __webview_options__ holds enableCube=%2Fcube.html&x=1, and decoding the
        // enableCube value gives the path /cube.html.
        String url = "https://localhost/index.html?a=1&__webview_options__=enableCube%3D%252Fcube.html%26x%3D1#top";
        RuntimeCheckResult result = new CubeSpaRuntimeChecker().checkCubeSpaRuntimeVersion("20000067", url);
        assertTrue(result.isEnabled());
        // The path becomes /cube.html and enableCube is dropped from the options, while x=1, the
        // query a=1 and the #top fragment stay.
        assertEquals("https://localhost/cube.html?a=1&__webview_options__=x%3D1#top", result.getExtendInfo());
        // The same address under another appId gives false 0.
        assertEquals("false 0", reason(new CubeSpaRuntimeChecker().checkCubeSpaRuntimeVersion("2021001", url)));
        // An address without options gives false 6.
        assertEquals("false 6", reason(new CubeSpaRuntimeChecker().checkCubeSpaRuntimeVersion("20000067", "https://localhost/")));
    }
}
