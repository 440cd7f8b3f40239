// Stand-in for the POI detail screen's extension executor. The screen is absent, so it is asked nothing.
package com.alipay.mobile.beehive.api;

public interface PoiExtExecutor {
}
