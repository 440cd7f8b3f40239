/*
 * Plain result holder: a success flag plus the request identifier.
 */
package com.alibaba.aliyun.module.share.api.response;

public class CollectResourceResult {

    public boolean successResponse;

    public String requestId;
}
