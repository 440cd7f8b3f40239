/*
 * Assembles the runtime configuration for the mini-app container by layering its own proxies,
 * bridge extensions, extension bindings and service beans on top of what BaseManifest supplies.
 * Each of getProxies, getBridgeExtensions and getExtensions starts from the base class result,
 * appends entries declared here, and then appends whatever the optional sub-manifests listed in
 * sManifestCls contribute. Those sub-manifests are loaded by reflection once, on the first call
 * that needs them, and cached in mManifests, so every later call sees the same set. getProxies
 * also changes global state as it runs: it installs a log printer, a monitor and an environment
 * proxy, registers IPC message handlers and registers an app-updater rule, and it does this again
 * on each call.
 */
package com.alibaba.triver;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.app.api.point.activity.ActivityHelperOnCreateFinishedPoint;
import com.alibaba.ariver.app.api.point.app.AppDestroyPoint;
import com.alibaba.ariver.app.api.point.app.AppExitPoint;
import com.alibaba.ariver.app.api.point.app.AppLoadPoint;
import com.alibaba.ariver.app.api.point.app.AppOnLoadResultPoint;
import com.alibaba.ariver.app.api.point.app.AppPausePoint;
import com.alibaba.ariver.app.api.point.app.AppRestartPoint;
import com.alibaba.ariver.app.api.point.app.AppResumePoint;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.ariver.app.api.point.app.PushWindowPoint;
import com.alibaba.ariver.app.api.point.engine.EngineInitFailedPoint;
import com.alibaba.ariver.app.api.point.page.BackPressedPoint;
import com.alibaba.ariver.app.api.point.page.PageBackPoint;
import com.alibaba.ariver.app.api.point.page.PageDestroyPoint;
import com.alibaba.ariver.app.api.point.page.PageEnterPoint;
import com.alibaba.ariver.app.api.point.page.PageExitPoint;
import com.alibaba.ariver.app.api.point.page.PageHidePoint;
import com.alibaba.ariver.app.api.point.page.PageInitPoint;
import com.alibaba.ariver.app.api.point.page.PagePausePoint;
import com.alibaba.ariver.app.api.point.page.PageResumePoint;
import com.alibaba.ariver.app.api.point.page.PageShowPoint;
import com.alibaba.ariver.app.api.service.TinyAppInnerProxy;
import com.alibaba.ariver.app.api.ui.RVViewFactory;
import com.alibaba.ariver.app.ipc.ClientMsgReceiver;
import com.alibaba.ariver.app.ipc.ServerMsgReceiver;
import com.alibaba.ariver.commonability.device.proxy.RVCommonAbilityProxy;
import com.alibaba.ariver.commonability.file.proxy.RVFileAbilityProxy;
import com.alibaba.ariver.engine.api.EngineFactory;
import com.alibaba.ariver.engine.api.security.BridgeAccessPoint;
import com.alibaba.ariver.integration.BaseManifest;
import com.alibaba.ariver.integration.RVInitializer;
import com.alibaba.ariver.integration.RVManifest;
import com.alibaba.ariver.integration.proxy.RVClientStarter;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeDSL;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;
import com.alibaba.ariver.kernel.api.remote.RemoteController;
import com.alibaba.ariver.kernel.api.remote.internal.DefaultRemoteController;
import com.alibaba.ariver.kernel.api.security.AccessController;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.mtop.IMtopProxy;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.rpc.RVRpcProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.permission.api.extension.IgnorePermissionPoint;
import com.alibaba.ariver.permission.api.extension.PermissionGuildePoint;
import com.alibaba.ariver.permission.api.proxy.AuthDialogProxy;
import com.alibaba.ariver.permission.api.proxy.AuthenticationProxy;
import com.alibaba.ariver.permission.api.proxy.EmbedWebViewJsApiPermissionProxy;
import com.alibaba.ariver.permission.service.DefaultAuthenticationProxyImpl;
import com.alibaba.ariver.remotedebug.core.RVRemoteDebugProxy;
import com.alibaba.ariver.remoterpc.DefaultRpcCallServerImpl;
import com.alibaba.ariver.remoterpc.IRpcCaller;
import com.alibaba.ariver.remoterpc.serivce.RVRpcEnviromentService;
import com.alibaba.ariver.resource.api.appinfo.AppUpdaterFactory;
import com.alibaba.ariver.resource.api.appinfo.IAppUpdater;
import com.alibaba.ariver.resource.api.extension.PackageQueryPoint;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alibaba.ariver.resource.api.proxy.RVResourceEnviromentProxy;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy;
import com.alibaba.ariver.rpc.RpcServerProvider;
import com.alibaba.triver.app.TriverLoadingController;
import com.alibaba.triver.audio.AudioRecorderBridgeExtension;
import com.alibaba.triver.audio.ForeGroundAudioBridgeExtension;
import com.alibaba.triver.basic.api.LocationBridgeExtension;
import com.alibaba.triver.basic.api.ServerTimeBridgeExtension;
import com.alibaba.triver.basic.city.ChooseCityBridgeExtension;
import com.alibaba.triver.basic.keyboard.KeyboardBridgeExtension;
import com.alibaba.triver.basic.picker.PickerBridgeExtension;
import com.alibaba.triver.basic.snapshot.SnapshotBridgeExtension;
import com.alibaba.triver.basic.storage.StorageBridgeExtension;
import com.alibaba.triver.bridge.BizBridge;
import com.alibaba.triver.bridge.MiniProgramBridge;
import com.alibaba.triver.bridge.TitleBarBridge;
import com.alibaba.triver.bridge.TriverPullRefreshBridgeExtension;
import com.alibaba.triver.center.AppInfoClient;
import com.alibaba.triver.center.storage.DefDBProxy;
import com.alibaba.triver.center.storage.TriverDBProxy;
import com.alibaba.triver.extensions.AppLifecycleExtension;
import com.alibaba.triver.extensions.AuthDialogExtention;
import com.alibaba.triver.extensions.AuthGuideExtension;
import com.alibaba.triver.extensions.BridgeAccessExtension;
import com.alibaba.triver.extensions.IgnorePermissionPointImpl;
import com.alibaba.triver.extensions.PageBackExtension;
import com.alibaba.triver.extensions.TinyAppInnerProxyImpl;
import com.alibaba.triver.extensions.TitleBarExtension;
import com.alibaba.triver.extensions.TriverOnLoadResultExtension;
import com.alibaba.triver.impl.TriverEngineFactory;
import com.alibaba.triver.impl.TriverExecutorService;
import com.alibaba.triver.impl.TriverLogPrinter;
import com.alibaba.triver.impl.TriverViewFactory;
import com.alibaba.triver.inside.impl.EnvProxyImpl;
import com.alibaba.triver.kit.alibaba.proxy.ConfigProxy;
import com.alibaba.triver.inside.impl.MtopProxyImpl;
import com.alibaba.triver.inside.impl.RVFileAbilityProviderImpl;
import com.alibaba.triver.inside.impl.RVMonitorProxyImpl;
import com.alibaba.triver.inside.impl.RpcProxyImpl;
import com.alibaba.triver.inside.impl.SecurityStoreImpl;
import com.alibaba.triver.inside.impl.SendMtopProxyImpl;
import com.alibaba.triver.inside.impl.TransportService;
import com.alibaba.triver.inside.impl.TriverAppMonitorProxyImpl;
import com.alibaba.triver.inside.impl.TriverCountDispatcher;
import com.alibaba.triver.inside.impl.TriverEnvProxy;
import com.alibaba.triver.inside.impl.TriverEventTrackerProxy;
import com.alibaba.triver.inside.impl.TriverMonitorProxyImpl;
import com.alibaba.triver.inside.impl.TriverRemoteDebugProxyImpl;
import com.alibaba.triver.inside.impl.TriverResourceEnvProxy;
import com.alibaba.triver.inside.impl.TriverRpcEnvProxy;
import com.alibaba.triver.inside.impl.UserInfoExtensionImpl;
import com.alibaba.triver.inside.impl.UserTrackProxyImpl;
import com.alibaba.triver.inside.impl.commonability.TRCommonAbilityProxyImpl;
import com.alibaba.triver.inside.impl.v8.TriverV8ImportScriptErrorPoint;
import com.alibaba.triver.inside.impl.v8.TriverV8JSErrorPoint;
import com.alibaba.triver.inside.impl.v8.TriverV8Proxy;
import com.alibaba.triver.ipc.handler.AppServerMsgHandler;
import com.alibaba.triver.ipc.handler.TriverClientMsgHandler;
import com.alibaba.triver.kit.api.proxy.IAppLoadProxy;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alibaba.triver.kit.api.proxy.INetworkProxy;
import com.alibaba.triver.kit.api.proxy.IPageLoadProxy;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.proxy.ITriverCountDispatcherProxy;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.alibaba.triver.kit.api.proxy.ITriverToolsProxy;
import com.alibaba.triver.kit.api.proxy.IUserInfoExtension;
import com.alibaba.triver.kit.api.proxy.IUserTrackProxy;
import com.alibaba.triver.kit.impl.AppLoadProxyImpl;
import com.alibaba.triver.kit.impl.PageLoadProxyImpl;
import com.alibaba.triver.monitor.TriverMonitorDelegate;
import com.alibaba.triver.permission.AccountProxyImpl;
import com.alibaba.triver.permission.WVPermissionProxyImpl;
import com.alibaba.triver.point.OnPreloadPoint;
import com.alibaba.triver.preload.core.TriverOnPreloadExtension;
import com.alibaba.triver.request.appinfo.AppInfoRequestClient;
import com.alibaba.triver.resource.BasicPluginResourceManager;
import com.alibaba.triver.resource.BasicResourceManager;
import com.alibaba.triver.resource.PackageQueryExtension;
import com.alibaba.triver.resource.PluginResourceImpl;
import com.alibaba.triver.resource.TriverAppInfoManager;
import com.alipay.mobile.nebulax.resource.biz.appinfo.NebulaAppUpdater;
import com.alibaba.triver.resource.TriverResourcePreseter;
import com.alibaba.triver.triver_tools.tools.TriverToolsLifecycleExtension;
import com.alibaba.triver.triver_tools.tools.TriverToolsProxyImpl;
import com.alibaba.triver.triver_worker.v8worker.V8Proxy;
import com.alibaba.triver.triver_worker.v8worker.extension.V8ImportScriptErrorPoint;
import com.alibaba.triver.triver_worker.v8worker.extension.V8JSErrorPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Triver manifest.
 *
 */
@Keep
public abstract class TriverManifest extends BaseManifest implements Serializable {

    /**
     * Fully qualified class names of optional manifests that are looked up at runtime. Their order
     * is the order in which their proxies, bridge extensions and extensions are appended after
     * this class's own entries. A name whose class is absent, or cannot be built, is logged and
     * skipped.
     */
    private static final String[] sManifestCls = {
            "com.alibaba.triver.alibaba.AlibabaManifest", "com.alibaba.triver.ebiz.EbizManifest",
            "com.alibaba.triver.kit.alibaba.AlibabaManifest",
            "com.alibaba.triver.kit.zcache.ZcacheManifest", "com.alibaba.triver.triver_weex.WeexManifest"
    };

    /**
     * Null until getRemoteController first runs. After that it holds the one
     * DefaultRemoteController that this manifest instance hands out on every later call.
     */
    private RemoteController mRemoteController = null;
    /**
     * Null until getManifest first runs. After that it holds the sub-manifests that loaded
     * successfully; it stays an empty list, not null, when none of them did.
     */
    private List<RVManifest> mManifests;

    /**
     * Returns the base proxies plus this class's lazy proxy entries, followed by those of each
     * loaded sub-manifest. Before building the list it installs several global singletons
     * directly, so calling this method has effects beyond its return value.
     */
    @Override
    public List<IProxyManifest> getProxies() {
        // Replaces the environment service with TriverEnvProxy only when the current one reports
        // no application context. A service that already has a context is left in place.
        if (RVProxy.get(RVEnvironmentService.class).getApplicationContext() == null) {
            RVProxy.set(RVEnvironmentService.class, new TriverEnvProxy());
        }
        // The printer and the RVMonitor implementation are set eagerly through static setters, not
        // through the returned list. They are therefore active as soon as this method runs, and
        // each call installs fresh instances.
        RVInitializer.setPrinter(new TriverLogPrinter());
        RVProxy.set(RVMonitor.class, new RVMonitorProxyImpl(new TriverMonitorDelegate()));
        // Registers IPC handlers under two fixed string keys: one on the server-side receiver and
        // one on the client-side receiver. Messages routed under those keys are then handled by
        // AppServerMsgHandler and TriverClientMsgHandler respectively.
        ServerMsgReceiver.getInstance().registerBizHandler("AriverMsg_App", new AppServerMsgHandler());
        ClientMsgReceiver.getInstance().registerBizHandler("triver_process", new TriverClientMsgHandler());
        // The rule ignores both type and params and always returns a new NebulaAppUpdater. Every
        // updater lookup that reaches this rule therefore gets that updater.
        AppUpdaterFactory.registerRule(new AppUpdaterFactory.Rule() {
            @Override
            public IAppUpdater findUpdater(String type, @Nullable Bundle params) {
                return new NebulaAppUpdater();
            }
        });
        // The base list is extended in place when it exists. A new list is created only when the
        // base class returns null, so the appends below never hit a null list.
        List<IProxyManifest> proxies = super.getProxies();
        if (proxies == null) {
            proxies = new ArrayList<>();
        }
        // Each LazyProxyManifest pairs a service interface with a getter that builds its
        // implementation only when get() is invoked. Registering the entry here constructs
        // nothing, and each get() call builds a new instance.
        proxies.add(new LazyProxyManifest(RVExecutorService.class, new RVProxy.LazyGetter() {
            @Override
            public RVExecutorService get() {
                return new TriverExecutorService();
            }
        }));
        proxies.add(new LazyProxyManifest(EngineFactory.class, new RVProxy.LazyGetter() {
            @Override
            public EngineFactory get() {
                return new TriverEngineFactory();
            }
        }));

        proxies.add(new LazyProxyManifest(RVClientStarter.class, new RVProxy.LazyGetter() {
            @Override
            public RVClientStarter get() {
                return new TriverStartClientProxy();
            }
        }));

        proxies.add(new LazyProxyManifest(RVViewFactory.class, new RVProxy.LazyGetter() {
            @Override
            public RVViewFactory get() {
                return new TriverViewFactory();
            }
        }));

        // A Throwable thrown while either entry is created is swallowed, so the rest of getProxies
        // still runs. If the first add succeeds and the second fails, the first entry stays in the
        // list.
        try {
            proxies.add(new LazyProxyManifest(RVCommonAbilityProxy.class, new RVProxy.LazyGetter() {
                @Override
                public RVCommonAbilityProxy get() {
                    return new TRCommonAbilityProxyImpl();
                }
            }));

            proxies.add(new LazyProxyManifest(RVFileAbilityProxy.class, new RVProxy.LazyGetter() {
                @Override
                public RVFileAbilityProxy get() {
                    return new RVFileAbilityProviderImpl();
                }
            }));
        } catch (Throwable t) {
            // optional module may be missing
        }

        // The database proxy is bound to the default implementation DefDBProxy. A sub-manifest
        // appended later may add another entry for the same interface.
        proxies.add(new LazyProxyManifest(TriverDBProxy.class, new RVProxy.LazyGetter() {
            @Override
            public TriverDBProxy get() {
                return new DefDBProxy();
            }
        }));
        proxies.add(new LazyProxyManifest(RVAppInfoManager.class, new RVProxy.LazyGetter() {
            @Override
            public RVAppInfoManager get() {
                return new TriverAppInfoManager();
            }
        }));
        proxies.add(new LazyProxyManifest(RVResourceManager.class, new RVProxy.LazyGetter() {
            @Override
            public RVResourceManager get() {
                return new BasicResourceManager();
            }
        }));
        // The plugin resource manager is built around a new PluginResourceImpl on each get(). The
        // two objects are created together and never shared.
        proxies.add(new LazyProxyManifest(RVPluginResourceManager.class, new RVProxy.LazyGetter() {
            @Override
            public RVPluginResourceManager get() {
                return new BasicPluginResourceManager(new PluginResourceImpl());
            }
        }));
        proxies.add(new LazyProxyManifest(AppInfoClient.class, new RVProxy.LazyGetter() {
            @Override
            public AppInfoClient get() {
                return new AppInfoRequestClient();
            }
        }));
        proxies.add(new LazyProxyManifest(IAppLoadProxy.class, new RVProxy.LazyGetter() {
            @Override
            public IAppLoadProxy get() {
                return new AppLoadProxyImpl();
            }
        }));
        proxies.add(new LazyProxyManifest(IPageLoadProxy.class, new RVProxy.LazyGetter() {
            @Override
            public IPageLoadProxy get() {
                return new PageLoadProxyImpl();
            }
        }));
        proxies.add(new LazyProxyManifest(INetworkProxy.class, new RVProxy.LazyGetter() {
            @Override
            public INetworkProxy get() {
                return new MtopProxyImpl();
            }
        }));
        proxies.add(new LazyProxyManifest(IConfigProxy.class, new RVProxy.LazyGetter() {
            @Override
            public IConfigProxy get() {
                return new ConfigProxy();
            }
        }));
        proxies.add(new LazyProxyManifest(IUserTrackProxy.class, new RVProxy.LazyGetter() {
            @Override
            public IUserTrackProxy get() {
                return new UserTrackProxyImpl();
            }
        }));
        // This monitor proxy gets its own new TriverMonitorDelegate when the getter runs. It is a
        // separate instance from the delegate passed to RVMonitorProxyImpl above.
        proxies.add(new LazyProxyManifest(ITriverMonitorProxy.class, new RVProxy.LazyGetter() {
            @Override
            public ITriverMonitorProxy get() {
                return new TriverMonitorProxyImpl(new TriverMonitorDelegate());
            }
        }));
        proxies.add(new LazyProxyManifest(ITriverCountDispatcherProxy.class, new RVProxy.LazyGetter() {
            @Override
            public ITriverCountDispatcherProxy get() {
                return new TriverCountDispatcher();
            }
        }));
        proxies.add(new LazyProxyManifest(IEnvProxy.class, new RVProxy.LazyGetter() {
            @Override
            public IEnvProxy get() {
                return new EnvProxyImpl();
            }
        }));
        proxies.add(new LazyProxyManifest(RVRpcProxy.class, new RVProxy.LazyGetter() {
            @Override
            public RVRpcProxy get() {
                return new RpcProxyImpl();
            }
        }));

        proxies.add(new LazyProxyManifest(AuthenticationProxy.class, new RVProxy.LazyGetter() {
            @Override
            public AuthenticationProxy get() {
                return new DefaultAuthenticationProxyImpl();
            }
        }));
        proxies.add(new LazyProxyManifest(EmbedWebViewJsApiPermissionProxy.class, new RVProxy.LazyGetter() {
            @Override
            public EmbedWebViewJsApiPermissionProxy get() {
                return new WVPermissionProxyImpl();
            }
        }));
        proxies.add(new LazyProxyManifest(TinyAppInnerProxy.class, new RVProxy.LazyGetter() {
            @Override
            public TinyAppInnerProxy get() {
                return new TinyAppInnerProxyImpl();
            }
        }));
        proxies.add(new LazyProxyManifest(AuthDialogProxy.class, new RVProxy.LazyGetter() {
            @Override
            public AuthDialogProxy get() {
                return new AuthDialogExtention();
            }
        }));
        // Two network-related interfaces are served by different classes: INetworkProxy by
        // MtopProxyImpl above, and IMtopProxy by SendMtopProxyImpl here.
        proxies.add(new LazyProxyManifest(IMtopProxy.class, new RVProxy.LazyGetter() {
            @Override
            public IMtopProxy get() {
                return new SendMtopProxyImpl();
            }
        }));
        proxies.add(new LazyProxyManifest(RVAccountService.class, new RVProxy.LazyGetter() {
            @Override
            public RVAccountService get() {
                return new AccountProxyImpl();
            }
        }));
        proxies.add(new LazyProxyManifest(KVStorageProxy.class, new RVProxy.LazyGetter() {
            @Override
            public KVStorageProxy get() {
                return new SecurityStoreImpl();
            }
        }));
        proxies.add(new LazyProxyManifest(RVAccountService.class, new RVProxy.LazyGetter() {
            @Override
            public RVAccountService get() {
                return new AccountProxyImpl();
            }
        }));
        proxies.add(new LazyProxyManifest(RVResourcePresetProxy.class, new RVProxy.LazyGetter() {
            @Override
            public RVResourcePresetProxy get() {
                return new TriverResourcePreseter();
            }
        }));
        // Wrapped the same way as the common-ability proxies. A Throwable while creating this
        // entry is ignored and the list simply lacks an RVRpcEnviromentService entry.
        try {
            proxies.add(new LazyProxyManifest(RVRpcEnviromentService.class, new RVProxy.LazyGetter() {
                @Override
                public RVRpcEnviromentService get() {
                    return new TriverRpcEnvProxy();
                }
            }));
        } catch (Throwable t) {
            // optional module may be missing
        }
        proxies.add(new LazyProxyManifest(RVResourceEnviromentProxy.class, new RVProxy.LazyGetter() {
            @Override
            public RVResourceEnviromentProxy get() {
                return new TriverResourceEnvProxy();
            }
        }));

        proxies.add(new LazyProxyManifest(RVTransportService.class, new RVProxy.LazyGetter() {
            @Override
            public RVTransportService get() {
                return new TransportService();
            }
        }));

        // Binds V8Proxy, the worker-side interface, to TriverV8Proxy. The V8 error points
        // registered in getExtensions belong to the same worker.
        proxies.add(new LazyProxyManifest(V8Proxy.class, new RVProxy.LazyGetter() {
            @Override
            public V8Proxy get() {
                return new TriverV8Proxy();
            }
        }));
        // Same pattern again: when building this entry throws, the list is returned without a
        // remote-debug proxy and no error is logged.
        try {
            proxies.add(new LazyProxyManifest(RVRemoteDebugProxy.class, new RVProxy.LazyGetter() {
                @Override
                public RVRemoteDebugProxy get() {
                    return new TriverRemoteDebugProxyImpl();
                }
            }));
        } catch (Throwable t) {
            // optional module may be missing
        }
        proxies.add(new LazyProxyManifest(EventTracker.class, new RVProxy.LazyGetter() {
            @Override
            public EventTracker get() {
                return new TriverEventTrackerProxy();
            }
        }));

        proxies.add(new LazyProxyManifest(ITriverToolsProxy.class, new RVProxy.LazyGetter() {
            @Override
            public ITriverToolsProxy get() {
                return new TriverToolsProxyImpl();
            }
        }));

        proxies.add(new LazyProxyManifest(ITriverAppMonitorProxy.class, new RVProxy.LazyGetter() {
            @Override
            public ITriverAppMonitorProxy get() {
                return new TriverAppMonitorProxyImpl();
            }
        }));

        // Sub-manifest proxies go after all of this class's entries. The first call here is what
        // triggers the reflective loading in getManifest.
        for (RVManifest manifest : getManifest()) {
            proxies.addAll(manifest.getProxies());
        }
        return proxies;
    }

    /**
     * Builds a fresh list that starts with a copy of the base bridge extensions. It then adds the
     * built-in bridges, an optional AR bridge found by name, and finally the bridges from each
     * sub-manifest.
     */
    @Override
    public List<BridgeExtensionManifest> getBridgeExtensions() {
        List<BridgeExtensionManifest> bridgeExtensions = new ArrayList<>();
        bridgeExtensions.addAll(super.getBridgeExtensions());
        bridgeExtensions.add(BridgeExtensionManifest.make(LocationBridgeExtension.class));
        bridgeExtensions.add(BridgeExtensionManifest.make(ChooseCityBridgeExtension.class));
        bridgeExtensions.add(BridgeExtensionManifest.make(StorageBridgeExtension.class));
        // BizBridge and TitleBarBridge also receive BridgeDSL entries. Each entry repeats the
        // method name in its first two arguments and uses "tb" and "invoke" for the last two.
        BridgeExtensionManifest bizBridge = BridgeExtensionManifest.make(BizBridge.class);
        bizBridge.addBridgeExtensionDSL(new BridgeDSL("setActionSheet",
                "setActionSheet", "tb", "invoke"));
        bridgeExtensions.add(bizBridge);

        BridgeExtensionManifest titleBarBridge = BridgeExtensionManifest.make(TitleBarBridge.class);
        titleBarBridge.addBridgeExtensionDSL(new BridgeDSL("addMenu",
                "addMenu", "tb", "invoke"));
        titleBarBridge.addBridgeExtensionDSL(new BridgeDSL("changeFavorStatus",
                "changeFavorStatus", "tb", "invoke"));
        titleBarBridge.addBridgeExtensionDSL(new BridgeDSL("registerFavorEvent",
                "registerFavorEvent", "tb", "invoke"));
        bridgeExtensions.add(titleBarBridge);
        // The AR bridge is looked up by name, so this file compiles without that class. When the
        // lookup or the registration throws, an error is logged and the rest of the list is still
        // built.
        try {
            Class<?> arPlugin = Class.forName(
                    "com.alibaba.triver.embed.aicamera.api.ARBridgeExtension");
            // Class.forName yields Class<?>, so a raw Class cast is needed to pass it to make.
            // Page.class is passed as the second argument, the same way
            // ForeGroundAudioBridgeExtension is registered below.
            bridgeExtensions.add(BridgeExtensionManifest.make((Class) arPlugin, Page.class));
        } catch (Throwable t) {
            RVLogger.e("Can't get ar bridge extension");
        }
        bridgeExtensions.add(BridgeExtensionManifest.make(ServerTimeBridgeExtension.class));

        bridgeExtensions.add(BridgeExtensionManifest.make(MiniProgramBridge.class));

        bridgeExtensions.add(BridgeExtensionManifest.make(KeyboardBridgeExtension.class));
        bridgeExtensions.add(BridgeExtensionManifest.make(TriverPullRefreshBridgeExtension.class));
        bridgeExtensions.add(BridgeExtensionManifest.make(ForeGroundAudioBridgeExtension.class, Page.class));
        bridgeExtensions.add(BridgeExtensionManifest.make(AudioRecorderBridgeExtension.class));
        bridgeExtensions.add(BridgeExtensionManifest.make(PickerBridgeExtension.class));

        bridgeExtensions.add(BridgeExtensionManifest.make(SnapshotBridgeExtension.class));
        // Sub-manifest bridges are added after every built-in bridge, including the AR one. This
        // reuses the list that getManifest cached during getProxies, or builds it if this method
        // runs first.
        for (RVManifest manifest : getManifest()) {
            bridgeExtensions.addAll(manifest.getBridgeExtensions());
        }
        return bridgeExtensions;
    }

    /**
     * Binds extension classes to the point interfaces they implement. Each ExtensionMetaInfo is
     * given a group string, the extension class name and a list of point interface names, plus
     * App.class as an extra argument for some entries.
     */
    @Override
    public List<ExtensionMetaInfo> getExtensions() {

        // The base class's list is extended directly rather than copied, unlike in
        // getBridgeExtensions. Whatever that list is, it receives every addition below.
        List<ExtensionMetaInfo> metaInfos = super.getExtensions();

        metaInfos.add(new ExtensionMetaInfo("ariver", PackageQueryExtension.class
                .getName(), Collections
                .singletonList(PackageQueryPoint.class.getName())));

        // TitleBarExtension reacts only to the show, hide, resume and pause points of a page.
        // AppLifecycleExtension below also lists these four points.
        metaInfos.add(new ExtensionMetaInfo("ariver", TitleBarExtension.class
                .getName(), Arrays.asList(
                PageShowPoint.class.getName(),
                PageHidePoint.class.getName(),
                PageResumePoint.class.getName(),
                PagePausePoint.class.getName())));

        metaInfos.add(new ExtensionMetaInfo("ariver", AuthGuideExtension.class
                .getName(), Arrays.asList(
                PermissionGuildePoint.class.getName())));

        metaInfos.add(new ExtensionMetaInfo("ariver", IgnorePermissionPointImpl.class
                .getName(), Arrays.asList(
                IgnorePermissionPoint.class.getName())));

        metaInfos.add(new ExtensionMetaInfo("ariver", BridgeAccessExtension.class
                .getName(), Collections
                .singletonList(BridgeAccessPoint.class.getName())));

        // AppLifecycleExtension is bound to page, back-press, app, engine-failure and window-push
        // points in a single entry. It is the only entry here besides
        // TriverToolsLifecycleExtension that passes App.class.
        metaInfos.add(new ExtensionMetaInfo("ariver", AppLifecycleExtension.class
                .getName(), Arrays.asList(
                PageInitPoint.class.getName(),
                PageEnterPoint.class.getName(),
                PageExitPoint.class.getName(),
                PageShowPoint.class.getName(),
                PageHidePoint.class.getName(),
                PageResumePoint.class.getName(),
                PagePausePoint.class.getName(),
                PageBackPoint.class.getName(),
                PageDestroyPoint.class.getName(),
                BackPressedPoint.class.getName(),
                AppStartPoint.class.getName(),
                AppLoadPoint.class.getName(),
                AppRestartPoint.class.getName(),
                AppResumePoint.class.getName(),
                AppPausePoint.class.getName(),
                AppDestroyPoint.class.getName(),
                AppExitPoint.class.getName(),
                EngineInitFailedPoint.class.getName(),
                PushWindowPoint.class.getName()),
                App.class));
        // The extension and its point are nested classes of MiniProgramBridge, so this binding is
        // declared next to the bridge that registers them.
        metaInfos.add(new ExtensionMetaInfo("ariver",
                MiniProgramBridge.RestartAppExtension.class.getName(), Collections.singletonList(MiniProgramBridge.RestartAppPoint.class.getName())));

        metaInfos.add(new ExtensionMetaInfo("ariver", UserInfoExtensionImpl.class
                .getName(), Collections.singletonList(IUserInfoExtension.class
                .getName())));

        metaInfos.add(new ExtensionMetaInfo("ariver", TriverLoadingController.DowngradeExtension.class
                .getName(), Collections.singletonList(TriverLoadingController.DowngradePoint.class.getName())));

        metaInfos.add(new ExtensionMetaInfo("ariver", TriverOnLoadResultExtension.class
                .getName(), Collections.singletonList(AppOnLoadResultPoint.class.getName())));

        metaInfos.add(new ExtensionMetaInfo("ariver", TriverOnPreloadExtension.class
                .getName(), Collections.singletonList(OnPreloadPoint.class.getName())));

        // TriverV8ImportScriptErrorPoint and TriverV8JSErrorPoint are named like points but are
        // registered here as the extension classes. They implement V8ImportScriptErrorPoint and
        // V8JSErrorPoint respectively.
        metaInfos.add(new ExtensionMetaInfo("ariver",
                TriverV8ImportScriptErrorPoint.class.getName(), Collections.singletonList(
                V8ImportScriptErrorPoint.class.getName())));
        metaInfos.add(new ExtensionMetaInfo("ariver",
                TriverV8JSErrorPoint.class.getName(), Collections.singletonList(
                V8JSErrorPoint.class.getName())));

        // Here the sub-manifest extensions are inserted in the middle of the list, before the
        // string-named init points and the two entries that close this method. The other list
        // builders append them at the very end.
        for (RVManifest manifest : getManifest()) {
            metaInfos.addAll(manifest.getExtensions());
        }

        // These init-point extensions are given as string literals instead of class literals. That
        // lets this file compile without their modules, and every one of them is bound to
        // AppStartPoint.
        metaInfos.add(new ExtensionMetaInfo("ariver", "com.alibaba.triver.embed.webview.WebViewInitPoint", Collections.singletonList(AppStartPoint.class.getName())));
        metaInfos.add(new ExtensionMetaInfo("ariver", "com.alibaba.triver.embed.aicamera.AICameraInitPoint", Collections.singletonList(AppStartPoint.class.getName())));
        metaInfos.add(new ExtensionMetaInfo("ariver", "com.alibaba.triver.embed.video.VideoInitPoint", Collections.singletonList(AppStartPoint.class.getName())));
        metaInfos.add(new ExtensionMetaInfo("ariver", "com.alibaba.triver.tblive.TBLiveInitPoint", Collections.singletonList(AppStartPoint.class.getName())));
        metaInfos.add(new ExtensionMetaInfo("ariver", "com.alibaba.triver.triver.map.MapInitPoint", Collections.singletonList(AppStartPoint.class.getName())));
        metaInfos.add(new ExtensionMetaInfo("ariver", "com.alibaba.triver.embed.camera.CameraInitPoint", Collections.singletonList(AppStartPoint.class.getName())));
        metaInfos.add(new ExtensionMetaInfo("ariver", "com.alibaba.triver.triver_render.view.input.InputInitPoint", Collections.singletonList(AppStartPoint.class.getName())));

        // TriverToolsLifecycleExtension is bound to app start, to activity-helper creation
        // finishing and to app destroy and exit. It is registered with App.class like
        // AppLifecycleExtension.
        metaInfos.add(new ExtensionMetaInfo("ariver", TriverToolsLifecycleExtension.class.getName(), Arrays.asList(
                AppStartPoint.class.getName(),
                ActivityHelperOnCreateFinishedPoint.class.getName(),
                AppDestroyPoint.class.getName(),
                AppExitPoint.class.getName()
        ), App.class));

        // PageBackExtension is bound to PageBackPoint only. AppLifecycleExtension above listens to
        // PageBackPoint as well.
        metaInfos.add(new ExtensionMetaInfo("ariver", PageBackExtension.class.getName(), Arrays.asList(PageBackPoint.class.getName())));

        return metaInfos;
    }

    /**
     * Only delegates to the base class. The synchronized modifier makes calls on the same manifest
     * instance take the instance lock one at a time.
     */
    @Nullable
    @Override
    public synchronized AccessController getAccessController() {
        return super.getAccessController();
    }

    /**
     * Lazily creates a DefaultRemoteController on first use and returns it on every later call.
     * Unlike getAccessController, this method is not synchronized.
     */
    @Nullable
    @Override
    public RemoteController getRemoteController() {
        if (mRemoteController == null) {
            mRemoteController = new DefaultRemoteController();
        }
        return mRemoteController;
    }

    /**
     * Returns the base service beans with an IRpcCaller bean added. A null base result is replaced
     * by a new list before the bean is appended.
     */
    @Override
    public List<ServiceBeanManifest> getServiceBeans(ExtensionManager extensionManager) {
        List<ServiceBeanManifest> serviceBeanManifests = super.getServiceBeans(extensionManager);
        if (serviceBeanManifests == null) {
            serviceBeanManifests = new ArrayList<>();
        }
        // A Throwable while building the IRpcCaller bean is ignored, and the base beans are
        // returned unchanged.
        try {
            serviceBeanManifests.add(new ServiceBeanManifest(IRpcCaller.class, new RVProxy.LazyGetter() {
                @Override
                public IRpcCaller get() {
                    // RpcServerProvider.get() is called only when the getter runs, so each created
                    // caller wraps whatever that provider returns at that moment.
                    return new DefaultRpcCallServerImpl(RpcServerProvider.get());
                }
            }));
        } catch (Throwable t) {
            // optional module may be missing
        }
        return serviceBeanManifests;
    }

    /**
     * Builds the sub-manifest list on the first call and returns the cached list afterwards. There
     * is no retry: a class that failed to load stays absent for the life of this instance.
     */
    private List<RVManifest> getManifest() {
        if (mManifests == null) {
            mManifests = new ArrayList<>();
            // Goes through sManifestCls in declaration order, so loaded manifests keep that order
            // in the list.
            for (String className : sManifestCls) {
                try {
                    Class<?> manifest = Class.forName(className);
                    // newInstance needs an accessible no-argument constructor. A class that exists
                    // but is not an RVManifest fails the cast with ClassCastException, which the
                    // catch below handles.
                    RVManifest rvManifest = (RVManifest)manifest.newInstance();
                    mManifests.add(rvManifest);
                    RVLogger.d("generate enhance ability" + className);
                } catch (Throwable e) {
                    // Every failure is caught, including a missing class, a failing constructor or
                    // a wrong type. The error is logged and the loop moves on, so one bad name
                    // never blocks the others.
                    RVLogger.e("generate enhance ability fail", e);
                }
            }
        }
        // Returns the cached list itself rather than a copy. Callers only iterate it.
        return mManifests;
    }
}
