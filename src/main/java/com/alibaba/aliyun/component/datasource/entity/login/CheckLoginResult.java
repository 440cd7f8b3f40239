package com.alibaba.aliyun.component.datasource.entity.login;

/**
 * wap登录检测
 */
public class CheckLoginResult {
    /**
     * 是否通过检测，如果是true则无需重新登录
     */
    public boolean pass;
    /**
     * 检查不通过的情况下，返回检查不通过的原因
     */
    public String reason;
    /**
     * 刷新后可用的cookie
     */
    public String cookie;
}
