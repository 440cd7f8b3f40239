/*
 * Holds the static registry of extensions for this integration layer: each entry pairs a bundle
 * name with an extension class name and the fully qualified names of the extension points it is
 * registered for, and some entries add App.class or Page.class as a fourth argument. The list is
 * built once, in the instance initializer of an anonymous ArrayList subclass, when the class is
 * first loaded. All class and point names are plain strings the compiler does not check, so a
 * renamed or moved class must be updated here by hand or its entry no longer matches.
 */
package com.alipay.mobile.nebulax.integration.mpaas.extensions;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NebulaExtensionList {

    /**
     * Entries keep the order in which they are added below, and several points, such as
     * ShouldLoadUrlPoint and EventPoint, have more than one extension listed for them.
     */
    public static List<ExtensionMetaInfo> extensionList = new ArrayList<ExtensionMetaInfo>() {
        {
            // Takes App.class as its fourth argument, like eight other entries below; its
            // PackageParsedPoint is also listed for PageEngineExtension and BridgeAccessExtension.
            add(new ExtensionMetaInfo("mobile-integration",
                    "com.alipay.mobile.nebulax.resource.extensions.NebulaResourceLoadExtension",
                    Arrays.asList(
                            "com.alibaba.ariver.app.api.point.app.AppOnLoadResultPoint",
                            "com.alibaba.ariver.resource.api.extension.PackageParsedPoint",
                            "com.alibaba.ariver.app.api.point.app.AppLoadInterceptorPoint"
                    ), App.class));

            // The class name lies outside the com.alipay packages; PageResumePoint is shared with
            // SnapshotExtension.
            add(new ExtensionMetaInfo("mobile-integration",
                    "test.tinyapp.alipay.com.testlibrary.plugin.DebugPanelNotifyExtension",
                    Arrays.asList(
                            "com.alibaba.ariver.app.api.point.app.PushWindowPoint",
                            "com.alibaba.ariver.app.api.ui.tabbar.SwitchTabPoint",
                            "com.alibaba.ariver.app.api.point.page.PageResumePoint"
                    ),
                    App.class));

            // Registered only for NativeCallNotFoundPoint, with no fourth argument.
            add(new ExtensionMetaInfo("mobile-integration",
                    "com.alipay.mobile.nebulax.integration.base.legacy.plugin.LegacyBridgeExtension",
                    Arrays.asList(
                            "com.alibaba.ariver.engine.api.bridge.NativeCallNotFoundPoint"
                    )));

            // One class covers three dialog points: plain dialog, prompt and agreement
            // confirmation.
            add(new ExtensionMetaInfo("mobile-integration",
                    "com.alipay.mobile.nebulax.integration.mpaas.view.NebulaDialogExtension",
                    Arrays.asList(
                            "com.alibaba.ariver.app.api.point.dialog.DialogPoint",
                            "com.alibaba.ariver.app.api.point.dialog.PromptPoint",
                            "com.alibaba.ariver.app.api.point.dialog.AgreementConfirmPoint")));

            // Action sheets are served by a separate class from the other dialog points above.
            add(new ExtensionMetaInfo("mobile-integration",
                    "com.alipay.mobile.nebulax.integration.mpaas.view.NebulaActionSheetExtension",
                    Arrays.asList(
                            "com.alibaba.ariver.app.api.point.dialog.ActionSheetPoint")));

            // EngineErrorPoint and EngineInitFailedPoint here are also listed for
            // EngineErrorExtension further down, and EngineInitFailedPoint once more for
            // EngineInitFailedExtension.
            add(new ExtensionMetaInfo("mobile-integration",
                    "com.alipay.mobile.nebulax.resource.extensions.EngineDegradeExtension",
                    Arrays.asList(
                            "com.alipay.mobile.nebulax.engine.api.extensions.error.EngineErrorPoint",
                            "com.alipay.mobile.nebulax.engine.api.extensions.cube.CubeSpaErrorPoint",
                            "com.alibaba.ariver.app.api.point.engine.EngineInitFailedPoint")));

            // AppStartPoint is shared with PreRpcAppExtension; this entry also covers page enter
            // and received headers.
            add(new ExtensionMetaInfo("mobile-integration",
                    "com.alipay.mobile.nebulax.resource.biz.runtime.AppResourceExtension",
                    Arrays.asList(
                            "com.alibaba.ariver.app.api.point.page.PageEnterPoint",
                            "com.alibaba.ariver.app.api.point.app.AppStartPoint",
                            "com.alibaba.ariver.engine.api.extensions.ReceivedHeaderPoint")));

            // A single point wrapped with Collections.singletonList, which yields an immutable
            // one-element list, whereas the Arrays.asList entries are fixed-size instead.
            add(new ExtensionMetaInfo("mobile-integration",
                    "com.alipay.mobile.nebulax.resource.extensions.EngineInitFailedExtension",
                    Collections.singletonList(
                            "com.alibaba.ariver.app.api.point.engine.EngineInitFailedPoint")));

            // Registered for the resource provider point, with App.class.
            add(new ExtensionMetaInfo("mobile-integration",
                    "com.alipay.mobile.nebulax.resource.extensions.ResourceProviderExtension",
                    Collections.singletonList(
                            "com.alibaba.ariver.resource.api.extension.ResourceProviderPoint"),
                    App.class));

            // No fourth argument, unlike the two resource entries on either side of it.
            add(new ExtensionMetaInfo("mobile-integration",
                    "com.alipay.mobile.nebulax.resource.extensions.PackageQueryExtension",
                    Collections.singletonList(
                            "com.alibaba.ariver.resource.api.extension.PackageQueryPoint")));

            // Resource interception, again with App.class.
            add(new ExtensionMetaInfo("mobile-integration",
                    "com.alipay.mobile.nebulax.resource.extensions.ResourceInterceptExtension",
                    Collections.singletonList(
                            "com.alibaba.ariver.resource.api.extension.ResourceInterceptPoint"),
                    App.class));

            // One of four entries for PageFinishedPoint, with TitleBarExtension,
            // WebContentExtension and TransContentExtension.
            add(new ExtensionMetaInfo("mobile-integration",
                    "com.alipay.mobile.nebulax.integration.mpaas.extensions.LegacyPageFinishExtension",
                    Arrays.asList("com.alipay.mobile.nebulax.engine.api.extensions.page.PageFinishedPoint")));

            // Eight points in all: three title bar points plus title received, page start, page
            // finish, load error page and scene parameter change.
            add(new ExtensionMetaInfo("mobile-integration",
                    "com.alipay.mobile.nebulax.integration.base.view.titlebar.TitleBarExtension",
                    Arrays.asList(
                            "com.alibaba.ariver.app.api.point.view.TitleBarOptionClickPoint",
                            "com.alibaba.ariver.app.api.point.view.TitleBarShowClosePoint",
                            "com.alibaba.ariver.app.api.point.view.TitleBarShowFavoritesPoint",
                            "com.alipay.mobile.nebulax.engine.api.extensions.page.ReceivedTitlePoint",
                            "com.alibaba.ariver.app.api.point.page.PageStartedPoint",
                            "com.alipay.mobile.nebulax.engine.api.extensions.page.PageFinishedPoint",
                            "com.alipay.mobile.nebulax.engine.api.extensions.page.LoadErrorPagePoint",
                            "com.alibaba.ariver.app.api.point.biz.SceneParamChangePoint")));

            // BackPressedPoint is also listed for BackPressedExtension below.
            add(new ExtensionMetaInfo("mobile-integration",
                    "com.alipay.mobile.nebulax.integration.mpaas.embedview.NXEmbedPageExtension",
                    Arrays.asList("com.alibaba.ariver.app.api.point.page.BackPressedPoint")));

            // Back key handling at the app level, through BackKeyDownPoint rather than
            // BackPressedPoint.
            add(new ExtensionMetaInfo("mobile-integration",
                    "com.alipay.mobile.nebulax.integration.mpaas.embedview.NXEmbedAppExtension",
                    Arrays.asList("com.alibaba.ariver.app.api.point.app.BackKeyDownPoint")));

            // Nine points, the most of any entry; PageProcessPoint, ReceivedErrorPoint,
            // TitleBarDisclaimerClickPoint and DisclaimerPoint are also listed for
            // TransContentExtension next.
            add(new ExtensionMetaInfo("mobile-integration",
                    "com.alipay.mobile.nebulax.integration.base.view.webcontent.WebContentExtension",
                    Arrays.asList(
                            "com.alibaba.ariver.app.api.point.page.PageStartedPoint",
                            "com.alipay.mobile.nebulax.engine.api.extensions.page.PageFinishedPoint",
                            "com.alipay.mobile.nebulax.engine.api.extensions.page.PageProcessPoint",
                            "com.alipay.mobile.nebulax.engine.api.extensions.page.ReceivedErrorPoint",
                            "com.alibaba.ariver.app.api.point.view.TitleBarCloseClickPoint",
                            "com.alibaba.ariver.app.api.point.view.TitleBarDisclaimerClickPoint",
                            "com.alibaba.ariver.app.api.point.view.TitleBarTransparentPoint",
                            "com.alibaba.ariver.app.api.point.view.TitleBarTitleClickPoint",
                            "com.alibaba.ariver.app.api.point.biz.DisclaimerPoint")));

            // Shares all five of its points with WebContentExtension above.
            add(new ExtensionMetaInfo("mobile-integration",
                    "com.alipay.mobile.nebulax.integration.base.view.webcontent.TransContentExtension",
                    Arrays.asList(
                            "com.alibaba.ariver.app.api.point.view.TitleBarDisclaimerClickPoint",
                            "com.alipay.mobile.nebulax.engine.api.extensions.page.PageFinishedPoint",
                            "com.alipay.mobile.nebulax.engine.api.extensions.page.ReceivedErrorPoint",
                            "com.alipay.mobile.nebulax.engine.api.extensions.page.PageProcessPoint",
                            "com.alibaba.ariver.app.api.point.biz.DisclaimerPoint")));

            // DisclaimerPoint appears a third time here, after WebContentExtension and
            // TransContentExtension.
            add(new ExtensionMetaInfo("mobile-integration",
                    "com.alipay.mobile.nebulax.integration.base.view.titlebar.DisclaimerExtension",
                    Arrays.asList(
                            "com.alibaba.ariver.app.api.point.page.PageStartedPoint",
                            "com.alibaba.ariver.app.api.point.biz.DisclaimerPoint")));

            // Second entry for BackPressedPoint, after NXEmbedPageExtension.
            add(new ExtensionMetaInfo("mobile-integration",
                    "com.alipay.mobile.nebulax.integration.mpaas.extensions.BackPressedExtension",
                    Arrays.asList("com.alibaba.ariver.app.api.point.page.BackPressedPoint")));

            // Page load errors only, a different point from the ReceivedErrorPoint and
            // LoadErrorPagePoint used above.
            add(new ExtensionMetaInfo("mobile-integration",
                    "com.alipay.mobile.nebulax.integration.base.view.error.ErrorViewExtension",
                    Arrays.asList(
                            "com.alipay.mobile.nebulax.engine.api.extensions.page.PageLoadErrorPoint")));

            // First of four entries for ShouldLoadUrlPoint, followed by
            // LegacyShouldLoadUrlExtension, AlipaySchemaInterceptExtension and
            // NewJsAPIPermissionExtension.
            add(new ExtensionMetaInfo("mobile-integration",
                    "com.alipay.mobile.nebulax.integration.mpaas.extensions.TinyAppUrlIntercepExtension",
                    Arrays.asList(
                            "com.alipay.mobile.nebulax.engine.api.extensions.url.ShouldLoadUrlPoint")));

            add(new ExtensionMetaInfo("mobile-integration",
                    "com.alipay.mobile.nebulax.integration.mpaas.extensions.LegacyShouldLoadUrlExtension",
                    Arrays.asList(
                            "com.alipay.mobile.nebulax.engine.api.extensions.url.ShouldLoadUrlPoint")));

            add(new ExtensionMetaInfo("mobile-integration",
                    "com.alipay.mobile.nebulax.integration.mpaas.extensions.AlipaySchemaInterceptExtension",
                    Arrays.asList(
                            "com.alipay.mobile.nebulax.engine.api.extensions.url.ShouldLoadUrlPoint")));

            add(new ExtensionMetaInfo("mobile-nebulaintegration",
                    "com.alipay.mobile.nebulax.integration.mpaas.extensions.NewJsAPIPermissionExtension",
                    Arrays.asList(
                            "com.alipay.mobile.nebulax.engine.api.extensions.url.ShouldLoadUrlPoint")));

            // First of four EventPoint entries, with SessionEventExtension, MenuEventExtension and
            // RVToolsBlankScreenEventExtension; their fourth arguments are, in that order, none,
            // App.class, none and Page.class.
            add(new ExtensionMetaInfo("mobile-integration",
                    "com.alipay.mobile.nebulax.integration.mpaas.extensions.event.PageEventExtension",
                    Arrays.asList(
                            "com.alipay.mobile.nebulax.integration.base.points.EventPoint")));

            add(new ExtensionMetaInfo("mobile-integration",
                    "com.alipay.mobile.nebulax.integration.mpaas.extensions.event.SessionEventExtension",
                    Arrays.asList(
                            "com.alipay.mobile.nebulax.integration.base.points.EventPoint"),
                    App.class));

            add(new ExtensionMetaInfo("mobile-nebulaintegration",
                    "com.alipay.mobile.nebulax.integration.mpaas.extensions.event.MenuEventExtension",
                    Arrays.asList(
                            "com.alipay.mobile.nebulax.integration.base.points.EventPoint")));

            // Five lifecycle points, from snapshot through page resume, pause and exit to app
            // destroy.
            add(new ExtensionMetaInfo("mobile-integration",
                    "com.alipay.mobile.nebulax.integration.mpaas.extensions.SnapshotExtension",
                    Arrays.asList(
                            "com.alibaba.ariver.app.api.point.biz.SnapshotPoint",
                            "com.alibaba.ariver.app.api.point.page.PageResumePoint",
                            "com.alibaba.ariver.app.api.point.page.PagePausePoint",
                            "com.alibaba.ariver.app.api.point.page.PageExitPoint",
                            "com.alibaba.ariver.app.api.point.app.AppDestroyPoint")));

            // Takes App.class and overlaps with EngineDegradeExtension on both of its points.
            add(new ExtensionMetaInfo("mobile-integration",
                    "com.alipay.mobile.nebulax.integration.mpaas.extensions.EngineErrorExtension",
                    Arrays.asList(
                            "com.alipay.mobile.nebulax.engine.api.extensions.error.EngineErrorPoint",
                            "com.alibaba.ariver.app.api.point.engine.EngineInitFailedPoint"),
                    App.class));

            // AppDestroyPoint is shared with SnapshotExtension and PreRpcAppExtension.
            add(new ExtensionMetaInfo("mobile-integration",
                    "com.alipay.mobile.nebulax.resource.extensions.PageEngineExtension",
                    Arrays.asList(
                            "com.alibaba.ariver.app.api.point.page.PagePushInterceptPoint",
                            "com.alibaba.ariver.resource.api.extension.PackageParsedPoint",
                            "com.alibaba.ariver.app.api.point.app.AppDestroyPoint")));

            // Both Cube resource points, the pre-load one and the load one.
            add(new ExtensionMetaInfo("mobile-integration",
                    "com.alipay.mobile.nebulax.resource.extensions.CubeResourceLoadExtension",
                    Arrays.asList(
                            "com.alipay.mobile.nebulax.engine.api.extensions.cube.CubePreResourceLoadPoint",
                            "com.alipay.mobile.nebulax.engine.api.extensions.cube.CubeResourceLoadPoint")));

            // Covers both app start and app destroy.
            add(new ExtensionMetaInfo("mobile-integration",
                    "com.alipay.mobile.nebulax.integration.mpaas.extensions.PreRpcAppExtension",
                    Arrays.asList(
                            "com.alibaba.ariver.app.api.point.app.AppStartPoint",
                            "com.alibaba.ariver.app.api.point.app.AppDestroyPoint")));

            // First of three entries that take Page.class, with PostNotificationExtension and
            // RVToolsBlankScreenEventExtension.
            add(new ExtensionMetaInfo("mobile-integration",
                    "com.alipay.mobile.nebulax.integration.base.security.BridgeAccessExtension",
                    Arrays.asList(
                            "com.alibaba.ariver.engine.api.security.BridgeAccessPoint",
                            "com.alibaba.ariver.resource.api.extension.PackageParsedPoint"),
                    Page.class));

            // App config model initialization, with App.class.
            add(new ExtensionMetaInfo("mobile-integration",
                    "com.alipay.mobile.nebulax.resource.extensions.AppConfigModelInitExtension",
                    Arrays.asList(
                            "com.alibaba.ariver.resource.api.extension.AppConfigModelInitPoint"),
                    App.class));

            // StartAppPoint is defined in this integration's base points package rather than under
            // com.alibaba.ariver.
            add(new ExtensionMetaInfo("mobile-integration",
                    "com.alipay.mobile.nebulax.integration.base.extensions.StartAppExtension",
                    Arrays.asList(
                            "com.alipay.mobile.nebulax.integration.base.points.StartAppPoint"),
                    App.class));

            // Page.class entry for the notification-posting point.
            add(new ExtensionMetaInfo("mobile-integration",
                    "com.alipay.mobile.nebulax.integration.mpaas.extensions.PostNotificationExtension",
                    Arrays.asList("com.alibaba.ariver.app.api.point.biz.PostNotificationPoint"),
                    Page.class));

            // Like DebugPanelNotifyExtension, named from outside the com.alipay packages; it
            // listens on EventPoint with Page.class.
            add(new ExtensionMetaInfo("mobile-integration",
                    "test.tinyapp.alipay.com.testlibrary.blankscreen.RVToolsBlankScreenEventExtension",
                    Arrays.asList("com.alipay.mobile.nebulax.integration.base.points.EventPoint"),
                    Page.class));

            // Registered for PageBackPoint, a separate point from BackPressedPoint above.
            add(new ExtensionMetaInfo("mobile-integration",
                    "com.alipay.mobile.nebulax.integration.mpaas.extensions.MiniServiceExtension",
                    Collections.singletonList("com.alibaba.ariver.app.api.point.page.PageBackPoint")));

            // Registers NebulaPermissionIgnoreExtension, defined in this package, for
            // IgnorePermissionPoint with App.class.
            add(new ExtensionMetaInfo("mobile-integration",
                    "com.alipay.mobile.nebulax.integration.mpaas.extensions.NebulaPermissionIgnoreExtension",
                    Arrays.asList(
                            "com.alibaba.ariver.permission.api.extension.IgnorePermissionPoint"),
                    App.class));

            // Last entry, for the Mtop extension point, with no fourth argument.
            add(new ExtensionMetaInfo("mobile-integration",
                    "com.alipay.mobile.nebulax.integration.mpaas.mtop.MtopBusinessExtension",
                    Collections.singletonList("com.alibaba.ariver.mtop.extension.MtopExtensionPoint")));
        }
    };
}
