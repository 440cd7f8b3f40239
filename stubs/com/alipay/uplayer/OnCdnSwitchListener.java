// Stand-in for the player SDK's OnCdnSwitchListener callback (the native player engine is absent; nothing fires it).
package com.alipay.uplayer;

public interface OnCdnSwitchListener {
    void onCdnSwitch();
}
