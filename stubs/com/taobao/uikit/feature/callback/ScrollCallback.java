// Stand-in for the UI kit's feature hook contract ScrollCallback: a feature that implements it is called around its host's calls.
package com.taobao.uikit.feature.callback;

public interface ScrollCallback {
    void beforeComputeScroll();
    void afterComputeScroll();
}
