/*
 * Wraps a list of renewal parameter maps with an extendInfo map for the create renew order api,
 * returning true from both needWua and needEcode; the id is user id and api name only.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.ecspay;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.component.datasource.paramset.products.ChannelInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EcsCreateRenewOrder extends MtopParamSet {
    public List<Map<String, Object>> params;

    public Map<String, Object> extendInfo;

    public EcsCreateRenewOrder(List<Map<String, Object>> params) {
        this.params = params;
        // Each instance gets its own map, seeded with key "channel" and a new ChannelInfo; unlike
        // the buy order request, VERSION is left unchanged.
        this.extendInfo = new HashMap<String, Object>();
        this.extendInfo.put("channel", new ChannelInfo());
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }

    @Override
    public boolean needWua() {
        return true;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.createRenewOrder";
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
