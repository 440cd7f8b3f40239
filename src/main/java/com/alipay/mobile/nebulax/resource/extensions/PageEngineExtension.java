/*
 * Decides, before each page push in a mixed web app, whether the page opens in the web engine or
 * the Cube engine, and rewrites the URL and start params to match. When a resource package is
 * parsed with enableCubeView set to yes, onResourceParsed reads route.json and fills the routes
 * map, keyed by lowercased page path. interceptPushPage later looks up the pushed URL's path in
 * that map. setNode captures the app and its vhost before parsing so relative Cube resource paths
 * can be prefixed, and onAppDestroy clears the routes and drops the app. One fixed app id skips
 * the routes and uses a Cube SPA runtime check instead.
 */
package com.alipay.mobile.nebulax.resource.extensions;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.app.AppDestroyPoint;
import com.alibaba.ariver.app.api.point.page.PagePushInterceptPoint;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.api.content.ResourceQuery;
import com.alibaba.ariver.resource.api.extension.PackageParsedPoint;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.runtime.RuntimeCheckResult;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulax.engine.api.BaseEngineProxyComp;
import com.alipay.mobile.nebulax.engine.api.EngineType;
import com.alipay.mobile.nebulax.engine.api.NebulaAppType;
import com.alipay.mobile.nebulax.resource.route.PageRouteConfig;
import com.alipay.mobile.nebulax.resource.api.appinfo.AppType;
import com.alipay.mobile.nebulax.resource.api.cube.CubeSpaRuntimeChecker;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class PageEngineExtension implements AppDestroyPoint, PagePushInterceptPoint, NodeAware<App>, PackageParsedPoint {

    private static final String TAG = "PageEngineExtension";
    /**
     * Route table built from route.json, keyed by the pageMapping key in lower case. Each value
     * holds the engine type, the target path and, for Cube entries, a resource list. A later entry
     * whose lowercased key matches an earlier one overwrites it.
     */
    private Map<String, PageRouteConfig> routes = new HashMap<>();
    private App app;
    /**
     * Virtual host of the app, read in setNode. It stays null when the app or its info model is
     * missing, and Cube resource paths are then left unprefixed.
     */
    private String vhost;

    @Override
    public void onResourceParsed(AppModel appModel, ResourcePackage resourcePackage) {
        // The app captured in setNode is required here because the Cube switch is read from its
        // start params.
        if (appModel == null || app == null || TextUtils.isEmpty(appModel.getAppInfoModel().getAppId())) {
            RVLogger.d(TAG, "onResourceParsed appId is null, return");
            return;
        }
        String enableCubeView = BundleUtils.getString(app.getStartParams(), "enableCubeView");
        if ("yes".equalsIgnoreCase(enableCubeView)) {
            RVLogger.d(TAG, "onResourceParsed " + appModel.getAppInfoModel().getAppId());
            // A missing route.json, or one with no bytes, leaves the route table unchanged.
            Resource res = resourcePackage.get(ResourceQuery.asUrl("route.json").setNeedAutoCompleteHost());
            if (res == null || res.getBytes() == null) {
                return;
            }
            try {
                String cubeRoutConfig = new String(res.getBytes(), "UTF-8");
                if (cubeRoutConfig.length() > 0) {
                    com.alibaba.fastjson.JSONObject routerJSONObject = H5Utils.parseObject(cubeRoutConfig);
                    RVLogger.d(TAG, "cubeRoute.json success");
                    // Each pageMapping entry is an object with a type (WEB or CUBE, in any case),
                    // a target and, for CUBE, a resources array. Entries with any other type are
                    // ignored.
                    com.alibaba.fastjson.JSONObject pageMapping = routerJSONObject.getJSONObject("pageMapping");
                    if (pageMapping != null) {
                        for (String key : pageMapping.keySet()) {
                            String type = null;
                            PageRouteConfig routeConfig;
                            JSONObject sourceConfig = pageMapping.getJSONObject(key);
                            type = sourceConfig.getString("type");
                            if(EngineType.WEB.name().equalsIgnoreCase(type)){
                                String targetPath = sourceConfig.getString("target");
                                // WEB entries without a target are skipped, since the page would
                                // have no path to switch to.
                                if(!TextUtils.isEmpty(targetPath)){
                                    routeConfig = new PageRouteConfig(type, targetPath);
                                    routes.put(key.toLowerCase(), routeConfig);
                                }
                            }
                            else if(EngineType.CUBE.name().equalsIgnoreCase(type)){
                                String targetPath = sourceConfig.getString("target");
                                JSONArray resources = sourceConfig.getJSONArray("resources");
                                String[] strArrays = resources == null ? null : resources.toArray(new String[1]);
                                if (strArrays != null && strArrays.length > 0) {
                                    if (!TextUtils.isEmpty(vhost)) {
                                        for (int i = 0; i < strArrays.length; i++) {
                                            if (strArrays[i] != null && !strArrays[i].startsWith("http://") && !strArrays[i].startsWith("https://")) {
                                                strArrays[i] = FileUtils.combinePath(vhost, strArrays[i]);
                                            }
                                        }
                                    }
                                }
                                routeConfig = new PageRouteConfig(type, targetPath, strArrays);
                                routes.put(key.toLowerCase(), routeConfig);
                            }

                        }
                    }
                }
            } catch (Exception e) {
                // A parse failure, such as malformed JSON or a non-object mapping entry, is logged
                // and ends parsing. Routes added before the failure stay in the map.
                RVLogger.e(TAG, e);
            }
        }
    }

    @Override
    public void onAppDestroy(App app) {
        // After this, onResourceParsed returns early until setNode supplies a new app.
        routes.clear();
        this.app = null;
    }

    @Override
    public void onFinalized() {

    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void setNode(WeakReference<App> node) {
        // The referent is read once and held strongly, so later calls do not depend on the weak
        // reference staying alive.
        app = node.get();
        if (app != null) {
            AppModel appModel = app.getData(AppModel.class);
            if (appModel != null && appModel.getAppInfoModel() != null) {
                vhost = appModel.getAppInfoModel().getVhost();
            }
        }
    }

    @Override
    public Class<App> getNodeType() {
        return App.class;
    }

    /**
     * Returns true when the path may be routed. It reads the config
     * cube_disable_support_page_mode, an object mapping app ids to arrays of slash-less paths, and
     * blocks only paths listed under this app. A missing config, app entry or array allows
     * routing; an empty path or any error returns false. Example: with config
     * {"A":["pages/home"]}, app A and path /pages/home, the path is stripped to pages/home, found
     * in the array, and the method returns false.
     */
    private static boolean isSupportPage(String appId, String currentPathName) {
        try {
            if (TextUtils.isEmpty(currentPathName)) {
                return false;
            }
            //从配置中逐级解析
            JSONObject configs = RVProxy.get(RVConfigService.class).getConfigJSONObject("cube_disable_support_page_mode");
            if (configs == null)
                return true;
            if (!configs.containsKey(appId)) {
                return true;
            }
            // 去掉筛选路由路径开始的slash
            if ( currentPathName != null && currentPathName.startsWith("/")) {
                currentPathName = currentPathName.substring(1,currentPathName.length());
            }
            JSONArray currentSpaConfigs = configs.getJSONArray(appId);
            if (currentSpaConfigs == null) {
                return true;
            }
            return !currentSpaConfigs.contains(currentPathName);
        } catch (Throwable e) {
            RVLogger.e(TAG, "cb_AntCubeUtils check isSupportPage  error ", e);
        }
        return false;

    }

    @ThreadType(ExecutorType.SYNC)
    @Override
    public String interceptPushPage(App app, String url, Bundle startParams) {
        // Only a BaseEngineProxyComp can hold and create several page engines. Any other engine
        // returns the URL untouched and writes no pageType.
        RVEngine engine = app.getEngineProxy();
        if (engine instanceof BaseEngineProxyComp) {
            // Routing applies only to WEB_MIX apps; other app types return the URL without setting
            // pageType.
            if (!AppType.WEB_MIX.name().equalsIgnoreCase(app.getAppType())) {
                return url;
            }
            String pageType = null;
            //预清理
            startParams.remove("cube_resources");
            BaseEngineProxyComp engineProxyComp = (BaseEngineProxyComp) engine;
            //cubespa app 逻辑
            if("20000067".equalsIgnoreCase(app.getAppId())){
                pageType = NebulaAppType.WEB_H5;
                //提前获取page engine
                CubeSpaRuntimeChecker cubeSpaRuntimeChecker = new CubeSpaRuntimeChecker();
                RuntimeCheckResult runtimeCheckResult = cubeSpaRuntimeChecker.checkCubeSpaRuntimeVersion(app.getAppId(), url);
                if (!runtimeCheckResult.isEnabled()) {
                    // Engines are created lazily and cached on the proxy under their type name, so
                    // later pushes reuse them. A failed init caches nothing.
                    RVEngine webEngine = engineProxyComp.getEngineByType(EngineType.WEB.name());
                    if (webEngine == null) {
                        webEngine = engineProxyComp.initPageEngine(EngineType.WEB, url, startParams);
                        if (webEngine != null) {
                            engineProxyComp.setEngine(EngineType.WEB.name(), webEngine);
                        }
                    }
                    RVLogger.d(TAG, "check cube " + url + " " + runtimeCheckResult);
                } else {
                    RVEngine cubeEngine = engineProxyComp.getEngineByType(EngineType.CUBE.name());
                    if (cubeEngine == null) {
                        cubeEngine = engineProxyComp.initPageEngine(EngineType.CUBE, url, startParams);
                        if (cubeEngine != null) {
                            engineProxyComp.setEngine(EngineType.CUBE.name(), cubeEngine);
                        }
                    }

                    if (cubeEngine != null) {
                        // When the check returns extend info, it replaces the URL as the single
                        // Cube resource. The URL returned to the caller is still the original one.
                        String targetPath = TextUtils.isEmpty(runtimeCheckResult.getExtendInfo()) ? url : runtimeCheckResult.getExtendInfo();
                        String[] strArrays = new String[]{targetPath};
                        startParams.putCharSequenceArray("cube_resources", strArrays);
                        pageType = NebulaAppType.WEB_CUBE;
                        RVLogger.d(TAG, "getRouteUrl add cubespa resource url::  " + targetPath);
                    }
                }
            }
            else{
                pageType = NebulaAppType.WEB_H5;
                String enableCubeView = BundleUtils.getString(startParams, "enableCubeView");
                boolean routeConfigEnable = false;
                
                //如果开启了cubeview则参与识别，继续后逻辑
                //如果disablePageRoute 为true，则不进行路由
                if (!"yes".equalsIgnoreCase(enableCubeView) || "yes".equalsIgnoreCase(BundleUtils.getString(startParams,"disablePageRoute")) || routes == null) {
                    startParams.putString("pageType", pageType);
                    return url;
                }
                //解析url,id与配置的目标路径对齐，使用Pusedo ID [path]
                Uri uri = UrlUtils.parseUrl(url);
                if (uri == null) {
                    startParams.putString("pageType", pageType);
                    return url;
                }
                String path = uri.getPath();
                // The path is normalised to match route keys. For example, /./pages/Home and
                // ./pages/Home both become pages/Home, and /pages/Home loses only its slash. The
                // lookup below then lowercases it to pages/home.
                if (path.startsWith("/./")) {
                    path = path.substring(3);
                } else if (path.startsWith("./")) {
                    path = path.substring(2);
                } else if (path.startsWith("/")) {
                    path = path.substring(1);
                }
                RVLogger.d(TAG, "route path key is :\t" + path);
                // Without an app id, routeConfigEnable stays false, so the URL is returned as
                // WEB_H5.
                if (!TextUtils.isEmpty(app.getAppId())) {
                    routeConfigEnable = isSupportPage(app.getAppId(), path);
                }
                if (!routeConfigEnable) {
                    startParams.putString("pageType", pageType);
                    return url;
                }
                RVLogger.d(TAG, "routeConfigEnable is :\t" + routeConfigEnable);
                PageRouteConfig routeConfig = routes.get(path.toLowerCase());
             
                // A WEB route keeps the scheme, authority, query and fragment and swaps only the
                // path for the target, so a query such as ?a=1 survives the rewrite.
                if (routeConfig != null && EngineType.WEB.name().equalsIgnoreCase(routeConfig.getType())) {
                    RVLogger.d(TAG, "page router type web,target is :\t " + routeConfig.getTarget());
                    //如果是WEB的路由，直接替换路径即可
                    Uri.Builder uriBuilder = new Uri.Builder().scheme(uri.getScheme())
                            .encodedAuthority(uri.getEncodedAuthority())
                            .path(routeConfig.getTarget())
                            .fragment(uri.getFragment())
                            .encodedQuery(uri.getEncodedQuery());
                    String webUrl = uriBuilder.toString();
                    //提前获取page engine
                    RVEngine webEngine = engineProxyComp.getEngineByType(EngineType.WEB.name());
                    if (webEngine == null) {
                        // The engine is initialised with the original URL, not the rewritten one.
                        webEngine = engineProxyComp.initPageEngine(EngineType.WEB, url, startParams);
                        if (webEngine != null) {
                            engineProxyComp.setEngine(EngineType.WEB.name(), webEngine);
                        }
                    }
                    if (webEngine != null) {
                        RVLogger.d(TAG, "setPageType WEB_H5");
                        pageType = NebulaAppType.WEB_H5;
                    }
                    RVLogger.d(TAG, "route to web \t" + webUrl);
                    startParams.putString("pageType", pageType);
                    return webUrl;
                } else if (routeConfig != null && EngineType.CUBE.name().equalsIgnoreCase(routeConfig.getType())) {
                    RVEngine cubeEngine = engineProxyComp.getEngineByType(EngineType.CUBE.name());
                    if (cubeEngine == null) {
                        cubeEngine = engineProxyComp.initPageEngine(EngineType.CUBE, url, startParams);
                        if (cubeEngine != null) {
                            engineProxyComp.setEngine(EngineType.CUBE.name(), cubeEngine);
                        }
                    }
                    // If no Cube engine can be obtained, the page falls back to WEB_H5 with the
                    // original URL and without cube_resources.
                    if (cubeEngine == null) {
                        startParams.putString("pageType", pageType);
                        return url;
                    }
                    Uri.Builder uriBuilder = new Uri.Builder().scheme(uri.getScheme())
                            .encodedAuthority(uri.getEncodedAuthority())
                            .path(routeConfig.getTarget())
                            .fragment(uri.getFragment())
                            .encodedQuery(uri.getEncodedQuery());
                    String cubeUrl = uriBuilder.toString();
                    //如果引用的是Cube页面，url变更path；变更pageType
                    pageType = NebulaAppType.WEB_CUBE;
                    // The route's resource list, already prefixed with the vhost during parsing,
                    // reaches the Cube engine through startParams.
                    startParams.putCharSequenceArray("cube_resources", routeConfig.getResources());
                    RVLogger.d(TAG, "setPageType WEB_CUBE");
                    startParams.putString("pageType", pageType);
                    return cubeUrl;
                }
                

            }
            // Reached for a path with no route and after the fixed-app branch. pageType is WEB_H5
            // here or, for that app after a passing check, WEB_CUBE.
            startParams.putString("pageType", pageType);
            return url;
        }
        return url;
    }

}
