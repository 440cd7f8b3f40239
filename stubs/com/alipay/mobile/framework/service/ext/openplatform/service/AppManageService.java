// Stand-in for the open platform's app manager service contract: it takes app infos as JSON. No
// implementation is registered with the framework stand-in.
package com.alipay.mobile.framework.service.ext.openplatform.service;

public interface AppManageService {
    void updateAppInfosByJsonInfo(String json);
}
