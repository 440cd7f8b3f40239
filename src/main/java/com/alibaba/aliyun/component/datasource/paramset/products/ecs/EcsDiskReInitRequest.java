/*
 * Carries a disk id for the disk reinit call, and needWua returns true.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs;

import com.alibaba.aliyun.component.datasource.session.SessionHolder;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

public class EcsDiskReInitRequest extends MtopParamSet {
    public String diskId;

    public EcsDiskReInitRequest(String diskId) {
        this.diskId = diskId;
    }

    @Override
    public String getId() {
        // Unlike most sets here, this key leaves out the API name: it is only the user id followed
        // by diskId.
        return SessionHolder.mProvider.getUserId() + diskId;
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
