// Stand-in for the mini-app kernel's extension point asked before a page is pushed: it may give
// another address to open.
package com.alibaba.ariver.app.api.point.page;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface PagePushInterceptPoint extends Extension {
    String interceptPushPage(App app, String url, Bundle startParams);
}
