/*
 * One question-and-answer entry made of a display title and a target string.
 */
package com.alibaba.aliyun.component.datasource.entity.student;

import com.taobao.verify.Verifier;

//学生问答
public class StudentQaEntity {
    public String title;
    public String target;

    public StudentQaEntity() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
