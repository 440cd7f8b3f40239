/*
 * Router-provided contract for app-wide facilities: the global context and current activity, app
 * identity keys and the device id, the environment chosen for each SDK, the debug state, the
 * launch and readiness flags with their setters, and update checks.
 */
package com.alibaba.aliyun.base.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.taobao.windvane.config.EnvEnum;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.taobao.orange.OConstant;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * app相关的业务组件.
 *
 */
public interface AppService extends IProvider {
    /**
     * 返回全局Context.
     */
    Context getContext();

    /**
     * Returns the Application instance, alongside getContext, for callers that need the
     * Application type itself.
     */
    Application getApplication();

    Activity getCurrentActivity();
    /**
     * 返回application 的 appId.
     */
    String getAppId();
    /**
     * 返回阿里云mtop 用到的APP_KEY.
     */
    String getMtopAppKey();

    /**
     * 返回设备唯一标识符 DeviceId.
     */
    String getDeviceId();

    /**
     * 返回app的当前环境（日常、预发、线上）.
     */
    EnvModeEnum getMtopEnv();

    /**
     * 返回是否Debug版本.
     */
    boolean isDebug();

    /**
     * 返回应用启动状态.
     */
    boolean hasLaunch();

    /**
     * 设置应用启动状态.
     */
    void setLaunch(boolean launch);

    /**
     * 返回Windvane 的环境（日常、预发、线上）.
     */
    EnvEnum getWindvaneEnv();

    /**
     * 获取轻舞 ENV的code.
     */
    int getEnvCode();

    /**
     * 获取登录环境.
     */
    int getLoginEnv();

    /**
     * Returns an int environment code, in the same int form as getLoginEnv.
     */
    int getAccsEnv();

    /**
     * 获取orange环境参数.
     */
    OConstant.ENV getOrangeEnv();

    /**
     * 执行app的一些初始化.
     */
    void appInit();

    /**
     * 判断应用是否启动完成.
     */
    boolean isAppReady();

    /**
     * 标记应用启动完成.
     */
    void appReady();

    /**
     * 检测客户端版本更新.
     *
     * @param activity 弹窗的容器
     */
    @Deprecated
    void checkUpdate(Activity activity);

    /**
     * Overload of the deprecated checkUpdate(Activity) that takes no host Activity; the meaning of
     * showIgnore and from is left to the implementing class.
     */
    void checkUpdate(boolean showIgnore, String from);

    /**
     * app是否正在初始化.
     */
    boolean isAppInit(GenericsCallback<Boolean> callback);

}
