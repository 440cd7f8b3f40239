/*
 * Request parameters for the topic-zone section of the student home page. Its id is just the API
 * name, shared by every user.
 */
package com.alibaba.aliyun.component.datasource.paramset.identification;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

/*
* 阿里云学生首页的话题区域的请求
* */
public class TopicZoneRequest extends MtopParamSet {
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.student.topicZoneSection";
    }

    @Override
    public String getId() {
        return getApiName();
    }
}
