/*
 * Carries one disk id for the disk reinit api and returns true from needWua.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.disk;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class EcsDiskReInitRequest extends MtopParamSet {
    public String diskId;

    public EcsDiskReInitRequest(String diskId) {
        this.diskId = diskId;
    }

    @Override
    public String getId() {
        // The api name is left out; the id is only the user id followed by the disk id.
        return DataSourceLauncher.mProvider.getUserId() + diskId;
    }

    @Override
    public boolean needWua() {
        return true;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.disk.reinit";
    }
}
