// Stand-in for the open platform's app manager service contract: it takes app infos as JSON and event
// listeners by event code. The framework stand-in registers `AppManageServiceImpl`.
package com.alipay.mobile.framework.service.ext.openplatform.service;

public interface AppManageService {
    void updateAppInfosByJsonInfo(String json);

    void registerOpenplatformEventListener(OpenplatformEventListener.EventCode eventCode, OpenplatformEventListener listener);
}
