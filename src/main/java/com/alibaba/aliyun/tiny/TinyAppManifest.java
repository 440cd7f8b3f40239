/*
 * Extends the Ariver container's default manifest with app-specific registrations: lazily created
 * proxy implementations for the RPC environment, the "more" menu view and resource networking; JS
 * bridge extensions mapped to action names; and lifecycle extensions bound to app and page
 * extension points. Each getter takes the list returned by the superclass and appends to it, so
 * the default entries stay registered alongside these. Extensions are named by class name string
 * rather than by instance.
 */
package com.alibaba.aliyun.tiny;

import com.alibaba.aliyun.tiny.bridgeExtensions.MeasureExtension;
import com.alibaba.aliyun.tiny.bridgeExtensions.MenuExtension;
import com.alibaba.aliyun.tiny.bridgeExtensions.MtopAliyunAPIExtension;
import com.alibaba.aliyun.tiny.bridgeExtensions.NativePageExtension;
import com.alibaba.aliyun.tiny.bridgeExtensions.SSHExtension;
import com.alibaba.aliyun.tiny.bridgeExtensions.UserInfoExtension;
import com.alibaba.aliyun.tiny.bridgeExtensions.UserOAuthExtension;
import com.alibaba.aliyun.tiny.impl.AliyunAppBizRpcImpl;
import com.alibaba.aliyun.tiny.impl.AliyunMenuMoreImpl;
import com.alibaba.aliyun.tiny.impl.AliyunRVRpcEnviromentService;
import com.alibaba.aliyun.tiny.impl.AppLifeCycleExtension;
import com.alibaba.aliyun.tiny.impl.PageLifeCycleExtension;
import com.alibaba.ariver.AriverManifest;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.app.AppExitPoint;
import com.alibaba.ariver.app.api.point.app.AppPausePoint;
import com.alibaba.ariver.app.api.point.app.AppRestartPoint;
import com.alibaba.ariver.app.api.point.app.AppResumePoint;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.ariver.app.api.point.page.PageEnterPoint;
import com.alibaba.ariver.app.api.point.page.PageExitPoint;
import com.alibaba.ariver.app.api.point.page.PageHidePoint;
import com.alibaba.ariver.app.api.point.page.PageShowPoint;
import com.alibaba.ariver.integration.RVManifest;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.remoterpc.serivce.RVRpcEnviromentService;
import com.alipay.mobile.inside.InsideViewProxy;
import com.alipay.mobile.nebulax.resource.api.NXResourceNetworkProxy;

import java.util.Arrays;
import java.util.List;

public class TinyAppManifest extends AriverManifest {
    private static final String TAG = "InsideManifest";
    /**
     * Bundle name shared by every bridge and lifecycle registration below.
     */
    private static final String BUNDLE_NAME = "aliyun";

    private static final String BUNDLE_INTEGRATION = "mobile-integration";

    @Override
    public List<IProxyManifest> getProxies() {
        // Appends to the superclass list instead of replacing it; each entry pairs a proxy
        // interface with a LazyGetter, so the implementation is constructed only when get is
        // called, not when this manifest is read.
        List<IProxyManifest> proxyProviders = super.getProxies();
        //RPC 环境
        proxyProviders.add(new RVManifest.LazyProxyManifest<RVRpcEnviromentService>(RVRpcEnviromentService.class, new RVProxy.LazyGetter<RVRpcEnviromentService>() {
            @Override
            public RVRpcEnviromentService get() {
                // get delegates to a helper that builds a new instance on each call; the same
                // pattern is used for the other two proxies.
                return createRpcEnvironment();
            }

            public RVRpcEnviromentService createRpcEnvironment() {
                return new AliyunRVRpcEnviromentService();
            }
        }));
        //菜单更多
        proxyProviders.add(new LazyProxyManifest<InsideViewProxy>(InsideViewProxy.class, new RVProxy.LazyGetter<InsideViewProxy>() {
            @Override
            public InsideViewProxy get() {
                return createMenuMore();
            }

            public InsideViewProxy createMenuMore() {
                return new AliyunMenuMoreImpl();
            }
        }));
        //RPC 实现
        proxyProviders.add(new LazyProxyManifest<NXResourceNetworkProxy>(NXResourceNetworkProxy.class, new RVProxy.LazyGetter<NXResourceNetworkProxy>() {
            @Override
            public NXResourceNetworkProxy get() {
                return createAppBizRpc();
            }

            public NXResourceNetworkProxy createAppBizRpc() {
                return new AliyunAppBizRpcImpl();
            }
        }));

        return proxyProviders;
    }

    @Override
    public List<BridgeExtensionManifest> getBridgeExtensions() {
        // Each makeRaw entry maps one or more JS bridge action names to an extension class name,
        // with App or Page as the scope the extension is bound to.
        List<BridgeExtensionManifest> bridgeExtensionManifests = super.getBridgeExtensions();
        // getOAuthCode is bound at App scope, like most entries here; only aliyunRequest and the
        // About-us menu actions are bound to Page.
        bridgeExtensionManifests.add(BridgeExtensionManifest.makeRaw(
                BUNDLE_NAME,
                UserOAuthExtension.class.getName(),
                Arrays.asList("getOAuthCode"),
                App.class)
        );
        //aliyun UserInfo
        bridgeExtensionManifests.add(BridgeExtensionManifest.makeRaw(
                BUNDLE_NAME,
                UserInfoExtension.class.getName(),
                Arrays.asList("aliyunUserInfo"),
                App.class)
        );
        // One extension class serves both navigateToOutside and navigateToMiniProgram.
        bridgeExtensionManifests.add(BridgeExtensionManifest.makeRaw(
                BUNDLE_NAME,
                NativePageExtension.class.getName(),
                Arrays.asList("navigateToOutside", "navigateToMiniProgram"),
                App.class)
        );
        //aliyunRequest
        bridgeExtensionManifests.add(BridgeExtensionManifest.makeRaw(
                BUNDLE_NAME,
                MtopAliyunAPIExtension.class.getName(),
                Arrays.asList("aliyunRequest"),
                Page.class)
        );
        //aliyunUXLog
        bridgeExtensionManifests.add(BridgeExtensionManifest.makeRaw(
                BUNDLE_NAME,
                MeasureExtension.class.getName(),
                Arrays.asList("aliyunUXLog"),
                App.class)
        );
        //SSH
        bridgeExtensionManifests.add(BridgeExtensionManifest.makeRaw(
                BUNDLE_NAME,
                SSHExtension.class.getName(),
                Arrays.asList("getCloudShellString", "setCloudShellString", "presentSSHList", "presentSSHContainer"),
                App.class)
        );
        //关于我们
        bridgeExtensionManifests.add(BridgeExtensionManifest.makeRaw(
                BUNDLE_NAME,
                MenuExtension.class.getName(),
                Arrays.asList("hideAboutUsMenu", "showAboutUsMenu"),
                Page.class)
        );

        // The returned list is the superclass list plus the seven entries added above.
        return bridgeExtensionManifests;
    }

    @Override
    public List<ExtensionMetaInfo> getExtensions() {
        // Lifecycle extensions declare the extension points they implement by class name; the page
        // extension covers enter, exit, show and hide and is bound to Page.
        List<ExtensionMetaInfo> extensionMetaInfos = super.getExtensions();
        extensionMetaInfos.add(new ExtensionMetaInfo(
                BUNDLE_NAME,
                PageLifeCycleExtension.class.getName(),
                Arrays.asList(PageEnterPoint.class.getName(), PageExitPoint.class.getName(),
                        PageShowPoint.class.getName(), PageHidePoint.class.getName()),
                Page.class
        ));
        // The app extension covers exit, start, restart, pause and resume and is bound to App,
        // mirroring the page registration above.
        extensionMetaInfos.add(new ExtensionMetaInfo(
                BUNDLE_NAME,
                AppLifeCycleExtension.class.getName(),
                Arrays.asList(AppExitPoint.class.getName(), AppStartPoint.class.getName(), AppRestartPoint.class.getName(),
                        AppPausePoint.class.getName(), AppResumePoint.class.getName()),
                App.class
        ));
        // Returns the superclass list with both lifecycle entries appended.
        return extensionMetaInfos;
    }
}
