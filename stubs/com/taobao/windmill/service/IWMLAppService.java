// Stand-in for the mini-app runtime's app service contract (com.taobao.windmill.service): the host marks an app package
// broken.
package com.taobao.windmill.service;

public interface IWMLAppService {
    void setDamage(String appId, String cacheKey, String errorCode);
}
