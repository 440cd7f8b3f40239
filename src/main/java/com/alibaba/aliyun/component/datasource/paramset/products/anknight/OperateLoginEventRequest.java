/*
 * Carries a uuid, a source IP and a time for the operateLoginEvent API. needEcode reports true,
 * and the id is the user id and the API name followed by those three values.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.anknight;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class OperateLoginEventRequest extends MtopParamSet {
    public String uuid;
    public String sourceIp;
    public long time;

    public OperateLoginEventRequest(String uuid, String sourceIp, long time) {
        this.uuid = uuid;
        this.sourceIp = sourceIp;
        this.time = time;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.yundun.operateLoginEvent";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // Each value is joined without a separator. For example, uuid "u", sourceIp "s" and time
        // 12 end the id in "us12".
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + uuid + sourceIp + time;
    }


}
