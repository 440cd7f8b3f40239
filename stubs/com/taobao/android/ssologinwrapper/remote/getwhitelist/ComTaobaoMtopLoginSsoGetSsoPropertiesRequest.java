// Stand-in for the SSO wrapper's gateway query of the SSO settings and app white list
// (ComTaobaoMtopLoginSsoGetSsoPropertiesRequest); its API name is the one the class name spells.
package com.taobao.android.ssologinwrapper.remote.getwhitelist;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopLoginSsoGetSsoPropertiesRequest implements IMTOPDataObject {
    private String API_NAME = "com.taobao.mtop.login.sso.getSsoProperties";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    private String version;
    private long platform;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPlatform(long platform) {
        this.platform = platform;
    }
}
