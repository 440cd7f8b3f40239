// Stand-in for the CDN cache's context (its engine is absent): no package service is set up here,
// so callers take their ordinary download path.
package com.alipay.mobile.network.ccdn.api;

public class CCDNContext {

    public PackageService getPackageService(boolean create) {
        return null;
    }
}
