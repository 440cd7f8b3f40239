// Stand-in for the city picker's helpers: the id of the micro app on top (none run here, so null); the city
// lists of the map SDK and of the bundled text lines, and the oversea code prefixes, which the map SDK and the
// picker's data hold (neither is here): empty.
package com.alipay.mobile.beehive.cityselect.util;

import android.content.Context;

import com.alipay.mobile.beehive.cityselect.model.CityVO;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.MicroApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class CityUtils {
    private CityUtils() {
    }

    public static String findTopRunningAppId() {
        MicroApplication app = LauncherApplicationAgent.getInstance().getMicroApplicationContext().findTopRunningApp();
        return app == null ? null : app.getAppId();
    }

    public static List<CityVO> loadCitiesFromGaoDe(Context context, int type) {
        return new ArrayList<>();
    }

    public static List<CityVO> loadCityListFromStringArray(Context context, String[] lines, int type) {
        return new ArrayList<>();
    }

    public static Set<String> getOverseaCityPrefix(Context context) {
        return new HashSet<>();
    }

    /** The page's source tags for the picker's tracking; no tracking runs here, so none are added. */
    public static void addSourceByPage(com.alibaba.ariver.app.api.Page page, android.os.Bundle bundle) {
    }
}
