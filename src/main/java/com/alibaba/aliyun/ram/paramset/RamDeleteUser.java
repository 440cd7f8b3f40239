/*
 * Holds the single user name for a user deletion request, and builds its id from the API name and
 * that name.
 */
package com.alibaba.aliyun.ram.paramset;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

/**
 * 删除用户参数
 * <p>
 * <p>
 * 删除用户时，需要传递用户名
 */
public class RamDeleteUser extends MtopParamSet {
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.fastpass.launch.aircode.RamDeleteUser";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    public RamDeleteUser(String userName) {
        this.userName = userName;
    }

    public String userName;

    @Override
    public String getId() {
        // A null userName is written as "null" by string concatenation.
        return getApiName() + userName;
    }
}
