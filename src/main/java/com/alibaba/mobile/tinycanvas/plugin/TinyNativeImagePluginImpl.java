/*
 * Adapts a TinyImagePlugin to CanvasNativeImagePlugin: a native load request becomes
 * TinyImageLoadParams, and the plugin's outcome and bitmap are reported back to the native side
 * under the same callback id.
 */
package com.alibaba.mobile.tinycanvas.plugin;

import com.alibaba.mobile.canvas.plugin.CanvasNativeImagePlugin;

public class TinyNativeImagePluginImpl extends CanvasNativeImagePlugin {

  public TinyImagePlugin imagePlugin;

  public TinyNativeImagePluginImpl(TinyImagePlugin imagePlugin) {
    this.imagePlugin = imagePlugin;
  }

  @Override
  public void loadImage(String src, final long callbackId, String pageInstanceId) {
    // Without a plugin, the request is dropped and no callback is triggered.
    if (imagePlugin == null) {
      return;
    }

    TinyImageLoadParams params = new TinyImageLoadParams();
    // The page instance id serves as the session id.
    params.sessionId = pageInstanceId;
    params.path = src;

    imagePlugin.loadImage(params, new TinyImagePlugin.ImageLoadCallback() {
      @Override
      public void onLoadComplete(TinyImageLoadResult result) {
        triggerLoadImageCallback(callbackId, result.success, result.bitmap, "");
      }
    });
  }
}
