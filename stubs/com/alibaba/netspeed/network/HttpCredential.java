// Stand-in for the network diagnosis SDK's HttpCredential: the TLS context and trust manager an HTTP probe uses.
package com.alibaba.netspeed.network;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

public class HttpCredential {
    private final SSLContext sslContext;
    private final X509TrustManager trustManager;

    public HttpCredential(SSLContext sslContext, X509TrustManager trustManager) {
        this.sslContext = sslContext;
        this.trustManager = trustManager;
    }

    public SSLContext getSslContext() {
        return sslContext;
    }

    public X509TrustManager getTrustManager() {
        return trustManager;
    }
}
