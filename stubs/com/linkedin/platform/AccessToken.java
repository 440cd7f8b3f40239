// Stand-in for the LinkedIn SDK's access token (com.linkedin.platform.AccessToken).
package com.linkedin.platform;

public class AccessToken {
    private String value;

    public String getValue() {
        return value;
    }
}
