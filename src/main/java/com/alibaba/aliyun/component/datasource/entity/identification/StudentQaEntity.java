/*
 * Plain data holder for one Q&A item: a title and a target string.
 */
package com.alibaba.aliyun.component.datasource.entity.identification;

/**
 * ClassName: StudentQaEntity
 */
public class StudentQaEntity {

    public String title;

    public String target;
}
