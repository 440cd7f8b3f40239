/*
 * Measures frame rate by counting update calls in sampling windows, with each update counting as
 * one frame, and turns each finished window into an fps sample. startIfNot opens the first window.
 * A window closes once it holds more than maxFrameCount frames or the gap since the last frame
 * exceeds maxFrameIntervalMs; a new window opens at once. stop closes any open window and computes
 * min, max, average and the share of samples below 30 fps.
 */
package com.alibaba.mobile.canvas.data;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.List;

public class CanvasFpsInfo {
  public long maxFrameIntervalMs = 100L;
  public long maxFrameCount = 60L;

  public float avgFps;
  public float maxFps;
  public float minFps;
  public float lowFpsPercent;

  public boolean started = false;
  public boolean counting = false;
  public long startTs;
  public List<Float> fpsSamples = new ArrayList<>();

  public long lastTs = 0;
  public long frameCount = 0;

  public final void startSampling() {
    counting = true;
    // The frame that opens a window counts as one.
    frameCount = 1;
    startTs = System.currentTimeMillis();
    lastTs = startTs;
  }

  public final void addFpsSample() {
    // The span runs from the window start to the last counted frame; a 0 ms span adds no sample,
    // which also avoids a division by zero.
    long cost = lastTs - startTs;
    if (cost > 0) {
      // For example, 61 frames over 1000 ms give 61.0 fps.
      float fps = 1000 * frameCount / (float) cost;
      fpsSamples.add(fps);
    }
    counting = false;
  }

  public void caculateResult() {
    // With no samples, min stays at Integer.MAX_VALUE as a float, while max, avg and lowFpsPercent
    // stay 0.
    float min = Integer.MAX_VALUE;
    float max = 0;
    float avg = 0;
    float lowFpsPercent = 0;

    int lowFpsCount = 0;
    for (float fps : fpsSamples) {
      if (min > fps) {
        min = fps;
      }
      if (max < fps) {
        max = fps;
      }
      avg += fps;
      if (fps < 30) {
        ++lowFpsCount;
      }
    }

    if (fpsSamples.size() > 0) {
      avg = avg / fpsSamples.size();
      lowFpsPercent = lowFpsCount / (float) fpsSamples.size();
    }

    this.minFps = min;
    this.maxFps = max;
    this.avgFps = avg;
    this.lowFpsPercent = lowFpsPercent;
  }

  public List<Float> getFpsList() {
    return fpsSamples;
  }

  public void reset() {
    fpsSamples.clear();
    startTs = 0;
    lastTs = 0;
    frameCount = 0;
  }

  public void startIfNot() {
    if (started) {
      return;
    }
    started = true;
    startSampling();
  }

  public void stop() {
    if (!started) {
      return;
    }
    started = false;
    if (counting) {
      addFpsSample();
    }
    caculateResult();
  }

  @Override
  @SuppressLint("DefaultLocale")
  public String toString() {
    return String.format("CanvasFpsInfo(#%s){avg=%f,min=%f,max=%f,low_percent=%f,fps count=%d}",
        String.valueOf(hashCode()), avgFps, minFps, maxFps, lowFpsPercent, fpsSamples.size());
  }

  public void update() {
    long curTs = System.currentTimeMillis();
    // lastTs is 0 after construction or reset, so the first update only opens a window.
    if (lastTs <= 0) {
      startSampling();
      return;
    }

    // The gap case sets lastTs before sampling, so the pause counts in the span but not in the
    // frames. For example, 10 frames at 16 ms steps and then a 200 ms pause give 10000/344 ≈ 29.1
    // fps.
    if (frameCount > maxFrameCount || (curTs - lastTs) > maxFrameIntervalMs) {
      lastTs = curTs;
      addFpsSample();
      // 同时重新开始
      startSampling();
    } else {
      ++frameCount;
      lastTs = curTs;
    }
  }
}
