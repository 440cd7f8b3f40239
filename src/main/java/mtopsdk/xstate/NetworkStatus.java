/*
 * Keeps one shared instance, created on the first call with a non-null context, which caches the
 * system TelephonyManager in a static field. It also turns an integer network-type code into a
 * readable name. The naming is a pure switch that uses no shared state, so it gives the same
 * answer whatever context built the instance.
 */
package mtopsdk.xstate;

import android.content.Context;
import android.telephony.TelephonyManager;

import mtopsdk.common.util.TBSdkLog;

public final class NetworkStatus {
    
    /**
     * These codes follow the numbering of Android's TelephonyManager network types, so a code read
     * from it can be passed straight to getNetworkTypeName.
     */
    public static final int NETWORK_TYPE_UNKNOWN = 0;
    public static final int NETWORK_TYPE_GPRS = 1;
    public static final int NETWORK_TYPE_EDGE = 2;
    public static final int NETWORK_TYPE_UMTS = 3;
    public static final int NETWORK_TYPE_CDMA = 4;
    public static final int NETWORK_TYPE_EVDO_0 = 5;
    public static final int NETWORK_TYPE_EVDO_A = 6;
    public static final int NETWORK_TYPE_1xRTT = 7;
    public static final int NETWORK_TYPE_HSDPA = 8;
    public static final int NETWORK_TYPE_HSUPA = 9;
    public static final int NETWORK_TYPE_HSPA = 10;
    public static final int NETWORK_TYPE_IDEN = 11;
    public static final int NETWORK_TYPE_EVDO_B = 12;
    public static final int NETWORK_TYPE_LTE = 13;
    public static final int NETWORK_TYPE_EHRPD = 14;
    public static final int NETWORK_TYPE_HSPAP = 15;

    
    /**
     * The constructor sets this at most once, while it is still null, so the first context ever
     * passed decides which service it holds.
     */
    private static TelephonyManager telephonyManager;
    private static NetworkStatus instance;

    
    private NetworkStatus(Context context){
        if(telephonyManager==null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
    }
    
    
    /**
     * Synchronized so that racing first calls build only one instance. Later contexts are ignored
     * once an instance exists. A null context logs an error and returns null without creating
     * anything, so callers must check the result.
     */
    public static synchronized NetworkStatus getInstance(Context context){
        if(context==null){
            TBSdkLog.e("mtopsdk.NetworkStatus", "parameter context for getInstance(Context context) is null.");
            return null;
        }
        
        if(instance==null){
            instance = new NetworkStatus(context);
        }
            
        return instance;
    }
    
    
    public final String getNetworkTypeName(int type) {
        // This default covers code 0 and any code outside 1 to 15, so 0 and 16 both return
        // UNKNOWN.
        String s = "UNKNOWN";
        switch (type) {
        case NETWORK_TYPE_GPRS:
            s = "GPRS";
            break;
        case NETWORK_TYPE_EDGE:
            s = "EDGE";
            break;
        case NETWORK_TYPE_UMTS:
            s = "UMTS";
            break;
        case NETWORK_TYPE_HSDPA:
            s = "HSDPA";
            break;
        case NETWORK_TYPE_HSUPA:
            s = "HSUPA";
            break;
        case NETWORK_TYPE_HSPA:
            s = "HSPA";
            break;
        case NETWORK_TYPE_HSPAP:
            s = "HSPA+";
            break;
        case NETWORK_TYPE_CDMA:
            s = "CDMA";
            break;
        case NETWORK_TYPE_EVDO_0:
            s = "CDMA - EvDo rev. 0";
            break;
        case NETWORK_TYPE_EVDO_A:
            s = "CDMA - EvDo rev. A";
            break;
        case NETWORK_TYPE_EVDO_B:
            s = "CDMA - EvDo rev. B";
            break;
        case NETWORK_TYPE_1xRTT:
            s = "CDMA - 1xRTT";
            break;
        case NETWORK_TYPE_EHRPD:
            s = "CDMA - eHRPD";
            break;
        case NETWORK_TYPE_IDEN:
            s = "iDEN";
            break;
        case NETWORK_TYPE_LTE:
            s = "LTE";
        }

        return s;
    }
    
}
