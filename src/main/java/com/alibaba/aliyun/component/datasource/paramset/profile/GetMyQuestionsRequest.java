/*
 * Holds paging values for fetching the current user's questions, with needEcode returning true.
 */
package com.alibaba.aliyun.component.datasource.paramset.profile;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

/**
 * 我的提问DataSource获取数据的请求参数
 */

public class GetMyQuestionsRequest extends MtopParamSet {
    public int pageNum;
    public int pageSize;
    public String hid;

    public GetMyQuestionsRequest(int pageNum,int pageSize){
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        // hid is stored here, but getId below reads the user id again instead of using it.
        hid = DataSourceLauncher.mProvider.getUserId();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.yq.myQuestions";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // Only pageNum is appended, so page 3 for user u gives u, the API name and 3; pageSize
        // does not change the id.
        return DataSourceLauncher.mProvider.getUserId()+getApiName() + pageNum;
    }
}
