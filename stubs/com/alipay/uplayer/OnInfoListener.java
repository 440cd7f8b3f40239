// Stand-in for the player SDK's OnInfoListener callback (the native player engine is absent; nothing fires it).
package com.alipay.uplayer;

public interface OnInfoListener {
    void onInfo(int what, int arg1, int arg2, Object obj, long nativeMainThread);
}
