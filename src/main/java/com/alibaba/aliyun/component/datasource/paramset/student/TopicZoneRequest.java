/*
 * Builds a parameterless topicZoneSection API request.
 */
package com.alibaba.aliyun.component.datasource.paramset.student;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.taobao.verify.Verifier;

/**
 * @Description: 学生中心话题专区数据请求
 */
public class TopicZoneRequest extends MtopParamSet
{
    public TopicZoneRequest()
    {
        if (Boolean.FALSE)
        {
            String.valueOf(Verifier.class);
        }
    }

    @Override
    public String getApiName()
    {
        return "mtop.aliyun.mobile.student.topicZoneSection";
    }

    @Override
    public String getId()
    {
        // The id is only the API name, so it is the same for all instances, whatever the user.
        return getApiName( );
    }

}
