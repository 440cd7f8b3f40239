/*
 * Caller settings for replying to an invitation: business names, replier uid, room, inviter, reply
 * code, a JSON extension, task id, local media flags on by default and a timeout of 60.
 */
package com.alipay.mobile.artvc.params;

import com.alibaba.fastjson.JSON;

public class ReplyOfInviteParam {

    /**
     * Codes 0, 1 and 2 match those in the reply notification. REPLY_TIMEOUT (4) appears only here,
     * and no code 3 is defined.
     */
    public static final int REPLY_ACCEPT = 0;
    public static final int REPLY_OFFLINE = 1;
    public static final int REPLY_REFUSE = 2;
    public static final int REPLY_TIMEOUT = 4;


    /**
     * business name
     */
    public String bizName;
    public String subBiz;

    /**
     * 用户身份信息
     */
    public String uid;

    /**
     * 被邀请人接受后那么就有了roomId，否则可以为空
     */
    public String roomId;

    /**
     * 邀请发起人
     */
    public String inviterUid;

    /**
     * 回复类型
     */
    public int reply;

    /**
     * 预留字段，原封送给inviter方
     */
    public JSON bizExtendInfo;

    /**
     * Task id of the invitation being answered, kept as a string.
     */
    public String inviteTaskId;

    /**
     * 配置本地流是否开启音频，true：开启，false关闭
     */
    public boolean enableAudio = true;

    /**
     * 配置本地流是否开启视频，true：开启，false关闭
     */
    public boolean enableVideo = true;

    public int timeout = 60;

    /**
     * Prints every field, with the JSON extension last.
     */
    @Override
    public String toString() {
        return "ReplyOfInviteParam{" +
                "bizName='" + bizName + '\'' +
                ", subBiz='" + subBiz + '\'' +
                ", uid='" + uid + '\'' +
                ", roomId='" + roomId + '\'' +
                ", inviterUid='" + inviterUid + '\'' +
                ", reply=" + reply +
                ", inviteTaskId='" + inviteTaskId + '\'' +
                ", enableAudio=" + enableAudio +
                ", enableVideo=" + enableVideo +
                ", timeout=" + timeout +
                ", bizExtendInfo=" + bizExtendInfo +
                '}';
    }
}
