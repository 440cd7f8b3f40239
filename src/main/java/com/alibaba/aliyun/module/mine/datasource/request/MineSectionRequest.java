/*
 * Requests the personal center sections at interface version 2.0. The id is the API name alone and
 * is shared by all users.
 */
package com.alibaba.aliyun.module.mine.datasource.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

/**
 * 新版个人中心 分区请求
 */

public class MineSectionRequest extends MtopParamSet {

    public MineSectionRequest() {
        this.VERSION = "2.0";
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.home.minesection";
    }

    @Override
    public String getId() {
        return getApiName();
    }
}
