// Stand-in for the SSO wrapper's token-invalidation request parameters.
package com.taobao.android.ssologinwrapper.remote.invalidssotoken;

import com.taobao.android.ssologinwrapper.remote.BaseSsoParam;

public class InvalidSsoTokenParam extends BaseSsoParam {
    public String apiName = "com.taobao.mtop.login.sso.invalidSsoToken";
    public String apiVersion = "1.0";
    public String ssoToken;
    public String apdid;
    public String umidToken;

    public String getApiName() { return apiName; }
    public String getApiVersion() { return apiVersion; }
    public String getSsoToken() { return ssoToken; }
    public String getApdid() { return apdid; }
    public String getUmidToken() { return umidToken; }
}
