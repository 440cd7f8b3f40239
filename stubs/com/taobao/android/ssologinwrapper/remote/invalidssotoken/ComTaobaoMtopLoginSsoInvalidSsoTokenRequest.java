// Stand-in for the SSO wrapper's gateway call that voids a shared token (ComTaobaoMtopLoginSsoInvalidSsoTokenRequest);
// its API name is the one the class name spells.
package com.taobao.android.ssologinwrapper.remote.invalidssotoken;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopLoginSsoInvalidSsoTokenRequest implements IMTOPDataObject {
    private String API_NAME = "com.taobao.mtop.login.sso.invalidSsoToken";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    private String ttid;
    private String umidToken;
    private String apdid;
    private String ssoToken;

    public void setTtid(String ttid) {
        this.ttid = ttid;
    }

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
