/*
 * isEnabled returns false whatever its arguments are and whatever UtProxy.isEnabled reports. The
 * static flags are never read here.
 */
package com.alipay.playerservice.statistics.proxy;

public class VpmProxy {


    /**
     * Each flag is initialised from the one above it, so the whole chain starts as false.
     */
    private static Boolean isDump = false;
    private static Boolean isIdmapping = isDump;
    private static Boolean isBypassMtsdk = isIdmapping;
    private static Boolean isMultiLnk = isBypassMtsdk;
    private static Boolean isMbmsStat = isMultiLnk;
    private static Boolean isFptLog = isMbmsStat;
    private static Boolean tconnstat = isFptLog;
    private static Boolean isDropstat = tconnstat;
    private static Boolean isIbpsStat = isDropstat;
    private static Boolean isUTEnable = isIbpsStat;

    public static boolean isEnabled(String appVersion, String appKey) {

        if(UtProxy.isEnabled()) {
        }

        return false;
    }

}
