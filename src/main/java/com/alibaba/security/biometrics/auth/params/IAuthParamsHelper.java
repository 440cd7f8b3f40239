package com.alibaba.security.biometrics.auth.params;

import android.os.Bundle;

import com.taobao.verify.Verifier;

/**
 * <p/>
 * 认证参数Helper接口定义
 */
public interface IAuthParamsHelper {
    /**
     * Boolean.TRUE.booleanValue() is always true, so this holds String.class.
     */
    Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

    /**
     * 初始化默认值
     */
    public void initDefault();

    /**
     * 构建认证参数
     *
     * @return 认证参数bundle
     */
    public Bundle buildParams();

    /**
     * 清理
     */
    public void clear();

    /**
     * 解析认证参数
     *
     * @param params 认证参数
     */
    public void explainParams(Bundle params);

}
