/*
 * Native listener with one network-exception hook, passed by CloudWebView to its RPC bridge.
 */
package com.alibaba.cchannel.webview;

public interface Callback {

    void networkException();

}
