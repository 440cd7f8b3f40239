// Stand-in for the mini-app container's start-up (com.taobao.windmill.bundle.BundleInitializer): a remote (other-process)
// screen sets the container up before it opens; here that marks the service locator set up, with no services in it.
package com.taobao.windmill.bundle;

public class BundleInitializer {
    public static void remoteInit() {
        BundleServiceLocator.markInited();
    }
}
