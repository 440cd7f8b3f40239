/*
 * Wraps a permission parameter for the inbound-rule delete call ("permission.delin"); needWua
 * returns true, and the id is built from the user id, the API name and a null-tolerant summary of
 * the parameter.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.securitygroup;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.biz.products.ecs.securitygroup.EcsPermissionParam;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class EcsSecurityGroupRuleDelInRequest extends MtopParamSet {

    public EcsPermissionParam param;

    public EcsSecurityGroupRuleDelInRequest(EcsPermissionParam param) {
        this.param = param;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.permission.delin";
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + getString();
    }

    @Override
    public boolean needWua() {
        return true;
    }

    /**
     * A null param yields ""; otherwise regionId and then securityGroupId are appended, skipping
     * nulls, so region "r1" with no group gives "r1". Other param fields never enter the id.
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
