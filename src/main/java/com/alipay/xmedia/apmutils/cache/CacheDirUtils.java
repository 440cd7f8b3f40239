package com.alipay.xmedia.apmutils.cache;

/**
 * The media cache's folder names: GROUP_ID is the folder that holds
 * the media files under each storage root (see the storage path rule in alipayadapter.cache.storagedir).
 */
public final class CacheDirUtils {
    public static final String GROUP_ID = "multimedia";

    private CacheDirUtils() {
    }
}
