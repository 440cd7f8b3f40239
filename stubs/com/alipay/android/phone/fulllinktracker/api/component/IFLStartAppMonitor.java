// Stand-in for the full-link tracker's page-log listener: told of each page an app shows.
package com.alipay.android.phone.fulllinktracker.api.component;

public interface IFLStartAppMonitor {
    void onFLMonitorLog(String appId, String pageUri, String ldbjInfo, long time);
}
