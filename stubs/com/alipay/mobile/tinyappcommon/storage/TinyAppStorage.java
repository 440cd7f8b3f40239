// Stand-in for the mini-app common module's in-process storage: the page that shows the debug
// panel, when one is open.
package com.alipay.mobile.tinyappcommon.storage;

import com.alipay.mobile.h5container.api.H5Page;

public class TinyAppStorage {
    private static final TinyAppStorage INSTANCE = new TinyAppStorage();
    private volatile H5Page debugPanelH5Page;

    public static TinyAppStorage getInstance() {
        return INSTANCE;
    }

    public H5Page getDebugPanelH5Page() {
        return debugPanelH5Page;
    }

    public void setDebugPanelH5Page(H5Page page) {
        debugPanelH5Page = page;
    }
}
