/*
 * Type strings passed to the configuration screen to choose upgrade or downgrade.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.updowngrade;

public class EcsUpDownGradeConsts {
    public static final String TYPE_UP_GRADE = "upgrade";
    public static final String TYPE_DOWN_GRADE = "downgrade";
}
