// Stand-in for the Phenix image loader: the event of an image that did not load, with its URL.
package com.taobao.phenix.intf.event;

public class FailPhenixEvent extends PhenixEvent {
    private final String url;

    public FailPhenixEvent(String url) {
        this.url = url;
    }

    /** The HTTP status of the failed load: 0, as nothing is fetched over the network. */
    public int getHttpCode() {
        return 0;
    }

    public String getUrl() {
        return url;
    }
}
