/*
 * Wraps one permission parameter object for the "permission.addout" call and overrides needEcode
 * to return true.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.securitygroup;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.biz.products.ecs.securitygroup.EcsPermissionParam;

public class AddPermissionOut extends MtopParamSet {

    public EcsPermissionParam param;

    public AddPermissionOut(EcsPermissionParam param) {
        this.param = param;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.permission.addout";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // Built from param's toString plus the API name, with no user id; a null param puts "null"
        // first.
        return param + getApiName();
    }
}
