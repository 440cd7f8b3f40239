// Stand-in for the mini-app canvas SDK's GCanvasBackendParams: the view, canvas object and ids a backend is built with.
package com.alibaba.mobile.tinycanvas.backend;

import android.view.View;

import com.taobao.gcanvas.view.GCanvasObject;

public class GCanvasBackendParams {
    public View hostView;
    public GCanvasObject canvasObject;
    public String appId;
    public String domId;
    public boolean isCubeTinyApp;
    public boolean isWebGL;
}
