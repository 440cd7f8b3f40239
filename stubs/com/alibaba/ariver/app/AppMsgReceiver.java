// Stand-in for the mini-app kernel's receiver of messages sent to an app from other processes (no other process here).
package com.alibaba.ariver.app;

public class AppMsgReceiver {
    protected final AppNode app;

    public AppMsgReceiver(AppNode app) {
        this.app = app;
    }
}
