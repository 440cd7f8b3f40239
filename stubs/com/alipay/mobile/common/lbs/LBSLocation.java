// Stand-in for the location service's fix: an android Location with its reverse-geocode result and the
// business that asked for it.
package com.alipay.mobile.common.lbs;

import android.location.Location;

import com.alipay.mobile.map.model.geocode.ReGeocodeResult;

public class LBSLocation extends Location {
    private ReGeocodeResult reGeocodeResult;
    private String bizType;

    public LBSLocation() {
        super("lbs");
    }

    public ReGeocodeResult getReGeocodeResult() {
        return reGeocodeResult;
    }

    public void setReGeocodeResult(ReGeocodeResult r) {
        reGeocodeResult = r;
    }

    /** The business that asked for this fix. */
    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }
}
