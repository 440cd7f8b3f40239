/*
 * Password login request that adds an external account and a bound token. useBindedToken is set to
 * true in its constructor.
 */
package com.alipay.aliusergw.biz.shared.processer.asologin;

import com.ali.user.mobile.rpc.login.model.PasswordLoginRequest;
import com.taobao.verify.Verifier;

public class TryBindLoginRequest extends PasswordLoginRequest {

    public TryBindLoginRequest() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        useBindedToken = true;
    }

    public String externalAccount;
    public String bindedToken;
    public boolean useBindedToken;
}
