// Stand-in for the web runtime's page renderer with history (com.taobao.windmill.rt.web.render.WebPageRenderer): no page is
// rendered, so there is no web history to go back in.
package com.taobao.windmill.rt.web.render;

import android.content.Context;

import com.taobao.windmill.rt.runtime.WMLPageObject;

public class WebPageRenderer extends WebRenderer {
    public WebPageRenderer(Context context, WMLPageObject pageObject) {
        super(context, pageObject);
    }

    public boolean goBack() {
        return false;
    }
}
