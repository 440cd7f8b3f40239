/*
 * Declares the contract an embedding app implements to supply the messaging kit's services: two
 * network connection adapters and twelve providers covering logging, time, time-outs, environment,
 * files, configuration, languages, pinyin, monitoring, user tracking and exception handling.
 * DependencyManager.injectDependency reads every method once or more and hands the results to
 * ConfigManager.
 */
package com.taobao.message.kit;

import com.taobao.message.kit.network.IBaseConnectionAdapter;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.provider.EnvParamsProvider;
import com.taobao.message.kit.provider.FileSyncProvider;
import com.taobao.message.kit.provider.IRTExceptionHandler;
import com.taobao.message.kit.provider.IRebaseTimeOutProvider;
import com.taobao.message.kit.provider.LogProvider;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.provider.MultiLanguageProvider;
import com.taobao.message.kit.provider.PinYinProvider;
import com.taobao.message.kit.provider.TimeOutScheduleProvider;
import com.taobao.message.kit.provider.TimeProvider;
import com.taobao.message.kit.provider.UserTrackProvider;

/**
 * The connection adapters may return null to skip registration. Log, pinyin, env params and file
 * sync must be non-null before ConfigManager.check runs, while the time-out scheduler, time,
 * multi-language and user-track providers may be null and receive defaults there.
 */
public interface DependencyProvider {

    /**
     * 获取网络连接
     * @return Connection
     */
    IBaseConnectionAdapter getUpstreamConnectionAdapter();



    /**
     * 获取网络连接
     * @return Connection
     */
    IBaseConnectionAdapter getDownstreamConnectionAdapter();


    /**
     * 获取Monitor
     */
    MonitorProvider getMonitorProvider();


    /**
     * 获取Log实现
     */
    LogProvider getLogAdapter();


    /**
     * 时间相关的实现
     */
    TimeProvider getTimeProvider();



    /**
     * 获取时间相关的Provider
     */
    TimeOutScheduleProvider getTimeOutScheduleProvider();




    /**
     * 获取重新定义超时对象
     */
    IRebaseTimeOutProvider getRebaseTimeOutProvider();

    /**
     * 获取环境参数通过provider
     */
    EnvParamsProvider getEnvParamsProvider();

    /**
     * 获取文件相关的IP
     */
    FileSyncProvider getFileSyncProvider();

    /**
     * 获取配置信息
     */
    ConfigurableInfoProvider getConfigurableInfoProvider();

    /**
     * 获取多语言相关的IP
     */
    MultiLanguageProvider getMultiLanguageProvider();


    /**
     * 获取拼音的IP
     */
    PinYinProvider getPinYinAdapter();


    /**
     * 获取用户跟踪IP
     */
    UserTrackProvider getUserTrackProvider();


    /***
     * RT-trace Exception 处理
     */
    IRTExceptionHandler getRTExceptionHandler();


}
