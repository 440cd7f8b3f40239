/*
 * Reads the kernel low-memory-killer minfree setting and exposes its first entry, a page count, as
 * a byte value. The constructor does the read. Any failure, such as a missing file, an empty file
 * or a non-numeric entry, leaves lowMemoryValue at -1, which LowMemoryCalculatorProxy takes as the
 * signal to fall back.
 */
package com.ali.watchmem.core.lowmem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * 低内存计算-Root版本
 */
public class RootLowMemoryCalculator implements ILowMemoryCalculator {

    public RootLowMemoryCalculator() {
        loadLowMemoryKillerConfig();
    }

    /**
     * 读取 /sys/module/lowmemorykiller/parameters/minfree
     * 配置文件
     */
    private void loadLowMemoryKillerConfig() {
        BufferedReader reader = null;
        try {
            java.io.File file = new File("/sys/module/lowmemorykiller/parameters/minfree");
            reader = new BufferedReader(new FileReader(file));
            String line = reader.readLine();
            String [] values = line.split(",");

            minFreeValues = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                minFreeValues[i] = Integer.valueOf(values[i]);
            }
            // Pages are taken as 4096 bytes: a first entry of 18432 gives 75,497,472 bytes.
            lowMemoryValue = minFreeValues[0]*4096;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int [] minFreeValues;

    public long lowMemoryValue  = -1;

    @Override
    public long getSystemLowMemoryValue() {
        return lowMemoryValue;
    }
}
