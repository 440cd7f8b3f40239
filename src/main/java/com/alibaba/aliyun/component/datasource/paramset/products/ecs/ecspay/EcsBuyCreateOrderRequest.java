/*
 * Wraps an order parameter object with an extendInfo map for the create buy order api, returns
 * true from needWua, and builds its id from user id and api name only.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.ecspay;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.EcsCreateOrderParam;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.component.datasource.paramset.products.ChannelInfo;

import java.util.HashMap;
import java.util.Map;

public class EcsBuyCreateOrderRequest extends MtopParamSet {

    EcsCreateOrderParam param;
    Map<String, Object> extendInfo;

    public EcsBuyCreateOrderRequest(EcsCreateOrderParam param) {
        this.param = param;

        // extendInfo starts with one entry, key "channel" holding a new ChannelInfo, built fresh
        // for each request.
        this.extendInfo = new HashMap<String, Object>();
        this.extendInfo.put("channel", new ChannelInfo());
        // Sets the inherited VERSION field to "2.0" for this instance.
        VERSION = "2.0";
    }

    @Override
    public boolean needWua() {
        return true;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecsBuy.createBuyOrder";
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }
}
