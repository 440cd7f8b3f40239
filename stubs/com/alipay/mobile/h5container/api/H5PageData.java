// Stand-in for the H5 container's record of one page load: no container loads pages here, so it holds no token.
package com.alipay.mobile.h5container.api;

public class H5PageData {
    // When and how the container was first set up for an app: 2, 3 or 4 as the app node tells.
    private static long initTime;
    private static int initScenario;

    public static synchronized void setInitScenario(long time, int scenario) {
        initTime = time;
        initScenario = scenario;
    }

    public String getH5Token() {
        return null;
    }
}
