// Stand-in for the mini-app engine's load request of a page's view: the address and whether to load it
// even when it is the current one.
package com.alibaba.ariver.engine.api.bridge.model;

public class LoadParams {
    public String url;
    public boolean forceLoad;
}
