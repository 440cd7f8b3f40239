// Stand-in for the mini-app container's content provider of an app's H5 session (no content is served here).
package com.alipay.mobile.nebulax.integration.base.legacy;

import com.alipay.mobile.nebula.appcenter.api.H5ContentProvider;
import com.alipay.mobile.nebulax.integration.base.api.INebulaApp;

public class H5ContentProviderLegacy implements H5ContentProvider {
    private final INebulaApp app;

    public H5ContentProviderLegacy(INebulaApp app) {
        this.app = app;
    }
}
