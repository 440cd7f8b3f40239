// Stand-in for the container's bridge to the older H5 resource API; the older H5 app provider is the only one here,
// so there is no provider to put in its place.
package com.alipay.mobile.nebulax.resource.api.legacy;

public final class NXResourceLegacyUtils {
    private NXResourceLegacyUtils() {
    }

    public static void replaceH5AppProvider() {
    }
}
