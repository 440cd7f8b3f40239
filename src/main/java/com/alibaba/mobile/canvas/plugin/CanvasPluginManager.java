/*
 * Holds the process-wide canvas plugins: a log plugin and a trace plugin that callers may replace,
 * plus a path that hands named plugin objects to native code. While no log or trace plugin is
 * registered, each getter falls back to a built-in default. One instance is created lazily by
 * getInstance and reused afterwards. Registering and reading the log and trace plugins lock that
 * instance, so a getter returns either the default or the last plugin registered.
 */
package com.alibaba.mobile.canvas.plugin;

import android.util.Log;

import java.util.Map;

public class CanvasPluginManager {

    public static CanvasPluginManager instance;

    public CanvasLogPlugin logPlugin;
    public CanvasTracePlugin tracePlugin;

    /**
     * Fallback logger: verbose, info and debug messages are dropped, while warnings and errors go
     * to the Android log.
     */
    public CanvasLogPlugin defaultLogPlugin = new CanvasLogPlugin() {
        @Override
        public void v(String tag, String msg) {

        }

        @Override
        public void i(String tag, String msg) {

        }

        @Override
        public void d(String tag, String msg) {

        }

        @Override
        public void w(String tag, String msg) {
            Log.w(tag, msg);
        }

        @Override
        public void w(String tag, Throwable tr) {
            Log.w(tag, tr);
        }

        @Override
        public void e(String tag, String msg) {
            Log.e(tag, msg);
        }

        @Override
        public void e(String tag, Throwable tr) {
            // String.valueOf turns a null message into the text "null", so a Throwable without a
            // message still logs a line.
            Log.e(tag, String.valueOf(tr.getMessage()));
        }
    };

    public CanvasTracePlugin defaultTracePlugin = new CanvasTracePlugin() {
        @Override
        public void trace(Map<String, Object> traceInfo) {
            StringBuilder sb = new StringBuilder();
            sb.append("<<<<<< dump tracer, please register a TracePlugin >>>>>>\n");
            sb.append(traceInfo);
        }
    };

    private CanvasPluginManager() {
    }

    public static synchronized CanvasPluginManager getInstance() {
        if (instance == null) {
            instance = new CanvasPluginManager();
        }
        return instance;
    }

    public synchronized CanvasLogPlugin getLogPlugin() {
        // Null marks "none registered", so registering null brings back the default.
        return logPlugin == null ? defaultLogPlugin : logPlugin;
    }

    public synchronized CanvasTracePlugin getTracePlugin() {
        return tracePlugin == null ? defaultTracePlugin : tracePlugin;
    }

    public synchronized void registerDefaultNativePlugins() {
        // Each default goes to native code under a fixed name, in this order.
        registerNativePlugin("Log", new DefaultNativeLogPlugin());
        registerNativePlugin("Trace", new DefaultNativeTracePlugin());
        registerNativePlugin("RuntimeVsync", new DefaultRuntimeVsyncPlugin());
        registerNativePlugin("Util", new DefaultUtilPlugin());
    }

    public synchronized void registerLogPlugin(CanvasLogPlugin plugin) {
        this.logPlugin = plugin;
    }

    /**
     * Unlike the other registration methods this one is not synchronized; the name and object go
     * straight to native code.
     */
    public void registerNativePlugin(String name, BasePlugin plugin) {
        nRegisterPlugin(name, plugin);
    }

    public synchronized void registerTracePlugin(CanvasTracePlugin plugin) {
        this.tracePlugin = plugin;
    }

    private static native void nRegisterPlugin(String name, BasePlugin plugin);
}
