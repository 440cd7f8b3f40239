// Stand-in for the location service's fix: an android Location with its reverse-geocode result.
package com.alipay.mobile.common.lbs;

import android.location.Location;

import com.alipay.mobile.map.model.geocode.ReGeocodeResult;

public class LBSLocation extends Location {
    private ReGeocodeResult reGeocodeResult;

    public LBSLocation() {
        super("lbs");
    }

    public ReGeocodeResult getReGeocodeResult() {
        return reGeocodeResult;
    }

    public void setReGeocodeResult(ReGeocodeResult r) {
        reGeocodeResult = r;
    }
}
