package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products;

import com.alibaba.aliyun.ram.entity.UserBusinessStatusEntity;

/** The answer to {@link GetUserBusinessStatus}: the service's state in {@code model}. */
public class GetUserBusinessStatusResult {
    public UserBusinessStatusEntity model;
}
