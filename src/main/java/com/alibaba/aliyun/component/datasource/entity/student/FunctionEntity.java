/*
 * Describes one function entry: a target, a name, a description, an integer resource id and an
 * icon string.
 */
package com.alibaba.aliyun.component.datasource.entity.student;

import com.taobao.verify.Verifier;

//功能标签数据结构
public class FunctionEntity {
    public String target;
    public String functionName;
    public String functionDescription;
    public int resId;
    public String icon;

    public FunctionEntity() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
