// Stand-in for the mini-app resource layer's runtime version check: an app names, under the
// checker's key in its extend infos, the lowest runtime version it needs; the check passes when no
// version is named or the runtime's version is at least that one, and fails with reason "1"
// otherwise or when the runtime is not there.
package com.alibaba.ariver.resource.runtime;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.resource.api.models.AppModel;

public abstract class RuntimeVersionChecker {
    private final String runtimeAppId;

    public RuntimeVersionChecker(String runtimeAppId) {
        this.runtimeAppId = runtimeAppId;
    }

    public String getRuntimeAppId() {
        return runtimeAppId;
    }

    protected abstract String getTag();

    protected abstract String getRuntimeVersion();

    public abstract String getRuntimeRequired();

    public abstract String getRuntimeSupportMax();

    public abstract String getRuntimeSupportMin();

    public RuntimeCheckResult checkRuntimeVersion(AppModel appModel, Bundle options) {
        String required = JSONUtils.getString(appModel.getExtendInfos(), getRuntimeRequired(), null);
        if (TextUtils.isEmpty(required)) {
            return new RuntimeCheckResult(true);
        }
        String version = getRuntimeVersion();
        if (TextUtils.isEmpty(version)) {
            return new RuntimeCheckResult(false, true, "1");
        }
        return checkRuntimeMatched(runtimeAppId, version, required);
    }

    protected RuntimeCheckResult checkRuntimeMatched(String appId, String runtimeVersion, String required) {
        String[] have = runtimeVersion.split("\\.");
        String[] need = required.split("\\.");
        for (int i = 0; i < Math.max(have.length, need.length); i++) {
            int h = i < have.length ? parse(have[i]) : 0;
            int n = i < need.length ? parse(need[i]) : 0;
            if (h != n) {
                return h > n ? new RuntimeCheckResult(true) : new RuntimeCheckResult(false, true, "1");
            }
        }
        return new RuntimeCheckResult(true);
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
