/*
 * Enumerates video capture profiles, each with a numeric level returned by getType, grouped in
 * tens by resolution and ending with screen capture at 50.
 */
package com.alipay.mobile.artvccore.biz.protocol.enums;

public enum ARTVCVideoProfile {

    P360_1(10),
    P360_2(11),
    P480_1(20),
    P540_1(30),
    P720_1(40),
    PSCREEN_CAPTURE(50); // 屏幕采集

    private int level;

    ARTVCVideoProfile(int level) {
        this.level = level;
    }

    public int getType() {
        return this.level;
    }
}
