/*
 * Same fields as CrackEventVoEntity; boxed Long and Integer let time and status be null.
 */
package com.alibaba.aliyun.component.datasource.entity.products.anknight;

    public class LoginEventVoEntity {
        public String message; // 用户登录成功
        public Long time;
        public String sourceIp;
        public String uuid;
        public Integer status;
    }
