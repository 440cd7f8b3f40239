// Stand-in for the framework's external (bundle) service base: created and destroyed by the framework; a
// region change keeps the service.
package com.alipay.mobile.framework.service.ext;

import android.os.Bundle;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.region.RegionChangeParam;

public abstract class ExternalService {
    protected void onCreate(Bundle bundle) {
    }

    protected void onDestroy(Bundle bundle) {
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext();
    }

    public void onRegionChangeEvent(int previousCode, RegionChangeParam param) {
    }

    public boolean surviveRegionChange(String code, String name) {
        return true;
    }
}
