// Stand-in for the media SDK's music helpers: the play logger.
package com.alipay.multimedia.utils;

import com.alipay.multimedia.common.logging.MLog;

public final class MusicUtils {
    private MusicUtils() {
    }

    public static MLog getPlayLogger(String tag) {
        return new MLog("MusicPlay:" + tag);
    }
}
