// Stand-in for the live-push widget's state names, used in its state-change log lines.
package com.alipay.mobile.beehive.live.view;

public final class LiveState {
    private LiveState() {
    }

    public static String getStateName(int state) {
        return "state-" + state;
    }
}
