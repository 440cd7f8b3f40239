/*
 * Describes an MTOP request that creates several new domain orders at once. It carries a list of
 * per-order maps, DNS binding settings and an extendInfo map. Priority is P0 and ecode is
 * required.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.biz.products.dtrade.ChannelInfo;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateMultiOrderNew extends MtopParamSet {
    public Map<String,Object> extendInfo;
    public List<Map<String,Object>> params;
    public DnsBindParam dnsBindParam;

    public CreateMultiOrderNew(List<Map<String, Object>> params, DnsBindParam dnsBindParam) {
        this.params = params;
        this.dnsBindParam = dnsBindParam;
        // Built fresh per instance with one entry, channel, holding a new ChannelInfo, so every
        // request carries that key without callers adding it.
        extendInfo = new HashMap<>();
        extendInfo.put("channel",new ChannelInfo());
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.domain.createMultiOrderNew";
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }

    @Override
    public int getPriority() {
        return IParamSet.ApiPriority.P0.ordinal();
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
