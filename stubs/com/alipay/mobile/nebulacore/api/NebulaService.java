// Stand-in for the H5 container's core service: its remote-debug (BugMe) manager, which has no debug console to
// set up here.
package com.alipay.mobile.nebulacore.api;

public class NebulaService {
    private final BugMeManager bugMeManager = new BugMeManager();

    public BugMeManager getBugMeManager() {
        return bugMeManager;
    }

    /** Sets up remote debugging in this process; no debug console connects here. */
    public static class BugMeManager {
        public void setUp() {
        }
    }
}
