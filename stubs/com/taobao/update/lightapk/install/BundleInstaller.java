// Stand-in for the update SDK's module installer (com.taobao.update.lightapk.install.BundleInstaller): there is no
// modular runtime here, so an install fails with -1.
package com.taobao.update.lightapk.install;

import android.content.Context;

public class BundleInstaller {
    public static int installBundle(String bundleName, Context context) {
        return -1;
    }
}
