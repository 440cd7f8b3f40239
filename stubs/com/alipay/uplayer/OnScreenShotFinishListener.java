// Stand-in for the player SDK's OnScreenShotFinishListener callback (the native player engine is absent; nothing fires it).
package com.alipay.uplayer;

public interface OnScreenShotFinishListener {
    void onScreenShotFinished();

    void onScreenShotProgress(int progress);

    void onScreenShotError(int error);

    void onPreviewChange(Object info);

    void onPreviewEnd();
}
