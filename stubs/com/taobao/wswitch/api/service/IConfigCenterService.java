// Stand-in for the config-switch API's service contract (the service itself runs in the SDK's remote process, not here).
package com.taobao.wswitch.api.service;

public interface IConfigCenterService {
    void init(String appKey, String deviceId, String appVersion, boolean isPrd, String[] groupNames);

    void addExtraGroup(String appKey, String groupName, boolean isAllowedDelay);

    String getConfigRecommend(String appKey, String groupName, String key, String defaultValue);

    String getConfig(String groupName, String key, String defaultValue);

    String getConfigContent(String groupName);

    String getConfigContentRecommand(String appKey, String groupName);

    void addIntentActionGroupNames(String[] groupNames);

    String getIntentActionNameByGroupName(String groupName);
}
