// Stand-in for the location service's request: how old a cached fix may be, in milliseconds.
package com.alipay.mobile.common.lbs;

public class LBSLocationRequest {
    private long cacheTimeInterval;

    public long getCacheTimeInterval() {
        return cacheTimeInterval;
    }

    public void setCacheTimeInterval(long cacheTimeInterval) {
        this.cacheTimeInterval = cacheTimeInterval;
    }
}
