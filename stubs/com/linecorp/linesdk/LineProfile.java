// Stand-in for the LINE SDK's user profile (com.linecorp.linesdk.LineProfile).
package com.linecorp.linesdk;

public class LineProfile {
    private String userId;

    public String getUserId() {
        return userId;
    }
}
