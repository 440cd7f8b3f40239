/*
 * Wraps one permission parameter object for the "permission.addin" call.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.securitygroup;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.biz.products.ecs.securitygroup.EcsPermissionParam;

public class AddPermissionIn extends MtopParamSet {

    public EcsPermissionParam param;

    public AddPermissionIn(EcsPermissionParam param) {
        this.param = param;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.permission.addin";
    }

    @Override
    public String getId() {
        // Unlike most requests here, no user id is included; the id depends on param's toString,
        // and a null param contributes "null".
        return param + getApiName();
    }
}
