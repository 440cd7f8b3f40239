package com.alibaba.triver.extensions;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.page.PageBackPoint;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

/**
 * Told by the kernel after a page went back; the kit only logs it.
 */
public class PageBackExtension implements PageBackPoint {
    @Override
    public void onBackPerformed(Page page) {
        RVLogger.d("PageBackExtension", "back performed on " + page);
    }
}
