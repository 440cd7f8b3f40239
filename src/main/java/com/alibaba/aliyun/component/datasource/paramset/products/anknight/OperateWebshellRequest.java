/*
 * Names the operatewebshell API for a uuid and a file path. It reports true from needEcode and
 * builds its id from the user id, the API name, the uuid and the path.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.anknight;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class OperateWebshellRequest extends MtopParamSet {
    public String uuid;
    public String filePath;

    public OperateWebshellRequest(String uuid, String filePath) {
        this.uuid = uuid;
        this.filePath = filePath;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.yundun.operatewebshell";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // The path goes in as given, so the same uuid with two different paths gives two ids.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + uuid + filePath;
    }


}
