package com.alibaba.aliyun.component.datasource.entity.identification;

import java.util.List;

/**
 * ClassName: TaskDescriptionEntity
 */
public class TaskDescriptionEntity {

    /**
     * task brief explain
     */
    public String brief;

    /**
     * detailed description of the task
     */
    public List<String> desc;

    /**
     * task name
     */
    public String name;
}
