// Stand-in for the location service's answer: a fix, its reverse-geocode result, and whether the fixes it
// came from include one of another business.
package com.alipay.mobilelbs.biz.model;

import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.map.model.geocode.ReGeocodeResult;

public class LBSModel {
    private LBSLocation mLBSLocation;
    private ReGeocodeResult mReGeocodeResult;
    private boolean locCacheHasOtherBizType;

    public LBSLocation getmLBSLocation() { return mLBSLocation; }
    public void setmLBSLocation(LBSLocation location) { mLBSLocation = location; }
    public ReGeocodeResult getmReGeocodeResult() { return mReGeocodeResult; }
    public void setmReGeocodeResult(ReGeocodeResult result) { mReGeocodeResult = result; }
    public boolean isLocCacheHasOtherBizType() { return locCacheHasOtherBizType; }
    public void setLocCacheHasOtherBizType(boolean v) { locCacheHasOtherBizType = v; }
}
