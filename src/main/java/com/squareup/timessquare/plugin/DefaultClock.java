/*
 * Supplies the clock interface with the device's real system time.
 */
package com.squareup.timessquare.plugin;

public class DefaultClock implements ITimeClock{
    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
