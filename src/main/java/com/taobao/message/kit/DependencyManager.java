/*
 * Copies the providers from one DependencyProvider into the ConfigManager singleton and registers
 * its network connection adapters. It sets twelve providers but not the login, KV store,
 * identifier or thread-pool ones. It does not call check, so validation and defaults remain a
 * separate step.
 */
package com.taobao.message.kit;

import androidx.annotation.NonNull;

import com.taobao.message.kit.network.ConnectionAdapterManager;

public class DependencyManager {

    /**
     * 注入各个Provider及网络连接
     */
    public static void injectDependency(
        @NonNull DependencyProvider provider) {
        // Each value is assigned as returned, so a null from the provider clears any provider set
        // earlier.
        ConfigManager.getInstance().setEnvParamsProvider(provider.getEnvParamsProvider());
        ConfigManager.getInstance().setTimeOutScheduleProvider(provider.getTimeOutScheduleProvider());

        ConfigManager.getInstance().setLogAdapter(provider.getLogAdapter());
        ConfigManager.getInstance().setTimeProvider(provider.getTimeProvider());
        ConfigManager.getInstance().setConfigurableInfoProvider(provider.getConfigurableInfoProvider());
        ConfigManager.getInstance().setMultiLanguageProvider(provider.getMultiLanguageProvider());
        ConfigManager.getInstance().setMonitorAdapter(provider.getMonitorProvider());
        ConfigManager.getInstance().setPinYinAdapter(provider.getPinYinAdapter());
        ConfigManager.getInstance().setFileUploadProvider(provider.getFileSyncProvider());
        ConfigManager.getInstance().setRebaseTimeOutProvider(provider.getRebaseTimeOutProvider());
        ConfigManager.getInstance().setUserTrackProvider(provider.getUserTrackProvider());
        ConfigManager.getInstance().setRTTraceHandler(provider.getRTExceptionHandler());

        // Upstream registers under id 1 and downstream under id 2, each only when non-null; each
        // getter is called twice, so it should return the same adapter both times.
        if(provider.getUpstreamConnectionAdapter() != null){
            ConnectionAdapterManager.instance().registerConnection(1, provider.getUpstreamConnectionAdapter());
        }

        if(provider.getDownstreamConnectionAdapter() != null){
            ConnectionAdapterManager.instance().registerConnection(2, provider.getDownstreamConnectionAdapter());
        }
    }

}
