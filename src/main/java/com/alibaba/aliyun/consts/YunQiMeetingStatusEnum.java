/*
 * Status codes "1" to "4" run in order from sign-up pending to the event having ended, and
 * getValue returns the code.
 */
package com.alibaba.aliyun.consts;

public enum YunQiMeetingStatusEnum {

    SIGN_UP_WAITING("1"), // 报名待启动
    SIGN_UP_RUNNING("2"), // 报名进行中
    SIGN_UP_OVERDUE("3"),// 报名已截止
    MEETING_OVER("4");// 云栖大会已结束

    private String value;

    YunQiMeetingStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
