/*
 * Static Android helpers for screen brightness settings, installed-app and network-type detection,
 * foreground and version queries, moving the task to the back, showing the soft keyboard and
 * ending the process. Each method works only from the Context or Activity it is given, and the
 * methods share no state. Failures are mostly turned into fallback values such as false, "other",
 * -1, "" or 0 rather than thrown.
 */
package com.alibaba.android.utils.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipFile;

public class AppTools {
    /**
     * Package names of two third-party apps, in the form isAppExist takes.
     */
    public static final String ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone";
    /**
     * The values getNetInfo returns.
     */
    public static final String NET_2G = "2g";
    public static final String NET_3G = "3g";
    public static final String NET_4G = "4g";
    public static final String NET_OTHER = "other";
    public static final String NET_WIFI = "wifi";
    public static final String TAOBAO_PACKAGE_NAME = "com.taobao.taobao";

    /**
     * b is on a 0–255 scale. The window gets b/255, so 128 gives about 0.502, and the system
     * setting gets b truncated to an int; that write needs the WRITE_SETTINGS permission.
     */
    public static void setScreenBrightness(float b, Activity context) {
        Window window = context.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = b / 255.0f;
        window.setAttributes(lp);
        Settings.System.putInt(context.getContentResolver(), "screen_brightness", (int) b);
    }

    /**
     * sm is stored as the system brightness mode, where 0 means manual and 1 means automatic.
     */
    public static void setScreenMode(int sm, Activity activity) {
        Settings.System.putInt(activity.getContentResolver(), "screen_brightness_mode", sm);
    }

    /**
     * A null or empty name, or any Exception, gives false. A match needs an exact, case-sensitive
     * packageName among the installed packages. The outer catch only sees throwables that are not
     * Exceptions and rethrows them unchecked.
     */
    public static boolean isAppExist(Context context, String packageName) {
        try {
            try {
                if (TextUtils.isEmpty(packageName)) {
                    return false;
                }
                List<PackageInfo> pinfo = com.alibaba.wireless.security.aopsdk.replace.android.content.pm.PackageManager.getInstalledPackages(context.getPackageManager(), 0);
                if (pinfo == null) {
                    return false;
                }
                for (int i = 0; i < pinfo.size(); i++) {
                    String pn = pinfo.get(i).applicationInfo.packageName;
                    if (pn.equals(packageName)) {
                        return true;
                    }
                }
                return false;
            } catch (Exception e) {
                return false;
            }
        } catch (Throwable t) {
            // sneakyThrow never returns; writing throw here only tells the compiler that the
            // branch ends.
            throw sneakyThrow(t);
        }
    }

    /**
     * Wi-Fi is read from the active network. Anything else, including having no active network,
     * falls through to the telephony network type.
     */
    @SuppressLint("MissingPermission")
    public static String getNetInfo(Context ctx) throws Throwable {
        NetworkInfo activeNetInfo = com.alibaba.wireless.security.aopsdk.replace.android.net.ConnectivityManager.getActiveNetworkInfo((ConnectivityManager) ctx.getSystemService("connectivity"));
        // Without READ_PHONE_STATE the cellular type can't be read, so the result is "other".
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_WIFI;
        }
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService("phone");
        try {
            if (ContextCompat.checkSelfPermission(ctx, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                return NET_OTHER;
            }
            // Anything unlisted, including newer types, maps to "other".
            switch (com.alibaba.wireless.security.aopsdk.replace.android.telephony.TelephonyManager.getNetworkType(tm)) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NET_2G;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return NET_3G;
                // LTE is the only type reported as 4g.
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NET_4G;
                default:
                    return NET_OTHER;
            }
        } catch (Exception e) {
            return NET_OTHER;
        }
    }

    /**
     * Returns the first running process whose importance is 100 (IMPORTANCE_FOREGROUND), whose
     * importance reason code is 0, and whose hidden processState field, read by reflection, is 2.
     * Returns null if no process matches.
     */
    public static ActivityManager.RunningAppProcessInfo getCurrentAppProcessInfo(Context context) {
        Integer processState;
        Field privateProcessState = null;
        ActivityManager.RunningAppProcessInfo foregroundAppProcess = null;
        try {
            // If the field cannot be found it stays null, and the loop below then skips every
            // process, so the method returns null.
            privateProcessState = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
        } catch (Exception e) {
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> it = appProcesses.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            ActivityManager.RunningAppProcessInfo appProcess = it.next();
            if (appProcess.importance != 100 || appProcess.importanceReasonCode != 0) {
                continue;
            } else if (privateProcessState != null) {
                try {
                    processState = Integer.valueOf(privateProcessState.getInt(appProcess));
                } catch (Exception e2) {
                    processState = null;
                }
                // A value that can't be read counts as no match, and the search goes on.
                if (processState != null && processState.intValue() == 2) {
                    foregroundAppProcess = appProcess;
                    break;
                }
            } else {
                continue;
            }
        }
        return foregroundAppProcess;
    }

    /**
     * Returns false both when no matching process was found and when processState could not be
     * reached by reflection.
     */
    public static boolean isForeground(Context context) {
        return getCurrentAppProcessInfo(context) != null;
    }

    /**
     * For example, api 21 on a device running API 28 gives true; an equal level also gives true.
     */
    public static boolean isCompatibleApiLevel(int api) {
        if (Build.VERSION.SDK_INT >= api) {
            return true;
        }
        return false;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Joins name and code, for example "2.3.1(231)". A failed lookup yields "(-1)".
     */
    public static String getFullVersionName(Context context) {
        return getVersionName(context) + "(" + getVersionCode(context) + ")";
    }

    /**
     * Uses the modification time of the classes.dex entry in the installed APK at sourceDir as the
     * update time, in milliseconds. Returns 0 if the package lookup or opening the APK fails. The
     * ZipFile is closed in finally whether or not the read succeeds.
     */
    public static long getAppUpdateTime(Context context) {
        PackageManager pm = context.getPackageManager();
        ZipFile zf = null;
        try {
            PackageInfo pkgInfo = pm.getPackageInfo(context.getPackageName(), 0);
            zf = new ZipFile(pkgInfo.applicationInfo.sourceDir);
            return zf.getEntry("classes.dex").getTime();
        } catch (PackageManager.NameNotFoundException | IOException e) {
            new StringBuilder().append("获取AppUpdateTime失败，因为").append(e.getMessage());
            return 0L;
        } finally {
            if (zf != null) {
                try {
                    zf.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * An activity embedded in a parent moves the parent's task instead. Passing true moves the
     * task back even if the activity is not its root, and any throwable is swallowed.
     */
    public static void onMoveToBack(Activity activity) {
        Activity targetActivity;
        try {
            if (activity.getParent() != null) {
                targetActivity = activity.getParent();
            } else {
                targetActivity = activity;
            }
            targetActivity.moveTaskToBack(true);
        } catch (Throwable th) {
        }
    }

    /**
     * Must be called on a thread with a Looper, since new Handler() binds to it. After 200 ms a
     * down and then an up at 0,0 are faked to focus the field. Then the
     * cursor is placed. positionIndex must be within the text length.
     */
    public static void showKeyboard(final EditText editText, final int positionIndex) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0.0f, 0.0f, 0));
                editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0.0f, 0.0f, 0));
                editText.setSelection(positionIndex);
            }
        }, 200L);
    }

    /**
     * Finishes every activity tracked by ActivityUtils and then kills the current process, so no
     * code after the kill call runs; the two arguments do not change this.
     */
    public static void exitApp(String extCode, String extMsg) {
        if (!TextUtils.isEmpty(extCode)) {
            TextUtils.isEmpty(extMsg);
        }
        ActivityUtils.finishAllActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged and
        // the compiler sees no checked exception to declare.
        throw (T) thrown;
    }
}
