// Stand-in for the CDN cache's entry point (its engine is absent): a context from which its
// services are asked.
package com.alipay.mobile.network.ccdn.api;

public final class CCDN {
    private CCDN() {
    }

    public static CCDNContext createContext() {
        return new CCDNContext();
    }
}
