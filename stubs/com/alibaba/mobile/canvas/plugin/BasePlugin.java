// Stand-in for the canvas engine's plugin marker interface (missing from the tree).
package com.alibaba.mobile.canvas.plugin;

public interface BasePlugin {
}
