/*
 * Carries the settings for one canvas widget, each held in a public field that also has a getter
 * and setter.
 */
package com.alibaba.mobile.tinycanvas.widget;

import java.util.List;

/**
 * 画布组件的参数包装类
 */

public class TinyCanvasWidgetParams {

    public String canvasId;
    public String canvasSessionId;
    /**
     * domId starts as an empty string rather than null, unlike the other string fields.
     */
    public String domId = "";
    public String backgroundColor;
    /**
     * Width and height stay 0 until a caller sets them.
     */
    public int canvasWidth = 0;
    public int canvasHeight = 0;
    /**
     * Scrolling stays enabled and the offscreen and WebGL modes stay off unless set.
     */
    public boolean disableScroll = false;
    public boolean offscreen = false;
    public boolean webGL = false;
    /**
     * Left null until setBindEvents stores a list; the list itself is kept, not copied.
     */
    public List<String> bindEvents;
    /**
     * Each params object gets its own feature instance, so getCanvasFeature returns null only
     * after setCanvasFeature is given null.
     */
    public TinyCanvasFeature canvasFeature = new TinyCanvasFeature();


    public String getDomId() {
        return domId;
    }

    public void setDomId(String domId) {
        this.domId = domId;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    public String getCanvasId() {
        return canvasId;
    }

    public void setCanvasId(String canvasId) {
        this.canvasId = canvasId;
    }

    public boolean isDisableScroll() {
        return disableScroll;
    }

    public void setDisableScroll(boolean disableScroll) {
        this.disableScroll = disableScroll;
    }

    public boolean isOffscreen() { return offscreen; }

    public void setOffscreen(boolean offscreen) { this.offscreen = offscreen; }

    public boolean isWebGL() { return webGL; }

    public void setWebGL(boolean webGL) { this.webGL = webGL; }

    public String getCanvasSessionId() {
        return canvasSessionId;
    }

    public void setCanvasSessionId(String canvasSessionId) {
        this.canvasSessionId = canvasSessionId;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBindEvents(List<String> bindEvents) {
        this.bindEvents = bindEvents;
    }

    public List<String> getBindEvents() {
        return bindEvents;
    }

    public TinyCanvasFeature getCanvasFeature() {
        return canvasFeature;
    }

    /**
     * Replaces the whole feature object rather than copying its flags.
     */
    public void setCanvasFeature(TinyCanvasFeature canvasFeature) {
        this.canvasFeature = canvasFeature;
    }
}
