// Stand-in for the Facebook SDK's access token (com.facebook.AccessToken): no one signs in to Facebook here, so there is no
// current token.
package com.facebook;

public class AccessToken {
    private String token;
    private String userId;

    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
