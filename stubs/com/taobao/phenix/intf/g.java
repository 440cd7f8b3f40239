// Stand-in for the image library's older request ticket (com.taobao.phenix.intf.g): cancelling it keeps a late failure off the view.
package com.taobao.phenix.intf;

public class g {
    private volatile boolean cancelled;

    public boolean cancel() {
        boolean was = cancelled;
        cancelled = true;
        return !was;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
