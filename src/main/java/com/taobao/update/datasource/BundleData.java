/*
 * Serializable holder for an etag and a list of bundle entries, each carrying name, url, version,
 * type, size, md5 and a main-dex flag.
 */
package com.taobao.update.datasource;

import java.io.Serializable;
import java.util.List;

public class BundleData implements Serializable {
    public String etag;
    public List<Item1> bundles;

    public static class Item1 implements Serializable{
        public String name;
        public String url;
        public String version;
        public String type;
        public int size;
        public String md5;
        public boolean ismainDex;
    }
}
