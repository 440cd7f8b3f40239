/*
 * Describes updating the password of a list of instances, and returns true from both needWua and
 * needEcode.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs.instance;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

import java.util.List;

public class ModifyPasswordRequest extends MtopParamSet {

    public List<String> instanceIds;
    public String password;


    public ModifyPasswordRequest(List<String> instanceIds, String password) {
        this.instanceIds = instanceIds;
        this.password = password;
    }

    @Override
    public String getId() {
        // Neither the instance ids nor the password appear in the id, which is only the user id
        // and the API name.
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }

    @Override
    public boolean needWua() {
        return true;
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.password.update";
    }
}
