// Stand-in for the SSO wrapper's view-info request parameters.
package com.taobao.android.ssologinwrapper.remote.getssoviewinfo;

import com.taobao.android.ssologinwrapper.remote.BaseSsoParam;

public class GetSsoViewInfoParam extends BaseSsoParam {
    public String apiName = "com.taobao.mtop.login.sso.getSsoViewInfo";
    public String apiVersion = "1.0";
    public String apdid;
    public String umidToken;
    public String ssoToken;

    public String getApiName() { return apiName; }
    public String getApiVersion() { return apiVersion; }
    public String getApdid() { return apdid; }
    public String getUmidToken() { return umidToken; }
    public String getSsoToken() { return ssoToken; }
}
