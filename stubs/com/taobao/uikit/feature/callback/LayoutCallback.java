// Stand-in for the UI kit's feature hook contract LayoutCallback: a feature that implements it is called around its host's calls.
package com.taobao.uikit.feature.callback;

public interface LayoutCallback {
    void beforeOnLayout(boolean changed, int left, int top, int right, int bottom);
    void afterOnLayout(boolean changed, int left, int top, int right, int bottom);
}
