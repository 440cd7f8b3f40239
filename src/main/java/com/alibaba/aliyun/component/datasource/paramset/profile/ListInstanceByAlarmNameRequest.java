/*
 * Holds the parameters of a paged call that lists instances for one alert name over a time window.
 * The key joins the current user id, the API name and every field.
 */
package com.alibaba.aliyun.component.datasource.paramset.profile;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

public class ListInstanceByAlarmNameRequest extends MtopParamSet{

    public String alertName;

    public String startTime;

    public String endTime;

    public String pageNum;

    public String pageSize;

    public ListInstanceByAlarmNameRequest(String alertName, String startTime, String endTime, String pageNum,String pageSize){
        this.alertName=alertName;
        this.startTime=startTime;
        this.endTime=endTime;
        this.pageNum=pageNum;
        this.pageSize=pageSize;

    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.cms.listinstancebyalertname";
    }

    @Override
    public String getId() {
        // No separator is used and null fields become the text "null", so different field values
        // can still produce equal keys.
        return AccountHolder.mProvider.getUserId()+getApiName()+alertName+startTime+endTime+pageNum+pageSize;
    }
}
