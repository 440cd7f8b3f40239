/*
 * Outbound counterpart of the inbound-rule delete: wraps a permission parameter for
 * "permission.delout", returns true from needWua, and derives the id from the user id, the API
 * name and the parameter's region and group.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.securitygroup;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.biz.products.ecs.securitygroup.EcsPermissionParam;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class EcsSecurityGroupRuleDelOutRequest extends MtopParamSet {

    public EcsPermissionParam param;

    public EcsSecurityGroupRuleDelOutRequest(EcsPermissionParam param) {
        this.param = param;
    }

    @Override
    public boolean needWua() {
        return true;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.permission.delout";
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + getString();
    }

    /**
     * Unlike plain concatenation, null parts are skipped rather than written as "null": a null
     * param gives "", and region "r1" with group "sg" gives "r1sg".
     */
    private String getString() {
        StringBuilder sb = new StringBuilder();
        if (param == null) {
            return sb.toString();
        } else {
            if (param.regionId != null) {
                sb.append(param.regionId);
            }
            if (param.securityGroupId != null) {
                sb.append(param.securityGroupId);
            }
            return sb.toString();
        }
    }
}
