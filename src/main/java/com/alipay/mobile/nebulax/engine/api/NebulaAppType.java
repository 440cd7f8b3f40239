/*
 * String constants naming app kinds, plus two classifiers that test a type string by equality
 * against those constants. Both classifiers return false for null, UNKNOWN or any unlisted string.
 */
package com.alipay.mobile.nebulax.engine.api;

public class NebulaAppType {
    public static String WEB_TINY = "WEB_TINY";
    public static String WEB_TINY_INNER = "WEB_TINY_INNER";
    public static String NATIVE_RN = "NATIVE_RN";
    public static String WEB_H5 = "WEB_H5";
    public static String NATIVE_CUBE = "NATIVE_CUBE";
    public static String WEB_CUBE = "WEB_CUBE";
    public static String WEB_MIX = "WEB_MIX";
    public static String TINY_GAME = "TINY_GAME";
    public static String UNKNOWN = "UNKNOWN";

    /**
     * NATIVE_CUBE counts as tiny but not web, while WEB_H5 is web but not tiny; the two WEB_TINY
     * kinds are both.
     */
    public static boolean isTiny(String type) {
        return WEB_TINY.equals(type) || WEB_TINY_INNER.equals(type) || NATIVE_CUBE.equals(type);
    }

    public static boolean isWeb(String type) {
        return WEB_H5.equals(type) || WEB_TINY.equals(type) || WEB_TINY_INNER.equals(type);
    }
}
