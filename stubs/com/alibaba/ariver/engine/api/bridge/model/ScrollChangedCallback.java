// Stand-in for the mini-app engine's scroll callback of a page's web view: the scroll's change in x and y.
package com.alibaba.ariver.engine.api.bridge.model;

public interface ScrollChangedCallback {
    void onScroll(int dx, int dy);
}
