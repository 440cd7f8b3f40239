// Stand-in for the canvas SDK's DefaultNativeTracePlugin: the plugin through which the native canvas traces (its callbacks are native); nothing in Java calls it beyond registering it.
package com.alibaba.mobile.canvas.plugin;

public class DefaultNativeTracePlugin implements BasePlugin {
}
