// Stand-in for the silent sign-in request body (com.taobao.android.silent.SilentSsoLoginRequest): the fields sent as JSON.
package com.taobao.android.silent;

import java.util.Map;

public class SilentSsoLoginRequest {
    public String silentSsoLoginToken;
    public String appName;
    public String sdkVersion;
    public String ttid;
    public String utdid;
    public Map<String, String> ext;
}
