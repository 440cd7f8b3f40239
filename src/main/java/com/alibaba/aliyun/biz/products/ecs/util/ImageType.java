/*
 * Image categories, each carrying a Chinese display label that both toString and getName return.
 */
package com.alibaba.aliyun.biz.products.ecs.util;

/**
 * 镜像分类
 */
public enum ImageType {
    CUSTOM("自定义镜像"),
    SHARE("共享镜像"),
    COMMON("公共镜像");

    private String value = "";

    ImageType(String sValue) {
        value = sValue;
    }

    @Override
    public final String toString() {
        return value;
    }

    public final String getName() {
        return value;
    }
}
