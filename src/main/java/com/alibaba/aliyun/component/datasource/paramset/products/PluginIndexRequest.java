/*
 * Picks an index API from a plugin id string and builds an id from the user id, that API name and
 * the plugin id. getApiName maps known ids through a switch and falls back to the ECS index for
 * any other id. needEcode reports true.
 */
package com.alibaba.aliyun.component.datasource.paramset.products;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class PluginIndexRequest extends MtopParamSet {
    public String pluginId;

    public PluginIndexRequest(String pluginId) {
        this.pluginId = pluginId;
    }

    @Override
    public String getApiName() {
        String apiName = null;
        // Switching on a String throws NullPointerException when pluginId is null, and getId calls
        // this method, so pluginId must be set. "7" has no case here, so it gets the default,
        // unlike in the list request.
        switch (pluginId) {
            case "1"://ECS
                apiName = "mtop.aliyun.mobile.ecs.index";
                break;
            case "2"://OSS
                apiName = "mtop.aliyun.mobile.oss.index";
                break;
            case "4"://RDS
                apiName = "mtop.aliyun.mobile.rds.index";
                break;
            case "5"://SLB
                apiName = "mtop.aliyun.mobile.slb.index";
                break;
            case "6"://OCS
                apiName = "mtop.aliyun.mobile.ocs.index";
                break;
            case "8"://DNS
                apiName = "mtop.aliyun.mobile.dns.index";
                break;
            default:
                apiName = "mtop.aliyun.mobile.ecs.index";
                break;
        }
        return apiName;
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + pluginId;
    }

    @Override
    public boolean needEcode() {
        return true;
    }

}
