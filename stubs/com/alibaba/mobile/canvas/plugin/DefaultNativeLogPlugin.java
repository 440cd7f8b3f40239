// Stand-in for the canvas SDK's DefaultNativeLogPlugin: the plugin through which the native canvas logs (its callbacks are native); nothing in Java calls it beyond registering it.
package com.alibaba.mobile.canvas.plugin;

public class DefaultNativeLogPlugin implements BasePlugin {
}
