// Stand-in for the update SDK's module update answer (com.taobao.update.bundle.BundleUpdateData): the version it brings.
package com.taobao.update.bundle;

import java.io.Serializable;

public class BundleUpdateData implements Serializable {
    public String version;
    public String info;
}
