// Stand-in for the SSO wrapper's gateway query of a shared account's face (ComTaobaoMtopLoginSsoGetSsoViewInfoRequest);
// its API name is the one the class name spells.
package com.taobao.android.ssologinwrapper.remote.getssoviewinfo;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopLoginSsoGetSsoViewInfoRequest implements IMTOPDataObject {
    private String API_NAME = "com.taobao.mtop.login.sso.getSsoViewInfo";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    private String umidToken;
    private String apdid;
    private String ssoToken;

    public void setUmidToken(String umidToken) {
        this.umidToken = umidToken;
    }

    public void setApdid(String apdid) {
        this.apdid = apdid;
    }

    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }
}
