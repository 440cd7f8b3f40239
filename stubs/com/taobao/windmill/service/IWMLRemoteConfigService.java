// Stand-in for the mini-app runtime's remote config service contract (com.taobao.windmill.service): a group's settings.
package com.taobao.windmill.service;

import java.util.Map;

public interface IWMLRemoteConfigService {
    Map<String, String> getConfigsByGroup(String group);
}
