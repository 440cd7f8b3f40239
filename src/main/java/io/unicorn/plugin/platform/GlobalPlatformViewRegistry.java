package io.unicorn.plugin.platform;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Manages interactions with a registry of platform views for all Engines.
 */
public class GlobalPlatformViewRegistry implements PlatformViewRegistry {
  public final Map<String, PlatformViewFactory> factories = new HashMap<>();
  public final Map<String, JsPluginInfo> jsPluginInfos = new HashMap<>();
  public static GlobalPlatformViewRegistry instance;

  private GlobalPlatformViewRegistry() {
  }

  public static GlobalPlatformViewRegistry getInstance() {
    if (instance == null) {
      synchronized (GlobalPlatformViewRegistry.class) {
        if (instance == null) {
          instance = new GlobalPlatformViewRegistry();
        }
      }
    }
    return instance;
  }

  public Map<String, PlatformViewFactory> getFactories() {
    // Read-only view of the live map: later registrations still show through, but callers cannot
    // add or remove entries.
    return Collections.unmodifiableMap(this.factories);
  }

  /**
   * 返回该 view 类型对应的加载 js plugin 的相关信息, 没有时返回 null
   */
  public JsPluginInfo getJsPluginPath(String viewType) {
    // Also null for a registered type whose libPath or libName was empty, since no info is stored
    // for it.
    return jsPluginInfos.get(viewType);
  }

  @Override
  public boolean registerViewFactory(
      @NonNull String viewTypeId, @NonNull String libPath, @NonNull String libName, @NonNull PlatformViewFactory factory) {
    // The first registration for a view type wins; a repeat returns false and leaves the existing
    // factory and plugin info unchanged.
    if (this.factories.containsKey(viewTypeId)) {
      return false;
    }

    factories.put(viewTypeId, factory);
    // 当 libPath 和 libName 都不为空时，说明该 view 需要依赖 js plugin, 额外存放一下加载 js plugin 的相关信息
    if (!libPath.isEmpty() && !libName.isEmpty()) {
      jsPluginInfos.put(viewTypeId, new JsPluginInfo(libPath, libName));
    }
    return true;
  }

  /** 加载 JS Plugin 相关的信息 */
  public static class JsPluginInfo {
    public String libPath;
    public String libName;

    public JsPluginInfo(String libPath, String libName) {
      this.libPath = libPath;
      this.libName = libName;
    }
  }

}
