// Stand-in for the security SDK's AOP wrapper of android.os.Build: reads the platform fields.
package com.alibaba.wireless.security.aopsdk.replace.android.os;

public class Build {
    public static String getBRAND() { return android.os.Build.BRAND; }
    public static String getMANUFACTURER() { return android.os.Build.MANUFACTURER; }
    public static String getMODEL() { return android.os.Build.MODEL; }
    public static String getPRODUCT() { return android.os.Build.PRODUCT; }
    @SuppressWarnings("deprecation")
    public static String getCPU_ABI() { return android.os.Build.CPU_ABI; }

    /** The wrapper of android.os.Build.VERSION. */
    public static class VERSION {
        public static String getRELEASE() { return android.os.Build.VERSION.RELEASE; }
    }
}
