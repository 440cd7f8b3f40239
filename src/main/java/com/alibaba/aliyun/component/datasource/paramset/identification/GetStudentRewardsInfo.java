/*
 * Request parameters for querying the student's rewards. The user id is captured once in the
 * constructor and placed before the API name to form the id.
 */
package com.alibaba.aliyun.component.datasource.paramset.identification;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

/*
* 获取学生奖励信息
* */
public class GetStudentRewardsInfo extends MtopParamSet {
    public String uid;

    public GetStudentRewardsInfo (){
        uid = DataSourceLauncher.mProvider.getUserId();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.student.queryRewards";
    }

    @Override
    public String getId() {
        return uid+getApiName();
    }
}
