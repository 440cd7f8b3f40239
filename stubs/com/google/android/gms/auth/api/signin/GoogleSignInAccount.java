// Stand-in for Google sign-in's account (com.google.android.gms.auth.api.signin.GoogleSignInAccount).
package com.google.android.gms.auth.api.signin;

/**
 * Nothing sets these fields, so every getter returns null.
 */
public class GoogleSignInAccount {
    private String id;
    private String idToken;
    private String email;

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }
}
