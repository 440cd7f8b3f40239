// Stand-in for the config-switch SDK's entity helper: a number from text, or the default.
package com.taobao.wswitch.util;

public class EntityHelper {
    public static Long toLong(String s, Long defaultValue) {
        try {
            return Long.valueOf(s.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    // The keys and action names below are this stand-in's own (the SDK's naming rules are not in the tree): a group's key is
    // the app key's prefix and the group's name; an action name is built from the app key (and group).
    public static String getConfigNameKeyPrefix(String appKey) {
        return appKey == null || appKey.trim().isEmpty() ? null : appKey + ".";
    }

    public static String getConfigNameKey(String appKey, String groupName) {
        String prefix = getConfigNameKeyPrefix(appKey);
        return prefix == null || groupName == null ? null : prefix + groupName;
    }

    public static String getIActionNameByAppKey(String appKey) {
        return "com.taobao.wswitch.config.update." + appKey;
    }

    public static String getIActionNameByGroupName(String appKey, String groupName) {
        return getIActionNameByAppKey(appKey) + "." + groupName;
    }

    /** A stored group (the JSON it was saved as); null when it is no such JSON. */
    public static com.taobao.wswitch.model.ValidConfig string2ValidConfig(String content) {
        try {
            return com.alibaba.fastjson.JSON.parseObject(content, com.taobao.wswitch.model.ValidConfig.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static com.taobao.wswitch.model.Config vcfg2cfg(com.taobao.wswitch.model.ValidConfig validConfig) {
        if (validConfig == null) {
            return null;
        }
        com.taobao.wswitch.model.Config config = new com.taobao.wswitch.model.Config();
        if (validConfig.content != null) {
            config.values.putAll(validConfig.content);
        }
        return config;
    }

    /** A pushed entry names its group. */
    public static boolean isXcmdGroupEntityLegal(com.taobao.wswitch.model.XcmdGroupEntity entity) {
        return entity != null && entity.g != null && !entity.g.trim().isEmpty();
    }

    /** A pushed entry's force flag is "1". */
    public static boolean isForceUpdateNeeded(String flag) {
        return "1".equals(flag);
    }
}
