// Stand-in for the UC web kernel's network event contract (com.uc.webview.export.internal.interfaces.EventHandler): what a
// request hands back to the page as it runs.
package com.uc.webview.export.internal.interfaces;

import android.net.http.SslCertificate;
import android.net.http.SslError;

import java.util.List;
import java.util.Map;

public interface EventHandler {
    void status(int status, int code, int unknown, String message);

    void headers(Object headers);

    void headers(Map<String, List<String>> headers);

    void data(byte[] bytes, int length);

    void endData();

    void certificate(SslCertificate certificate);

    void error(int error, String message);

    boolean handleSslErrorRequest(SslError error);

    void setRequest(IRequest request);

    boolean isSynchronous();

    int getNetworkEngin();

    void setNetworkEngin(int engine);

    int getResourceType();

    void setResourceType(int resourceType);
}
