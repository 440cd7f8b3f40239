// Stand-in for the code decoder's native entry points. The native decoder and its signing key are
// not here: no request signature can be made, and the AI detector set-up does nothing.
package com.alipay.ma.decode;

public final class MaDecode {
    private MaDecode() {
    }

    /** No signing key here: no signature. */
    public static String generateSdkRpcSignJ(String sceneChannelId, String paiType, String productId, String maText) {
        return null;
    }

    public static void AISetupJ(String modelPath, String runtimeConfig, String frameworkSoPath, String extra, String probeCode) {
    }

    public static void AIUninstallJ() {
    }
}
