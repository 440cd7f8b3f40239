/*
 * Holds a student's name and university as two public string fields.
 */
package com.alibaba.aliyun.component.datasource.entity.student;

import com.taobao.verify.Verifier;

public class StudentInfo {
    public String name;
    public String university;

    public StudentInfo() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
