// Stand-in for the player SDK's OnRealVideoCompletionListener callback (the native player engine is absent; nothing fires it).
package com.alipay.uplayer;

public interface OnRealVideoCompletionListener {
    void onRealVideoCompletion();
}
