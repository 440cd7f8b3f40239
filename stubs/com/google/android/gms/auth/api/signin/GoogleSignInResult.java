// Stand-in for Google sign-in's result (com.google.android.gms.auth.api.signin.GoogleSignInResult).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {
    private GoogleSignInAccount account;
    private Status status;

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    /**
     * The account is never set, so this is always false.
     */
    public boolean isSuccess() {
        return account != null;
    }

    public Status getStatus() {
        return status;
    }
}
