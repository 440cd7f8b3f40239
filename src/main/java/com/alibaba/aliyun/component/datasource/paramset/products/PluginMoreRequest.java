/*
 * Builds a paged instance-list call for one plugin. It picks the API name by plugin id and keys
 * the id on every field. One constructor sets a region and the other a group, and both set VERSION
 * to "1.1" when the plugin id is "1". needEcode reports true.
 */
package com.alibaba.aliyun.component.datasource.paramset.products;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class PluginMoreRequest extends MtopParamSet {
    public String pluginId;
    public String regionId;
    public String groupId;
    public Long pageNum;
    public Long pageSize;

    /**
     * Region form: groupId stays null, which shows up as the text "null" in getId.
     */
    public PluginMoreRequest(String pluginId, String regionId, Long pageNum, Long pageSize) {
        this.regionId = regionId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.pluginId = pluginId;
        if ("1".equals(pluginId)) {
            this.VERSION = "1.1";
        }
    }

    /**
     * Group form: regionId stays null and likewise appears as "null" in getId.
     */
    public PluginMoreRequest(String pluginId, Long pageNum, Long pageSize, String groupId) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.groupId = groupId;
        this.pluginId = pluginId;

        if ("1".equals(pluginId)) {
            this.VERSION = "1.1";
        }
    }

    @Override
    public String getApiName() {
        String apiName = null;
        // A null pluginId throws NullPointerException here. Unknown ids such as "3" fall back to
        // the ECS list call.
        switch (pluginId) {
            case "1"://ECS
                apiName = "mtop.aliyun.mobile.ecs.listInstance";
                break;
            case "2"://OSS
                apiName = "mtop.aliyun.mobile.oss.listInstance";
                break;
            case "4"://RDS
                apiName = "mtop.aliyun.mobile.rds.listInstance";
                break;
            case "5"://SLB
                apiName = "mtop.aliyun.mobile.slb.listInstance";
                break;
            case "6"://OCS
                apiName = "mtop.aliyun.mobile.ocs.listInstance";
                break;
            case "8"://DNS
                apiName = "mtop.aliyun.mobile.dns.listDomain";
                break;
            case "7"://CDN
                apiName = "mtop.aliyun.mobile.cdn.listInstance";
                break;
            default:
                apiName = "mtop.aliyun.mobile.ecs.listInstance";
                break;
        }
        return apiName;
    }

    @Override
    public String getId() {
        // Nulls join as "null". For example, pluginId "2", regionId "r", page 1 and size 20 give
        // the user id + "mtop.aliyun.mobile.oss.listInstance" + "r120null2".
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + regionId + pageNum + pageSize + groupId + pluginId;
    }

    @Override
    public boolean needEcode() {
        return true;
    }

}
