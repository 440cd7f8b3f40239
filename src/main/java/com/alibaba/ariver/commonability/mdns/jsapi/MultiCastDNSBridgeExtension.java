/*
 * Exposes mDNS discovery to page code through the bridge as two actions, start and stop, backed by
 * a MultiCastDNSImpl that is created in onInitialized and destroyed in onFinalized. A start call
 * builds a discovery listener that resolves each found service. The listener pushes results,
 * losses, resolve failures and stop notices as events to the render of the app's active page. The
 * discoveryListener field doubles as the running flag: it is non-null from start until stop, which
 * allows one discovery per extension at a time. setNode must have supplied the App before any
 * event is sent.
 */
package com.alibaba.ariver.commonability.mdns.jsapi;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.commonability.mdns.impl.MultiCastDNS;
import com.alibaba.ariver.commonability.mdns.impl.MultiCastDNSImpl;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class MultiCastDNSBridgeExtension implements BridgeExtension, NodeAware<App> {
    /**
     * Created in onInitialized, so the actions assume the node lifecycle has already run.
     */
    private MultiCastDNS mdnsService;
    private App app;
    private NsdManager.DiscoveryListener discoveryListener;

    /**
     * 根据服务类型进行服务发现。
     * @param stype 服务类型。
     * @return BridgeResponse
     */
    @ActionFilter
    @AutoCallback
    public BridgeResponse startLocalServiceDiscovery(@BindingParam(name = {"serviceType"}) String stype) {

        if (TextUtils.isEmpty(stype)) {
            return BridgeResponse.INVALID_PARAM;
        }

        // A second start while one is active is refused, whatever service type it asks for, until
        // stopLocalServiceDiscovery clears the field.
        if (this.discoveryListener != null) {
            return ServiceDiscoveryResponse.DISCOVERY_ALREADY_STARTED;
        }

        // The field is set before discovery begins and is not reset when the platform reports a
        // start failure, so start keeps returning already-started until stop is called.
        this.discoveryListener = createDiscoveryListener();
        this.mdnsService.discoverServices(stype, discoveryListener);
        return BridgeResponse.SUCCESS;
    }

    /**
     * 停止服务的发现。
     * @return BridgeResponse
     */
    @ActionFilter
    @AutoCallback
    public BridgeResponse stopLocalServiceDiscovery() {
        if (this.discoveryListener == null) {
            return ServiceDiscoveryResponse.DISCOVERY_NOT_STARTED;
        }
        this.mdnsService.stopServiceDiscovery(this.discoveryListener);
        // Cleared right after the stop request, without waiting for onDiscoveryStopped, so a new
        // start can be made at once.
        this.discoveryListener = null;
        return BridgeResponse.SUCCESS;
    }

    /**
     * 构造服务发现的回调接口。
     */
    private NsdManager.DiscoveryListener createDiscoveryListener(){

        NsdManager.DiscoveryListener discoveryListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {

            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                // A stop and a failed stop both send the same localServiceDiscoveryStop event with
                // no data, so page code cannot tell them apart.
                sendEvent("localServiceDiscoveryStop", null);
            }

            @Override
            public void onDiscoveryStarted(String serviceType) {

            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
                sendEvent("localServiceDiscoveryStop", null);
            }

            @Override
            public void onServiceFound(NsdServiceInfo serviceInfo) {
                // Found services are not reported directly; each is resolved first, and
                // localServiceFound is sent only from onServiceResolved, with host and port added.
                mdnsService.resolveService(serviceInfo, new NsdManager.ResolveListener() {
                    @Override
                    public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                        JSONObject data = new JSONObject();
                        data.put("serviceType", serviceInfo.getServiceType());
                        data.put("serviceName", serviceInfo.getServiceName());
                        sendEvent("localServiceResolveFail", data);
                    }

                    @Override
                    public void onServiceResolved(NsdServiceInfo serviceInfo) {
                        JSONObject data = new JSONObject();
                        data.put("serviceType", serviceInfo.getServiceType());
                        data.put("serviceName", serviceInfo.getServiceName());
                        data.put("ip", serviceInfo.getHost());
                        data.put("port", serviceInfo.getPort());
                        sendEvent("localServiceFound", data);
                    }
                });
            }

            @Override
            public void onServiceLost(NsdServiceInfo serviceInfo) {
                JSONObject data = new JSONObject();
                data.put("serviceType", serviceInfo.getServiceType());
                data.put("serviceName", serviceInfo.getServiceName());
                sendEvent("localServiceLost", data);
            }
        };

        return discoveryListener;
    }

    private void sendEvent(String event, @Nullable JSONObject data) {
        JSONObject param = new JSONObject();
        // Event payloads are always nested under the key data; the stop events pass null here.
        param.put("data", data);

        Page activePage = this.app.getActivePage();
        // Events are dropped when the app has no active page; nothing is queued for later.
        if (activePage == null) {
            return;
        }
        EngineUtils.sendToRender(activePage.getRender(), event, param, null);
    }

    @Override
    public void onInitialized() {
        this.mdnsService = new MultiCastDNSImpl();
        this.mdnsService.onCreate(RVProxy.get(RVEnvironmentService.class).getApplicationContext());
    }


    @Override
    public void onFinalized() {
        this.mdnsService.onDestroy();
    }

    @Override
    public Class<App> getNodeType() {
        return App.class;
    }

    @Override
    public void setNode(WeakReference<App> nodeReference) {
        // A cleared reference leaves app unchanged, so app stays null if no live node was ever
        // set.
        if (nodeReference.get() == null) {
            return;
        }
        this.app = nodeReference.get();
    }

    @Override
    public Permission permit() {
        return null;
    }
}
