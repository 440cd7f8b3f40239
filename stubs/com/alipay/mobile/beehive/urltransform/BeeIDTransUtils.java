// Stand-in for the beehive framework's video-id transform: no id service here, so an address (http, rtmp or a
// local path) plays on the engine player without watermark, and any other id keeps the asked player type.
package com.alipay.mobile.beehive.urltransform;

public final class BeeIDTransUtils {
    /** The engine player's type (BeeVideoPlayerView: 0 url, 1 lazy, 3 engine). */
    private static final int ENGINE_PLAYER = 3;

    public static class PlayerCoreInfo {
        public String id;
        public boolean needWaterMark;
        public int playerType;
    }

    private BeeIDTransUtils() {
    }

    public static PlayerCoreInfo transformId(String id, int mediaType, boolean isVideo, String appId) {
        PlayerCoreInfo info = new PlayerCoreInfo();
        info.id = id;
        boolean address = id != null && (id.startsWith("http") || id.startsWith("rtmp") || id.startsWith("/"));
        info.playerType = address && isVideo ? ENGINE_PLAYER : mediaType;
        info.needWaterMark = !address;
        return info;
    }
}
