/*
 * Scales text sizes for an elder mode. When the static elderInterface reports elder mode, a size
 * goes through a DXElderStrategy, taken either from the runtime context's engine config or from
 * the static elderStrategy field. If the interface, config or strategy is missing, the input size
 * comes back unchanged.
 */
package com.taobao.android.dinamicx;

import com.taobao.android.dinamicx.config.DXConfigCenter;

import java.util.ArrayList;

public class DXElderCenter {
  public static ArrayList<String> whitelistUsers;
  public static IDXElderInterface elderInterface;
  public static DXElderStrategy elderStrategy;

  public static DXElderStrategy getElderStrategy(DXEngineConfig config) {
    if (config == null) {
      return null;
    }
    return config.getDxElderStrategy();
  }

  /**
   * Uses the strategy from the context's engine config; context itself must be non-null, because
   * getConfig is called on it directly.
   */
  public static float elderConvertTextSize(DXRuntimeContext context, float textSize) {
    DXElderStrategy strategy = getElderStrategy(context.getConfig());
    if (strategy == null) {
      return textSize;
    }
    return strategy.convertTextSize(textSize);
  }

  public static float adjustedConvertTextSize(final DXRuntimeContext context, float textSize) {
    if (isElder()) {
      return elderConvertTextSize(context, textSize);
    }
    return textSize;
  }

  /**
   * Returns false until some elderInterface has been assigned.
   */
  public static boolean isElder() {
    if (elderInterface == null) {
      return false;
    }
    return elderInterface.isElder();
  }

  public static boolean isInWhitelistUsers(String key) {
    return DXConfigCenter.isInWhitelistUsers(key);
  }

  /**
   * Uses the global elderStrategy field instead of any engine config.
   */
  public static float elderConvertTextSize(float textSize) {
    if (elderStrategy == null) {
      return textSize;
    }
    return elderStrategy.convertTextSize(textSize);
  }

  public static float adjustedConvertTextSize(float textSize) {
    if (isElder()) {
      return elderConvertTextSize(textSize);
    }
    return textSize;
  }

}
