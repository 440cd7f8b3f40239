/*
 * One page of alarms. JSONField maps the payload key "data" onto the list.
 */
package com.alibaba.aliyun.component.datasource.entity.alarm;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class AlarmListEntity {

    public boolean hasNext;

    @JSONField(name = "data")
    public List<AlarmEntity> alarmEntityList;
}
