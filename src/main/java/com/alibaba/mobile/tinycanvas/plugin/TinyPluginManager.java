/*
 * Holds the one TinyImagePlugin for the process. Registering a plugin also wraps it in
 * TinyNativeImagePluginImpl and registers that under "ImageLoader" with CanvasPluginManager, so
 * tiny-canvas loads and native canvas loads reach the same plugin.
 */
package com.alibaba.mobile.tinycanvas.plugin;

import com.alibaba.mobile.canvas.plugin.CanvasPluginManager;
import com.alibaba.mobile.tinycanvas.util.TinyLogUtils;

public class TinyPluginManager {

  public static TinyPluginManager instance;
  public TinyImagePlugin imagePlugin;

  private TinyPluginManager() {

  }

  public static synchronized TinyPluginManager getInstance() {
    if (instance == null) {
      instance = new TinyPluginManager();
    }
    return instance;
  }

  /**
   * Returns null until registerImagePlugin runs; a later registration replaces the earlier plugin.
   */
  public TinyImagePlugin getImagePlugin() {
    return imagePlugin;
  }

  public void registerImagePlugin(TinyImagePlugin imagePlugin) {
    TinyLogUtils.i("TinyPluginManager registerImagePlugin: " + imagePlugin);
    this.imagePlugin = imagePlugin;

    TinyNativeImagePluginImpl nativeImagePlugin = new TinyNativeImagePluginImpl(imagePlugin);
    CanvasPluginManager.getInstance()
        .registerNativePlugin("ImageLoader", nativeImagePlugin);
  }
}
