/*
 * Names the operateCrackEvent API for a uuid, a source IP and a time. It reports true from
 * needEcode and joins all three into the id after the user id and the API name.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.anknight;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class OperateCrackEventRequest extends MtopParamSet {

    public String uuid;
    public String sourceIp;
    public long time;

    public OperateCrackEventRequest(String uuid, String sourceIp, long time) {
        this.uuid = uuid;
        this.sourceIp = sourceIp;
        this.time = time;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.yundun.operateCrackEvent";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // time is a long appended in decimal, so uuid "u", sourceIp "s" and time 5 end the id in
        // "us5".
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + uuid + sourceIp + time;
    }

}
