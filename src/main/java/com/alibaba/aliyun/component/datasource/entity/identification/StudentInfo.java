/*
 * Plain data holder for a student's university and name strings.
 */
package com.alibaba.aliyun.component.datasource.entity.identification;

public class StudentInfo {

    /**
     * 学校名称
     */
    public String university;

    /**
     * 学生姓名
     */
    public String name;
}
