// Stand-in for the H5 container's single-page creation callback.
package com.alipay.mobile.nebula.singlepage;

import com.alibaba.ariver.app.api.Page;

public interface SinglePageCallback {
    void onPageCreate(Page page);
}
