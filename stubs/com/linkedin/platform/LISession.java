// Stand-in for the LinkedIn SDK's session (com.linkedin.platform.LISession).
package com.linkedin.platform;

public class LISession {
    private AccessToken accessToken;

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
