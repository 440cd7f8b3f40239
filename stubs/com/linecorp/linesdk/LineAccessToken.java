// Stand-in for the LINE SDK's access token (com.linecorp.linesdk.LineAccessToken).
package com.linecorp.linesdk;

public class LineAccessToken {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
