/*
 * Collects canvas startup timing. Record methods stamp wall-clock milliseconds at milestones,
 * setters store durations supplied by the caller, and the costOf methods turn these into the
 * intervals that toString prints. Most intervals are measured from createCanvasTs, so recordCreate
 * has to run first for them to be meaningful. The first-frame and total costs report 0 until their
 * end stamp is set.
 */
package com.alibaba.mobile.canvas.data;

import android.annotation.SuppressLint;

public class CanvasStartupInfo {
  public boolean isColdStart;
  public long createCanvasTs;
  public int initCanvasContextCost;
  /**
   * volatile, so a stamp written on one thread is visible to another thread that reads
   * costOfTotal.
   */
  public volatile long initCanvasContextTs;
  public long initSoTs;
  public int initEGLCost;
  public long firstFrameReceiveTs;
  public long firstFrameRenderTs;

  public long costOfInitCanvasContext() {
    return initCanvasContextCost;
  }

  public long costOfInitEGL() {
    return initEGLCost;
  }

  public long costOfInitSo() {
    // Has no zero guard, unlike the first-frame and total costs, so before recordInitSo it yields
    // 0 minus createCanvasTs, a large negative value.
    return initSoTs - createCanvasTs;
  }

  public void recordCreate() {
    this.createCanvasTs = System.currentTimeMillis();
  }

  public void recordInitCanvasContext() {
    this.initCanvasContextTs = System.currentTimeMillis();
  }

  public void recordInitSo() {
    this.initSoTs = System.currentTimeMillis();
  }

  public void recordReceiveFirstFrame() {
    this.firstFrameReceiveTs = System.currentTimeMillis();
  }

  public void recordRenderFirstFrame() {
    this.firstFrameRenderTs = System.currentTimeMillis();
  }

  public long costOfFirstFrameAvailable() {
    if (firstFrameRenderTs <= 0) {
      return 0;
    }
    // For example, create at 1000 and first render at 1350 give 350 ms.
    return firstFrameRenderTs - createCanvasTs;
  }

  public long costOfFirstFrameRender() {
    if (firstFrameRenderTs <= 0) {
      return 0;
    }
    // Only the render stamp is checked; if recordReceiveFirstFrame never ran, the result equals
    // firstFrameRenderTs.
    return firstFrameRenderTs - firstFrameReceiveTs;
  }

  public long costOfTotal() {
    if (initCanvasContextTs <= 0) {
      return 0;
    }
    return initCanvasContextTs - createCanvasTs;
  }

  public void setColdStart(boolean coldStart) {
    isColdStart = coldStart;
  }

  public void setInitCanvasContextCost(int initCanvasContextCost) {
    this.initCanvasContextCost = initCanvasContextCost;
  }

  public void setInitEGLCost(int initEGLCost) {
    this.initEGLCost = initEGLCost;
  }

  @Override
  @SuppressLint("DefaultLocale")
  public String toString() {
    return String.format(
        "CanvasStartupInfo(#%s){total=%d,is_cold_start=%b,init_so=%d,init_canvas_context=%d,init_egl=%d,ff_render=%d,ff_available=%d}",
        String.valueOf(this.hashCode()), costOfTotal(), isColdStart, costOfInitSo(),
        costOfInitCanvasContext(), costOfInitEGL(), costOfFirstFrameRender(),
        costOfFirstFrameAvailable());
  }
}
