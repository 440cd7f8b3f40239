// Stand-in for an FCanvas canvas (com.taobao.android.fcanvas.integration.FCanvasInstance): its settings, its view, and
// its size and run state as the host tells them (no native engine: nothing is drawn).
package com.taobao.android.fcanvas.integration;

import android.content.Context;
import android.view.View;

import com.taobao.android.fcanvas.integration.adapter.OnCanvasErrorListener;

public class FCanvasInstance {
    public enum RenderMode {
        surface, texture
    }

    private final String canvasId;
    private final Configuration configuration;
    private final View canvasView;
    private int width;
    private int height;
    private boolean paused;
    private boolean destroyed;

    FCanvasInstance(Context context, String canvasId, Configuration configuration) {
        this.canvasId = canvasId;
        this.configuration = configuration;
        this.canvasView = new View(context);
        if (configuration != null) {
            width = configuration.width;
            height = configuration.height;
        }
    }

    public String getCanvasId() {
        return canvasId;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public View getCanvasView() {
        return canvasView;
    }

    /**
     * Only the new size is kept for getWidth and getHeight; oldw and oldh are ignored, and with no
     * engine here no drawing surface changes size.
     */
    public void resizeCanvas(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
    }

    /**
     * pause, resume and destroy only flip the flags that isPaused and isDestroyed read back; no
     * engine runs here, so no rendering stops and the view is not released.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** A canvas's settings: size, density, script binding, logging, render mode and error listener. */
    public static class Configuration {
        public final int width;
        public final int height;
        public final float density;
        public final boolean jsi;
        public final boolean logging;
        public final RenderMode renderMode;
        public final OnCanvasErrorListener errorListener;

        Configuration(ConfigurationBuilder b) {
            width = b.width;
            height = b.height;
            density = b.density;
            jsi = b.jsi;
            logging = b.logging;
            renderMode = b.renderMode;
            errorListener = b.errorListener;
        }
    }

    public static class ConfigurationBuilder {
        private final int width;
        private final int height;
        private final float density;
        private boolean jsi;
        private boolean logging;
        private RenderMode renderMode = RenderMode.surface;
        private OnCanvasErrorListener errorListener;

        public ConfigurationBuilder(int width, int height, float density) {
            this.width = width;
            this.height = height;
            this.density = density;
        }

        public ConfigurationBuilder enableJSI(boolean enable) {
            jsi = enable;
            return this;
        }

        public ConfigurationBuilder enableLogging(boolean enable) {
            logging = enable;
            return this;
        }

        public ConfigurationBuilder renderMode(RenderMode mode) {
            renderMode = mode;
            return this;
        }

        public ConfigurationBuilder onCanvasErrorListener(OnCanvasErrorListener listener) {
            errorListener = listener;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
