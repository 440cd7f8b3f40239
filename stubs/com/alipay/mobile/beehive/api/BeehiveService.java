// Stand-in for the beehive widgets' shared service: only the POI detail executor it holds for the
// detail screen.
package com.alipay.mobile.beehive.api;

public class BeehiveService {
    private PoiExtExecutor poiExtExecutor;

    public void setPoiExtExecutor(PoiExtExecutor executor) {
        this.poiExtExecutor = executor;
    }
}
