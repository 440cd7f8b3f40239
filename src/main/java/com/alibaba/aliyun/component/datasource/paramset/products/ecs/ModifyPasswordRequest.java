/*
 * Parameter set for the password update call over a list of instances, with needWua overridden to
 * return true.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs;

import com.alibaba.aliyun.component.datasource.core.SessionHolder;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

import java.util.List;

/**
 * Param-set of Ecs modifyPassword.
 */
public class ModifyPasswordRequest extends MtopParamSet {

    /**
     * Kept by reference, so later changes to the caller's list show up here.
     */
    public List<String> instanceIds;  //实例id
    public String password; //新的ecs的密码

    public ModifyPasswordRequest(List<String> instanceIds, String password) {
        this.instanceIds = instanceIds;
        this.password = password;
    }

    @Override
    public String getId() {
        // Built from the user id and API name only; neither the instance ids nor the password
        // enter it, so one user's password requests all share one id.
        return SessionHolder.mProvider.getUserId() + getApiName();
    }

    @Override
    public boolean needWua() {
        return true;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.password.update";
    }
}
