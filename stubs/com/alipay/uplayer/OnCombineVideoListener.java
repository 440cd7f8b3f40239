// Stand-in for the player SDK's OnCombineVideoListener callback (the native player engine is absent; nothing fires it).
package com.alipay.uplayer;

public interface OnCombineVideoListener {
    void onCombineProgress(int time);

    void onCombineVideoFinish();

    void onCombineError(int error);
}
