// Stand-in for the location service's hook that answers a request from a custom source.
package com.alipay.mobile.common.lbs;

public interface LBSLocationCustomInterface {
    LBSLocation getLBSLocation(LBSLocationRequest request);
}
