/*
 * Request parameters that mark a user's messages read by business type, optionally narrowed to a
 * top-level class. The id keys the request to the current user and both filters, and needEcode
 * returning true asks the base class for Ecode handling.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class SetMessageReadedByBiz extends MtopParamSet {
    public String topClassId;
    public String bizType;

    public SetMessageReadedByBiz(String topClassId, String bizType) {
        this.topClassId = topClassId;
        this.bizType = bizType;
    }

    /**
     * topClassId stays null with this constructor.
     */
    public SetMessageReadedByBiz(String bizType) {
        this.bizType = bizType;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.message2.setMessageReadedByBiz";
    }

    @Override
    public String getId() {
        // Plain concatenation, so a null field becomes the text "null", e.g. user 7, bizType "ecs"
        // and no topClassId end in "ecsnull".
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + bizType + topClassId;
    }

    @Override
    public boolean needEcode() {
        return true;
    }

}
