/*
 * Paged request for a question list, flagged for ecode. hid captures the user id when the object
 * is built.
 */
package com.alibaba.aliyun.component.datasource.paramset.yunqi;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

/**
 *  获取提问列表
 */
public class GetMyQuestionsRequest extends MtopParamSet{

    public int pageNum;
    public int pageSize;
    public String hid;

    public GetMyQuestionsRequest(int pageNum, int pageSize) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.hid=AccountHolder.mProvider.getUserId();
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
        // Only pageNum joins the key. Page 1 with size 10 and page 1 with size 20 therefore share
        // one key.
        return AccountHolder.mProvider.getUserId()+getApiName()+pageNum;
    }
}
