// Stand-in for the H5 app center's app record: the app id, whether it came by the first protocol, and the
// template app it is built on (if any).
package com.alipay.mobile.nebula.appcenter.model;

public class AppInfo {
    public String app_id;
    public boolean fromProtocolV1;
    public String templateAppId;
}
