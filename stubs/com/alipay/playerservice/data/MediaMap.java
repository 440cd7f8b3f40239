// Stand-in for the player service's stream-type table: the engine's table is not here, so no stream
// type maps to a format (a UPS answer's streams give no bit streams).
package com.alipay.playerservice.data;

public final class MediaMap {
    private MediaMap() {
    }

    public static MediaFormat getMediaFormat(String streamType) {
        return null;
    }

    public static class MediaFormat {
        public String streamType;
        public String codec;
        public int quality;
        public int format;
    }

    /** No Dolby stream type in the table. */
    public static String getDolbyCode() {
        return null;
    }
}
