// Stand-in for the player SDK's OnNetworkSpeedPerMinute callback (the native player engine is absent; nothing fires it).
package com.alipay.uplayer;

public interface OnNetworkSpeedPerMinute {
    void onSpeedUpdate(int speed);

    void onNetWorkIncome(int speed);

    void onNetWorkSpeed(Object o);
}
