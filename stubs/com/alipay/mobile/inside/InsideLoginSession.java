// Stand-in for the inside host's login session kept while a screen is in front; no inside host runs here, so the
// session has nothing to hold.
package com.alipay.mobile.inside;

import android.app.Activity;

public class InsideLoginSession {
    public void start(Activity activity) {
    }

    public void release() {
    }
}
