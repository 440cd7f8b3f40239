/*
 * Reads memory figures from the system activity service and from the Java runtime and writes them
 * to the debug log in megabytes. Neither method returns anything, so both serve only for logging.
 */
package com.alibaba.android.utils.hardware;

import android.app.ActivityManager;
import android.content.Context;

import com.alibaba.android.utils.app.Logger;

public class PerfUtils {
  public final static String TAG = "PerfUtils";

  /**
   * Byte 转换 MB 的系数
   */
  public static final int BYTES_PER_MB = (1024 * 1024);

  /**
   * 获取可用内存
   */
  public static void availableMemory(Context context) {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
    am.getMemoryInfo(outInfo);

    // Both figures are whole megabytes from integer division, so 3,145,727 bytes are logged as 2.
    Logger.debug(TAG, String.format("availMem: %1$s, threshold: %2$s", outInfo.availMem / BYTES_PER_MB,
        outInfo.threshold / BYTES_PER_MB));
  }

  /**
   * 获取 App 内存使用情况
   */
  public static void logMemoryUsage() {
    int MAX = (int) (Runtime.getRuntime().maxMemory()) / BYTES_PER_MB;
    long TOTAL = (int) (Runtime.getRuntime().totalMemory()) / BYTES_PER_MB;//总空间
    long FREE = (int) (Runtime.getRuntime().freeMemory()) / BYTES_PER_MB;//剩余空间

    Logger.debug(TAG, String.format("APP maxMemory: %1$s, totalMemory: %2$s, freeMemory: %3$s", MAX, TOTAL, FREE));
  }

}
