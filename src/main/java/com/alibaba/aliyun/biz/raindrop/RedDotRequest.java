/*
 * Request parameters for listing red points, with a version string that, together with the current
 * user, gives each request its own id.
 */
package com.alibaba.aliyun.biz.raindrop;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class RedDotRequest extends MtopParamSet {

    String version;

    public RedDotRequest(String version) {
        this.version = version;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.redpoint.listredpoints";
    }

    @Override
    public String getId() {
        // A null version is appended as the text "null" by string concatenation, so an id is still
        // formed.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + version;
    }
}
