/*
 * Declares the host services that the data-source layer calls: session and user ids, app version,
 * ttid, debug flag, logout, RAM permission alerts, risk checks, real-name certification and error
 * display. The risk-check and certification calls return nothing, so they give no result back to
 * the caller.
 */
package com.alibaba.aliyun.component.datasource.core;

import com.alibaba.aliyun.component.datasource.entity.risk.VerificationEntity;
import com.alibaba.aliyun.module.account.service.model.CertificationInfo;
import com.alibaba.android.mercury.facade.IParamSet;

/**
 * 负责处理Android层基础服务的一些代理接口
 */
public interface DataBridge {
    String getSid();

    String getUserId();

    String getAppVersion();

    String getTtid();

    boolean isDebug();

    /**
     * 登出功能
     */
    public void logout();

    /**
     * RAM 权限错误提醒
     */
    public void alertRamError();

    public void checkRisk(int actionType, IParamSet paramSet,
                                        VerificationEntity entity);

    public void certificationRealNP(CertificationInfo model);

    public void showError(String message, boolean escape);
}
