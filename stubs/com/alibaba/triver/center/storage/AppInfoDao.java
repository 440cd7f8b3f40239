// Stand-in for the mini-app app-info center's row: one stored app and when it was used and fetched.
package com.alibaba.triver.center.storage;

import com.alibaba.ariver.resource.api.models.AppModel;

public class AppInfoDao {
    public String appId;
    public long lastUsedTimeStamp;
    public long lastRequestTimeStamp;
    public String version;
    public AppModel appInfo;
    public String type;
    public String extra;
}
