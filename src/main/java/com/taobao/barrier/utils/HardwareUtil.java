/*
 * Gets hardware facts from kernel files and Android display metrics and caches each one in a
 * static field after the first successful read. Memory and CPU frequency use 0 for "not yet
 * known", cores uses -1 and resolution uses null, so a failed memory or frequency read stays 0 and
 * is tried again on the next call.
 */
package com.taobao.barrier.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

public final class HardwareUtil {

    private static int cores = -1;
    private static long totalMemory;
    private static long cpuFreq;
    private static volatile int[] resolution;

    /**
     * Parses the first line of /proc/meminfo, whose second whitespace-separated token is in
     * kilobytes; "MemTotal: 3901234 kB" gives 3901234 * 1024 bytes. Read or parse errors are
     * swallowed and leave the cache at 0, and context is not used.
     */
    public static long getTotalMemory(Context context) {
        long result = totalMemory;
        if (result == 0) {
            BufferedReader localBufferedReader = null;
            try {
                localBufferedReader = new BufferedReader(
                        new FileReader("/proc/meminfo"), 2048);
                String[] arrayOfString = localBufferedReader.readLine().split(
                        "\\s+");
                totalMemory = Long.valueOf(arrayOfString[1]).longValue() * 1024;

            } catch (Exception e2) {
            } finally {
                try {
                    if (localBufferedReader != null) localBufferedReader.close();
                } catch (IOException localIOException) {
                    localIOException.printStackTrace();
                }
            }
            result = totalMemory;
        }
        return result;
    }

    /**
     * Returns the number in cpu0's cpuinfo_max_freq unchanged; a missing file or non-numeric text
     * yields 0.
     */
    public static long getCpuFreq() {
        long result = cpuFreq;
        if (result == 0) {
            BufferedReader localBufferedReader = null;
            try {
                localBufferedReader = new BufferedReader(
                        new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"),
                        2048);
                String line = localBufferedReader.readLine();
                cpuFreq = Long.valueOf(line);

            } catch (Exception e2) {
            } finally {
                try {
                    if (localBufferedReader != null) localBufferedReader.close();
                } catch (IOException localIOException) {
                    localIOException.printStackTrace();
                }
            }
            result = cpuFreq;
        }
        return result;
    }

    public static int getCores() {
        int result = cores;
        if (result != -1) {
            return result;
        }
        result = countCpuCores();
        // A scan result of 0 or less falls back to the runtime's processor count, and whichever
        // value results is cached.
        if (result <= 0) {
            result = Runtime.getRuntime().availableProcessors();
        }
        cores = result;
        return result;
    }

    private static int countCpuCores() {
        int cores;
        try {
            File file = new File("/sys/devices/system/cpu/");
            File[] cpuFiles = file.listFiles(new FileFilter() {
                public final boolean accept(File pathname) {
                    // matches() needs the whole name to fit, so cpu0 to cpu7 count as 8 while
                    // entries such as cpufreq or cpuidle are skipped.
                    return Pattern.compile("cpu[0-9]+")
                                  .matcher(pathname.getName()).matches();
                }
            });
            // A null listing fails here and is caught below, giving 0.
            cores = cpuFiles.length;

        } catch (Exception e) {
            cores = 0;
        }
        return cores;
    }

    public static int[] getResolution(Context context) {
        int[] result = resolution;
        if (result != null) {
            return result;
        }
        // The pair comes from the current display metrics, so the cached width and height follow
        // the orientation at the first call.
        DisplayMetrics localDisplayMetrics = context.getResources().getDisplayMetrics();
        result = new int[2];
        result[0] = localDisplayMetrics.widthPixels;
        result[1] = localDisplayMetrics.heightPixels;
        resolution = result;
        return result;
    }

}
