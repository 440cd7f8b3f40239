/*
 * Request that prepares host orders from a list of string maps, at P0 priority with needEcode set.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.vh.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

import java.util.List;
import java.util.Map;

public class PrepareOrder extends MtopParamSet {
    public List<Map<String, String>> params;

    public PrepareOrder(List<Map<String, String>> params) {
        this.params = params;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.host.prepareOrder";
    }

    /**
     * As in PayOrder, the id leaves out params and depends only on the user and the API name.
     */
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

    /**
     * Groups a sale id, product id, action, period and expiry time; the params field holds plain
     * string maps, not instances of this class.
     */
    public static class PrepareOrderParam {
        public String saleId;
        public String productId;
        public String action;
        public int period;
        public long expiredTime;
    }
}
