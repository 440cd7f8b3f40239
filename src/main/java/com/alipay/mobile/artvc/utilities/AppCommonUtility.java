/*
 * Static helpers that gather device, app, permission and network facts. hasPermission and isDebug
 * read the process Context from ContextUtility, so they depend on ContextUtility.setContext having
 * run and give false otherwise. Build properties come partly from android.os.Build fields and
 * partly from the imported Build wrapper's getters. Methods that call those getters rethrow any
 * Throwable unchecked through sneakyThrow.
 */
package com.alipay.mobile.artvc.utilities;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.alipay.mobile.artvc.alipayUserInfo.AlipayUserInfo;
import com.alipay.mobile.artvc.log.Log;

public class AppCommonUtility {
    private static final String TAG = "AppCommonUtility";

    /**
     * Cached debuggable flag. Null means it has not been read yet, so isDebug keeps retrying the
     * lookup until one succeeds.
     */
    private static Boolean isDebug;

    //clienttype
    public final static int CLIENT_TYPE_IOS = 1;
    public final static int CLIENT_TYPE_ANDROID = 2;
    public final static int CLIENT_TYPE_WEB = 3;
    public final static int CLIENT_TYPE_TG = 4;
    public final static int CLIENT_TYPE_DG = 5;

    //network type
    public static final int TYPE_NONE = -1;
    /**
     * Codes returned by getCurrentState. adapteNetwork maps them onto a different 0–3 scale.
     */
    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_WIFI = 1;

    /**
     * Throws AssertionError, which is an Error, so catch blocks written for Exception do not stop
     * it.
     */
    public static void assertIsTrue(boolean cond) {
        if (!cond) {
            throw new AssertionError("Expected condition to be true");
        }
    }

    /**
     * Logs one debug line of build facts under the caller's tag. There is no catch here, so
     * callers must handle the declared Throwable.
     */
    public static void logDeviceInfo(String tag) throws Throwable {
        Log.D(tag, "Android SDK: " + android.os.Build.VERSION.SDK_INT + ", "
                + "Release: " + Build.VERSION.getRELEASE() + ", "
                + "Brand: " + Build.getBRAND() + ", "
                + "Device: " + android.os.Build.DEVICE + ", "
                + "Id: " + android.os.Build.ID + ", "
                + "Hardware: " + android.os.Build.HARDWARE + ", "
                + "Manufacturer: " + Build.getMANUFACTURER() + ", "
                + "Model: " + Build.getMODEL() + ", "
                + "Product: " + Build.getPRODUCT());
    }

    public static int getCurrentState(Context context)  {
        try {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = com.alibaba.wireless.security.aopsdk.replace.android.net.ConnectivityManager.getActiveNetworkInfo(conn);

            int status = TYPE_NONE;

            // A null result, or a network reported as not available, yields TYPE_NONE.
            if(ni == null || !ni.isAvailable())
            {
                status = TYPE_NONE;
            } else {
                // Any available type other than Wi-Fi, such as cellular or Ethernet, counts as
                // TYPE_MOBILE.
                if(ConnectivityManager.TYPE_WIFI==ni.getType()) {
                    status = TYPE_WIFI;
                } else {
                    status = TYPE_MOBILE;
                }
            }
            return status;
        } catch (Throwable t) {
            // Rethrows the original Throwable unchanged. The throw keyword here only satisfies the
            // compiler.
            throw sneakyThrow(t);
        }
    }

    public static int adapteNetwork(int currentStatus){
        // Remaps to a reporting scale: TYPE_NONE -1 gives 0, TYPE_WIFI 1 stays 1, TYPE_MOBILE 0
        // gives 2, and any other value gives 3.
        switch (currentStatus){
            case TYPE_NONE:
                return 0;
            case TYPE_WIFI:
                return 1;
            case TYPE_MOBILE:
                return 2;
            default:
                return 3;
        }
    }

    public static String getMpaasVersion() {
        return null;
    }

    public static String getWebrtcVersion() {
        return "m66";
    }

    public static String getAppVersion(Context context) {
        // Stays null when the package lookup fails. The error is logged, not thrown.
        String appVer = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            appVer = pi.versionName;
        } catch (Exception e) {
            Log.E(TAG, "getAppVersion failed, " + e.getMessage());
        }
        return appVer;
    }

    public static String getOSVersion() {
        String OSversion = null;
        try {
            OSversion = Build.VERSION.getRELEASE();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
        return OSversion;
    }

    public static String getModel() {
        String model = null;
        try {
            model = Build.getMODEL();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
        return model;
    }

    public static String getAlipayUid() {
        return AlipayUserInfo.getUserId();
    }

    public static int getClientType() {
        return CLIENT_TYPE_ANDROID;
    }

    public static String getThreadInfo() {
        // Produces text like "@[name=worker, id=42]" for the calling thread.
        return "@[name=" + Thread.currentThread().getName() + ", id=" + Thread.currentThread().getId() + "]";
    }

    public static boolean hasPermission(String permission) {
        boolean hasPermission = false;
        Context context = ContextUtility.getContext();

        try {
            if (context != null) {
                // From API 23 the check goes through the context with this process's pid and uid.
                // Earlier levels ask PackageManager by package name. In both cases only
                // PERMISSION_GRANTED gives true.
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    Log.D(TAG, "> 23, hasPermission permission: " + permission + ", enter");
                    int ret = context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
                    Log.D(TAG, "> 23, hasPermission permission: " + permission + ", ret: " + ret);
                    if (PackageManager.PERMISSION_GRANTED == ret) {
                        hasPermission = true;
                    }
                } else {
                    PackageManager pm = context.getPackageManager();
                    if (PackageManager.PERMISSION_GRANTED == pm.checkPermission(permission, context.getPackageName())) {
                        hasPermission = true;
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure of the check is logged, and the method returns false.
            Log.E(TAG, e,"take it easy, os rejected this operation");
        }
        return hasPermission;
    }

    /**
     * Returns true as soon as any reported network is CONNECTED. A null manager or null array
     * gives false. A null context throws before the check.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null) {
                for (int i = 0; i < networkInfo.length; i++) {
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isDebug() {
        boolean debug = false;
        try {
            // The context lookup sits inside the try. A null context or a failed lookup is caught,
            // the method returns false, and the cache stays null so the next call retries.
            if (isDebug == null) {
                Context context = ContextUtility.getContext();
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                isDebug = (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            }
            debug = isDebug;
        } catch (Exception e) {
        }
        return debug;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
