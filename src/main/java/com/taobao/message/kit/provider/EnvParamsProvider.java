/*
 * Lets the host app supply environment values on demand. These cover debug state, app and gateway
 * credentials, the Application, process and lifecycle state, feature checks, the remote API map
 * and limits.
 */
package com.taobao.message.kit.provider;

import android.app.Application;

import androidx.annotation.NonNull;

import java.util.Map;

@SuppressWarnings("unused")
public interface EnvParamsProvider {

    // 是否debuger
    boolean  isDebug();
    // 获取TTID
    String getTTID();
    // 获取appkey
    String getAppKey();
    // 多活 businessCode
    long getBizCode();
    // 获取Mtop accesskey
    String getMtopAccessKey();
    // 获取mtop accesstoken
    String getMtopAccessToken();

    /**
     * Get appContext
     * @return appContext
     */
    Application getApplication();
    /**
     * 全局可配置的环境信息
     */
    @NonNull
    int getNamespace(String key, String def);

    /**
     * These report state at the moment of the call, so callers should not cache the answers.
     */
    boolean isMainProcess();
    boolean isAppBackGround();
    boolean isAppFirstInstall();
    boolean checkFeature(String featureKey);

    // 获取用户环境以及使用场景
    int getEnvType();

    @NonNull
    String getAusBizType();

    @NonNull
    Map<String, String> getRemoteApis();

    /**
     * @return maxRebaseSessionCount
     */
    long getMaxRebaseSessionCount();
    
    /**
     * 获取调试状态
     */
    boolean isDebuggerConnected();
}
