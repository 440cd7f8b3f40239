/*
 * Assembles this integration's registration tables for the runtime. These are
 * interface-to-implementation proxy bindings, JS bridge extension classes with the API names they
 * serve, extension classes with the extension point interfaces they attach to, one service bean, a
 * remote controller and app updater lookup rules. Most list methods start from what the
 * BaseManifest superclass returns, append this integration's own entries in a fixed order, and
 * finally append whatever the optional extra manifests return. Those extra manifests are created
 * by reflection once, in the constructor, and kept in mExtraManifests for every later call.
 * Implementations are mostly named through lazy getters or class-name strings, so building a list
 * mostly creates descriptors rather than the implementations themselves.
 */
package com.alipay.mobile.nebulax.integration;

import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.app.api.mtop.IMtopProxy;
import com.alibaba.ariver.app.api.ui.DialogService;
import com.alibaba.ariver.app.api.ui.RVViewFactory;
import com.alibaba.ariver.app.proxy.RVAppFactory;
import com.alibaba.ariver.app.proxy.RVPageFactory;
import com.alibaba.ariver.app.proxy.RVSinglePageAppProxy;
import com.alibaba.ariver.common.service.rpc.api.MobilegwInvokeService;
import com.alibaba.ariver.commonability.bluetooth.proxy.RVBluetoothProxy;
import com.alibaba.ariver.commonability.device.proxy.RVCommonAbilityProxy;
import com.alibaba.ariver.commonability.file.proxy.FolderPickProxy;
import com.alibaba.ariver.commonability.file.proxy.RVFileAbilityProxy;
import com.alibaba.ariver.console.RVDebugConsoleProxy;
import com.alibaba.ariver.engine.api.EngineFactory;
import com.alibaba.ariver.engine.api.embedview.EmbedViewProvider;
import com.alibaba.ariver.engine.api.proxy.RVBridgeInterceptProxy;
import com.alibaba.ariver.engine.common.track.JSAPIEventTrackerProxy;
import com.alibaba.ariver.integration.BaseManifest;
import com.alibaba.ariver.integration.RVManifest;
import com.alibaba.ariver.jsapi.rpc.RpcExceptionHandleProxy;
import com.alibaba.ariver.kernel.api.classloader.RVClassLoaderFactory;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;
import com.alibaba.ariver.kernel.api.invoke.ExtensionInvokerFactory;
import com.alibaba.ariver.kernel.api.remote.RemoteController;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.log.AppLogConfigProxy;
import com.alibaba.ariver.kernel.common.log.AppLoggerProxy;
import com.alibaba.ariver.kernel.common.multiinstance.InstanceType;
import com.alibaba.ariver.kernel.common.multiinstance.MultiInstanceUtils;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.rpc.RVRpcProxy;
import com.alibaba.ariver.kernel.common.service.GlobalInfoRecorder;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.system.SystemUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVPhaseRecorder;
import com.alibaba.ariver.permission.api.proxy.AuthDialogProxy;
import com.alibaba.ariver.permission.api.proxy.AuthenticationProxy;
import com.alibaba.ariver.permission.api.proxy.DomainConfigProxy;
import com.alibaba.ariver.permission.api.proxy.EmbedWebViewJsApiPermissionProxy;
import com.alibaba.ariver.permission.api.proxy.H5OpenAuthProxy;
import com.alibaba.ariver.permission.api.proxy.JsapiInterceptorProxy;
import com.alibaba.ariver.permission.api.proxy.Oauth2AuthCodeService;
import com.alibaba.ariver.permission.service.DefaultAuthenticationProxyImpl;
import com.alibaba.ariver.remotedebug.core.RVRemoteDebugProxy;
import com.alibaba.ariver.remoterpc.IRpcCaller;
import com.alibaba.ariver.resource.api.appinfo.AppUpdaterFactory;
import com.alibaba.ariver.resource.api.appinfo.IAppUpdater;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy;
import com.alibaba.ariver.rpc.biz.proxy.MobilegwInvokeServiceImpl;
import com.alibaba.ariver.rpc.biz.proxy.Oauth2AuthCodeServiceImpl;
import com.alibaba.ariver.v8worker.V8Proxy;
import com.alibaba.ariver.websocket.proxy.RVWebSocketProxy;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.utils.ClientEnvUtils;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.nebula.config.NebulaExternalConfig;
import com.alipay.mobile.nebula.util.InsideUtils;
import com.alipay.mobile.nebulaappproxy.remotedebug.NXDebugConsoleProxyImpl;
import com.alipay.mobile.nebulaengine.facade.EngineExtensionList;
import com.alipay.mobile.nebulaengine.facade.NXEngineFactory;
import com.alipay.mobile.nebulax.engine.api.proxy.NXCubeService;
import com.alipay.mobile.nebulax.engine.api.proxy.NXRnService;
import com.alipay.mobile.nebulax.engine.api.proxy.NXUcService;
import com.alipay.mobile.nebulax.integration.api.AppPermissionProxy;
import com.alipay.mobile.nebulax.integration.api.LogAbnormalBridgeInterceptProxyImpl;
import com.alipay.mobile.nebulax.integration.base.NXClassLoaderFactory;
import com.alipay.mobile.nebulax.integration.base.log.AppLogConfigProxyImpl;
import com.alipay.mobile.nebulax.integration.base.log.AppLoggerProxyImpl;
import com.alipay.mobile.nebulax.integration.base.proxy.DialogServiceProxy;
import com.alipay.mobile.nebulax.integration.base.proxy.NXConfigServiceProxy;
import com.alipay.mobile.nebulax.integration.base.proxy.NXCubeServiceProxy;
import com.alipay.mobile.nebulax.integration.base.proxy.NXExecutorServiceProxy;
import com.alipay.mobile.nebulax.integration.base.proxy.NXRnServiceProxy;
import com.alipay.mobile.nebulax.integration.base.proxy.NXSinglePageAppProxyImpl;
import com.alipay.mobile.nebulax.integration.base.proxy.NXUcServiceProxy;
import com.alipay.mobile.nebulax.integration.base.proxy.RVLoggerProxy;
import com.alipay.mobile.nebulax.integration.base.proxy.RVPhaseRecorderProxy;
import com.alipay.mobile.nebulax.integration.base.proxy.invoker.NXExtensionInvokerFactory;
import com.alipay.mobile.nebulax.integration.internal.Constant;
import com.alipay.mobile.nebulax.integration.internal.Utils;
import com.alipay.mobile.nebulax.integration.mpaas.MpaasRemoteController;
import com.alipay.mobile.nebulax.integration.mpaas.NebulaAppFactory;
import com.alipay.mobile.nebulax.integration.mpaas.NebulaPageFactory;
import com.alipay.mobile.nebulax.integration.mpaas.embedview.NXEmbedViewFactory;
import com.alipay.mobile.nebulax.integration.mpaas.extensions.NebulaExtensionList;
import com.alipay.mobile.nebulax.integration.mpaas.mtop.NebulaMtopProxyImpl;
import com.alipay.mobile.nebulax.integration.mpaas.proxy.impl.AppPermissionConfigProxyImpl;
import com.alipay.mobile.nebulax.integration.mpaas.proxy.impl.EmbedWebViewJsApiPermissionProxyImpl;
import com.alipay.mobile.nebulax.integration.mpaas.proxy.impl.H5OpenAuthProxyImpl;
import com.alipay.mobile.nebulax.integration.mpaas.proxy.impl.JsapiInterceptorProxyImpl;
import com.alipay.mobile.nebulax.integration.mpaas.proxy.impl.NXEnvironmentServiceImpl;
import com.alipay.mobile.nebulax.integration.mpaas.proxy.impl.NXGlobalInfoRecorderProxy;
import com.alipay.mobile.nebulax.integration.mpaas.proxy.impl.NXMonitorImpl;
import com.alipay.mobile.nebulax.integration.mpaas.proxy.impl.NXV8ProxyImpl;
import com.alipay.mobile.nebulax.integration.mpaas.proxy.impl.NebulaAuthDialogFactory;
import com.alipay.mobile.nebulax.integration.mpaas.proxy.impl.NebulaBluetoothProxy;
import com.alipay.mobile.nebulax.integration.mpaas.proxy.impl.NebulaCommonAbilityProxy;
import com.alipay.mobile.nebulax.integration.mpaas.proxy.impl.NebulaDomainConfigProxyImpl;
import com.alipay.mobile.nebulax.integration.mpaas.proxy.impl.NebulaFileProxy;
import com.alipay.mobile.nebulax.integration.mpaas.proxy.impl.NebulaWebSocketProxyImpl;
import com.alipay.mobile.nebulax.integration.mpaas.proxy.impl.RVRemoteDebugProxyImpl;
import com.alipay.mobile.nebulax.integration.mpaas.proxy.impl.TransportServiceImpl;
import com.alipay.mobile.nebulax.integration.mpaas.proxy.impl.rpc.NXRpcExceptionHandler;
import com.alipay.mobile.nebulax.integration.mpaas.proxy.impl.rpc.NXRpcImpl;
import com.alipay.mobile.nebulax.integration.mpaas.proxy.impl.rpc.RpcCallerAdapter;
import com.alipay.mobile.nebulax.integration.mpaas.track.NXEventTracker;
import com.alipay.mobile.nebulax.integration.mpaas.track.NXKeyJSAPITracker;
import com.alipay.mobile.nebulax.integration.mpaas.view.NebulaViewFactory;
import com.alipay.mobile.nebulax.resource.api.NXResourcePathProxy;
import com.alipay.mobile.nebulax.resource.api.NXResourceTinyProxy;
import com.alipay.mobile.nebulax.resource.biz.NebulaXResource;
import com.alipay.mobile.nebulax.resource.biz.appinfo.AppInfoManagerImpl;
import com.alipay.mobile.nebulax.resource.biz.appinfo.NebulaAppUpdater;
import com.alipay.mobile.nebulax.resource.biz.appinfo.PluginManagerImpl;
import com.alipay.mobile.nebulax.resource.biz.appinfo.ResourceManagerImpl;
import com.alipay.mobile.nebulax.resource.impl.NebulaTinyProxyImpl;
import com.alipay.mobile.nebulax.resource.impl.ResourcePresetProxyImpl;
import com.alipay.mobile.nebulax.resource.proxy.ResourcePathProxyImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Keep
public class MpaasManifest extends BaseManifest {

    /**
     * Passed as the owning bundle for nearly every bridge extension and extension declared below.
     * The tiny-storage and trans-content bridge entries name other bundle strings instead.
     */
    public static final String NEBULAINTEGRATION_BUNDLE_NAME = "mobile-nebulaintegration";
    /**
     * Tag for the debug trace lines that report which extra manifests, and which of their
     * contributions, were picked up. The updater rule logs under a separate tag of its own.
     */
    private static final String TAG = "NebulaX.AriverInt:MpaasManifest";

    /**
     * Fallback updater shared by every findUpdater call on rules built in getAppUpdaterRules. It
     * is created on first need there and then reused, so every app id without a prefetch updater
     * gets the same NebulaAppUpdater object.
     */
    private IAppUpdater mAppUpdater;
    /**
     * Optional manifests whose entries are appended at the end of the proxy, bridge extension,
     * extension and updater rule lists. Service beans and the remote controller take nothing from
     * them. The field is final and filled only in the constructor, so its contents stay fixed
     * after construction.
     */
    private final List<RVManifest> mExtraManifests = new ArrayList<>();
    /**
     * Created on the first getRemoteController call and returned on every later one. It is only
     * touched inside that synchronized method.
     */
    private RemoteController mRemoteController;

    /**
     * Picks optional manifest class names from the runtime environment, then tries to instantiate
     * each one by reflection. A manifest whose class is absent or cannot be created is logged and
     * skipped. Construction therefore succeeds with zero, one or two extra manifests.
     */
    public MpaasManifest() {
        // The HashSet drops duplicate names, but it does not iterate in insertion order. When both
        // names are present, the order of the extra manifests, and so of their appended entries,
        // is not set by the order of the adds below.
        Set<String> extraManifestClassNames = new HashSet<>();
        // Both checks must return true for the first optional manifest to be tried. If either
        // returns false, that class is never loaded.
        if (ClientEnvUtils.isAppInside() && SystemUtils.isGenie()) {
            extraManifestClassNames.add("com.alibaba.ailabs.genie.webapps.extension.GenieManifest");
        }
        // The second optional manifest is tried whenever getInsideType() returns anything other
        // than InsideType.WALLET, independent of the check above. For WALLET it is never loaded.
        if (InsideUtils.getInsideType() != InsideUtils.InsideType.WALLET) {
            extraManifestClassNames.add("com.alibaba.triver.support.TriverSupportManifest");
        }
        for (String extraManifestClassName : extraManifestClassNames) {
            try {
                // Uses the no-argument constructor via Class.newInstance(). A
                // ClassNotFoundException, a constructor failure, or a ClassCastException when the
                // class is not an RVManifest all reach the catch below before the add, so nothing
                // partial enters the list.
                mExtraManifests.add((RVManifest) Class.forName(extraManifestClassName).newInstance());
                LoggerFactory.getTraceLogger().debug(TAG, "add extra manifest: " + extraManifestClassName);
            } catch (Throwable ignored) {
                LoggerFactory.getTraceLogger().debug(TAG, "ignored extra manifest: " + extraManifestClassName);
            }
        }
    }

    @Override
    public List<RVManifest.IProxyManifest> getProxies() {
        // The superclass result is held aside and merged partway through rather than used as the
        // starting list. It is null-checked before use, unlike the superclass results in
        // getBridgeExtensions and getExtensions.
        List<RVManifest.IProxyManifest> proxies = super.getProxies();
        // A list owned by this call, so the adds below never modify the superclass's list object.
        List<RVManifest.IProxyManifest> allProxies = new ArrayList<>();

        // These two use ProxyManifest with an already constructed object, so a logger proxy and a
        // class loader factory are built every time getProxies runs. Every LazyProxyManifest below
        // defers construction until its getter is asked.
        allProxies.add(new RVManifest.ProxyManifest(RVLogger.Proxy.class, new RVLoggerProxy()));
        allProxies.add(new RVManifest.ProxyManifest(RVClassLoaderFactory.class, new NXClassLoaderFactory()));

        // Pattern for all lazy entries below: get() delegates to create(), which returns a new
        // implementation object on each call, so the getter keeps no instance of its own. How
        // often get() is called, and whether its result is kept, is decided by the registry that
        // consumes this manifest.
        allProxies.add(new RVManifest.LazyProxyManifest(RVEnvironmentService.class, new RVProxy.LazyGetter<RVEnvironmentService>() {
            private static RVEnvironmentService create() {
                return new NXEnvironmentServiceImpl();
            }

            @Override
            public final RVEnvironmentService get() {
                return create();
            }
        }));
        // The next four bindings map resource-side interfaces to classes in the nebulax resource
        // biz and impl packages. Like every entry before the base merge, they precede the
        // superclass's proxies in the returned list.
        allProxies.add(new RVManifest.LazyProxyManifest(RVAppInfoManager.class, new RVProxy.LazyGetter<RVAppInfoManager>() {
            private static RVAppInfoManager create() {
                return new AppInfoManagerImpl();
            }

            @Override
            public final RVAppInfoManager get() {
                return create();
            }
        }));
        allProxies.add(new RVManifest.LazyProxyManifest(RVResourceManager.class, new RVProxy.LazyGetter<RVResourceManager>() {
            private static RVResourceManager create() {
                return new ResourceManagerImpl();
            }

            @Override
            public final RVResourceManager get() {
                return create();
            }
        }));
        allProxies.add(new RVManifest.LazyProxyManifest(RVResourcePresetProxy.class, new RVProxy.LazyGetter<RVResourcePresetProxy>() {
            private static RVResourcePresetProxy create() {
                return new ResourcePresetProxyImpl();
            }

            @Override
            public final RVResourcePresetProxy get() {
                return create();
            }
        }));
        allProxies.add(new RVManifest.LazyProxyManifest(RVPluginResourceManager.class, new RVProxy.LazyGetter<RVPluginResourceManager>() {
            private static RVPluginResourceManager create() {
                return new PluginManagerImpl();
            }

            @Override
            public final RVPluginResourceManager get() {
                return create();
            }
        }));
        // RVConfigService is bound to NXConfigServiceProxy in the block placed ahead of the base
        // manifest's entries.
        allProxies.add(new RVManifest.LazyProxyManifest(RVConfigService.class, new RVProxy.LazyGetter<RVConfigService>() {
            private static RVConfigService create() {
                return new NXConfigServiceProxy();
            }

            @Override
            public final RVConfigService get() {
                return create();
            }
        }));

        // The app and page factories are bound as a pair to NebulaAppFactory and NebulaPageFactory
        // from this integration's mpaas package. Neither is constructed until its getter is
        // called.
        allProxies.add(new RVManifest.LazyProxyManifest(RVAppFactory.class, new RVProxy.LazyGetter<RVAppFactory>() {
            private static RVAppFactory create() {
                return new NebulaAppFactory();
            }

            @Override
            public final RVAppFactory get() {
                return create();
            }
        }));
        allProxies.add(new RVManifest.LazyProxyManifest(RVPageFactory.class, new RVProxy.LazyGetter<RVPageFactory>() {
            private static RVPageFactory create() {
                return new NebulaPageFactory();
            }

            @Override
            public final RVPageFactory get() {
                return create();
            }
        }));
        // The executor service binding sits with the factories. Its NXExecutorServiceProxy is
        // created per get() call, like every other lazy entry here.
        allProxies.add(new RVManifest.LazyProxyManifest(RVExecutorService.class, new RVProxy.LazyGetter<RVExecutorService>() {
            private static RVExecutorService create() {
                return new NXExecutorServiceProxy();
            }

            @Override
            public final RVExecutorService get() {
                return create();
            }
        }));

        // GlobalInfoRecorder maps to NXGlobalInfoRecorderProxy from the mpaas proxy impl package.
        allProxies.add(new RVManifest.LazyProxyManifest(GlobalInfoRecorder.class, new RVProxy.LazyGetter<GlobalInfoRecorder>() {
            private static GlobalInfoRecorder create() {
                return new NXGlobalInfoRecorderProxy();
            }

            @Override
            public final GlobalInfoRecorder get() {
                return create();
            }
        }));
        // EngineFactory is bound to NXEngineFactory from the engine facade package. That is the
        // same package whose EngineExtensionList getExtensions merges into the extension list.
        allProxies.add(new RVManifest.LazyProxyManifest(EngineFactory.class, new RVProxy.LazyGetter<EngineFactory>() {
            private static EngineFactory create() {
                return new NXEngineFactory();
            }

            @Override
            public final EngineFactory get() {
                return create();
            }
        }));
        // Embed views are served by NXEmbedViewFactory. The matching NBComponent JS APIs are
        // registered separately in getBridgeExtensions through NXEmbedViewBridgeExtension.
        allProxies.add(new RVManifest.LazyProxyManifest(EmbedViewProvider.class, new RVProxy.LazyGetter<EmbedViewProvider>() {
            private static EmbedViewProvider create() {
                return new NXEmbedViewFactory();
            }

            @Override
            public final EmbedViewProvider get() {
                return create();
            }
        }));
        // RVRpcProxy is bound to NXRpcImpl. RPC exception handling is bound separately to
        // NXRpcExceptionHandler near the end of this method, and the IRpcCaller service bean in
        // getServiceBeans wraps an RpcService instead.
        allProxies.add(new RVManifest.LazyProxyManifest(RVRpcProxy.class, new RVProxy.LazyGetter<RVRpcProxy>() {
            private static RVRpcProxy create() {
                return new NXRpcImpl();
            }

            @Override
            public final RVRpcProxy get() {
                return create();
            }
        }));
        // Monitor, transport and dialog bindings follow, each pointing at an implementation from
        // this integration's own packages.
        allProxies.add(new RVManifest.LazyProxyManifest(RVMonitor.class, new RVProxy.LazyGetter<RVMonitor>() {
            private static RVMonitor create() {
                return new NXMonitorImpl();
            }

            @Override
            public final RVMonitor get() {
                return create();
            }
        }));
        allProxies.add(new RVManifest.LazyProxyManifest(RVTransportService.class, new RVProxy.LazyGetter<RVTransportService>() {
            private static RVTransportService create() {
                return new TransportServiceImpl();
            }

            @Override
            public final RVTransportService get() {
                return create();
            }
        }));
        allProxies.add(new RVManifest.LazyProxyManifest(DialogService.class, new RVProxy.LazyGetter<DialogService>() {
            private static DialogService create() {
                return new DialogServiceProxy();
            }

            @Override
            public final DialogService get() {
                return create();
            }
        }));

        // The next three bindings pair the engine service interfaces NXUcService, NXRnService and
        // NXCubeService with their proxy classes from the base proxy package.
        allProxies.add(new RVManifest.LazyProxyManifest(NXUcService.class, new RVProxy.LazyGetter<NXUcService>() {
            private static NXUcService create() {
                return new NXUcServiceProxy();
            }

            @Override
            public final NXUcService get() {
                return create();
            }
        }));

        allProxies.add(new RVManifest.LazyProxyManifest(NXRnService.class, new RVProxy.LazyGetter<NXRnService>() {
            private static NXRnService create() {
                return new NXRnServiceProxy();
            }

            @Override
            public final NXRnService get() {
                return create();
            }
        }));

        allProxies.add(new RVManifest.LazyProxyManifest(NXCubeService.class, new RVProxy.LazyGetter<NXCubeService>() {
            private static NXCubeService create() {
                return new NXCubeServiceProxy();
            }

            @Override
            public final NXCubeService get() {
                return create();
            }
        }));

        // NXResourceTinyProxy and NXResourcePathProxy come from the nebulax resource API and are
        // bound to NebulaTinyProxyImpl and ResourcePathProxyImpl.
        allProxies.add(new RVManifest.LazyProxyManifest(NXResourceTinyProxy.class, new RVProxy.LazyGetter<NXResourceTinyProxy>() {
            private static NXResourceTinyProxy create() {
                return new NebulaTinyProxyImpl();
            }

            @Override
            public final NXResourceTinyProxy get() {
                return create();
            }
        }));

        allProxies.add(new RVManifest.LazyProxyManifest(NXResourcePathProxy.class, new RVProxy.LazyGetter<NXResourcePathProxy>() {
            private static NXResourcePathProxy create() {
                return new ResourcePathProxyImpl();
            }

            @Override
            public final NXResourcePathProxy get() {
                return create();
            }
        }));

        // ExtensionInvokerFactory is bound to NXExtensionInvokerFactory before the base manifest's
        // proxies are merged.
        allProxies.add(new RVManifest.LazyProxyManifest(ExtensionInvokerFactory.class, new RVProxy.LazyGetter<ExtensionInvokerFactory>() {
            private static ExtensionInvokerFactory create() {
                return new NXExtensionInvokerFactory();
            }

            @Override
            public final ExtensionInvokerFactory get() {
                return create();
            }
        }));

        // The OAuth auth-code and gateway invoke bindings use implementations from the rpc biz
        // proxy package. AuthenticationProxy uses DefaultAuthenticationProxyImpl from the
        // permission service package.
        allProxies.add(new RVManifest.LazyProxyManifest(Oauth2AuthCodeService.class, new RVProxy.LazyGetter<Oauth2AuthCodeService>() {
            private static Oauth2AuthCodeService create() {
                return new Oauth2AuthCodeServiceImpl();
            }

            @Override
            public final Oauth2AuthCodeService get() {
                return create();
            }
        }));

        allProxies.add(new RVManifest.LazyProxyManifest(AuthenticationProxy.class, new RVProxy.LazyGetter<AuthenticationProxy>() {
            private static AuthenticationProxy create() {
                return new DefaultAuthenticationProxyImpl();
            }

            @Override
            public final AuthenticationProxy get() {
                return create();
            }
        }));

        allProxies.add(new RVManifest.LazyProxyManifest(MobilegwInvokeService.class, new RVProxy.LazyGetter<MobilegwInvokeService>() {
            private static MobilegwInvokeService create() {
                return new MobilegwInvokeServiceImpl();
            }

            @Override
            public final MobilegwInvokeService get() {
                return create();
            }
        }));

        // The logger and log-config proxies are bound to the implementations in the integration's
        // base.log package.
        allProxies.add(new RVManifest.LazyProxyManifest(AppLoggerProxy.class, new RVProxy.LazyGetter<AppLoggerProxy>() {
            private static AppLoggerProxy create() {
                return new AppLoggerProxyImpl();
            }

            @Override
            public final AppLoggerProxy get() {
                return create();
            }
        }));

        allProxies.add(new RVManifest.LazyProxyManifest(AppLogConfigProxy.class, new RVProxy.LazyGetter<AppLogConfigProxy>() {
            private static AppLogConfigProxy create() {
                return new AppLogConfigProxyImpl();
            }

            @Override
            public final AppLogConfigProxy get() {
                return create();
            }
        }));

        // RVPhaseRecorder is bound to RVPhaseRecorderProxy from the base proxy package.
        allProxies.add(new RVManifest.LazyProxyManifest(RVPhaseRecorder.class, new RVProxy.LazyGetter<RVPhaseRecorder>() {
            private static RVPhaseRecorder create() {
                return new RVPhaseRecorderProxy();
            }

            @Override
            public final RVPhaseRecorder get() {
                return create();
            }
        }));
        // V8Proxy maps to NXV8ProxyImpl.
        allProxies.add(new RVManifest.LazyProxyManifest(V8Proxy.class, new RVProxy.LazyGetter<V8Proxy>() {
            private static V8Proxy create() {
                return new NXV8ProxyImpl();
            }

            @Override
            public final V8Proxy get() {
                return create();
            }
        }));
        // EmbedWebViewJsApiPermissionProxy is the last binding placed before the superclass's
        // proxies.
        allProxies.add(new RVManifest.LazyProxyManifest(EmbedWebViewJsApiPermissionProxy.class, new RVProxy.LazyGetter<EmbedWebViewJsApiPermissionProxy>() {
            private static EmbedWebViewJsApiPermissionProxy create() {
                return new EmbedWebViewJsApiPermissionProxyImpl();
            }

            @Override
            public final EmbedWebViewJsApiPermissionProxy get() {
                return create();
            }
        }));


        // Proxies from the base manifest follow the defaults above
        if (proxies != null) {
            // addAll copies the base entries' references into the new list. When the superclass
            // returned null, this step is skipped and only this class's own entries and the extras
            // remain.
            allProxies.addAll(proxies);
        }

        // AppPermissionProxy is the first binding placed after the merged base entries. It uses
        // AppPermissionConfigProxyImpl from the mpaas proxy impl package.
        allProxies.add(new RVManifest.LazyProxyManifest(AppPermissionProxy.class, new RVProxy.LazyGetter<AppPermissionProxy>() {
            private static AppPermissionProxy create() {
                return new AppPermissionConfigProxyImpl();
            }

            @Override
            public final AppPermissionProxy get() {
                return create();
            }
        }));

        // H5OpenAuthProxy and DomainConfigProxy come next, both bound to classes from the mpaas
        // proxy impl package.
        allProxies.add(new RVManifest.LazyProxyManifest(H5OpenAuthProxy.class, new RVProxy.LazyGetter<H5OpenAuthProxy>() {
            private static H5OpenAuthProxy create() {
                return new H5OpenAuthProxyImpl();
            }

            @Override
            public final H5OpenAuthProxy get() {
                return create();
            }
        }));

        allProxies.add(new RVManifest.LazyProxyManifest(DomainConfigProxy.class, new RVProxy.LazyGetter<DomainConfigProxy>() {
            private static DomainConfigProxy create() {
                return new NebulaDomainConfigProxyImpl();
            }

            @Override
            public final DomainConfigProxy get() {
                return create();
            }
        }));
        // RVCommonAbilityProxy is bound to NebulaCommonAbilityProxy, again after the base entries.
        allProxies.add(new RVManifest.LazyProxyManifest(RVCommonAbilityProxy.class, new RVProxy.LazyGetter<RVCommonAbilityProxy>() {
            private static RVCommonAbilityProxy create() {
                return new NebulaCommonAbilityProxy();
            }

            @Override
            public final RVCommonAbilityProxy get() {
                return create();
            }
        }));


        // Nebula 默认实现
        allProxies.add(new RVManifest.LazyProxyManifest(RVBluetoothProxy.class, new RVProxy.LazyGetter<RVBluetoothProxy>() {
            private static RVBluetoothProxy create() {
                return new NebulaBluetoothProxy();
            }

            @Override
            public final RVBluetoothProxy get() {
                return create();
            }
        }));
        // Nebula 默认实现
        allProxies.add(new RVManifest.LazyProxyManifest(RVRemoteDebugProxy.class, new RVProxy.LazyGetter<RVRemoteDebugProxy>() {
            private static RVRemoteDebugProxy create() {
                return new RVRemoteDebugProxyImpl();
            }

            @Override
            public final RVRemoteDebugProxy get() {
                return create();
            }
        }));
        // Nebula 默认WebSocket实现
        allProxies.add(new RVManifest.LazyProxyManifest(RVWebSocketProxy.class, new RVProxy.LazyGetter<RVWebSocketProxy>() {
            private static RVWebSocketProxy create() {
                return new NebulaWebSocketProxyImpl();
            }

            @Override
            public final RVWebSocketProxy get() {
                return create();
            }
        }));
        // 内置实现
        allProxies.add(new RVManifest.LazyProxyManifest(AuthDialogProxy.class, new RVProxy.LazyGetter<AuthDialogProxy>() {
            private static AuthDialogProxy create() {
                return new NebulaAuthDialogFactory();
            }

            @Override
            public final AuthDialogProxy get() {
                return create();
            }
        }));

        //添加文件管理能力
        allProxies.add(new RVManifest.LazyProxyManifest(RVFileAbilityProxy.class, new RVProxy.LazyGetter<RVFileAbilityProxy>() {
            private static RVFileAbilityProxy create() {
                return new NebulaFileProxy();
            }

            @Override
            public final RVFileAbilityProxy get() {
                return create();
            }
        }));

        // Nebula 默认ViewFactory实现
        allProxies.add(new RVManifest.LazyProxyManifest(RVViewFactory.class, new RVProxy.LazyGetter<RVViewFactory>() {
            private static RVViewFactory create() {
                return new NebulaViewFactory();
            }

            @Override
            public final RVViewFactory get() {
                return create();
            }
        }));

        // Nebula 默认实现
        allProxies.add(new RVManifest.LazyProxyManifest(RVSinglePageAppProxy.class, new RVProxy.LazyGetter<RVSinglePageAppProxy>() {
            private static RVSinglePageAppProxy create() {
                return new NXSinglePageAppProxyImpl();
            }

            @Override
            public final RVSinglePageAppProxy get() {
                return create();
            }
        }));

        //文件/目录选择
        allProxies.add(new RVManifest.LazyProxyManifest(FolderPickProxy.class, "com-alibaba-ariver-commonability", "com.alipay.mobile.aompfilemanager.impl.FolderPickProxyImpl"));

        //异常bridge调用日志
        allProxies.add(new RVManifest.LazyProxyManifest(RVBridgeInterceptProxy.class, new RVProxy.LazyGetter<RVBridgeInterceptProxy>() {
            // @Nullable on create() and get() declares that null may come back. The body shown
            // constructs a new LogAbnormalBridgeInterceptProxyImpl, so this code itself never
            // returns null.
            @Nullable
            private static RVBridgeInterceptProxy create() {
                return new LogAbnormalBridgeInterceptProxyImpl();
            }

            @Override
            @Nullable
            public final RVBridgeInterceptProxy get() {
                return create();
            }
        }));

        // EventTracker and JSAPIEventTrackerProxy are both bound to classes from the integration's
        // mpaas.track package.
        allProxies.add(new RVManifest.LazyProxyManifest(EventTracker.class, new RVProxy.LazyGetter<EventTracker>() {
            private static EventTracker create() {
                return new NXEventTracker();
            }

            @Override
            public final EventTracker get() {
                return create();
            }
        }));
        allProxies.add(new RVManifest.LazyProxyManifest(JSAPIEventTrackerProxy.class, new RVProxy.LazyGetter<JSAPIEventTrackerProxy>() {
            private static JSAPIEventTrackerProxy create() {
                return new NXKeyJSAPITracker();
            }

            @Override
            public final JSAPIEventTrackerProxy get() {
                return create();
            }
        }));

        // Carries the same @Nullable declaration as the bridge intercept entry. Constructing
        // NXRpcExceptionHandler yields a non-null object.
        allProxies.add(new RVManifest.LazyProxyManifest(RpcExceptionHandleProxy.class, new RVProxy.LazyGetter<RpcExceptionHandleProxy>() {
            @Nullable
            private static RpcExceptionHandleProxy create() {
                return new NXRpcExceptionHandler();
            }

            @Override
            @Nullable
            public final RpcExceptionHandleProxy get() {
                return create();
            }
        }));

        allProxies.add(new RVManifest.LazyProxyManifest(RVSinglePageAppProxy.class, new RVProxy.LazyGetter<RVSinglePageAppProxy>() {
            private static RVSinglePageAppProxy create() {
                return new NXSinglePageAppProxyImpl();
            }

            @Override
            public final RVSinglePageAppProxy get() {
                return create();
            }
        }));

        // The debug console is bound to NXDebugConsoleProxyImpl from the nebulaappproxy
        // remotedebug package.
        allProxies.add(new RVManifest.LazyProxyManifest(RVDebugConsoleProxy.class, new RVProxy.LazyGetter<RVDebugConsoleProxy>() {
            private static RVDebugConsoleProxy create() {
                return new NXDebugConsoleProxyImpl();
            }

            @Override
            public final RVDebugConsoleProxy get() {
                return create();
            }
        }));

        // IMtopProxy and the JsapiInterceptorProxy after it are this class's last own bindings.
        // Anything an extra manifest supplies comes after them.
        allProxies.add(new RVManifest.LazyProxyManifest(IMtopProxy.class, new RVProxy.LazyGetter<IMtopProxy>() {
            private static IMtopProxy create() {
                return new NebulaMtopProxyImpl();
            }

            @Override
            public final IMtopProxy get() {
                return create();
            }
        }));
        allProxies.add(new RVManifest.LazyProxyManifest(JsapiInterceptorProxy.class, new RVProxy.LazyGetter<JsapiInterceptorProxy>() {
            private static JsapiInterceptorProxy create() {
                return new JsapiInterceptorProxyImpl();
            }

            @Override
            public final JsapiInterceptorProxy get() {
                return create();
            }
        }));

        // Extra manifests contribute last. Their list is logged even when null, and a null list
        // adds nothing.
        for (RVManifest extraManifest : mExtraManifests) {
            List<RVManifest.IProxyManifest> extraProxies = extraManifest.getProxies();
            LoggerFactory.getTraceLogger().debug(TAG, "extra proxy: " + extraProxies + " from " + extraManifest);
            if (extraProxies != null) {
                allProxies.addAll(extraProxies);
            }
        }

        // The caller receives the list itself, not a copy, so later changes by the caller do not
        // affect the next getProxies call, which rebuilds it.
        return allProxies;
    }

    @Override
    public List<RVManifest.BridgeExtensionManifest> getBridgeExtensions() {
        List<RVManifest.BridgeExtensionManifest> bridgeExtensions = super.getBridgeExtensions();
        // Class names are given as strings, so building this list loads none of the bridge
        // extension classes.
        bridgeExtensions.add(RVManifest.BridgeExtensionManifest.makeRaw(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulax.integration.base.jsapi.SnapshotBridgeExtension",
                Arrays.asList("addScreenshotListener",
                        "snapshot")));
        // The four title bar APIs are registered with Page.class as the extra argument.
        // ContentBridgeExtension, next, passes none.
        bridgeExtensions.add(RVManifest.BridgeExtensionManifest.makeRaw(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulax.integration.base.view.titlebar.NebulaTitleBarBridgeExtension",
                Arrays.asList("setTitleSegControl",
                        "setToolbarMenu",
                        "showPopMenu",
                        "setOptionMenu"), Page.class));
        bridgeExtensions.add(RVManifest.BridgeExtensionManifest.makeRaw(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulax.integration.base.view.webcontent.ContentBridgeExtension",
                Arrays.asList("bounceTopColor",
                        "callPullDown",
                        "closeWebview",
                        "pullRefresh",
                        "restorePullToRefresh",
                        "setPullDownText",
                        "showDomain",
                        "showProgressBar",
                        "showProgressBar_fallback")));
        // privateSaveImage and saveImage share one extension class registered with App.class.
        bridgeExtensions.add(RVManifest.BridgeExtensionManifest.makeRaw(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulax.integration.base.jsapi.SaveImageBridgeExtension",
                Arrays.asList("privateSaveImage",
                        "saveImage"), App.class));
        // One entry maps seven API names to NebulaSystemBridgeExtension. These are the only names
        // this manifest declares for that class.
        bridgeExtensions.add(RVManifest.BridgeExtensionManifest.makeRaw(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulax.integration.base.jsapi.NebulaSystemBridgeExtension",
                Arrays.asList("checkJSAPI",
                        "goBackground",
                        "openOtherApplication",
                        "isInstalledApp",
                        "sendSMS",
                        "startPackage",
                        "openSystemSetting")));
        // getServerTime and getMenuButtonBoundingClientRect each get an entry of their own, using
        // Arrays.asList with a single name.
        bridgeExtensions.add(RVManifest.BridgeExtensionManifest.makeRaw(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulax.integration.base.jsapi.ServerTimeBridgeExtension",
                Arrays.asList("getServerTime")));
        bridgeExtensions.add(RVManifest.BridgeExtensionManifest.makeRaw(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulax.integration.base.jsapi.TitlebarInfoExtension",
                Arrays.asList("getMenuButtonBoundingClientRect")));
        bridgeExtensions.add(RVManifest.BridgeExtensionManifest.makeRaw(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulax.integration.base.jsapi.FontBarBridgeExtension",
                Arrays.asList("hideFontBar",
                        "showFontBar")));
        bridgeExtensions.add(RVManifest.BridgeExtensionManifest.makeRaw(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulax.integration.base.jsapi.CookieBridgeExtension",
                Arrays.asList("getCookie",
                        "getMtopToken")));
        bridgeExtensions.add(RVManifest.BridgeExtensionManifest.makeRaw(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulax.integration.base.view.error.ErrorPageBridgeExtension",
                Arrays.asList("startFeedBack")));
        // SessionExtension covers getSessionData, setSessionData and preRender, and is scoped with
        // App.class.
        bridgeExtensions.add(RVManifest.BridgeExtensionManifest.makeRaw(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulax.integration.base.jsapi.SessionExtension",
                Arrays.asList("getSessionData",
                        "preRender",
                        "setSessionData"), App.class));
        bridgeExtensions.add(RVManifest.BridgeExtensionManifest.makeRaw(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulax.integration.base.jsapi.ShowNetWorkCheckActivityBridgeExtension",
                Arrays.asList("showNetWorkCheckActivity")));
        // StartBizServiceBridgeExtension lives in the mpaas.jsapi package, unlike its base.jsapi
        // neighbours, but is registered under the same bundle name.
        bridgeExtensions.add(RVManifest.BridgeExtensionManifest.makeRaw(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulax.integration.mpaas.jsapi.StartBizServiceBridgeExtension",
                Arrays.asList("saveBizServiceResult",
                        "startBizService")));
        bridgeExtensions.add(RVManifest.BridgeExtensionManifest.makeRaw(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulax.integration.base.jsapi.AppBridgeExtension",
                Arrays.asList("exitApp",
                        "startApp")));
        // The single-record and batch remote log APIs are served by two separate classes, each
        // with one API name.
        bridgeExtensions.add(RVManifest.BridgeExtensionManifest.makeRaw(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulax.integration.base.jsapi.RemoteLogBridgeExtension",
                Arrays.asList("remoteLog")));
        bridgeExtensions.add(RVManifest.BridgeExtensionManifest.makeRaw(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulax.integration.base.jsapi.RemoteLogBatchBridgeExtension",
                Arrays.asList("remoteLogBatch")));
        // Names a different bundle, android-phone-wallet-aompfilemanager, for
        // TinyAppStorageBridgeExtension, and declares its six storage APIs with App.class. The
        // FolderPickProxy binding in getProxies also points into the aompfilemanager package,
        // under another bundle string.
        bridgeExtensions.add(RVManifest.BridgeExtensionManifest.makeRaw("android-phone-wallet-aompfilemanager",
                "com.alipay.mobile.aompfilemanager.h5plugin.TinyAppStorageBridgeExtension",
                Arrays.asList("setTinyLocalStorage",
                        "getTinyLocalStorage",
                        "removeTinyLocalStorage",
                        "clearTinyLocalStorage",
                        "getTinyLocalStorageInfo",
                        "sendTinyLocalStorageToIDE"), App.class));
        // internalAPI is the only name declared for NebulaInternalApiBridgeExtension.
        bridgeExtensions.add(RVManifest.BridgeExtensionManifest.makeRaw(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulax.integration.mpaas.extensions.NebulaInternalApiBridgeExtension",
                Arrays.asList("internalAPI")));
        bridgeExtensions.add(RVManifest.BridgeExtensionManifest.makeRaw(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulax.integration.base.view.webcontent.WebContentBridgeExtension",
                Arrays.asList("setCanPullDown",
                        "startPullDownRefresh"), Page.class));
        // Another entry whose bundle is not NEBULAINTEGRATION_BUNDLE_NAME: here it is
        // android-phone-businesscommon-commonbiz, even though the class sits in the integration's
        // webcontent package.
        bridgeExtensions.add(RVManifest.BridgeExtensionManifest.makeRaw("android-phone-businesscommon-commonbiz",
                "com.alipay.mobile.nebulax.integration.base.view.webcontent.TransContentBridgeExtension",
                Arrays.asList("hideTransBack"), Page.class));

        // The class is in an h5plugin package, yet it is registered under this integration's
        // bundle name, with Page.class.
        bridgeExtensions.add(RVManifest.BridgeExtensionManifest.makeRaw(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.h5plugin.H5ContinueLocationExtension",
                Arrays.asList("startNewContinuousLocation",
                        "stopNewContinuousLocation"), Page.class));
        bridgeExtensions.add(RVManifest.BridgeExtensionManifest.makeRaw(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulax.integration.base.jsapi.TitleBarVisibleBridgeExtension",
                Arrays.asList("setTitlebarVisible")));
        // Collections.singletonList gives an immutable one-element list. Neighbouring entries use
        // Arrays.asList for the same job, including for single names.
        bridgeExtensions.add(RVManifest.BridgeExtensionManifest.makeRaw(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulaappproxy.plugin.tinyapp.TinyAppTypeExtension",
                Collections.singletonList("getTinyAppType")));

        // jsapi for embedview
        bridgeExtensions.add(RVManifest.BridgeExtensionManifest.makeRaw(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulax.integration.mpaas.embedview.NXEmbedViewBridgeExtension",
                Arrays.asList("NBComponent.render",
                        "NBComponent.sendMessage",
                        "NBComponent.remove")));

        //add for tiny historyinfo
        bridgeExtensions.add(RVManifest.BridgeExtensionManifest.makeRaw(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulax.integration.base.jsapi.TinyAppHistoryInfoBridgeExtension",
                Arrays.asList("removeHistoryInfo")));

        bridgeExtensions.add(RVManifest.BridgeExtensionManifest.makeRaw(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulax.integration.base.jsapi.TinyAppCommonInfoExtension",
                Arrays.asList("setAppxVersion")));

        // Constant.DEBUG gates the only conditional bridge entry in this method. When it is false,
        // the two debug API names are absent from the returned list.
        if (Constant.DEBUG) {
            bridgeExtensions.add(RVManifest.BridgeExtensionManifest.makeRaw(NEBULAINTEGRATION_BUNDLE_NAME,
                    "com.alipay.mobile.nebulax.integration.base.jsapi.H5JSInjectDebugBridgeExtension",
                    Arrays.asList("getPhoneStateInfo4Debug", "switchWebView")));
        }

        bridgeExtensions.add(RVManifest.BridgeExtensionManifest.makeRaw(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulax.integration.base.jsapi.CommonBridgeExtensionForEdge",
                Collections.singletonList("setSourceTracingInfo")));

        bridgeExtensions.add(RVManifest.BridgeExtensionManifest.makeRaw(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulax.integration.base.jsapi.KeepAliveBridgeExtension",
                Collections.singletonList("skipKeepAlive")));
        //添加白屏容灾能力
        bridgeExtensions.add(RVManifest.BridgeExtensionManifest.makeRaw(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulax.integration.mpaas.extensions.WhiteScreenErrorPageExtension",
                Arrays.asList("showWhiteScreenErrorPage", "whiteScreenPageRepair")));

        // DebugTestBridgeExtension is added unconditionally, unlike the entry gated by
        // Constant.DEBUG above.
        bridgeExtensions.add(RVManifest.BridgeExtensionManifest.makeRaw(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulax.integration.base.jsapi.DebugTestBridgeExtension",
                Arrays.asList("enableIntegrationTesting")));

        // Extra
        for (RVManifest extraManifest : mExtraManifests) {
            // Extra manifests' bridge extensions go last. A null result is logged and skipped.
            List<RVManifest.BridgeExtensionManifest> extraBExtensions = extraManifest.getBridgeExtensions();
            LoggerFactory.getTraceLogger().debug(TAG, "extra bridgeExtension: " + extraBExtensions + " from " + extraManifest);
            if (extraBExtensions != null) {
                bridgeExtensions.addAll(extraBExtensions);
            }
        }

        // Returns the superclass's list object, now extended, rather than a new list.
        return bridgeExtensions;
    }

    @Override
    public List<ExtensionMetaInfo> getExtensions() {
        // Mutated in place, so the superclass result must be non-null and mutable, just as in
        // getBridgeExtensions.
        List<ExtensionMetaInfo> extensions = super.getExtensions();
        // addAll copies elements out of the static lists, so the adds that follow never change
        // those static lists themselves.
        extensions.addAll(NebulaExtensionList.extensionList);
        extensions.addAll(EngineExtensionList.extensionList);
        // Whatever the config singleton holds at call time is merged. No null check guards it, so
        // a null return here would make addAll throw NullPointerException.
        extensions.addAll(NebulaExternalConfig.getInstance().getExtensions());

        extensions.add(new ExtensionMetaInfo(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulax.integration.mpaas.extensions.AppxScmDataExtension",
                Arrays.asList("com.alibaba.ariver.app.api.point.app.AppRestartPoint"), App.class));
        extensions.add(new ExtensionMetaInfo(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulax.integration.mpaas.extensions.NebulaPermissionGuideExtension",
                Arrays.asList("com.alibaba.ariver.permission.api.extension.PermissionGuildePoint"), App.class));
        // NebulaSchemaInterceptExtension is registered for the engine's ShouldLoadUrlPoint without
        // a scope class.
        extensions.add(new ExtensionMetaInfo(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulax.integration.mpaas.extensions.NebulaSchemaInterceptExtension",
                Arrays.asList("com.alipay.mobile.nebulax.engine.api.extensions.url.ShouldLoadUrlPoint")));

        extensions.add(new ExtensionMetaInfo(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulax.integration.mpaas.extensions.NebulaToastExtension",
                Arrays.asList("com.alibaba.ariver.app.api.point.view.ToastPoint")));

        extensions.add(new ExtensionMetaInfo(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulax.integration.mpaas.extensions.ConnectSocketInterceptExtension",
                Arrays.asList("com.alibaba.ariver.websocket.proxy.ConnectSocketInterceptPoint")));

        // One class is registered for several app and page lifecycle point interfaces at once. The
        // point names are passed exactly as listed.
        extensions.add(new ExtensionMetaInfo(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulax.integration.mpaas.extensions.TrackExtension",
                Arrays.asList("com.alibaba.ariver.app.api.point.app.AppStartPoint",
                        "com.alibaba.ariver.app.api.point.app.AppLeaveHintPoint",
                        "com.alibaba.ariver.app.api.point.page.PageEnterPoint",
                        "com.alibaba.ariver.app.api.point.page.PageHidePoint",
                        "com.alibaba.ariver.app.api.point.page.PageExitPoint",
                        "com.alibaba.ariver.app.api.point.page.PageEnterPoint")));

        // PageExitInterceptExtension comes from the base.extensions package and attaches to
        // PageExitInterceptPoint.
        extensions.add(new ExtensionMetaInfo(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulax.integration.base.extensions.PageExitInterceptExtension",
                Arrays.asList("com.alibaba.ariver.app.api.point.page.PageExitInterceptPoint")));

        // 白屏检测
        extensions.add(new ExtensionMetaInfo(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulax.integration.mpaas.highavailability.WhiteScreenCheckExtension",
                Arrays.asList("com.alipay.mobile.nebulax.engine.common.highavailability.WhiteScreenCheckPoint"), App.class));

        // The extension and its point interface share the tinymenu.state package, and the entry is
        // scoped with App.class.
        extensions.add(new ExtensionMetaInfo(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulaappproxy.tinymenu.state.TinyAppActionStateExtension",
                Arrays.asList("com.alipay.mobile.nebulaappproxy.tinymenu.state.TinyAppActionStatePoint"), App.class));

        // NXCallTimeoutHandlerExtension is registered for the engine's
        // NativeCallTimeoutHandlerPoint.
        extensions.add(new ExtensionMetaInfo(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulax.integration.base.extensions.NXCallTimeoutHandlerExtension",
                Collections.singletonList("com.alibaba.ariver.engine.common.bridge.NativeCallTimeoutHandlerPoint")));

        // TinyMenuActionStateExtension is registered for two engine point interfaces in one entry:
        // NativeCallDispatchPoint and NativeCallResultPoint.
        extensions.add(new ExtensionMetaInfo(NEBULAINTEGRATION_BUNDLE_NAME,
                "com.alipay.mobile.nebulaappproxy.tinymenu.state.TinyMenuActionStateExtension",
                Arrays.asList("com.alibaba.ariver.engine.api.point.NativeCallDispatchPoint", "com.alibaba.ariver.engine.api.point.NativeCallResultPoint")));

        // Unlike the other extra loops, this one logs only when an extra manifest returned a
        // non-null list.
        for (RVManifest extraManifest : mExtraManifests) {
            List<ExtensionMetaInfo> extraExtensions = extraManifest.getExtensions();
            if (extraExtensions != null) {
                extensions.addAll(extraExtensions);
                LoggerFactory.getTraceLogger().debug(TAG, "add extra extension: " + extraExtensions + " from " + extraManifest);
            }
        }

        // As with bridge extensions, the superclass's own list object is returned after being
        // extended.
        return extensions;
    }

    @Override
    public List<RVManifest.ServiceBeanManifest> getServiceBeans(ExtensionManager extensionManager) {
        List<RVManifest.ServiceBeanManifest> serviceBeans = super.getServiceBeans(extensionManager);
        if (serviceBeans == null) {
            serviceBeans = new ArrayList<>();
        }
        // The getter looks up RpcService and wraps it in RpcCallerAdapter on every get() call. The
        // lookup therefore happens when the bean is requested, not while the manifest is read.
        serviceBeans.add(new RVManifest.ServiceBeanManifest(IRpcCaller.class, new RVProxy.LazyGetter<IRpcCaller>() {

            private static IRpcCaller create() {
                // Looks the service up by the interface's fully qualified name and casts the
                // result. Whatever the lookup yields, including null, goes to the adapter
                // unchanged.
                RpcService rpcService = (RpcService) Utils.findServiceByInterface(RpcService.class.getName());
                return new RpcCallerAdapter(rpcService);
            }

            @Override
            public final IRpcCaller get() {
                return create();
            }
        }));
        return serviceBeans;
    }

    @Nullable
    @Override
    public synchronized RemoteController getRemoteController() {
        if (mRemoteController == null) {
            mRemoteController = new MpaasRemoteController();
        }
        return mRemoteController;
    }

    @Override
    public List<AppUpdaterFactory.Rule> getAppUpdaterRules() {
        List<AppUpdaterFactory.Rule> updaterRules = new ArrayList<>();
        // An anonymous rule that captures this manifest, so it reads and writes mAppUpdater on the
        // enclosing instance. Each getAppUpdaterRules call creates a separate rule object.
        updaterRules.add(new AppUpdaterFactory.Rule() {
            @Override
            public final synchronized IAppUpdater findUpdater(String appId, @Nullable Bundle params) {
                // params may be null, as its annotation allows, and is passed as is to
                // MultiInstanceUtils, which decides the instance type.
                if (MultiInstanceUtils.getInstanceTypeFromParam(params) == InstanceType.TAOBAO) {
                    // 淘宝实例不在此处理
                    return null;
                }

                // The prefetch lookup comes first, so a prefetch updater for the app id takes
                // precedence over the shared fallback, and no fallback is created in that case.
                IAppUpdater prefetchUpdater = NebulaXResource.getPrefetchUpdater(appId);
                if (prefetchUpdater != null) {
                    LoggerFactory.getTraceLogger().debug("NebulaX.AriverRes", "findUpdater hit prefetchUpdater " + appId);
                    return prefetchUpdater;
                }
                // Created lazily for the first app id without a prefetch updater, then returned
                // for all later ones.
                if (mAppUpdater == null) {
                    mAppUpdater = new NebulaAppUpdater();
                }
                return mAppUpdater;
            }
        });
        // Extra rules
        for (RVManifest extraManifest : mExtraManifests) {
            // Extra manifests' updater rules follow this manifest's rule. Each list is logged, and
            // a null list adds nothing.
            List<AppUpdaterFactory.Rule> extraRules = extraManifest.getAppUpdaterRules();
            LoggerFactory.getTraceLogger().debug(TAG, "extra updater rules: " + extraRules + " from " + extraManifest);
            if (extraRules != null) {
                updaterRules.addAll(extraRules);
            }
        }
        // Callers receive the rules in this order: this manifest's own rule, then the extra
        // manifests' rules.
        return updaterRules;
    }
}
