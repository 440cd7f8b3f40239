/*
 * Decides whether the device can run Dexposed and loads its native library. loadDexposed first
 * asks isDeviceSupport, which combines the Dalvik, x86 and YunOS probes into a result cached in
 * static fields. It then tries the hotpatch route and falls back to System.loadLibrary.
 * isDalvikMode and isARTMode read the API level and, on API 19 and 20, the java.vm.version
 * property.
 */
package com.taobao.barrier.env;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.taobao.barrier.core.BarrierManager;
import com.taobao.barrier.core.hack.HotpatchHack;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Dexposed相关的工具类，获取dexposed的so库是否加载，设备是否支持dexposed<br>
 *
 */
public final class DexposedUtil {

    /**
     * Set only after a direct System.loadLibrary succeeds. A hotpatch success or a failed load
     * leaves it false, so a later call goes through the whole attempt again.
     */
    private static boolean isLoadedSO = false;
    /**
     * Cache for isDeviceSupport, read and written only inside that synchronized method.
     */
    private static boolean isCheckedDeviceSupport = false;
    private static boolean isDeviceSupportable = false;

    /**
     * 加载dexposed so工具
     */
    public static void loadDexposed(Context app) {
        if (!isDeviceSupport()) {
            return;
        }

        // 只执行一次dexposedBridge相关操作
        if (!isLoadedSO) {
            try {
                // 尝试高版本下是否存在hotpatch特殊处理
                if (!HotpatchHack.initDexposedThroughHotpatch(app)) {
                    // 如果尝试失败，则尝试原始调用
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD) {
                        // API 9 and 10 load the library named dexposed2.3, and every other level
                        // loads the one named dexposed.
                        System.loadLibrary("dexposed2.3");
                    } else {
                        System.loadLibrary("dexposed");
                    }
                    isLoadedSO = true;
                }
            } catch (Throwable e) {
                // An UnsatisfiedLinkError from a missing library also lands here. It is only
                // logged, so isLoadedSO stays false.
                Log.e(BarrierManager.TAG, "Exception happened during load dexposed so.", e);
            }
        }
    }

    /**
     * dexposed 框架支持：环境是Dalvik，且不是x86设备，也不是YunOS
     */
    public static synchronized boolean isDeviceSupport() {
        try {
            if (isCheckedDeviceSupport) {
                return isDeviceSupportable;
            }

            if (!isDalvikMode() || isX86CPU() || isYunOS()) {
                isDeviceSupportable = false;
            } else {
                isDeviceSupportable = true;
            }
        } finally {
            Log.d(BarrierManager.TAG, String.format("current device support = %s", String.valueOf(isDeviceSupportable)));
            // This runs even if a probe throws, so the check is never repeated and a failed check
            // keeps returning the default false.
            isCheckedDeviceSupport = true;
        }

        return isDeviceSupportable;
    }

    /**
     * 当前虚拟机环境是否是Dalvik
     *
     * @return true if dalvik
     */
    static boolean isDalvikMode() {
        boolean result = true;
        // Below API 19 only Dalvik exists, so result stays true. On 19 and 20 either VM may run,
        // so the VM version decides: "1.6.0" gives true and "2.0.0" gives false. From 21 on the
        // result is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                result = false;
                String version = System.getProperty("java.vm.version");
                if (version != null ) {
                    if (version.startsWith("1")) { // 1.7.0-448 1.7.128-468
                        result = true;
                    }
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * 当前虚拟机环境是否是art
     *
     * @return true if art
     */
    static boolean isARTMode() {
        boolean result = true;
        // 5.0 及以上
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            result = true;
        } else {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                result = false;
                String version = System.getProperty("java.vm.version");
                if (version != null) {
                    if (version.startsWith("2")) {
                        result = true;
                    }
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * is x86 cpu
     *
     * @return true if x86 cpu
     */
    private static boolean isX86CPU() {
        Process process = null;
        InputStreamReader ir = null;
        BufferedReader input = null;
        try {
            // Reads the primary ABI by running getprop in a child process and checking the first
            // line of its output.
            process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
            ir = new InputStreamReader(process.getInputStream());
            input = new BufferedReader(ir);
            String output = input.readLine();
            // A null first line throws NullPointerException, which the catch turns into false,
            // just as it does for a failure to start the process.
            if (output.contains("x86")) {
                return true;
            }
        } catch (Exception e) {
            // ignore
        } finally {
            // Closes both readers and ends the child process on every path, including the early
            // return of true.
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
            }

            try {
                if (ir != null) {
                    ir.close();
                }
            } catch (Exception e) {
            }

            destroyProc(process);
        }

        return false;
    }

    /**
     * @return true if yunos
     */
    private static boolean isYunOS() {
        String version = null;
        String vmName = null;
        try {
            Class<?> spClazz = Class.forName("android.os.SystemProperties");
            // SystemProperties is a hidden class, so its get(String) is reached through
            // reflection. Any reflection failure leaves both values null, and the result is then
            // false.
            Method method = spClazz.getMethod("get", new Class<?>[]{String.class});
            version = (String) method.invoke(null, "ro.yunos.version");
            vmName = (String) method.invoke(null, "java.vm.name");
        } catch (NoSuchMethodException e) {
        } catch (ClassNotFoundException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }

        // YunOS is assumed when the java.vm.name property contains "lemur" in any letter case, or
        // when ro.yunos.version holds a non-blank value.
        return (vmName != null && vmName.toLowerCase().contains("lemur"))
                || (version != null && version.trim().length() > 0);
    }

    /**
     * 进程未结束时将其销毁
     */
    private static void destroyProc(Process proc) {
        if (proc != null) {
            try {
                // exitValue throws IllegalThreadStateException while the process is still running,
                // and only in that case is the process destroyed.
                proc.exitValue();
            } catch (IllegalThreadStateException e) {
                try {
                    proc.destroy();
                } catch (Throwable e2) {
                }
            }
        }
    }

}
