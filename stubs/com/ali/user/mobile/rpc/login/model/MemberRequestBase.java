// Stand-in for the login SDK's member request fields (com.ali.user.mobile.rpc.login.model.MemberRequestBase): who asks,
// from which app and site.
package com.ali.user.mobile.rpc.login.model;

import java.util.Map;

public class MemberRequestBase {
    public String appName;
    public String sdkVersion;
    public String ttid;
    public String utdid;
    public String deviceId;
    public String hid;
    public int site;
    public long t;
    public Map<String, ?> ext;
}
