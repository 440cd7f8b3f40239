// Stand-in for the CDN cache engine's resource descriptor: a resource URL, its kind and the mini app it belongs to
// (the first path segment of the mini-app package URL, or the part before '@' of a package descriptor).
package com.alipay.mobile.network.ccdn.jni;

import android.net.Uri;

public class ResourceDescriptor {
    private final String url;
    private final int type;

    public ResourceDescriptor(String url) {
        this(url, 0);
    }

    public ResourceDescriptor(String url, int type) {
        this.url = url;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    /** Kind 2 names a mini-app package ("appId@" or "appId@version"). */
    public boolean isAppPackage() {
        return type == 2;
    }

    public String getAppId() {
        if (url == null) {
            return null;
        }
        if (isAppPackage()) {
            int at = url.indexOf('@');
            return at > 0 ? url.substring(0, at) : null;
        }
        java.util.List<String> seg = Uri.parse(url).getPathSegments();
        return seg.isEmpty() ? null : seg.get(0);
    }
}
