/*
 * Keeps four Java heap snapshots from a canvas lifecycle: at creation, after init, before destroy
 * and after destroy. Each record method replaces its field with a fresh MemoryRecord from
 * getCurrentMemoryInfo. Fields start as zeroed records, so toString works before any record call.
 */
package com.alibaba.mobile.canvas.data;

public class CanvasMemoryInfo {
  public MemoryRecord createMemoryInfo = new MemoryRecord();
  public MemoryRecord afterInitMemoryInfo = new MemoryRecord();
  public MemoryRecord beforeDestroyMemoryInfo = new MemoryRecord();
  public MemoryRecord afterDestroyMemoryInfo = new MemoryRecord();

  /**
   * jvmUsed is derived only after jvmFree and jvmTotal are set, because calculateJavaVmUsed reads
   * both. For example, total 64 MB and free 24 MB give 40 MB.
   */
  public static MemoryRecord getCurrentMemoryInfo() {
    MemoryRecord result = new MemoryRecord();
    Runtime runtime = Runtime.getRuntime();
    result.jvmFree = runtime.freeMemory();
    result.jvmTotal = runtime.totalMemory();
    result.jvmUsed = result.calculateJavaVmUsed();
    return result;
  }

  public void recordAfterDestroy() {
    afterDestroyMemoryInfo = getCurrentMemoryInfo();
  }

  public void recordBeforeDestroy() {
    beforeDestroyMemoryInfo = getCurrentMemoryInfo();
  }

  public void recordCreate() {
    createMemoryInfo = getCurrentMemoryInfo();
  }

  public void recordInit() {
    afterInitMemoryInfo = getCurrentMemoryInfo();
  }

  @Override
  public String toString() {
    return String.format(
        "MemoryRecord(#%s){create=%s,afterInit=%s,beforeDestroy=%s,afterDestroy=%s}",
        String.valueOf(this.hashCode()), createMemoryInfo.toString(),
        afterInitMemoryInfo.toString(), beforeDestroyMemoryInfo.toString(),
        afterDestroyMemoryInfo.toString());
  }
}
