/*
 * Builds a HomeCityInfo from an LBS location's reverse-geocode result, copying the city code,
 * mainland flag and country data and tagging the result with the given business code and
 * manual-selection flag.
 */
package com.alipay.mobile.openplatform.biz.city;

import android.text.TextUtils;

import com.alipay.mobile.common.lbs.LBSLocation;

public class HomeCityPickerUtil {

    /**
     * 默认false
     * @param lbsLocation
     * @param bizCode
     * @return 首页城市信息
     */
    public static HomeCityInfo generateCityInfo(LBSLocation lbsLocation, String bizCode) {
        // Delegates with isManualSelected set to false.
        return generateCityInfo(lbsLocation, bizCode, false);
    }

    public static HomeCityInfo generateCityInfo(LBSLocation lbsLocation, String bizCode, boolean isManualSelected) {
        // Returns null when there is no location or no reverse-geocode result, so callers must
        // handle a null city. selectedTime is never set here and stays 0.
        if (lbsLocation != null && lbsLocation.getReGeocodeResult() != null) {
            HomeCityInfo homeCityInfo = new HomeCityInfo();
            homeCityInfo.bizCode = bizCode;
            homeCityInfo.code = lbsLocation.getReGeocodeResult().getCityAdcode();
            homeCityInfo.isMainLand = lbsLocation.getReGeocodeResult().isChineseMainLand();
            homeCityInfo.countryCode = lbsLocation.getReGeocodeResult().getCountryCode();
            homeCityInfo.countryName = lbsLocation.getReGeocodeResult().getCountry();
            String cityName = lbsLocation.getReGeocodeResult().getCitySimpleName();
            // The short city name is preferred, and the full city name is used only when the short
            // one is null or empty.
            if (TextUtils.isEmpty(cityName)) {
                cityName = lbsLocation.getReGeocodeResult().getCity();
            }
            homeCityInfo.name = cityName;
            homeCityInfo.isManualSelected = isManualSelected;
            return homeCityInfo;
        } else {
            return null;
        }
    }
}
