// Stand-in for the mini-app runtime's trusted-address check (com.taobao.windmill.rt.web.security.WebUrlValidator): the
// trusted list comes with the runtime's configuration, which is absent, so no address is trusted.
package com.taobao.windmill.rt.web.security;

public class WebUrlValidator {
    private static final WebUrlValidator INSTANCE = new WebUrlValidator();

    public static WebUrlValidator getInstance() {
        return INSTANCE;
    }

    public boolean validUrl(String url) {
        return false;
    }
}
