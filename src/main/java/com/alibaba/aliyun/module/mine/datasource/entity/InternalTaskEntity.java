package com.alibaba.aliyun.module.mine.datasource.entity;

/**
 * mtop.aliyun.mobile.fastpass.launch.aircode.IntegralTask
 * -- 查询积分任务
 */
public final class InternalTaskEntity {

    //考试banner图
    public String imgURL;

    // 跳转考试URL
    public String targetURL;

    // 描述
    public String title;

    // subtitle
    public String subTitle;

    // 积分
    public String point;
}
