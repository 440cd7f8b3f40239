/*
 * Describes the mtop request that prepares a domain order from a list of string maps, sent at P0
 * priority.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

import java.util.List;
import java.util.Map;

public class PrepareOrder extends MtopParamSet {
    public List<Map<String, String>> param;

    public PrepareOrder(List<Map<String, String>> param) {
        this.param = param;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.domain.prepareOrder";
    }

    @Override
    public String getId() {
        // The id leaves out param, so all PrepareOrder requests from one user share one id.
        return DataSourceLauncher.mProvider.getUserId() + this.getApiName();
    }

    @Override
    public int getPriority() {
        return IParamSet.ApiPriority.P0.ordinal();
    }
    /**
     * Holder with public fields for one order line. Note that param takes maps of strings rather
     * than instances of this class, so any values must be put into maps.
     */
    public static class DomainPrepareOrderParam {
        public String action;
        public String productId;
        public String saleId;
        public int period;
        public long expiredTime;
    }
}
