// Stand-in for the mini-app resource layer's app-info manager contract.
package com.alibaba.ariver.resource.api.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;

public interface RVAppInfoManager extends Proxiable {
    AppModel getAppModel(AppInfoQuery query);

    AppInfoModel getAppInfoModel(AppInfoQuery query);

    long getLastUpdateTime(String appId);

    void refreshUpdateTime(String appId, long offset);

    String findUrlMappedAppId(String url);
}
