// Stand-in for the mini-app map layer's location source contract: what a map SDK asks for the user's position when its
// my-location layer is on (activate with the listener that takes the fixes, deactivate when it is off).
package com.alibaba.ariver.commonability.map.sdk.api;

public interface RVLocationSource {
    interface OnLocationChangedListener {
        void onLocationChanged(android.location.Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
