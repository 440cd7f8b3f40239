// The live-push widget's listener contract (absent from the tree), written from its callers: the push view
// reports state changes, errors and network changes with these calls.
package com.alipay.mobile.beehive.live.listeners;

public interface ILiveListener {
    void onStateChanged(int state);

    void onError(int error, String msg, Object extra);

    void onNetworkChanged(int network);
}
