// The container's page-finished point (absent from the tree), written from its implementer.
package com.alipay.mobile.nebulax.engine.api.extensions.page;

import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alipay.mobile.nebulax.engine.api.extensions.page.model.PageFinishedContext;

public interface PageFinishedPoint extends Extension {
    void onPageFinish(PageFinishedContext context);
}
