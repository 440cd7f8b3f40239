// Stand-in for the UC web kernel's per-view extension (com.uc.webview.export.extension.UCExtension): its client.
package com.uc.webview.export.extension;

import android.taobao.windvane.extra.uc.WVUCClient;

public class UCExtension {
    private WVUCClient client;

    public void setClient(WVUCClient client) {
        this.client = client;
    }

    /** Whether the page's own touch handling (an embed view's) takes the gesture; the plain view has none. */
    public boolean ignoreTouchEvent() {
        return false;
    }
}
