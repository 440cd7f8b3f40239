package com.alipay.mobile.nebulax.resource.extensions;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.resource.api.content.OfflineResource;
import com.alibaba.ariver.resource.api.content.OnlineResource;
import com.alibaba.ariver.resource.api.extension.ResourceInterceptPoint;
import com.alipay.mobile.nebula.dev.H5DevConfig;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulax.integration.internal.Constant;
import com.alipay.mobile.nebulax.integration.internal.Utils;

import java.lang.ref.WeakReference;

public class ResourceInterceptExtension implements NodeAware<App>, ResourceInterceptPoint {

    private App app = null;

    @Override
    public Resource intercept(Resource baseResource) {
        if (Constant.DEBUG) {
            final String url = baseResource.getUrl();
            if (url.startsWith("https://appx")) {
                final String appxServer = H5DevConfig.getStringConfig("h5_appx_host", null);
                if (TextUtils.isEmpty(appxServer)) {
                    return null;
                }
                final boolean appxFramework2 = "YES".equalsIgnoreCase(BundleUtils.getString(app.getStartParams(), "appxRouteFramework"));
                // Loading the main framework script shows a toast naming the host. Toasts must be
                // shown on the main thread, hence runOnMain.
                if (url.contains("af-appx.min.js")) {
                    final String appxHost = appxServer;
                    H5Utils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Utils.getApplicationContext(), "由 " + appxHost + (appxFramework2 ? "加载appx2.0框架" : " 加载appx框架"), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                String merged = url.replace(appxFramework2 ? "https://appx-ng" : "https://appx", appxServer);
                OnlineResource onlineResource = new OnlineResource(merged, null);
                // When h5_appx_host_cov_id is 0 or more, the main and worker scripts are fetched
                // at once and a listener is prepended that calls __doReport__ on each appResume
                // push. The result is served as an OfflineResource holding the changed bytes. The
                // page script listens on document and the worker script on self, because workers
                // have no document.
                if (H5DevConfig.getLongConfig("h5_appx_host_cov_id", -1) > -1) {
                    if (url.equalsIgnoreCase("https://appx/af-appx.min.js") || url.equalsIgnoreCase("https://appx-ng/af-appx.min.js")) {
                        String appxJs = new String(onlineResource.getBytes());
                        appxJs = "document.addEventListener('push',function(e){if(e.data.func===\'appResume\'){"
                                + "window.__doReport__&&window.__doReport__();}});" + appxJs;
                        OfflineResource newOnlineResource = new OfflineResource(merged, appxJs.getBytes());
                        return newOnlineResource;
                    } else if (url.equalsIgnoreCase("https://appx/af-appx.worker.min.js") || url.equalsIgnoreCase("https://appx-ng/af-appx.worker.min.js")) {
                        String appxJs = new String(onlineResource.getBytes());
                        appxJs = "self.addEventListener('push',function(e){if(e.data.func===\'appResume\'){"
                                + "self.__doReport__&&self.__doReport__();}});" + appxJs;
                        OfflineResource newOnlineResource = new OfflineResource(merged, appxJs.getBytes());
                        return newOnlineResource;
                    }
                }
                return onlineResource;
            }
            if (url.startsWith("https://cube")) {
                final String cubeServer = H5DevConfig.getStringConfig("cube_host", null);
                if (TextUtils.isEmpty(cubeServer)) {
                    return null;
                }
                if (url.contains("jsfm.js")) {
                    final String cubeHost = cubeServer;
                    H5Utils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Utils.getApplicationContext(), "由 " + cubeHost + " 加载cube框架", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                String merged = url.replace("https://cube", cubeServer);
                OnlineResource resource = new OnlineResource(merged, null);
                return resource;
            }
        }
        return null;
    }

    @Override
    public void setNode(WeakReference<App> node) {
        // Holds the app strongly; intercept reads its start params on every appx request.
        this.app = node.get();
    }

    @Override
    public Class<App> getNodeType() {
        return App.class;
    }

    @Override
    public void onFinalized() {

    }

    @Override
    public void onInitialized() {

    }
}
