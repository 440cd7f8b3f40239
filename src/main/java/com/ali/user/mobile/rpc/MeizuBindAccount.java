/*
 * Pairs an account id with its bound token, and lets a newer record refresh the token for the same
 * account.
 */
package com.ali.user.mobile.rpc;

import android.text.TextUtils;

import com.taobao.verify.Verifier;

public class MeizuBindAccount {
    public String accountId;
    public String bindedToken;

    public MeizuBindAccount() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    public MeizuBindAccount(String accountId, String bindedToken) {
        this.accountId = accountId;
        this.bindedToken = bindedToken;
    }

    //如果accountId相等且newAccount中的bindedToken非空，就更新bindedToken信息
    public void update(MeizuBindAccount newAccount) {
        // TextUtils.equals treats two null ids as equal. An empty or null new token keeps the old
        // one, so <a,t1> updated with <a,""> stays <a,t1>.
        if(TextUtils.equals(this.accountId, newAccount.accountId) && !TextUtils.isEmpty(newAccount.bindedToken))
            this.bindedToken = newAccount.bindedToken;
    }

    @Override
    public String toString() {
        return "<" + this.accountId + "," + this.bindedToken + ">";
    }
}
