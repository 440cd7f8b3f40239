package com.alipay.mobile.artvc.params;

/**
 * 参与者离开房间信息
 */
public class ParticipantLeaveInfo {

    /**
     * 参与者user id
     */
    public String uid;

    /**
     * 离开类型
     */
    public int exitType;
}
