// Stand-in for the update SDK's module update answer (com.taobao.update.bundle.BundleUpdateData): the version it brings
// and the package to fetch.
package com.taobao.update.bundle;

import java.io.Serializable;

public class BundleUpdateData implements Serializable {
    public String version;
    public String info;
    /** Where the update package is. */
    public String url;
    public String md5;
    public long size;
    /** 4: only over Wi-Fi. */
    public int updateStrategy;

    /** The bundles the update brings (a version "x@-1" removes its bundle). */
    public java.util.List<Item> updateBundles;

    public static class Item implements Serializable {
        public String name;
        public String version;
        public java.util.List<String> dependency;
    }

    /** The app version the update brings. */
    public String getUpdateVersion() {
        return version;
    }

    public String getDownloadUrl() {
        return url;
    }

    /** Set for a rollback to the installed base instead of an update. */
    public boolean rollback;
}
