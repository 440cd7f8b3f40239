/*
 * Total unread count alongside the count left after blocked classes are left out.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response;

public class UnreadCountIgnoreBlocked {
    public long totalCount;
    public long unblockedTotalCount;
}
