/*
 * Keeps per-instance maps from a view type id to its platform view factory and to the JS plugin
 * path and name given at registration; the first registration for an id wins, and later ones
 * return false without changing either map.
 */
package io.unicorn.plugin.platform;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of platform view factories and their JS plugin information.
 */
public class PlatformViewRegistryImpl implements PlatformViewRegistry {
  public final Map<String, PlatformViewFactory> factories = new HashMap<>();
  public final Map<String, JsPluginInfo> jsPluginInfos = new HashMap<>();

  /**
   * Returns null when the view type was never registered.
   */
  public PlatformViewFactory getFactory(String viewType) {
    return factories.get(viewType);
  }


  @Override
  public boolean registerViewFactory(
      @NonNull String viewTypeId, @NonNull String libPath, @NonNull String libName, @NonNull PlatformViewFactory factory) {
    if (this.factories.containsKey(viewTypeId)) {
      return false;
    }

    factories.put(viewTypeId, factory);
    // Stored even when libPath or libName is empty, so every registered id has an entry here.
    jsPluginInfos.put(viewTypeId, new JsPluginInfo(libPath, libName));
    return true;
  }

  public static class JsPluginInfo {
    public String libPath;
    public String libName;

    public JsPluginInfo(String libPath, String libName) {
      this.libPath = libPath;
      this.libName = libName;
    }
  }

}
