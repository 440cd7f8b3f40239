/*
 * Names the operateSystemVul API for a uuid, a patch id and an operation type, and joins all three
 * into the id. needEcode is not overridden, so the base class answer applies.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.anknight;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class OperateSystemVulRequest extends MtopParamSet {
    /**
     * These are ready-made operateType values. The constructor accepts any string and does not
     * check it against them.
     */
    public static final String IGNORE = "vul_ignore";
    public static final String FIX = "vul_fix";
    public static final String REBOOT = "vul_rebooted";
    public String uuid;
    public long patchId;
    public String operateType;

    public OperateSystemVulRequest(String uuid, long patchId, String operateType) {
        this.uuid = uuid;
        this.patchId = patchId;
        this.operateType = operateType;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.yundun.operateSystemVul";
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + uuid + patchId + operateType;
    }
}
