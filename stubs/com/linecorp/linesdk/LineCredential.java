// Stand-in for the LINE SDK's credential (com.linecorp.linesdk.LineCredential).
package com.linecorp.linesdk;

public class LineCredential {
    private LineAccessToken accessToken;

    public LineAccessToken getAccessToken() {
        return accessToken;
    }
}
