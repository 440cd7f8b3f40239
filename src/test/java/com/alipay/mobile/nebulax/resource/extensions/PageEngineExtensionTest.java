/*
 * Finds the page-push extension in NebulaExtensionList by its filter and attaches a fake App built
 * with java.lang.reflect.Proxy. It feeds the extension a route table through
 * PackageParsedPoint.onResourceParsed, then pushes URLs and checks the rewritten URL and the
 * params bundle. Every fake interface answers a call with the map entry for the method's name, or
 * null if there is none. The engine component keeps engines by type in a map, and initPageEngine
 * returns an empty proxy engine.
 */
package com.alipay.mobile.nebulax.resource.extensions;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.page.PagePushInterceptPoint;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.api.extension.PackageParsedPoint;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alipay.mobile.nebulax.engine.api.BaseEngineProxyComp;
import com.alipay.mobile.nebulax.engine.api.EngineType;
import com.alipay.mobile.nebulax.integration.mpaas.extensions.NebulaExtensionList;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A web-mix app's page routes send a pushed page to the web view or the cube engine, made from the container's extension list. */
@RunWith(RobolectricTestRunner.class)
public class PageEngineExtensionTest {

    @After
    public void clear() {
        // The test installs a config service through a static proxy registry; setting it back to
        // null keeps it from leaking into other tests.
        RVProxy.set(RVConfigService.class, null);
    }

    @SuppressWarnings("unchecked")
    private static Object fromTheList(App app) throws Exception {
        for (ExtensionMetaInfo info : NebulaExtensionList.extensionList) {
            if (info.filter.contains(PagePushInterceptPoint.class.getName())) {
                Object extension = Class.forName(info.extensionClass).getDeclaredConstructor().newInstance();
                ((NodeAware<App>) extension).setNode(new WeakReference<>(app));
                return extension;
            }
        }
        throw new AssertionError("no extension for the page push point");
    }

    /**
     * Any call returns answers.get(methodName) whatever its arguments; an unknown name gives null,
     * so a method with a primitive return type must be in the map before it is called.
     */
    private static <T> T proxy(Class<T> type, Map<String, Object> answers) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (p, m, a) -> answers.get(m.getName())));
    }

    @Test
    public void aRoutedPageOpensOnTheEngineItsRouteNames() throws Exception {
        // An empty answer map, so every config lookup yields null.
        RVProxy.set(RVConfigService.class, proxy(RVConfigService.class, new HashMap<>()));
        Map<String, RVEngine> engines = new HashMap<>();
        // getEngineByType and setEngine share the engines map, so an engine the extension sets can
        // be found by type later.
        BaseEngineProxyComp engine = new BaseEngineProxyComp("engine", null) {
            @Override public RVEngine getEngineByType(String type) { return engines.get(type); }
            @Override public RVEngine initPageEngine(EngineType type, String appId, Bundle params) {
                return proxy(RVEngine.class, new HashMap<>());
            }
            @Override public void setEngine(String type, RVEngine e) { engines.put(type, e); }
        };
        Bundle startParams = new Bundle();
        // The start params carry "YES", while the push params below use lowercase "yes".
        startParams.putString("enableCubeView", "YES");
        AppInfoModel info = new AppInfoModel();
        info.setAppId("2021001");
        // Route targets and resources are resolved against this host, as the expected URLs show.
        info.setVhost("https://2021001.hybrid.localhost");
        AppModel model = new AppModel();
        model.setAppInfoModel(info);
        Map<String, Object> appAnswers = new HashMap<>();
        appAnswers.put("getEngineProxy", engine);
        // Routes are applied for WEB_MIX; the app type is switched to TINY at the end of the test.
        appAnswers.put("getAppType", "WEB_MIX");
        appAnswers.put("getAppId", "2021001");
        appAnswers.put("getStartParams", startParams);
        appAnswers.put("getData", model);
        App app = proxy(App.class, appAnswers);

        Object extension = fromTheList(app);
        // Keys are page paths; "pages/Index" has a capital I, yet the push of "pages/index" below
        // matches it, so the assertion shows the match ignores case.
        String routes = "{\"pageMapping\":{\"pages/new\":{\"type\":\"cube\",\"target\":\"/cube/new\",\"resources\":[]},"
                + "\"pages/Index\":{\"type\":\"cube\",\"target\":\"/cube/index\",\"resources\":[\"a.js\"]},"
                + "\"pages/about\":{\"type\":\"web\",\"target\":\"/about.html\"}}}";
        // The resource's only method returns the JSON bytes, and the package proxy returns this
        // resource for every get call, whatever name is asked.
        Resource resource = () -> routes.getBytes(StandardCharsets.UTF_8);
        Map<String, Object> packageAnswers = new HashMap<>();
        packageAnswers.put("get", resource);
        ((PackageParsedPoint) extension).onResourceParsed(model, proxy(ResourcePackage.class, packageAnswers));

        PagePushInterceptPoint point = (PagePushInterceptPoint) extension;
        Bundle params = new Bundle();
        params.putString("enableCubeView", "yes");
        // pages/index maps to /cube/index, and the query ?x=1 and fragment #top are carried over.
        assertEquals("https://2021001.hybrid.localhost/cube/index?x=1#top",
                point.interceptPushPage(app, "https://2021001.hybrid.localhost/pages/index?x=1#top", params));
        // A cube route marks the page WEB_CUBE and lists its resources as absolute URLs on the
        // vhost.
        assertEquals("WEB_CUBE", params.getString("pageType"));
        assertEquals("[https://2021001.hybrid.localhost/a.js]", Arrays.toString(params.getCharSequenceArray("cube_resources")));

        // A web route rewrites the URL to its target and sets WEB_H5 in the same bundle, replacing
        // WEB_CUBE.
        assertEquals("https://2021001.hybrid.localhost/about.html",
                point.interceptPushPage(app, "https://2021001.hybrid.localhost/pages/about", params));
        assertEquals("WEB_H5", params.getString("pageType"));

        // The answer map is read on each call, so the change applies at once; for a TINY app the
        // URL comes back unchanged.
        appAnswers.put("getAppType", "TINY");
        assertEquals("https://2021001.hybrid.localhost/pages/about",
                point.interceptPushPage(app, "https://2021001.hybrid.localhost/pages/about", params));
    }
}
