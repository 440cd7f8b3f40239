// Stand-in for the mini-app canvas SDK's CanvasCommand: one drawing command handed to a canvas backend.
package com.alibaba.mobile.tinycanvas.backend;

public class CanvasCommand {
    public String name;
    public Object params;
    public Object extParams;
    public CanvasBackend.Callback callback;
}
