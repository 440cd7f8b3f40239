/*
 * Requests products for a list of integer ids, identified by the current user's id plus the API
 * name.
 */
package com.alibaba.aliyun.component.datasource.paramset.console;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

import java.util.List;

public class ListProductRequest extends MtopParamSet {
    public List<Integer> ids;

    public ListProductRequest(List<Integer> ids) {
        // The list is stored by reference, so later changes the caller makes to it show in this
        // request.
        this.ids = ids;
    }

    @Override
    public String getId() {
        // The ids list is left out of the id, so requests for different lists share one id per
        // user.
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.console.listProduct";
    }

}
