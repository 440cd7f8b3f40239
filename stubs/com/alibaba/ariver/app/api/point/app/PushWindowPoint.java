// Stand-in for the mini-app kernel's point asked before a new page (window) opens; true when an extension handled it.
package com.alibaba.ariver.app.api.point.app;

import android.os.Bundle;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface PushWindowPoint extends Extension {
    boolean handlePushWindow(Page page, String url, Bundle params, Bundle extras);
}
