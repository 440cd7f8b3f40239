/*
 * Thin facade over AppCheckImpl for app risk checks: getInstance creates the shared static
 * implementation and this wrapper once, and both check methods delegate to it.
 */
package com.ali.money.shield.mssdk.app.api;

import android.content.Context;

import com.ali.money.shield.mssdk.app.impl.AppCheckImpl;
import com.alibaba.wlc.service.a.a.a_2;

import java.util.List;

public class AppCheckManager {

    public Context context;

    public static AppCheckManager instance;

    public static AppCheckImpl appCheckImpl;

    public AppCheckManager(Context context) {
        this.context = context;
    }

    /**
     * appCheckImpl is assigned only here, so getInstance must run before any check method, even on
     * an instance built with the public constructor.
     */
    public static synchronized AppCheckManager getInstance(Context context) {
        if (instance == null) {
            appCheckImpl = AppCheckImpl.getInstance(context);
            instance = new AppCheckManager(context);
        }
        return instance;
    }

    /**
     * 同步方式检测App风险。
     * @return {@link AppCheckResult} App风险检测结果
     */
    public AppCheckResult checkDeviceRiskSync(long timeout) {
        // Passes the stored Context and the caller's timeout straight through; AppCheckImpl
        // decides how the timeout is applied.
        return appCheckImpl.checkDeviceRiskImpl(context, timeout);
    }

    /**
     * 检测App病毒风险。
     * @return App病毒扫描结果列表
     */
    public List<a_2> checkVirusRisk() {
        return appCheckImpl.checkVirusRisk();
    }
}
