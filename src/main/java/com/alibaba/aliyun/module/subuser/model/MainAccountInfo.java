package com.alibaba.aliyun.module.subuser.model;

/**
 * The main account a sub-user belongs to.
 */
public class MainAccountInfo {
    public String aliyunId;
    public String aliyunName;
}
