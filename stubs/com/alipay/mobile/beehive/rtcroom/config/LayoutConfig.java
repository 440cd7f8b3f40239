// Stand-in for the beehive RTC room's layout settings (none are read here: the room's own layout applies).
package com.alipay.mobile.beehive.rtcroom.config;

public class LayoutConfig {
}
