// Stand-in for the mini-app kernel's page-show extension point (with the show's arguments).
package com.alibaba.ariver.app.api.point.page;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.fastjson.JSONObject;

public interface PageShowPoint extends Extension {
    void onPageShow(Page page, JSONObject args);
}
