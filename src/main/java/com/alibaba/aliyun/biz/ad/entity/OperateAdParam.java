/*
 * Body of an ad action report: ad id, action and traceId.
 */
package com.alibaba.aliyun.biz.ad.entity;

public final class OperateAdParam {

    public long id;

    public String action;

    public String traceId;

}
