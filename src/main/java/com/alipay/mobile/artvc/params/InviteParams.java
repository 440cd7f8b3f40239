/*
 * Caller settings for sending an invitation: invitee, delivery channel (websocket 0 or push 1),
 * JSON extra info, reply timeout in seconds and two media flags, both on by default.
 */
package com.alipay.mobile.artvc.params;

import com.alibaba.fastjson.JSON;

public class InviteParams {

    /**
     * 邀请方式类型
     */
    public static final int ChannelType_Websocket = 0;
    /**
     * Only these two channel values are defined here; channelType itself is a plain int and
     * accepts any value.
     */
    public static final int ChannelType_AlipayPush = 1;


    /**
     * 被叫的userid
     */
    public String inviteeUid;

    /**
     * 邀请方式类型，目前支持Websocket(0)和Push(1)
     */
    public int channelType = ChannelType_Websocket;

    /**
     * 邀请信息， 邀请字段，replay的时候，把邀请对应的inviteTaskId传入
     */
    public JSON extraInfo;

    /**
     * 等待回复的超时时间，多少秒之后认为超时
     */
    public int timeout = 60;

    /**
     * 是否支持video 邀请信令中的一个字段，直行上层业务使用
     */
    public boolean videoEnable = true;

    /**
     * 是否支持audio 邀请信令中的一个字段，直行上层业务使用
     */
    public boolean audioEnable = true;
}
