package com.alibaba.aliyun.ssh.org.connectbot.data;

/**
 * The terminal's colours per scheme: indexes of the foreground and background colours.
 */
public interface ColorStorage {
    void setDefaultColorsForScheme(int scheme, int fg, int bg);

    /** {fg, bg} */
    int[] getDefaultColorsForScheme(int scheme);
}
