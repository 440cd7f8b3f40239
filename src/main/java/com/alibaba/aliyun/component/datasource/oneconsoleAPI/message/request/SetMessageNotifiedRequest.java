/*
 * Request parameters for the deprecated call that marks messages notified by type, with
 * notificationType defaulting to 1 and appended to the API name as the id.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

@Deprecated
public class SetMessageNotifiedRequest extends MtopParamSet {
    public int notificationType = 1 ;

    @Override
    public String getApiName() {
        return "mtop.com.aliyun.console.mobile.service.message.setNotifiedByType";
    }

    @Override
    public String getId() {
        return getApiName()+notificationType ;
    }
}
