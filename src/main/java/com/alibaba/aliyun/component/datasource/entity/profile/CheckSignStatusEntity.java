/*
 * Result holder carrying only a boolean that says whether signing is done.
 */
package com.alibaba.aliyun.component.datasource.entity.profile;

public class CheckSignStatusEntity {
    public boolean signed;
}
