package com.alibaba.doraemon.utils;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Facts about the device's processor.
 */
public final class CPUUtil {

    private static final Pattern CPU_DIR = Pattern.compile("cpu[0-9]+");

    private CPUUtil() {
    }

    /** The number of processor cores the system lists, or what the runtime reports when they can't be listed. */
    public static int getNumCores() {
        File[] cores = new File("/sys/devices/system/cpu/").listFiles(
                pathname -> CPU_DIR.matcher(pathname.getName()).matches());
        if (cores != null && cores.length > 0) {
            return cores.length;
        }
        return Runtime.getRuntime().availableProcessors();
    }
}
