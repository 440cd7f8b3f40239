// Stand-in for the payment app's Application holder: gives the framework's MicroApplicationContext.
package com.alipay.mobile.framework;

public final class AlipayApplication {
    private static final AlipayApplication INSTANCE = new AlipayApplication();

    private AlipayApplication() {
    }

    public static AlipayApplication getInstance() {
        return INSTANCE;
    }

    public android.content.Context getBaseContext() {
        return LauncherApplicationAgent.getInstance().getBaseContext();
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext();
    }
}
