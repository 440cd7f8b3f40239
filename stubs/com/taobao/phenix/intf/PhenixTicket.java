// Stand-in for the Phenix image loader's handle of a started request (which can be cancelled).
package com.taobao.phenix.intf;

public class PhenixTicket {
    private final String url;
    private boolean cancelled;

    PhenixTicket(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
