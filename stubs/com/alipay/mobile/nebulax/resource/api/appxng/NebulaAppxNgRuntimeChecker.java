// Stand-in for the mini-app container's check of the new appx runtime: which apps run it (none here, by switch), and
// as the cube runtime's check, the version of the runtime package in the shared pool against the one the app needs;
// a runtime not in the pool fails with reason "5" (the caller fetches it then).
package com.alipay.mobile.nebulax.resource.api.appxng;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.content.GlobalPackagePool;
import com.alibaba.ariver.resource.runtime.RuntimeCheckResult;
import com.alibaba.ariver.resource.runtime.RuntimeVersionChecker;

public class NebulaAppxNgRuntimeChecker extends RuntimeVersionChecker {
    public enum Type {
        NONE, ALL
    }

    public static Type getSwitchType() {
        return Type.NONE;
    }

    public NebulaAppxNgRuntimeChecker(String runtimeAppId) {
        super(runtimeAppId);
    }

    @Override
    protected String getTag() {
        return "NebulaAppxNgRuntimeChecker";
    }

    @Override
    protected String getRuntimeVersion() {
        ResourcePackage runtimePackage = GlobalPackagePool.getInstance().getPackage(getRuntimeAppId());
        return runtimePackage != null ? runtimePackage.version() : null;
    }

    @Override
    public RuntimeCheckResult checkRuntimeVersion(AppModel appModel, Bundle options) {
        if (TextUtils.isEmpty(getRuntimeVersion())) {
            return new RuntimeCheckResult(false, true, "5");
        }
        return super.checkRuntimeVersion(appModel, options);
    }

    @Override
    public String getRuntimeRequired() {
        return "appxNgRuntimeRequired";
    }

    @Override
    public String getRuntimeSupportMax() {
        return "appxNgRuntimeSupportMax";
    }

    @Override
    public String getRuntimeSupportMin() {
        return "appxNgRuntimeSupportMin";
    }
}
