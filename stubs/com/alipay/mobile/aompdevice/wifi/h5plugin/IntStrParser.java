// Stand-in for the device plugins' lenient integer parser: the number in the text, or 0 when there is none.
package com.alipay.mobile.aompdevice.wifi.h5plugin;

public final class IntStrParser {
    private IntStrParser() {
    }

    public static int parse(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
