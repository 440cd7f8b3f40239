package com.alibaba.aliyun.component.datasource.entity.identification;

/**
 * TaskEntity for one item(entrance) on growth center
 */
public class TaskEntity {
    /**
     * which also can be the name of the item
     */
    public String title;

    /**
     * summury of the task
     */
    public String summury;

    /**
     * target link url(rule formated) for the item(may be task description page)
     */
    public String target;

    /**
     * task icon id in the drawable folder
     */
    public int iconResId;
}
