/*
 * Tracks when a config was last refreshed so callers can decide whether it is stale. It does this
 * by comparing the current time with the last update time and the refresh interval.
 */
package com.alipay.mobile.artvccore.biz.config.item;

public class BaseConfig {

    public final static int OFF = 0;
    public final static int ON = 1;

    /**
     * 更新间隔，毫秒
     */
    protected long timeInterval = 30 * 60 * 1000;
    private long lastTime = 0;

    public boolean isNeedUpdate() {
        // Because lastTime starts at 0, the first call returns true, and abs also treats a
        // backward clock jump larger than the interval as stale.
        if (Math.abs(System.currentTimeMillis() - lastTime) > timeInterval) {
            return true;
        }
        return false;
    }

    /**
     * This forces the next isNeedUpdate call to return true.
     */
    public void resetUpdateTime() {
        lastTime = 0;
    }

    public void updateTime() {
        lastTime = System.currentTimeMillis();
    }
}
