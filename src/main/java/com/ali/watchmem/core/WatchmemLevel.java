/*
 * Memory pressure levels in rising severity; HIGH and above are broadcast, and CRITICAL also
 * forces an activity to finish.
 */
package com.ali.watchmem.core;

public enum WatchmemLevel {
    NORMAL,
    HIGH,
    DANGEROUS, //不自动clear，只做提醒
    CRITICAL;  //主动release资源

    public static void main(String[] args) {
        WatchmemLevel level = HIGH;
        System.out.print(level.toString());
    }

}
