// Stand-in for the player SDK's preload callback: a URL's head preloaded into the player cache, or not.
package com.alipay.uplayer;

public interface OnPreLoadDoneListener {
    void onPreloadSuccess(String preloadUrl);

    void onPreloadFail(String preloadUrl);
}
