// Stand-in for the on-device NN kit's net base (com.taobao.android.alinnkit.net.AliNNKitBaseNet): a net's model id and files,
// and the preparation gate (nothing is switched off here, so no preparation is skipped).
package com.taobao.android.alinnkit.net;

import com.taobao.android.alinnkit.intf.NetPreparedListener;

public abstract class AliNNKitBaseNet {
    public String mModelId;
    public String mModelFiles;

    public static boolean shouldSkipPrepare(NetPreparedListener<?> listener) {
        return false;
    }

    public abstract void release();
}
