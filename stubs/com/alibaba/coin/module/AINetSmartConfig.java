// Stand-in for the smart-speaker SDK's wifi provisioning: there is no device to provision here; it
// only keeps whether provisioning is running.
package com.alibaba.coin.module;

public class AINetSmartConfig {
    private static final AINetSmartConfig INSTANCE = new AINetSmartConfig();
    private volatile boolean provisioning;

    public static AINetSmartConfig getInstance() {
        return INSTANCE;
    }

    public void startProvision(String ssid, String password, String token, String extra) {
        provisioning = true;
    }

    public void stopProvision() {
        provisioning = false;
    }

    public boolean isProvisioning() {
        return provisioning;
    }
}
