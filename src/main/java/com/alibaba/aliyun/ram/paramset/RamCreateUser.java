/*
 * Parameter set for creating a user; it carries no fields.
 */
package com.alibaba.aliyun.ram.paramset;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

/**
 * 创建ram用户参数
 */
public class RamCreateUser extends MtopParamSet {
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.fastpass.launch.aircode.RamCreateUser";
    }

    @Override
    public String getId() {
        // Only the API name, so every instance has the same id.
        return getApiName();
    }
}
