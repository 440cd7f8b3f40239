/*
 * Boots the Weex runtime for the app. initSDKEngine fixes the order: custom options and forced
 * vertical screen first, then initAliWeex wires the application context and the app's adapters,
 * then the AliWeex engine starts, and registerModules last binds script-facing module and
 * component names to native classes. Several native classes are exposed under more than one name.
 */
package com.alibaba.aliyun.weex;

import android.app.Application;

import com.alibaba.aliweex.AliWXSDKEngine;
import com.alibaba.aliweex.AliWeex;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.weex.adapter.ALYNavigationBarAdapter;
import com.alibaba.aliyun.weex.adapter.ALYWXEventAdapter;
import com.alibaba.aliyun.weex.adapter.ALYWXHttpAdapter;
import com.alibaba.aliyun.weex.adapter.ALYWXUserTrackAdapter;
import com.alibaba.aliyun.weex.adapter.DefaultWebSocketAdapterFactory;
import com.alibaba.aliyun.weex.adapter.PhenixImageAdapter;
import com.alibaba.aliyun.weex.component.ALYWXImage;
import com.alibaba.aliyun.weex.component.ALYWXIndicator;
import com.alibaba.aliyun.weex.component.ALYWXLoading;
import com.alibaba.aliyun.weex.component.ALYWXLoadingIndicator;
import com.alibaba.aliyun.weex.component.ALYWXRefresh;
import com.alibaba.aliyun.weex.component.ALYWXSliderNeighbor;
import com.alibaba.aliyun.weex.component.chart.ALYWXLineChart;
import com.alibaba.aliyun.weex.component.list.ALYWXListComponent;
import com.alibaba.aliyun.weex.http.ALYWXStreamModule;
import com.alibaba.aliyun.weex.module.ALYLogModule;
import com.alibaba.aliyun.weex.module.ALYWXDialogModule;
import com.alibaba.aliyun.weex.module.ALYWXEventModule;
import com.alibaba.aliyun.weex.module.ALYWXLoadingModule;
import com.alibaba.aliyun.weex.module.ALYWXLocationModule;
import com.alibaba.aliyun.weex.module.ALYWXNativeUtilsModule;
import com.alibaba.aliyun.weex.module.ALYWXNavbarMaskModule;
import com.alibaba.aliyun.weex.module.ALYWXPickerModule;
import com.alibaba.aliyun.weex.module.ALYWXTraceModule;
import com.alibaba.aliyun.weex.module.ALYWXUIActionSheetModule;
import com.alibaba.aliyun.weex.module.ALYWXUserInfoModule;
import com.alibaba.aliyun.weex.module.ALYWXWindVaneModule;
import com.alibaba.aliyun.weex.module.notification.ALYWXNotificationModule;
import com.alibaba.aliyun.weex.module.upload.ALYWXUploadModule;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.weex.plugin.gcanvas.GCanvasLightningModule;
import com.alibaba.weex.plugin.gcanvas.WXGCanvasLigntningComponent;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.taobao.weex.ui.SimpleComponentHolder;

import org.solmera.plugin.weexplugincalendar.WeexPluginCalendarModule;

public class AliyunWXSDKEngine {

    public static final String TAG = "AliyunWXSDKEngine";

    public static void initAliWeex() {
        // The context comes from the AppService located through ARouter and is cast to
        // Application, so that service must return the application context or the cast fails.
        AppService appService = ARouter.getInstance().navigation(AppService.class);
        InitConfig.Builder initConfig = new InitConfig.Builder();

        // The image, HTTP, WebSocket and user-tracking adapters go into the Weex InitConfig, while
        // the navigation bar and event adapters go into the AliWeex config that wraps it.
        AliWeex.getInstance().initWithConfig((Application) appService.getContext(), new AliWeex.Config.Builder()
                .setNavigationBarModuleAdapter(new ALYNavigationBarAdapter())
                .setEventModuleAdapter(new ALYWXEventAdapter())
                .setInitConfig(initConfig.setImgAdapter(new PhenixImageAdapter())
                        .setHttpAdapter(new ALYWXHttpAdapter())
                        .setWebSocketAdapterFactory(new DefaultWebSocketAdapterFactory())
                        .setUtAdapter(new ALYWXUserTrackAdapter())
                        .build()
                ).build());
    }

    public static void registerModules() {
        // All registrations share one try block, so a WXException from any call skips the ones
        // after it; the exception is only printed.
        try {
            WXSDKEngine.registerModule("actionsheet", ALYWXUIActionSheetModule.class);
            WXSDKEngine.registerModule("ALYActionsheet", ALYWXUIActionSheetModule.class);

            // Several modules are registered under a plain name and an ALY-prefixed name for the
            // same class; the third argument is the SDK's global-registration flag.
            WXSDKEngine.registerModule("user", ALYWXUserInfoModule.class, true);
            WXSDKEngine.registerModule("ALYUser", ALYWXUserInfoModule.class, true);

            WXSDKEngine.registerModule("windvane", ALYWXWindVaneModule.class);

            WXSDKEngine.registerModule("userTrack", ALYWXTraceModule.class, true);
            WXSDKEngine.registerModule("ALYUT", ALYWXTraceModule.class, true);

            WXSDKEngine.registerModule("notification", ALYWXNotificationModule.class, true);
            WXSDKEngine.registerModule("ALYNotification", ALYWXNotificationModule.class, true);

            WXSDKEngine.registerModule("event", ALYWXEventModule.class);

			WXSDKEngine.registerModule("ALYUpload", ALYWXUploadModule.class);

			WXSDKEngine.registerModule("ALYNavbarMask", ALYWXNavbarMaskModule.class);

            WXSDKEngine.registerModule("picker", ALYWXPickerModule.class);

            WXSDKEngine.registerModule("ALYDialog", ALYWXDialogModule.class);

            WXSDKEngine.registerModule("ALYLog", ALYLogModule.class);
            WXSDKEngine.registerModule("ALYLoad", ALYWXLoadingModule.class);
			WXSDKEngine.registerModule("ALYNativeUtils", ALYWXNativeUtilsModule.class);

			WXSDKEngine.registerModule("stream", ALYWXStreamModule.class);

            WXSDKEngine.registerModule("location", ALYWXLocationModule.class);

            WXSDKEngine.registerModule("gcanvas", GCanvasLightningModule.class);
			WXSDKEngine.registerModule("weexPluginCalendar", WeexPluginCalendarModule.class);
            // weex register ui component plugin

            WXSDKEngine.registerComponent("refresh", ALYWXRefresh.class);
            WXSDKEngine.registerComponent("loading", ALYWXLoading.class);
            WXSDKEngine.registerComponent("loading-indicator", ALYWXLoadingIndicator.class);
            WXSDKEngine.registerComponent("gcanvas", WXGCanvasLigntningComponent.class);
            WXSDKEngine.registerComponent("aly-loading-indicator", ALYWXLoadingIndicator.class);

            // One list class serves four tag names; the boolean is the SDK's appendTree flag.
            WXSDKEngine.registerComponent(ALYWXListComponent.class, false, "list", "vlist", "recycler", "waterfall");

            WXSDKEngine.registerComponent("indicator", ALYWXIndicator.class, true);

            // Holder-based registrations supply a creator that the engine uses to build instances.
            WXSDKEngine.registerComponent(new SimpleComponentHolder(
                    ALYWXImage.class, new ALYWXImage.Ceator()), false, "image", "img");

            WXSDKEngine.registerComponent(new SimpleComponentHolder(
                    ALYWXLineChart.class, new ALYWXLineChart.Creator()), true, "aliyun-chart");

            // The slider and cycleslider tags share ALYWXSlider.
            WXSDKEngine.registerComponent(new SimpleComponentHolder(
                    ALYWXSlider.class, new ALYWXSlider.Creator()), true, "slider", "cycleslider");

            WXSDKEngine.registerComponent(new SimpleComponentHolder(
                    ALYWXSliderNeighbor.class, new ALYWXSliderNeighbor.Creator()), true, "slider-neighbor");

        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    public static void initSDKEngine() {
        // Options and the vertical-screen setting are applied before either engine initialisation
        // runs.
        WXSDKEngine.addCustomOptions("infoCollect", "false");
        WXSDKEngine.addCustomOptions("env_exclude_x86", "false");
        // set force vertical screen
        WXEnvironment.SETTING_FORCE_VERTICAL_SCREEN = true;
        initAliWeex();
        AliWXSDKEngine.initSDKEngine();
        // Registration runs last, after both engine initialisations.
        registerModules();
    }

}
