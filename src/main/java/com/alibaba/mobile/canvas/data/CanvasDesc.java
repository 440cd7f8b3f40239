/*
 * A read-only view of a CanvasOptions instance: each getter returns one of its fields, so a null
 * canvasOptions makes every getter throw NullPointerException.
 */
package com.alibaba.mobile.canvas.data;

import com.alibaba.mobile.canvas.misc.CanvasOptions;

public class CanvasDesc {
  // Canvas配置项
  public CanvasOptions canvasOptions;

  public CanvasDesc(CanvasOptions canvasOptions) {
    this.canvasOptions = canvasOptions;
  }

  public String getCanvasId() {
    return canvasOptions.canvasId;
  }

  public String getCanvasSessionId() {
    return canvasOptions.canvasSessionId;
  }

  public String getExtraInfo() {
    return canvasOptions.extraInfo;
  }

  /**
   * Returns the renderScene field.
   */
  public String getRenderSource() {
    return canvasOptions.renderScene;
  }

  public boolean isOffscreen() {
    return canvasOptions.offscreen;
  }
}
