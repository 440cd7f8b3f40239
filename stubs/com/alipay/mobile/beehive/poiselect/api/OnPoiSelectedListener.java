// Stand-in for the POI picker's selection listener. Its screen is absent, so no POI is ever picked and
// the listener is told nothing.
package com.alipay.mobile.beehive.poiselect.api;

public interface OnPoiSelectedListener {
}
