/*
 * Paged request for the applied-webinar list, flagged for ecode. Unlike the question requests, it
 * keeps no hid field.
 */
package com.alibaba.aliyun.component.datasource.paramset.yunqi;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

public class MyLiveListRequest extends MtopParamSet{

    public int pageNum;
    public int pageSize;

    public MyLiveListRequest(int pageNum, int pageSize) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public boolean needEcode() {
        return true;
    }
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.activity.listAppliedWebinar";
    }

    @Override
    public String getId() {
        // The two numbers are joined with no separator, so page 1 size 10 and page 11 size 0 both
        // end in "110".
        return AccountHolder.mProvider.getUserId()+getApiName()+pageNum+pageSize;
    }
}
