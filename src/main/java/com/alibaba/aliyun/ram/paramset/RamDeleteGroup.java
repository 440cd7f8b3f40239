/*
 * Holds the group name and force-delete flag for a group deletion request.
 */
package com.alibaba.aliyun.ram.paramset;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

/**
 * 删除用户组参数
 * <p>
 * <p>
 * 删除用户组时，需要传递用户组名
 */
public class RamDeleteGroup extends MtopParamSet {
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.fastpass.launch.aircode.RamDeleteGroup";
    }

    @Override
    public String getId() {
        // forceDelete is not part of the id, so two requests that differ only in it share one id.
        return getApiName() + groupName;
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    public RamDeleteGroup(String groupName, boolean forceDelete) {
        this.groupName = groupName;
        this.forceDelete = forceDelete;
    }


    // 组名
    public String groupName;
    // 强制删除
    public boolean forceDelete;
}
