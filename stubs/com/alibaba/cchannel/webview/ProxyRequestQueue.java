// Stand-in for the web container's request queue of the old platform network stack (missing from the tree); only Android 3.2 and older used it.
package com.alibaba.cchannel.webview;

import android.content.Context;

public class ProxyRequestQueue {
    private final Context context;

    public ProxyRequestQueue(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
