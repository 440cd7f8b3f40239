// Stand-in for the update SDK's background module download (com.taobao.update.lightapk.SilentDownloadTask): there is
// no module listing to fetch from here, so it downloads nothing and tells no one.
package com.taobao.update.lightapk;

public class SilentDownloadTask {
    public void execute(BundleInstallContext... contexts) {
    }
}
