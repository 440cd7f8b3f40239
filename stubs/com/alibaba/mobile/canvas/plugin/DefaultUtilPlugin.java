// Stand-in for the canvas SDK's DefaultUtilPlugin: the native canvas's utility plugin (its callbacks are native); nothing in Java calls it beyond registering it.
package com.alibaba.mobile.canvas.plugin;

public class DefaultUtilPlugin implements BasePlugin {
}
