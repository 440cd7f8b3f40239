// Stand-in for the player SDK's OnSliceUpdateListener callback (the native player engine is absent; nothing fires it).
package com.alipay.uplayer;

public interface OnSliceUpdateListener {
    void onVideoSliceStart(int sliceId, int cdnId);

    void onVideoSliceEnd(int sliceId, int cdnId);
}
