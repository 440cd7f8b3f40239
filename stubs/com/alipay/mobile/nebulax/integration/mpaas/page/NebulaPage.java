// Stand-in for the mini-app container's page (the container is absent): an H5 page of an app.
package com.alipay.mobile.nebulax.integration.mpaas.page;

import com.alibaba.ariver.app.api.App;
import com.alipay.mobile.h5container.api.H5Page;

public abstract class NebulaPage implements H5Page {
    public abstract App getApp();
}
