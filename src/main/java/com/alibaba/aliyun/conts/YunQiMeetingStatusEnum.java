/*
 * Maps meeting status constants to the code strings "1" through "4", which getValue returns; the
 * trailing comments give each stage.
 */
package com.alibaba.aliyun.conts;

public enum YunQiMeetingStatusEnum {

    SIGN_UP_WAITING("1"), // 报名未开始
    SIGN_UP_RUNNING("2"), // 在报名中
    SIGN_UP_OVERDUE("3"), // 已报名过
    MEETING_OVER("4"); // 会议已完毕
    private String value;

    public String getValue() {
        return value;
    }

    YunQiMeetingStatusEnum(String value) {
        this.value = value;
    }
}
