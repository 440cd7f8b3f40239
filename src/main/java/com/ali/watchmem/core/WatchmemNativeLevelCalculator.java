/*
 * Estimates available memory from /proc/zoneinfo and maps it to a pressure level.
 * readZoneinfoAvailableMemory sums per-zone page counters into bytes. calculateLevel and
 * getFreeMemoryByte compare that figure with the system low-memory value, which is read once from
 * LowMemoryCalculatorProxy at construction. The static errorCount counts consecutive read failures
 * across all instances, and past ten it switches WatchmemNativeSwitcher.sOpen off.
 */
package com.ali.watchmem.core;

import android.os.SystemClock;
import android.text.TextUtils;

import com.ali.watchmem.core.lowmem.LowMemoryCalculatorProxy;
import com.ali.watchmem.logger.WatchmemLogger;
import com.ali.watchmem.switcher.WatchmemNativeSwitcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * 海神级别计算
 */
public class WatchmemNativeLevelCalculator implements IWatchmemLevelCalculator {

    public static final String TAG = "WatchmemNativeLevelCalculator";

    public static final long ZERO = 0;

    /** 距离海神预设的阈值，当前可用内存至少高出 50M 字节，才是正常状态 */
    public static final long HIGH_THRESHOLD_BYTES = 50 * 1024 * 1024;

    /** 距离海神预设的阈值，当前可用内存至少高出 20M 字节，才不是危险状态 */
    public static final long DANGEROUS_THRESHOLD_BYTES = 20 * 1024 * 1024;

    /** 距离海神预设的阈值，当前可用内存至少高出 10M 字节，才不是紧急状态 */
    public static final long CRITICAL_THRESHOLD_BYTES = 10 * 1024 * 1024;

    /** 计算错误次数 */
    public static int errorCount;

    // 上一次计算的时间
    public long lastCalculateTime = -1;

    //缓存系统LowMemory值
    public final long systemLowMemoryValue;

    public WatchmemNativeLevelCalculator(){
        systemLowMemoryValue = LowMemoryCalculatorProxy.instance().getSystemLowMemoryValue();
    }

    @Override
    public long getFreeMemoryByte() {
        // The result can be negative: inside the 10 MB critical band, and whenever the read fails,
        // since the read then yields 0.
        return getAvailableMemory() - systemLowMemoryValue - CRITICAL_THRESHOLD_BYTES;
    }

    @Override
    public WatchmemLevel calculateLevel() {
        // The time is stored before the read, so even an early return counts as the previous call.
        // On the first call last is -1, so the 20 ms test cannot fire.
        long now = SystemClock.uptimeMillis();
        long last = lastCalculateTime;
        lastCalculateTime = now;

        try {
            long availableBytes = getAvailableMemory();

            // A failed read yields 0 and reports NORMAL. With a low-memory value L of 72 MB: 80 MB
            // available is under L + 10 MB and gives CRITICAL. 90 MB is under L + 20 MB and gives
            // DANGEROUS, or CRITICAL if the last call was under 20 ms ago. 110 MB is under L + 50
            // MB and gives HIGH. 130 MB gives NORMAL.
            if (availableBytes <= ZERO) {
                // 没有获取到系统可用内存参数
                return WatchmemLevel.NORMAL;

            } else if (availableBytes <= systemLowMemoryValue / 2) {
                // 可用内存不足系统预定义内存的一半

                return WatchmemLevel.NORMAL;

            } else if (availableBytes < systemLowMemoryValue + CRITICAL_THRESHOLD_BYTES) {
                // 可用内存小于系统预定义位置 10M

                return WatchmemLevel.CRITICAL;

            } else if (availableBytes < systemLowMemoryValue + DANGEROUS_THRESHOLD_BYTES && now - last < 20) {
                // 20ms 内再次计算，小于 20M

                return WatchmemLevel.CRITICAL;

            } else if (availableBytes < systemLowMemoryValue + DANGEROUS_THRESHOLD_BYTES) {
                // 小于 20M

                return WatchmemLevel.DANGEROUS;

            } else if (availableBytes < systemLowMemoryValue + HIGH_THRESHOLD_BYTES) {
                // 小于 50M

                return WatchmemLevel.HIGH;
            }
        } catch (OutOfMemoryError e) {
            return WatchmemLevel.CRITICAL;
        }

        return WatchmemLevel.NORMAL;
    }

    /**
     * 获取系统可用内存
     */
    private long getAvailableMemory() {
        return readZoneinfoAvailableMemory();
    }

    /**
     * 读取 "/proc/zoneinfo" 计算可用内存
     * return 可用内存，如果发生异常，返回 0
     */
    public final long readZoneinfoAvailableMemory() {
        BufferedReader reader = null;
        try {
            // Each zone has its own block in this file, so every counter below is summed over all
            // zones.
            java.io.File file = new File("/proc/zoneinfo");
            reader = new BufferedReader(new FileReader(file));
            String line;
            String [] lineSlits;
            String valName;
            String valValue;
            long nrFreePages = 0;
            long nrFilePages = 0;
            long high = 0;
            long maxProtection = 0;
            long nrShmem = 0;
            long nrUnevictable = 0;
            while ((line = reader.readLine()) != null) {
                // Runs of spaces give empty tokens; after compaction, indices 0 and 1 hold the
                // counter name and its value.
                lineSlits = removeEmptyStrings(line.split(" "));
                if (lineSlits.length < 2) {
                    continue;
                }
                valName = lineSlits[0];
                valValue = lineSlits[1];

                if ("nr_free_pages".equals(valName)) {
                    // A non-numeric value throws NumberFormatException, which the catch below
                    // takes, so the whole read returns 0.
                    nrFreePages += Long.valueOf(valValue.trim());

                } else if ("nr_file_pages".equals(valName)) {
                    nrFilePages += Long.valueOf(valValue.trim());

                } else if ("high".equals(valName)) {
                    high += Long.valueOf(valValue.trim());

                } else if ("nr_shmem".equals(valName)) {
                    nrShmem += Long.valueOf(valValue.trim());

                } else if ("protection:".equals(valName)) {
                    // The value is a parenthesised list, so the text after ':' is parsed and each
                    // zone adds only its largest entry.
                    String [] splits = line.split(":");
                    // protection:  (280, 500, 500, 500, 500)
                    if (splits.length >= 2) {
                        maxProtection += parseMaxProtection(splits[1]);
                    }

                } else if ("nr_unevictable".equals(valName)) {
                    nrUnevictable += Long.valueOf(valValue.trim());

                }
            }
            errorCount = 0;

            // FREE_PAGE = 空闲_页面 - (高 + 保护)
            long freePages = nrFreePages - (high + maxProtection);
            // EVICTABLE_PAGE = 可反馈的_文件_页面 - (共享内存 + 不可反馈)
            long evicatabelPages = nrFilePages - nrShmem - nrUnevictable;

            // With 4096-byte pages: free 50000 minus high 3000 and protection 2000 leaves 45000
            // pages. File 60000 minus shmem 5000 and unevictable 1000 leaves 54000 pages. The
            // larger, 54000, gives 221,184,000 bytes.
            return Math.max(freePages * 4096, evicatabelPages * 4096);

        } catch (Exception e) {
            errorCount++;
            // Every failure from the eleventh in a row onward disables the switch, since a
            // successful read resets the count to 0.
            if (errorCount > 10) {
                WatchmemNativeSwitcher.sOpen = false;
            }
            WatchmemLogger.throwable(e);

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    WatchmemLogger.throwable(e);
                }
            }
        }
        return ZERO;
    }

    /**
     * Moves non-empty entries, in order, to the front of the same array without shrinking it; the
     * later slots keep their earlier contents.
     */
    public final String[] removeEmptyStrings(String[] p) {
        int size = 0;
        int length = p.length;
        for (int i = 0; i < length; i++) {
            if (!TextUtils.isEmpty(p[i])) {
                p[size++] = p[i];
            }
        }
        return p;
    }

    /**
     * Parses the text after the first '(' minus its last character, then keeps the largest of the
     * values split on ", ". For example, " (280, 500, 500)" gives 500. Since max starts at 0,
     * all-negative values give 0.
     */
    public final long parseMaxProtection(String maxProtection) {
        for (int i = 0; i < maxProtection.length(); i++) {
            // 1. "(280, 500, 500, 500, 500)"
            // 2. " (280, 500, 500, 500, 500)"
            if (maxProtection.charAt(i) == '(') {
                maxProtection = maxProtection.substring(i + 1, maxProtection.length() - 1);
                break;
            }
        }

        long max = ZERO;
        // 280, 500, 500, 500, 500
        String [] values = maxProtection.split(", ");
        for (String value : values) {
            long valueLong = Long.valueOf(value.trim());
            if (valueLong > max) {
                max = valueLong;
            }
        }

        return max;
    }
}
