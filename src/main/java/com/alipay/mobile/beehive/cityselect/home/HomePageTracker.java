/*
 * Sends page-view, exposure and click tracking events for the city picker through one shared
 * INSTANCE. logPageStart and logPageEnd bracket a page using the same page object. expose and
 * click report on a view along with the id of the app on top and whether the mainland page is
 * shown.
 */
package com.alipay.mobile.beehive.cityselect.home;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.android.phone.wallet.spmtracker.SpmTracker;
import com.alipay.mobile.beehive.cityselect.util.CityUtils;
import com.alipay.mobile.monitor.track.TrackIntegrator;

import java.util.HashMap;

/**
 * home page track wrap
 */
public class HomePageTracker {

    private static final String TAG = "HomePageTracker";

    private static final String HOME_SPM = "a14.b17107";
    private static final String HOME_SPM_EXPOSE = "a14.b17107.c43249";
    private static final String HOME_SPM_CLICKED = "a14.b17107.c43249.d87704";
    private static final String HOME_BIZ = "ALIPAYHOME";

    public static final HomePageTracker INSTANCE = new HomePageTracker();

    private HomePageTracker() {

    }

    public void logPageStart(Object page) {
        TrackIntegrator.getInstance().logPageStartWithSpmId(HOME_SPM, page);
    }

    public void logPageEnd(Object page) {
        // If reading the top app id fails, the error is logged and the event is still sent without
        // appId.
        HashMap<String, String> params = new HashMap<>();
        try {
            params.put("appId", CityUtils.findTopRunningAppId());
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
        TrackIntegrator.getInstance().logPageEndWithSpmId(HOME_SPM, page, HOME_BIZ, params);
    }

    public void expose(Object view, boolean isMainland) {
        HashMap<String, String> params = new HashMap<>();
        try {
            params.put("appId", CityUtils.findTopRunningAppId());
            // Because isMainLandPage is put after appId, a failure in findTopRunningAppId also
            // drops it from the exposure event.
            params.put("isMainLandPage", isMainland ? "1":"0");
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
        SpmTracker.expose(view, HOME_SPM_EXPOSE, HOME_BIZ, params);
    }
    
    public void click(Object view, boolean isMainland, String text) {
        HashMap<String, String> params = new HashMap<>();
        try {
            params.put("appId", CityUtils.findTopRunningAppId());
            // The text argument is reported under the adCode key.
            params.put("adCode", text);
            params.put("isMainLandPage", isMainland ? "1":"0");
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
        SpmTracker.click(view, HOME_SPM_CLICKED, HOME_BIZ, params);
    }

}
