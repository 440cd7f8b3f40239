// Stand-in for the framework's region (service area) manager contract.
package com.alipay.mobile.common.region.api;

public interface RegionManager {
    String getCurrentRegion();
}
