/*
 * Holds an app's id, version and entry URL, and builds a ResourceDescriptor from the entry URL
 * when that URL is set.
 */
package com.alipay.mobile.network.ccdn.api;

import com.alipay.mobile.network.ccdn.jni.ResourceDescriptor;

/**
 * <pre>
 *  Simple PackageInfo For CCDN
 * </pre>
 */
public class TinyAppInfo {
    private String appid;

    private String version;

    private String entryUrl;

    private ResourceDescriptor descriptor;

    public TinyAppInfo(String appid, String version) {
        this.appid = appid;
        this.version = version;
    }

    /**
     * The field keeps the URL exactly as given, while the descriptor is built from a copy that
     * ends in '@': "a/b" becomes "a/b@", and "a/b@" stays unchanged.
     */
    public void setEntryUrl(String entryUrl) {
        this.entryUrl = entryUrl;
        // A null or empty URL, or a descriptor that fails to build, is swallowed and leaves the
        // earlier descriptor (or null) in place.
        try {
            if (entryUrl.charAt(entryUrl.length() - 1) != '@') {
                entryUrl += '@';
            }
            this.descriptor = new ResourceDescriptor(entryUrl, 2);
        } catch (Throwable ignored) {

        }
    }

    public String getAppid() {
        return appid;
    }

    public String getVersion() {
        return version;
    }

    public String getEntryUrl() {
        return entryUrl;
    }

    public ResourceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("TinyAppInfo{");
        sb.append("appid='").append(appid).append('\'');
        sb.append(", version='").append(version).append('\'');
        sb.append(", entryUrl='").append(entryUrl).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
