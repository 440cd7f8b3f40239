/*
 * Abstracts the millisecond time source so other implementations can stand in for DefaultClock.
 */
package com.squareup.timessquare.plugin;

public interface ITimeClock {
    long currentTimeMillis();
}
