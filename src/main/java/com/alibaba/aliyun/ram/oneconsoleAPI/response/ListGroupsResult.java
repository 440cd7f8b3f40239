/*
 * Holds a RamGroupList, a boxed truncation flag, a marker string and the request id.
 */
package com.alibaba.aliyun.ram.oneconsoleAPI.response;

import com.alibaba.aliyun.ram.entity.RamGroupList;

public class ListGroupsResult {
    public RamGroupList groups;
    public Boolean isTruncated;
    public String marker;
    public String requestId;

}
