// Stand-in for the beehive video widget's play-state holder: setState answers whether the state changed.
package com.alipay.mobile.beehive.video.utils;

public class PlayerStateUtils {
    private volatile int state;

    public PlayerStateUtils(int state) { this.state = state; }

    public int getState() { return state; }

    public synchronized boolean setState(int newState) {
        if (state == newState) {
            return false;
        }
        state = newState;
        return true;
    }
}
