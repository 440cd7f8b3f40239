// Stand-in for the mini-app kit's permission switch row: the app, the scope, whether it is granted, and whether the scope is checked on the device.
package com.alibaba.triver.permission.settings;

public class StatusItemEntity {
    public String appId;
    public String scopeName;
    public boolean hasAccess;
    public boolean isLocalApi;
}
