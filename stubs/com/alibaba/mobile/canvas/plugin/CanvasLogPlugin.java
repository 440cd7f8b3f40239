// Stand-in for the canvas engine's log plugin interface (missing from the tree).
package com.alibaba.mobile.canvas.plugin;

public interface CanvasLogPlugin {
    void v(String tag, String msg);

    void i(String tag, String msg);

    void d(String tag, String msg);

    void w(String tag, String msg);

    void w(String tag, Throwable tr);

    void e(String tag, String msg);

    void e(String tag, Throwable tr);
}
