/*
 * Holds one Java heap snapshot. jvmUsed is a stored field that CanvasMemoryInfo fills from
 * calculateJavaVmUsed, which is total minus free, so it is only as current as the last assignment.
 */
package com.alibaba.mobile.canvas.data;

public class MemoryRecord {
  // java heap信息
  public long jvmFree;
  public long jvmTotal;
  public long jvmUsed;

  public long calculateJavaVmUsed() {
    return jvmTotal - jvmFree;
  }

  @Override
  public String toString() {
    return String.format("MemoryRecord(#%s){jvmTotal=%s,jvmUsed=%s,jvmFree=%s}", hashCode(),
        String.valueOf(jvmTotal), String.valueOf(jvmUsed), String.valueOf(jvmFree));
  }
}
