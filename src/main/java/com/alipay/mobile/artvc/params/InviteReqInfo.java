/*
 * Request body for an invitation, stamped with its own task id at construction.
 */
package com.alipay.mobile.artvc.params;

import com.alibaba.fastjson.JSON;

public class InviteReqInfo {
    public String sessionId;

    public String inviteeUid;
    public int channelType;
    public JSON extraInfo;
    public String inviteTaskId = getTaskId();
    /**
     * 是否支持video 邀请信令中的一个字段，直行上层业务使用
     */
    public boolean videoEnable;
    /**
     * 是否支持audio 邀请信令中的一个字段，直行上层业务使用
     */
    public boolean audioEnable;

    private static long currentTime  = System.currentTimeMillis();

    /**
     * Adds one to a counter seeded from the clock at class load, under the class lock. A seed of
     * 1000 gives "1001", then "1002".
     */
    private synchronized static String getTaskId() {
        currentTime += 1;
        return "" + currentTime;
    }
}
