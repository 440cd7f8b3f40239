/*
 * MtopParamSet for the ecs getimageinfobyinstance mtop API, carrying a list of string maps as its
 * parameters.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

import java.util.List;
import java.util.Map;

public class GetImageInfoByInstance extends MtopParamSet {

    public List<Map<String, String>> params;

    public GetImageInfoByInstance(List<Map<String, String>> params) {
        // Keeps the caller's list reference, so later changes the caller makes to that list show
        // up in this request.
        this.params = params;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.ecs.getimageinfobyinstance";
    }

    @Override
    public String getId() {
        // The id holds only the user id and api name and leaves out params, so all such requests
        // from one user share an id.
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }

    @Override
    public int getPriority() {
        return IParamSet.ApiPriority.P0.ordinal();
    }
}
