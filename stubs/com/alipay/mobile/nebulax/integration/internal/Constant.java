package com.alipay.mobile.nebulax.integration.internal;

/**
 * Stand-in for the mini-app container's constants (absent): only its debug-build switch. The
 * container here is no debug build.
 */
public final class Constant {
    public static boolean DEBUG = false;

    private Constant() {
    }
}
