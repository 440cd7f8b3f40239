/*
 * Login request built on the password login fields. It adds an external account and sets
 * useBindedToken to true in its constructor.
 */
package com.alipay.aliusergw.biz.shared.processer.asologin;

import com.ali.user.mobile.rpc.login.model.PasswordLoginRequest;
import com.taobao.verify.Verifier;

public class BindAndLoginRequest extends PasswordLoginRequest
{

    public BindAndLoginRequest() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        useBindedToken = true;
    }

    public String externalAccount;
    public boolean useBindedToken;
}
