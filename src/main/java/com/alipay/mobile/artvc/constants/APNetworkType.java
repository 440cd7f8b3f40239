/*
 * Integer network state codes, from 0 for none to 3 for unknown.
 */
package com.alipay.mobile.artvc.constants;

public class APNetworkType {
    public static final int Network_None = 0;
    public static final int Network_Wifi = 1;
    public static final int Network_Mobile = 2;
    public static final int Network_Unknown = 3;
 }
