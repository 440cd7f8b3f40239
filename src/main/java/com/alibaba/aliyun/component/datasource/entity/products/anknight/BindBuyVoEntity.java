/*
 * Plain holder for a code, a message and a nullable success flag.
 */
package com.alibaba.aliyun.component.datasource.entity.products.anknight;

public class BindBuyVoEntity {
    public String code;
    public String message;
    public Boolean success;
}
