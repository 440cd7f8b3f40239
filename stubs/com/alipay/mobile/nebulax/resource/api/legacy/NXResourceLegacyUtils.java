// Stand-in for the container's bridge to the older H5 resource API; the older H5 app provider is the only one here,
// so there is no provider to put in its place. An app model as the old app record, and an update answer told to a
// legacy listener (logged here: no legacy listeners wait).
package com.alipay.mobile.nebulax.resource.api.legacy;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alipay.mobile.nebula.appcenter.model.AppInfo;
import com.alipay.mobile.nebulax.resource.prepare.TinyAppUpdateCallBackManager;

import java.util.List;

public final class NXResourceLegacyUtils {
    private NXResourceLegacyUtils() {
    }

    public static void replaceH5AppProvider() {
    }

    public static AppInfo nxToOldAppInfo(AppModel appModel) {
        if (appModel == null) {
            return null;
        }
        AppInfo appInfo = new AppInfo();
        appInfo.app_id = appModel.getAppId();
        return appInfo;
    }

    public static UpdateAppCallback updateAppCallback(final String appId, final TinyAppUpdateCallBackManager legacy) {
        return new UpdateAppCallback() {
            @Override
            public void onSuccess(List<AppModel> appModels) {
                RVLogger.d("NXResourceLegacyUtils", "update of " + appId + " done for " + legacy.getAppId());
            }

            @Override
            public void onError(UpdateAppException exception) {
                RVLogger.w("NXResourceLegacyUtils", "update of " + appId + " failed: " + exception.getMessage());
            }
        };
    }
}
