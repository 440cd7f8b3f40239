/*
 * Describes one batch-get-strategy call over MTOP. It has a fixed API name and an id built from
 * the current user id and that name. Priority is P0, ecode is required and wua is not.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

import java.util.List;
import java.util.Map;

public class BatchGetStrategy extends MtopParamSet{
    /**
     * Stores the caller's list by reference, so later changes the caller makes to it show through
     * this field.
     */
    List<Map<String,Object>> param;

    public BatchGetStrategy(List<Map<String, Object>> param) {
        this.param = param;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.domain.batchgetstrategy";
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

    @Override
    public boolean needWua() {
        return false;
    }
}
