// Stand-in for the canvas SDK's CanvasLogPlugin: the host's log sink for canvas messages.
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
