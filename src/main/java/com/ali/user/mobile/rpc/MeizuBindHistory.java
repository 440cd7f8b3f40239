/*
 * Holds a list of bound-account records, each one an account id with its bound token.
 */
package com.ali.user.mobile.rpc;

import com.taobao.verify.Verifier;

import java.util.List;

public class MeizuBindHistory {
    public List<MeizuBindAccount> meizuBindHistory;

    public MeizuBindHistory() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
