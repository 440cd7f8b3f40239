// Stand-in for a page of the H5 container, as the plugins see it.
package com.alipay.mobile.h5container.api;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

public interface H5Page extends H5CoreNode {
    Bundle getParams();
    boolean isNebulaX();
    H5Bridge getBridge();
    H5Session getSession();
    String getUrl();
    int getPageId();
    int getWebViewId();
    Object getExtra(String name);
    void setExtra(String name, Object value);
    void sendEvent(String event, JSONObject params);

    /** The page's node id in the container (0: none). */
    default long getNodeId() {
        return 0L;
    }

    /** The page's load record; none here. */
    default H5PageData getPageData() {
        return null;
    }
}
