/*
 * Holds a single success flag, a primitive that defaults to false.
 */
package com.alibaba.aliyun.component.datasource.entity.home.yunqi;

public class NewQuestionEntity {
    public boolean success;
}
