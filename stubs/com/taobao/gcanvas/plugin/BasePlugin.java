// Stand-in for the canvas engine's plugin marker (com.taobao.gcanvas.plugin.BasePlugin).
package com.taobao.gcanvas.plugin;

public interface BasePlugin {
}
