// Stand-in for the mobile framework run without its own launcher: this app starts the framework from its own
// Application, which is that mode.
package com.alipay.mobile.framework.quinoxless;

public final class QuinoxlessFramework {
    private QuinoxlessFramework() {
    }

    public static boolean isQuinoxlessMode() {
        return true;
    }
}
