/*
 * Reply that lists subject entities under icpStatusList along with a status code and message.
 */
package com.alibaba.aliyun.record.entity;

import com.alibaba.aliyun.module.record.service.model.SubjectEntity;

import java.util.List;

public class SubjectListEntity {
    public String code;
    public String message;
    public List<SubjectEntity> icpStatusList;
}
