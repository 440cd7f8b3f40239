// Stand-in for the mini-app runtime's log service (com.taobao.windmill.service.IWMLLogService), registered by the host.
package com.taobao.windmill.service;

public interface IWMLLogService {
    void logd(String module, String msg);

    void logi(String module, String msg);

    void loge(String module, String msg);
}
