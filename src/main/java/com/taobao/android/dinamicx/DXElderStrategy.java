/*
 * Memoizes text size conversions: each input size is converted through textSizeStrategy once, and
 * the result is kept in a concurrent map for later lookups.
 */
package com.taobao.android.dinamicx;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DXElderStrategy {
  public final Map<Float, Float> textSizeCache = new ConcurrentHashMap<>(512);
  public IDXElderTextSizeStrategy textSizeStrategy;

  public DXElderStrategy(IDXElderTextSizeStrategy textSizeStrategy) {
    this.textSizeStrategy = textSizeStrategy;
  }

  public Float convertTextSize(Float textSize) {
    if (textSizeCache.containsKey(textSize)) {
      return textSizeCache.get(textSize);
    }
    // Without a strategy the size is returned as-is and nothing is cached, so a strategy assigned
    // later still takes effect.
    if (textSizeStrategy == null) {
      return textSize;
    }
    float newSize = textSizeStrategy.convertTextSize(textSize);
    textSizeCache.put(textSize, newSize);
    return newSize;
  }
}
