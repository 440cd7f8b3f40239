// Stand-in for the mini-app kit's keep-alive task: posted when a container goes to the background, it closes the app
// once the keep-alive time has run out (the container removes it when the app comes back first).
package com.alibaba.triver.app;

import com.alibaba.ariver.app.api.App;

public class KeepAliveTask implements Runnable {
    private final App app;

    public KeepAliveTask(App app) {
        this.app = app;
    }

    @Override
    public void run() {
        if (app != null) {
            app.exit();
        }
    }
}
