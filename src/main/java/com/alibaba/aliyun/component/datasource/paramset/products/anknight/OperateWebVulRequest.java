/*
 * Names the operateWebVul API for a uuid, a record id and an operation type. It reports true from
 * needEcode and joins the three into the id after the user id and the API name.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.anknight;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class OperateWebVulRequest extends MtopParamSet {
    public static final String IGNORE = "vul_ignore";
    public static final String FIX = "vul_fix";
    public String uuid;
    public long recordId;
    public String operateType;

    /**
     * recordId arrives as an int and widens to the long field. For example, uuid "u", record 42
     * and FIX give an id ending "u42vul_fix".
     */
    public OperateWebVulRequest(String uuid, int recordId, String operateType) {
        this.uuid = uuid;
        this.recordId = recordId;
        this.operateType = operateType;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.yundun.operateWebVul";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + uuid + recordId + operateType;
    }
}
