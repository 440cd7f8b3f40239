/*
 * Plain result record for one instance, carrying outcome code, region, account, timing,
 * post-change addresses, success flag and message. No method here sets or checks these fields.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

public class BatchCommitTransitionResult {

    /*实例id*/
    public String instanceId;

    /*结果*/
    public String code;

    public String resourceType;

    /*地域id*/
    public String regionId;

    /*阿里内部账号*/
    public Long aliUid;

    /*转包月时间*/
    public String transitionTime;

    /*转包月完成后新公网ip*/
    public String internetIpAfterTransition;

    /*转包月完成后新私网ip*/
    public String intranetIpAfterTransition;

    /*是否成功*/
    public Boolean isSuccess;

    /*错误信息*/
    public String message;
}
