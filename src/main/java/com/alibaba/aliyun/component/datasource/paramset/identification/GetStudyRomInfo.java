/*
 * Request parameters for the student study-room call, with needEcode fixed at true. Its id is the
 * current user id followed by the API name.
 */
package com.alibaba.aliyun.component.datasource.paramset.identification;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class GetStudyRomInfo extends MtopParamSet {
    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId()+ getApiName();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.student.studyRoom";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

}
