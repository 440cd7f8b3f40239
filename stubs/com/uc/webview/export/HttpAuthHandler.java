// Stand-in for the UC web engine's HTTP auth handler: no credentials are kept; proceeding or cancelling is recorded.
package com.uc.webview.export;

public class HttpAuthHandler {
    private Boolean proceeded;

    public void proceed(String username, String password) {
        proceeded = Boolean.TRUE;
    }

    public void cancel() {
        proceeded = Boolean.FALSE;
    }

    public boolean useHttpAuthUsernamePassword() {
        return false;
    }
}
