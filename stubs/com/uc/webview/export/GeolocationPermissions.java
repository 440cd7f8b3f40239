// Stand-in for the UC web engine's geolocation permissions: only the answer callback.
package com.uc.webview.export;

public class GeolocationPermissions {
    public interface Callback {
        void invoke(String origin, boolean allow, boolean retain);
    }
}
