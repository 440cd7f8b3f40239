/*
 * Request parameters for the MTOP call that pages through the current user's questions and
 * answers. The constructor stores the page number and size and reads the user id into hid.
 * needEcode returns true.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.yunqi;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

/**
 * @className: MyQuestions
 * @classDescription: 我的问题&回答
 */
@Deprecated
public class MyQuestions extends MtopParamSet {
    public String hid;
    public int pageNum;
    public int pageSize;

    public MyQuestions(int pageNum,int pageSize) {
        super();
        this.pageNum=pageNum;
        this.pageSize = pageSize;
        // hid is fixed when the object is built, while getId reads the user id afresh each time.
        hid = DataSourceLauncher.mProvider.getUserId();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.yq.myQuestions";
    }

    @Override
    public String getId() {
        // Only pageNum goes into the id, so two requests that differ only in pageSize get the same
        // id.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + pageNum;
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
