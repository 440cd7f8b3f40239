// Stand-in for the mini-app container's page kind (a kernel page run by this container).
package com.alipay.mobile.nebulax.integration.base.api;

import com.alibaba.ariver.app.api.Page;

public interface INebulaPage extends Page {
}
