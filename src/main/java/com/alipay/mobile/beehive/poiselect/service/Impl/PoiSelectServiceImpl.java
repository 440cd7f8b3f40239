/*
 * Opens the POI selection and POI detail screens inside the top running micro app and keeps the
 * selection listener, so the selection screen can read it back through getPoiSelectListener. Each
 * start method first checks isMapBundleReady and quietly does nothing when that fails.
 * startMapPoiSelect writes default options and then hands off to startPoiSelect. startPoiDetail
 * stores the executor on BeehiveService before opening the detail screen. Only one listener is
 * held, so each new selection replaces the one before, and onDestroy drops both references.
 */
package com.alipay.mobile.beehive.poiselect.service.Impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseApi;
import com.alipay.mobile.apmap.util.AdapterUtil;
import com.alipay.mobile.beehive.api.BeehiveService;
import com.alipay.mobile.beehive.api.PoiExtExecutor;
import com.alipay.mobile.beehive.poiselect.api.OnPoiSelectedListener;
import com.alipay.mobile.beehive.poiselect.service.PoiSelectService;
import com.alipay.mobile.beehive.poiselect.ui.LocationDetailActivity;
import com.alipay.mobile.beehive.poiselect.ui.PoiSelectActivity_;
import com.alipay.mobile.beehive.util.BundleUtil;
import com.alipay.mobile.beehive.util.SpmUtils;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.MicroApplication;

import java.lang.ref.WeakReference;

@SuppressLint({"MicroServiceSummaryOnDestroyDetector", "MicroServiceSummaryOnRegionChangeEventDetector"})
public class PoiSelectServiceImpl extends PoiSelectService {
    private static final String TAG = "poiselect_PoiSelectService";
    private BeehiveService mBeehiveService;
    // Holds only the latest listener; it is set by startPoiSelect or setPoilistener and cleared in
    // onDestroy.
    private OnPoiSelectedListener mPoilistener;

    @Override
    protected void onDestroy(Bundle bundle) {
        this.mPoilistener = null;
        this.mBeehiveService = null;
    }

    @Override
    public void startPoiSelect(Bundle params, OnPoiSelectedListener listener) {
        // A null listener is logged and nothing opens; the map readiness check is skipped too.
        if (listener == null) {
            LoggerFactory.getTraceLogger().error(TAG, "listener must not be null.");
        } else if (isMapBundleReady()) {
            // The listener is stored before launch, so it stays set even when no top app is found
            // below.
            this.mPoilistener = listener;
            Intent poiSelectIntent = new Intent(getMicroApplicationContext().getApplicationContext(), PoiSelectActivity_.class);
            MicroApplication topRunningApp = getMicroApplicationContext().findTopRunningApp();
            WeakReference<Activity> ref = getMicroApplicationContext().getTopActivity();
            Activity topActivity = ref.get();
            // Source and biz-type info is added to params before they are copied into the intent,
            // so the extras carry it.
            SpmUtils.addSourceAndBizTypeByTop(topRunningApp, topActivity, params);
            if (params != null) {
                poiSelectIntent.putExtras(params);
            }
            MicroApplication topRunningApp2 = getMicroApplicationContext().findTopRunningApp();
            // With no running app, only an error is logged and the stored listener is not cleared.
            if (topRunningApp2 == null) {
                LoggerFactory.getTraceLogger().error(TAG, "app == null");
            } else {
                getMicroApplicationContext().startActivity(topRunningApp2, poiSelectIntent);
            }
        }
    }

    @Override
    public void startMapPoiSelect(Bundle params, OnPoiSelectedListener listener) {
        if (isMapBundleReady()) {
            // A null params is swapped for an empty bundle so the defaults below can be written.
            if (params == null) {
                params = new Bundle();
            }
            if (!params.containsKey("mode")) {
                params.putString("mode", "default");
            }
            BundleUtil.setDefaultValueString(params, "mode", "default");
            // Defaults for mode, appKey and the screen flags are set on params before handing off;
            // startPoiSelect then runs the readiness check a second time.
            BundleUtil.setDefaultValueString(params, "appKey", "android-sendPosition-poiSearch");
            BundleUtil.setDefaultValueBoolean(params, "show_hide_location", false);
            BundleUtil.setDefaultValueBoolean(params, "isShowConfirmSelectBtn", true);
            BundleUtil.setDefaultValueBoolean(params, "isNeedScreenShot", true);
            startPoiSelect(params, listener);
        }
    }

    @Override
    public void startPoiDetail(Bundle params, PoiExtExecutor executor) {
        if (isMapBundleReady()) {
            // The executor goes to the BeehiveService found through the launcher, not into the
            // intent extras.
            this.mBeehiveService = (BeehiveService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(BeehiveService.class.getName());
            this.mBeehiveService.setPoiExtExecutor(executor);
            Intent poiDetailIntent = new Intent(getMicroApplicationContext().getApplicationContext(), LocationDetailActivity.class);
            if (params != null) {
                poiDetailIntent.putExtras(params);
            }
            getMicroApplicationContext().startActivity(getMicroApplicationContext().findTopRunningApp(), poiDetailIntent);
        }
    }

    @Override
    public OnPoiSelectedListener getPoiSelectListener() {
        return this.mPoilistener;
    }

    @Override
    public void setPoilistener(OnPoiSelectedListener listener) {
        this.mPoilistener = listener;
    }

    // Inside mode is always ready. Pre-install mode is ready if the 3D map bundle exists, or else
    // if the 2D MapsInitializer class loads. Any other mode is ready. For example, pre-install
    // with no bundle and no 2D class returns false.
    private boolean isMapBundleReady() {
        boolean sdkFound = false;
        Application app = getMicroApplicationContext().getApplicationContext();
        if (AdapterUtil.isInsideMode(app)) {
            return true;
        }
        if (AdapterUtil.isPreInstallMode()) {
            if (DynamicReleaseApi.getInstance(app).isBundleExist("android-phone-thirdparty-amap3dmap")) {
                return true;
            }
            try {
                // Only loads the class by name to test that it is there; the class is not used
                // after that.
                Class.forName("com.amap.api.maps2d.MapsInitializer");
                sdkFound = true;
            } catch (Exception e) {
                // 2D map SDK class is not available
            }
            if (!sdkFound) {
                AdapterUtil.is2dMapSdk();
                return false;
            }
        }
        // Reached outside pre-install mode, or in pre-install mode once the 2D class has loaded.
        return true;
    }
}
