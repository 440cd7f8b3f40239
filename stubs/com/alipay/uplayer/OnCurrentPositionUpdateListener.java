// Stand-in for the player SDK's OnCurrentPositionUpdateListener callback (the native player engine is absent; nothing fires it).
package com.alipay.uplayer;

public interface OnCurrentPositionUpdateListener {
    void onCurrentPositionUpdate(int position, int type);
}
