// Stand-in for the location SDK's AMapLocation: a platform Location with the SDK's error code; no reverse geocoding here, so the address fields stay empty.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /** A fix was made. */
    public static final int LOCATION_SUCCESS = 0;
    /** No fix could be made (no provider has one). */
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;

    private int errorCode = LOCATION_SUCCESS;
    private String country, province, city, district, adCode, cityCode, street, streetNum;

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    /** The text of the error code: none for a fix, else that no position was found. */
    public String getErrorInfo() {
        return getErrorCode() == LOCATION_SUCCESS ? "success" : "no position found";
    }
}
