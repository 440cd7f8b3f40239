/*
 * Supplies a fixed, hard-coded registry of H5 plugin configurations and extension metadata
 * entries, built lazily the first time either getter is called. Both getters share the mInited
 * flag and the instance lock. The first caller runs initPluginAndExtension, which fills both lists
 * at once. Every later call to either getter returns the same list objects without rebuilding
 * them. Entries are added in source order, so each returned list keeps that order.
 */
package com.alipay.mobile.nebula.config;

import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Overrides the two getters of NebulaExternalConfig with content fixed in code, so changing the
 * registry means editing initPluginAndExtension.
 */
public class NebulaExternalConfigImpl extends NebulaExternalConfig {
    /**
     * Plugin configs built by initPluginAndExtension; null until either getter has run once. It is
     * handed to callers directly rather than as a copy, so a change made by one caller is seen by
     * later callers.
     */
    private List<H5PluginConfig> mList;
    /**
     * Extension metadata list, filled in the same initPluginAndExtension call as mList; it is also
     * null until the first getter call and is also returned by reference.
     */
    private List<ExtensionMetaInfo> mExtensionList;
    /**
     * Per instance, so each instance builds its own lists. Whichever getter runs first
     * sets it, and both lists are then built in that same call.
     */
    private boolean mInited;


    /**
     * Returns the 11 plugin configs. It is synchronized on the instance, as is getExtensions, so
     * two threads calling either getter at once cannot both build the lists, and the second thread
     * sees the fully built fields.
     */
    @Override
    public synchronized List<H5PluginConfig> getPlugins() {
        if (mInited) {
            return mList;
        } else {
            // The flag is set before building, not after. If initPluginAndExtension threw partway,
            // later calls would skip the build and return whatever the fields held at that point,
            // possibly null.
            mInited = true;
        }
        // Builds both lists here, so a later getExtensions call returns its entries without
        // building again.
        initPluginAndExtension();
        return mList;
    }

    /**
     * Mirror of getPlugins that returns the 18 extension entries; whichever of the two getters
     * runs first does the build for both.
     */
    @Override
    public synchronized List<ExtensionMetaInfo> getExtensions() {
        if (mInited) {
            return mExtensionList;
        } else {
            mInited = true;
        }
        initPluginAndExtension();
        return mExtensionList;
    }


    /**
     * Assigns fresh lists to both fields and fills them in source order. It is reached only from
     * the getters, under the instance lock, and at most once per instance, because the guard flag
     * is set beforehand. Each ExtensionMetaInfo takes six positional arguments: a bundle name, an
     * implementation class name, a pipe-separated string, a word such as App, Page, page or
     * Service, the kind "normal" or "bridge", and a boolean.
     */
    private void initPluginAndExtension() {
        mList = new ArrayList<>();
        mExtensionList = new ArrayList<>();
        // Entries of kind "normal" carry fully qualified point names in their third argument.
        // Entries of kind "bridge", such as the next one, carry bare action names like
        // startSmartQueryPhoto.
        ExtensionMetaInfo info1 = new ExtensionMetaInfo(
                "android-phone-tracedebug",
                "com.alipay.android.phone.wallet.tracedebug.extension.TinyAppTraceDebugExtension",
                "com.alibaba.ariver.tracedebug.point.TraceDebugPoint",
                "App",
                "normal",
                false
        );
        mExtensionList.add(info1);
        ExtensionMetaInfo info11 = new ExtensionMetaInfo(
                "android-phone-wallet-beeaicomponent",
                "com.alipay.wallet.beeai.h5plugin.photo.MediaFilterPlugin",
                "startSmartQueryPhoto|stopSmartQueryPhoto|mediaRecord|chooseMediaFile",
                "App",
                "bridge",
                true
        );
        mExtensionList.add(info11);

        // Plugin configs are filled field by field rather than through a constructor. Each one
        // sets bundleName, className, scope, the events string and lazyInit before it is added.
        // Every scope here is lowercase, either "page" or "service".
        H5PluginConfig config1 = new H5PluginConfig();
        config1.bundleName = "android-phone-wallet-aompfavorite";
        config1.className = "com.alipay.mobile.aompfavorite.MiniAppFavoritePlugin";
        config1.scope = "page";
        // All fifteen event names are passed to setEvents as one pipe-delimited string.
        config1.setEvents("add2Favorite|cancelKeepFavorite|queryIsFavorite|favoriteNotify|postFavoriteNotification|add2Top|cancelTop|queryAllFavorite|addFavorite|cancelFavorite|canFavorite|moveFavorite|isCollected|recentUsedTinyAppList|deleteTinyAppUseRecord");
        config1.lazyInit = true;
        mList.add(config1);
        // The same bundle also supplies config3 and the extension info13 below, so one bundle name
        // can appear in several entries across both lists.
        H5PluginConfig config2 = new H5PluginConfig();
        config2.bundleName = "android-phone-wallet-beecitypicker";
        config2.className = "com.alipay.mobile.beehive.cityselect.impl.H5PickCityPlugin";
        config2.scope = "page";
        config2.setEvents("getCities|getCustomCities|beehive.getProvinceCitys|setLocatedCity");
        config2.lazyInit = true;
        mList.add(config2);
        H5PluginConfig config3 = new H5PluginConfig();
        config3.bundleName = "android-phone-wallet-beecitypicker";
        config3.className = "com.alipay.mobile.regionpicker.plugin.H5PickRegionPlugin";
        config3.scope = "page";
        config3.setEvents("regionPicker");
        config3.lazyInit = true;
        mList.add(config3);
        ExtensionMetaInfo info13 = new ExtensionMetaInfo(
                "android-phone-wallet-beecitypicker",
                "com.alipay.mobile.beehive.cityselect.impl.H5HomeCityExtension",
                "getMainSelectedCity",
                "App",
                "bridge",
                true
        );
        mExtensionList.add(info13);
        // Three consecutive extensions come from the same bundle, each with its own set of action
        // names: four for TCP, four for UDP and one for memory info.
        ExtensionMetaInfo info14 = new ExtensionMetaInfo(
                "android-phone-wallet-aompdevice",
                "com.alipay.mobile.aompdevice.socket.tcp.TCPSocketBridgeExtension",
                "createTCPSocket|connectTCPSocket|sendTCPMessage|closeTCPSocket",
                "App",
                "bridge",
                true
        );
        mExtensionList.add(info14);
        ExtensionMetaInfo info15 = new ExtensionMetaInfo(
                "android-phone-wallet-aompdevice",
                "com.alipay.mobile.aompdevice.socket.udp.UDPSocketBridgeExtension",
                "createUDPSocket|bindUDPSocket|closeUDPSocket|sendUDPMessage",
                "App",
                "bridge",
                true
        );
        mExtensionList.add(info15);
        ExtensionMetaInfo info16 = new ExtensionMetaInfo(
                "android-phone-wallet-aompdevice",
                "com.alipay.mobile.aompdevice.memory.H5GetMemoryInfoExtension",
                "getMemoryInfo",
                "App",
                "bridge",
                true
        );
        mExtensionList.add(info16);
        // Plugin configs and extensions are interleaved in the source, but each goes only to its
        // own list. So config4 becomes the fourth element of mList even though six extensions were
        // added before it.
        H5PluginConfig config4 = new H5PluginConfig();
        config4.bundleName = "android-phone-wallet-aompdevice";
        config4.className = "com.alipay.mobile.aompdevice.assistant.AssistantPlugin";
        config4.scope = "page";
        config4.setEvents("isScreenReaderEnabled");
        config4.lazyInit = true;
        mList.add(config4);
        ExtensionMetaInfo info17 = new ExtensionMetaInfo(
                "android-phone-wallet-apble",
                "com.alipay.android.phone.bluetoothsdk.BLEPeripheralBridgeExtension",
                "openBLEPeripheral|closeBLEPeripheral|addPeripheralService|startBLEAdvertising|stopBLEAdvertising|updateCharacteristic|updateCharacteristicBigData|characteristicBigDataWrite|removePeripheralService",
                "App",
                "bridge",
                true
        );
        mExtensionList.add(info17);
        // This entry and the next list several point names in one string: info18 names four points
        // and info19 names three.
        ExtensionMetaInfo info18 = new ExtensionMetaInfo(
                "android-phone-wallet-nebuladebug",
                "com.alipay.mobile.nebuladebug.appxtrace.AppxTraceInterceptExtension",
                "com.alibaba.ariver.app.api.point.app.AppStartPoint|com.alibaba.ariver.app.api.point.app.AppLoadPoint|com.alibaba.ariver.app.api.point.app.AppDestroyPoint|com.alibaba.ariver.resource.api.extension.ResourceInterceptPoint",
                "App",
                "normal",
                false
        );
        mExtensionList.add(info18);
        ExtensionMetaInfo info19 = new ExtensionMetaInfo(
                "android-phone-wallet-nebuladebug",
                "com.alipay.mobile.nebuladebug.appxtrace.TraceDebugDevAppStartExtension",
                "com.alibaba.ariver.app.api.point.app.AppStartPoint|com.alibaba.ariver.app.api.point.activity.ActivityHelperOnCreateFinishedPoint|com.alibaba.ariver.app.api.point.app.AppResumePoint",
                "App",
                "normal",
                false
        );
        mExtensionList.add(info19);
        ExtensionMetaInfo info20 = new ExtensionMetaInfo(
                "android-phone-wallet-paladin",
                "com.alipay.mobile.paladin.nebulaxadapter.extension.PaladinResourceParsedExtension",
                "com.alibaba.ariver.resource.api.extension.PackageParsedPoint",
                "App",
                "normal",
                true
        );
        mExtensionList.add(info20);
        // Passes Page rather than App as the fourth argument.
        ExtensionMetaInfo info21 = new ExtensionMetaInfo(
                "android-phone-wallet-paladin",
                "com.alipay.mobile.paladin.nebulaxadapter.extension.KeyboardBridgeExtension",
                "updateKeyboard|showKeyboard|hideKeyboard",
                "Page",
                "bridge",
                true
        );
        mExtensionList.add(info21);
        ExtensionMetaInfo info22 = new ExtensionMetaInfo(
                "android-phone-wallet-paladin",
                "com.alipay.mobile.paladin.component.lifecycle.PldComponentLifeCycleExtension",
                "com.alibaba.ariver.app.api.point.app.AppResumePoint|com.alibaba.ariver.app.api.point.app.AppPausePoint|com.alibaba.ariver.app.api.point.app.AppExitPoint",
                "App",
                "normal",
                true
        );
        mExtensionList.add(info22);
        ExtensionMetaInfo info23 = new ExtensionMetaInfo(
                "android-phone-wallet-paladin",
                "com.alipay.mobile.paladin.component.export.extension.PldComponentApiExtension",
                "startRichComponentApp|exitRichComponentApp",
                "page",
                "bridge",
                true
        );
        mExtensionList.add(info23);  
        H5PluginConfig config7 = new H5PluginConfig();
        config7.bundleName = "android-phone-wallet-beephoto";
        config7.className = "com.alipay.mobile.beehive.plugin.SaveImageToAlbum";
        config7.scope = "page";
        config7.setEvents("saveImageToPhotosAlbum");
        config7.lazyInit = true;
        mList.add(config7);
        // Of the aompnetwork entries that follow, the first two pass Service and the rest pass
        // App. The last two both name TinyAppRequestPoint as their third argument, so two entries
        // share one point name.
        ExtensionMetaInfo info26 = new ExtensionMetaInfo(
                "android-phone-wallet-aompnetwork",
                "com.alipay.android.phone.wallet.aompnetwork.securitybodywua.SecurityBodyWuaBridgeExtension",
                "getSecurityBodyWua",
                "Service",
                "bridge",
                true
        );
        mExtensionList.add(info26);
        ExtensionMetaInfo info27 = new ExtensionMetaInfo(
                "android-phone-wallet-aompnetwork",
                "com.alipay.android.phone.wallet.aompnetwork.request.AOMPSecurityCloudJudgementExtension",
                "isUseSecurityCloudRequest",
                "Service",
                "bridge",
                true
        );
        mExtensionList.add(info27);
        ExtensionMetaInfo info28 = new ExtensionMetaInfo(
                "android-phone-wallet-aompnetwork",
                "com.alipay.android.phone.wallet.aompnetwork.request.TinyAppRequestExtension",
                "request",
                "App",
                "bridge",
                true
        );
        mExtensionList.add(info28);
        ExtensionMetaInfo info29 = new ExtensionMetaInfo(
                "android-phone-wallet-aompnetwork",
                "com.alipay.android.phone.wallet.aompnetwork.request.intercepter.TinyTlsWhiteListExtension",
                "com.alipay.android.phone.wallet.aompnetwork.request.intercepter.TinyAppRequestPoint",
                "App",
                "normal",
                true
        );
        mExtensionList.add(info29);
        ExtensionMetaInfo info30 = new ExtensionMetaInfo(
                "android-phone-wallet-aompnetwork",
                "com.alipay.android.phone.wallet.aompnetwork.request.intercepter.TinyAppRequestProxyExtension",
                "com.alipay.android.phone.wallet.aompnetwork.request.intercepter.TinyAppRequestPoint",
                "App",
                "normal",
                true
        );
        mExtensionList.add(info30);
        H5PluginConfig config21 = new H5PluginConfig();
        config21.bundleName = "android-phone-wallet-aompfilemanager";
        config21.className = "com.alipay.mobile.aompfilemanager.h5plugin.H5FilePlugin";
        config21.scope = "page";
        config21.setEvents("downloadFile|h5PageClose|operateDownloadTask");
        // The five aompfilemanager configs are the only ones with lazyInit false; every other
        // plugin config sets it to true.
        config21.lazyInit = false;
        mList.add(config21);
        H5PluginConfig config22 = new H5PluginConfig();
        config22.bundleName = "android-phone-wallet-aompfilemanager";
        config22.className = "com.alipay.mobile.aompfilemanager.h5plugin.H5FSManagePlugin";
        // One of two configs whose scope is service instead of page; the other is config23.
        config22.scope = "service";
        config22.setEvents("fsManage");
        config22.lazyInit = false;
        mList.add(config22);
        H5PluginConfig config23 = new H5PluginConfig();
        config23.bundleName = "android-phone-wallet-aompfilemanager";
        config23.className = "com.alipay.mobile.aompfilemanager.h5plugin.H5OfficeViewerPlugin";
        config23.scope = "service";
        config23.setEvents("openDocument");
        config23.lazyInit = false;
        mList.add(config23);
        H5PluginConfig config24 = new H5PluginConfig();
        config24.bundleName = "android-phone-wallet-aompfilemanager";
        config24.className = "com.alipay.mobile.aompfilemanager.h5plugin.H5UploadPlugin";
        config24.scope = "page";
        config24.setEvents("upload|uploadFile|operateUploadTask|uploadFileToAliyun");
        config24.lazyInit = false;
        mList.add(config24);
        H5PluginConfig config25 = new H5PluginConfig();
        config25.bundleName = "android-phone-wallet-aompfilemanager";
        config25.className = "com.alipay.mobile.aompfilemanager.h5plugin.H5FilePickerPlugin";
        config25.scope = "page";
        config25.setEvents("chooseFileFromDisk");
        config25.lazyInit = false;
        mList.add(config25);
        H5PluginConfig config26 = new H5PluginConfig();
        config26.bundleName = "android-phone-wallet-beelocationpicker";
        config26.className = "com.alipay.mobile.beehive.poiselect.service.Impl.H5POIPickPlugin";
        config26.scope = "page";
        config26.setEvents("beehiveGetPOI");
        config26.lazyInit = true;
        // Last entry. mList now holds 11 configs and mExtensionList holds 18, the counts both
        // getters return from then on.
        mList.add(config26);
    }
}
