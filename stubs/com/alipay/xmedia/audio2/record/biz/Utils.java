// The audio recorder's helpers (absent from the tree), written from their callers: a logger for a tag.
package com.alipay.xmedia.audio2.record.biz;

import com.alipay.xmedia.common.biz.log.Logger;

public class Utils {
    public static Logger getLog(String tag) {
        return new Logger("Audio2." + tag);
    }
}
