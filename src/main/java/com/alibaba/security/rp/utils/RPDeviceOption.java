/*
 * Collects device, app and SDK details for the RP SDK into string fields and flattens them into a
 * map. getInstance builds one shared instance on first use and fills static facts such as the ABI
 * list, model, OS version, app name and NEON support. collect must then be called to add memory
 * figures and liveness SDK versions, which are empty strings until then. toMap copies all eighteen
 * fields under keys with the same names.
 */
package com.alibaba.security.rp.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.rp.RPSDK;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public final class RPDeviceOption {

    /**
     * Shared instance, created lazily by getInstance and never reset, so its static fields are not
     * re-read later.
     */
    static RPDeviceOption _deviceInst = null;

    /**
     * Every field starts as an empty string, so anything not yet filled by getInstance or collect
     * shows up in toMap as empty.
     */
    public String appName = new String("");
    public String appVersion = new String("");

    public String cpuArch = new String("");
    public String supportNeon = new String("");
    public String mobileModel = new String("");
    public String manufacturer = new String("");
    public String osName = new String("");
    public String osVersion = new String("");

    public String rpSdkName = new String("");
    public String rpSdkVersion = new String("");
    public String clientType = new String("");

    public String livenessSdkName = new String("");
    public String livenessSdkVersion = new String("");

    public String availableMemory = new String("");
    public String totalMemory = new String("");
    public String appPackName = new String("");

    public String faceSdkName = new String("");
    public String faceSdkVersion = new String("");

    public static RPDeviceOption getInstance() {
        // Fields are filled only on the first call; later calls return the same object without
        // re-reading anything.
        if (_deviceInst == null) {
            _deviceInst = new RPDeviceOption();
            _deviceInst.cpuArch = getCpuName();
            _deviceInst.mobileModel = Build.MODEL;
            _deviceInst.manufacturer = Build.MANUFACTURER;
            _deviceInst.osName = "Android";
            _deviceInst.osVersion = Build.VERSION.RELEASE;
            _deviceInst.rpSdkName = "tbrpsdk";
            _deviceInst.rpSdkVersion = "2.1.0.16";
            _deviceInst.clientType = "H5";
            _deviceInst.appName = getApplicationName();
            _deviceInst.appVersion = getAppVersion();
            // RPSDK's context must already be set before the first call, and the app name and
            // version lookups need it too.
            _deviceInst.appPackName = RPSDK.getContext().getPackageName();
            _deviceInst.supportNeon = getSupportNEON() ? "Yes" : "No";
        }
        return _deviceInst;
    }

    public final void collect() {
        ActivityManager mActivityManager = (ActivityManager) RPSDK.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(mi);
        // availMem comes from ActivityManager in bytes; total memory is read separately from
        // /proc/meminfo.
        long _availableMemory = mi.availMem;
        long _totalMemory = getTotalMemorySize(RPSDK.getContext());
        availableMemory = String.valueOf(_availableMemory);
        totalMemory = String.valueOf(_totalMemory);

        Log.i("RPDeviceOption", "availableMemory:" + availableMemory);
        Log.i("RPDeviceOption", "totalMemory:" + totalMemory);

        // 活体SDK是否存在决定是否能取到其版本
        boolean bFoundLiveness = true;
        // Probes for a liveness SDK class by name. AuthContext.getVersion is called only if that
        // class loads; otherwise both version fields are left empty.
        try {
            Class.forName("com.alibaba.security.biometrics.face.auth.Setting");
        } catch (ClassNotFoundException e) {
            bFoundLiveness = false;
        }

        if (bFoundLiveness) {
            livenessSdkName = "Alibaba";
            livenessSdkVersion = AuthContext.getVersion();
            faceSdkName = "Alibaba";
            faceSdkVersion = AuthContext.getVersion();
        } else {
            livenessSdkName = "Alibaba";
            livenessSdkVersion = "";
            faceSdkName = "Alibaba";
            faceSdkVersion = "";
        }
    }

    public final Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appName", appName);
        map.put("appVersion", appVersion);

        map.put("appPackName", appPackName);
        map.put("cpuArch", cpuArch);
        map.put("supportNeon", supportNeon);
        map.put("mobileModel", mobileModel);
        map.put("manufacturer", manufacturer);

        map.put("osName", osName);
        map.put("osVersion", osVersion);

        map.put("rpSdkName", rpSdkName);
        map.put("rpSdkVersion", rpSdkVersion);
        map.put("clientType", clientType);

        map.put("livenessSdkName", livenessSdkName);
        map.put("livenessSdkVersion", livenessSdkVersion);

        map.put("faceSdkName", faceSdkName);
        map.put("faceSdkVersion", faceSdkVersion);

        map.put("availableMemory", availableMemory);
        map.put("totalMemory", totalMemory);

        return map;
    }

    public static String getCpuName() {
        String cpuName = Build.CPU_ABI;
        // On API 21 and later the single legacy ABI is replaced by every supported ABI, each
        // followed by a semicolon, e.g. arm64-v8a and armeabi-v7a give "arm64-v8a;armeabi-v7a;".
        if (Build.VERSION.SDK_INT >= 21) {
            String[] abis = Build.SUPPORTED_ABIS;
            StringBuffer sbuf = new StringBuffer();
            if (abis != null) {
                for (int i = 0; i < abis.length; i++) {
                    sbuf.append(abis[i]).append(";");
                }
            }
            cpuName = sbuf.toString();
        }
        return cpuName;
    }

    /**
     * 总内存
     */
    public final long getTotalMemorySize(Context context) {
        String dir = "/proc/meminfo";
        long ret = 0;
        try {
            FileReader fr = new FileReader(dir);
            BufferedReader br = new BufferedReader(fr, 2048);
            // Only the first line is read, and it is expected to hold MemTotal in kB. All
            // non-digits are stripped and the number is scaled to bytes, e.g. "MemTotal: 3800000
            // kB" gives 3800000 * 1024 = 3891200000.
            String memoryLine = br.readLine();
            String subMemoryLine = memoryLine.substring(memoryLine.indexOf("MemTotal:"));
            br.close();
            ret = Long.parseLong(subMemoryLine.replaceAll("\\D+", "")) * 1024;
        } catch (IOException ex) {

        }
        // Returns 0 when the file cannot be opened or read.
        return ret;
    }

    /**
     * 应用名称
     */
    public static String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = RPSDK.getContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(RPSDK.getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName = "";
        if (applicationInfo != null) {
            // The label is cast to String; the name stays "" when the package lookup fails.
            applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        }
        return applicationName;
    }

    /**
     * 应用版本号
     */
    public static String getAppVersion() {
        PackageInfo packageInfo = null;
        String version = "";
        try {
            PackageManager packageManager = RPSDK.getContext().getPackageManager();
            packageInfo = packageManager.getPackageInfo(
                    RPSDK.getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            ThrowableExtension.printStackTrace(e);
        }
        if (packageInfo != null) {
            // Stays "" if the package lookup fails; otherwise it is the versionName the package
            // declares.
            version = packageInfo.versionName;
        }
        return version;
    }

    /**
     * 是否支持NEON，只检查第一行features
     */
    public static boolean getSupportNEON() {
        boolean result = false;
        try {
            FileInputStream is = new FileInputStream("/proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(ir);
            try {
                String line;
                while ((line = br.readLine()) != null) {
                    String lowline = line.trim().toLowerCase();
                    // Lines are lowercased first, so "Features" matches. Only the first such line
                    // is examined, and the loop breaks after it whether or not NEON is found.
                    if (lowline.startsWith("features")) {
                        String[] features = lowline.split(" ");
                        boolean isNeon = false;
                        for (String feature : features) {
                            // A token containing "neon" or equal to "asimd" counts, e.g. "features
                            // : fp asimd evtstrm" returns true.
                            if (feature.contains("neon")) {
                                isNeon = true;
                                break;
                            }
                            if ("asimd".equals(feature)) {
                                isNeon = true;
                                break;
                            }
                        }
                        if (isNeon) {
                            result = true;
                        }
                        break;
                    }
                }
            } finally {
                br.close();
                ir.close();
                is.close();
            }
        } catch (Exception e) {
            // Any failure, such as an unreadable /proc/cpuinfo, leaves the result false.
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }
}
