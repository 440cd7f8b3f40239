// Stand-in for the beehive video widget's play-state names (the codes BasePlayerProxy documents).
package com.alipay.mobile.beehive.video.base;

public final class PlayerState {
    private PlayerState() { }

    public static String toName(int state) {
        switch (state) {
            case 0: return "idle";
            case 1: return "inited";
            case 2: return "playing";
            case 3: return "paused";
            case 4: return "stopped";
            case -1: return "error";
            default: return String.valueOf(state);
        }
    }
}
