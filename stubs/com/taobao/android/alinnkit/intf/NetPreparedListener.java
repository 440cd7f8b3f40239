// Stand-in for the on-device NN kit's preparation listener (com.taobao.android.alinnkit.intf.NetPreparedListener).
package com.taobao.android.alinnkit.intf;

public interface NetPreparedListener<T extends com.taobao.android.alinnkit.net.AliNNKitBaseNet> {
    void onSucceeded(T net);

    void onFailed(Throwable throwable);

    default void onProgressUpdate(int progress) {}
}
