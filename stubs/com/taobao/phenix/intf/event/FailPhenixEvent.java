// Stand-in for the Phenix image loader: the event of an image that did not load, with its URL.
package com.taobao.phenix.intf.event;

public class FailPhenixEvent {
    private final String url;

    public FailPhenixEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
