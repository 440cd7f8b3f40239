// Stand-in for the player SDK's debug switches ("egg"): all off unless set.
package com.alipay.player.util;

public class PlayerEgg {
    private static final PlayerEgg INSTANCE = new PlayerEgg();
    private volatile boolean useH265;

    public static PlayerEgg getInstance() {
        return INSTANCE;
    }

    public boolean isUseH265() {
        return useH265;
    }

    public void setUseH265(boolean v) {
        useH265 = v;
    }
}
