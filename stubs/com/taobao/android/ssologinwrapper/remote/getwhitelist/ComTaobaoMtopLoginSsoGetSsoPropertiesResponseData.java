// Stand-in for the SSO settings (ComTaobaoMtopLoginSsoGetSsoPropertiesResponseData): HTTPS use, token lifetime in
// seconds, the white list's version and the signatures of the apps that may share sign-ins.
package com.taobao.android.ssologinwrapper.remote.getwhitelist;

import java.util.List;

public class ComTaobaoMtopLoginSsoGetSsoPropertiesResponseData {
    public boolean httpsSupport;
    public long ssoExpireTime;
    public String version;
    public List<String> signatures;

    public List<String> getSignatures() {
        return signatures;
    }
}
