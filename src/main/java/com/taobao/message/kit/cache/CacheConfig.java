/*
 * Central table of cache group names, per-group type and size limits, and the on-disk base
 * location. At class load the static block registers groups into four maps keyed by group name, so
 * callers can look up a group's own type and size plus the default type and size for its content.
 * DISK_BASE is computed once from the application context at that time. Several limits are smaller
 * in debug builds via Env.isDebug.
 */
package com.taobao.message.kit.cache;

import androidx.annotation.NonNull;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.FileUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 缓存配置
 */

public final class CacheConfig {
    public static final String NULL_GROUP_DIR = "common";
    public static final String COMMON_KEY = "common";
    public static final String SHARED_PREFERENCES_MANAGER = "msg_platform_cache_manager";
    /**
     * Namespace Cache uses for PersistentStore, and the directory name DISK_BASE is built from.
     */
    public static final String PERSISTENT_PREFIX = "msg_platform";
    public static final String PERSISTENT_SYSTEM_PREFIX = "msg_platform_sys";
    public static final String TEMPLATE_GROUP = "template";
    public static final String DECORATE_TEMPLATE_GROUP = "decorate_template";
    public static final String WEEX_TEMPLATE_GROUP = "weex_tpl";
    public static final String CARD_GROUP = "card";
    public static final String AUDIO_GROUP = "audio";
    public static final String WW_AUDIO_GROUP = "ww_audio";
    public static final String PHOTO_GROUP = "photo";
    public static final String WW_PHOTO_GROUP = "ww_photo";
    public static final String VIDEO_GROUP = "video";
    public static final String WW_VIDEO_GROUP = "ww_video";
    public static final String OTHER_GROUP = "other";
    public static final String EXPRESSION_GROUP = "expression";
    public static final String IMAGE_GROUP = "image";
    public static final String SYSTEM_GROUP = "system";
    //官方账号消息
    public static final String OFFICIAL_MSG_GROUP = "official_msg";

    public static final int TEMPLATE_GROUP_TYPE = 0;
    public static final int DECORATE_TEMPLATE_GROUP_TYPE = 2;
    public static final int CARD_GROUP_TYPE = 2;
    public static final int WEEX_TEMPLATE_GROUP_TYPE =2;
    public static final int AUDIO_GROUP_TYPE = 0;
    public static final int WW_AUDIO_GROUP_TYPE = 0;
    public static final int PHOTO_GROUP_TYPE = 2;
    public static final int WW_PHOTO_GROUP_TYPE = 2;
    public static final int VIDEO_GROUP_TYPE = 0;
    public static final int WW_VIDEO_GROUP_TYPE = 0;
    public static final int OTHER_GROUP_TYPE = 0;
    public static final int OFFICIAL_MSG_GROUP_TYPE = 0;
    public static final int TEMPLATE_GROUP_MAXSIZE = 20;
    /**
     * 2147483647 equals Integer.MAX_VALUE, the largest int.
     */
    public static final int DECORATE_TEMPLATE_GROUP_MAXSIZE = 2147483647;
    public static final int CARD_GROUP_MAXSIZE = 2147483647;
    public static final int WEEX_TEMPLATE_GROUP_MAXSIZE =2147483647;
    /**
     * Evaluated once at class load: 3 in debug builds and 20 otherwise; the ww_audio line below
     * yields the same values with the condition negated.
     */
    public static final int AUDIO_GROUP_MAXSIZE = Env.isDebug() ? 3 : 20;
    public static final int WW_AUDIO_GROUP_MAXSIZE = ! Env.isDebug() ? 20 : 3;
    public static final int PHOTO_GROUP_MAXSIZE = 1;
    public static final int WW_PHOTO_GROUP_MAXSIZE = 1;
    public static final int VIDEO_GROUP_MAXSIZE = 1;
    public static final int WW_VIDEO_GROUP_MAXSIZE = 1;
    public static final int OTHER_GROUP_MAXSIZE = 20;
    public static final int OFFICIAL_MSG_GROUP_MAXSIZE = 20;
    /**
     * These maps must be declared above the static block, because static initializers run in
     * textual order and registerGroup would otherwise write into null fields.
     */
    public static Map<String, Integer> mGroupTypeMap = new HashMap();
    public static Map<String, Integer> mGroupMaxSize = new HashMap();
    /**
     * 每个文件夹默认的子文件类型
     */
    public static Map<String, Integer> mGroupContentDefaultTypeMap = new HashMap<>();
    public static Map<String, Integer> mGroupContentDefaultMaxSizeMap = new HashMap<>();
    public static final String DISK_BASE = FileUtil.getDiskCacheDir(Env.getApplication(), PERSISTENT_PREFIX);

    static {
        // Eleven groups are registered here; audio, for example, gets group size 3 and content max
        // 10 in debug but 20 and 128 in release. The photo groups use content type 1 rather than
        // their own group type.
        registerGroup(AUDIO_GROUP, AUDIO_GROUP_TYPE, AUDIO_GROUP_MAXSIZE, AUDIO_GROUP_TYPE, Env.isDebug() ? 10 : 128);
        registerGroup(PHOTO_GROUP, PHOTO_GROUP_TYPE, PHOTO_GROUP_MAXSIZE, 1, Env.isDebug() ? 10 : 500);
        registerGroup(VIDEO_GROUP, VIDEO_GROUP_TYPE, VIDEO_GROUP_MAXSIZE, VIDEO_GROUP_TYPE, Env.isDebug() ? 2 : 20);
        registerGroup(WW_AUDIO_GROUP, WW_AUDIO_GROUP_TYPE, WW_AUDIO_GROUP_MAXSIZE, WW_AUDIO_GROUP_TYPE, Env.isDebug() ? 10 : 128);
        registerGroup(WW_PHOTO_GROUP, WW_PHOTO_GROUP_TYPE, WW_PHOTO_GROUP_MAXSIZE, 1, Env.isDebug() ? 10 : 500);
        // Card and weex template groups take content type 2 through DECORATE_TEMPLATE_GROUP_TYPE
        // and an Integer.MAX_VALUE content max.
        registerGroup(CARD_GROUP, CARD_GROUP_TYPE, CARD_GROUP_MAXSIZE, DECORATE_TEMPLATE_GROUP_TYPE, Integer.MAX_VALUE);
        registerGroup(WEEX_TEMPLATE_GROUP, WEEX_TEMPLATE_GROUP_TYPE,
            WEEX_TEMPLATE_GROUP_MAXSIZE, DECORATE_TEMPLATE_GROUP_TYPE, Integer.MAX_VALUE);
        // Template content max is 4 in every build; the decorate template's content type 0 comes
        // from TEMPLATE_GROUP_TYPE.
        registerGroup(TEMPLATE_GROUP, TEMPLATE_GROUP_TYPE, TEMPLATE_GROUP_MAXSIZE, TEMPLATE_GROUP_TYPE, 4);
        registerGroup(DECORATE_TEMPLATE_GROUP, DECORATE_TEMPLATE_GROUP_TYPE, DECORATE_TEMPLATE_GROUP_MAXSIZE, TEMPLATE_GROUP_TYPE, Env.isDebug() ? 30 : 500);
        registerGroup(OTHER_GROUP, OTHER_GROUP_TYPE, OTHER_GROUP_MAXSIZE, 1, 10);
        registerGroup(OFFICIAL_MSG_GROUP, OFFICIAL_MSG_GROUP_TYPE, OFFICIAL_MSG_GROUP_MAXSIZE, TEMPLATE_GROUP_TYPE, 50);
    }

    /**
     * Writes one entry per map under the same group key, so re-registering a group replaces all
     * four values together.
     */
    public static void registerGroup(@NonNull String group, int groupType, int groupMaxSize, int contentType, int contentMaxSize) {
        mGroupTypeMap.put(group, groupType);
        mGroupMaxSize.put(group, groupMaxSize);
        mGroupContentDefaultTypeMap.put(group, contentType);
        mGroupContentDefaultMaxSizeMap.put(group, contentMaxSize);
    }
}
