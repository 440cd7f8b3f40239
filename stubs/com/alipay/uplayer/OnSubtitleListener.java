// Stand-in for the player SDK's OnSubtitleListener callback (the native player engine is absent; nothing fires it).
package com.alipay.uplayer;

public interface OnSubtitleListener {
    void onSubtitleUpdate(AssSubtitle assScript);
}
