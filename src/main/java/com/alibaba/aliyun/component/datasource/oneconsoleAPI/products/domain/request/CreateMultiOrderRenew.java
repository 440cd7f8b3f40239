/*
 * Describes an MTOP request renewing several domain orders from a list of per-order maps, with top
 * priority and wua required.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

import java.util.List;
import java.util.Map;

public class CreateMultiOrderRenew extends MtopParamSet {
    /**
     * Never assigned here, so it stays null unless a caller sets it.
     */
    public Map<String,Object> extendInfo;
    public List<Map<String,Object>> params;
    public DnsBindParam dnsBindParam;

    public CreateMultiOrderRenew(List<Map<String, Object>> params) {
        this.params = params;
        // Renewals never bind DNS: the param is created with bindDns false, and period and type
        // keep their defaults of 0 and null.
        dnsBindParam = new DnsBindParam();
        dnsBindParam.bindDns = false;
    }
    @Override
    public boolean needWua() {
        return true;
    }
    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.domain.createMultiOrderRenew";
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }

    @Override
    public int getPriority() {
        return IParamSet.ApiPriority.P0.ordinal();
    }

}
