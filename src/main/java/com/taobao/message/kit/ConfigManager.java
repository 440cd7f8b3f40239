/*
 * Holds one process-wide set of pluggable service providers and a string config map, reached
 * through getInstance. Providers are set one by one or in bulk by DependencyManager, after which
 * check validates some and fills defaults for others. Getters return whatever each field holds,
 * including null. Four providers are mandatory at check time, four get built-in defaults, and the
 * rest may remain null. setEnvType bypasses the fields and writes straight to shared preferences.
 */
package com.taobao.message.kit;

import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.provider.DefaultTimeOutScheduleProvider;
import com.taobao.message.kit.provider.DefaultTimeProvider;
import com.taobao.message.kit.provider.DefaultUserTrackProvider;
import com.taobao.message.kit.provider.EnvParamsProvider;
import com.taobao.message.kit.provider.FileSyncProvider;
import com.taobao.message.kit.provider.IRTExceptionHandler;
import com.taobao.message.kit.provider.IRebaseTimeOutProvider;
import com.taobao.message.kit.provider.IdentifierProvider;
import com.taobao.message.kit.provider.KVStoreProvider;
import com.taobao.message.kit.provider.Language;
import com.taobao.message.kit.provider.LogProvider;
import com.taobao.message.kit.provider.LoginProvider;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.provider.MultiLanguageProvider;
import com.taobao.message.kit.provider.PinYinProvider;
import com.taobao.message.kit.provider.TimeOutScheduleProvider;
import com.taobao.message.kit.provider.TimeProvider;
import com.taobao.message.kit.provider.UserTrackProvider;
import com.taobao.message.kit.threadpool.IThreadPoolExecutorProvider;
import com.taobao.message.kit.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class ConfigManager {

    /**
     * Holder idiom: the JVM creates the instance when InstanceHolder is first initialized,
     * normally on the first getInstance call, and class initialization is thread-safe. The field
     * is public and non-final, so assigning it swaps the object every later getInstance returns.
     */
    public static class InstanceHolder {
        public static ConfigManager instance = new ConfigManager();

        public static ConfigManager getInstance() {
            return instance;
        }
    }

    public static ConfigManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Provider fields are public, so they can also be assigned directly without the setters.
     */
    public LogProvider logAdapter;
    public PinYinProvider pinYinAdapter;
    public LoginProvider loginAdapter;
    public MonitorProvider monitorAdapter;
    public TimeOutScheduleProvider timeOutScheduleProvider;
    public IThreadPoolExecutorProvider threadPoolExecutorProvider;
    public TimeProvider timeProvider;
    public KVStoreProvider kvStoreProvider;
    public IdentifierProvider identifierProvider;
    public EnvParamsProvider envParamsProvider;
    public ConfigurableInfoProvider configurableInfoProvider;
    public IRebaseTimeOutProvider rebaseTimeOutProvider;
    public MultiLanguageProvider multiLanguageProvider;
    /**
     * Free-form key/value settings; the code here defines no keys.
     */
    public Map<String, String> configMap = new HashMap<String, String>();
    public UserTrackProvider userTrackProvider;
    public IRTExceptionHandler rtExceptionHandler;
    public FileSyncProvider fileSyncProvider;

    /**
     * Throws RuntimeException for the first missing provider among log, pinyin, env params and
     * file sync, in that order, then fills null time-out scheduler, time, multi-language and
     * user-track fields with defaults. It only fills fields that are still null, so running it
     * after injection keeps injected providers, and a setter called afterwards overwrites a
     * default.
     */
    public void check() {
        // A throw skips the later checks and every default, e.g. a null pinYinAdapter throws
        // before timeProvider is defaulted.
        if (logAdapter == null) {
            throw new RuntimeException("logAdapter is null");
        }
        if (pinYinAdapter == null) {
            throw new RuntimeException("pinYinAdapter is null");
        }
        if (envParamsProvider == null) {
            throw new RuntimeException("envProvider is null");
        }
        if (fileSyncProvider == null) {
            throw new RuntimeException("FileSyncProvider is null");
        }
        if (timeOutScheduleProvider == null) {
            timeOutScheduleProvider = new DefaultTimeOutScheduleProvider();
        }
        if (timeProvider == null) {
            timeProvider = new DefaultTimeProvider();
        }
        if (multiLanguageProvider == null){
            // Fallback reports English and returns the supplied description unchanged, e.g.
            // getString("k", "Send") yields "Send".
            multiLanguageProvider = new MultiLanguageProvider() {
                @Override
                public Language getCurrentLanguage() {
                    return Language.EN;
                }

                @Override
                public String getString(String key, String desc) {
                    return desc;
                }
            };
        }
        if(userTrackProvider == null){
            userTrackProvider = new DefaultUserTrackProvider();
        }
    }

    /**
     * Returns null for a key never set, and also for a key explicitly set to null.
     */
    public String getConfig(String key) {
        return configMap.get(key);
    }

    /**
     * These getters return the raw field with no lazy creation, so a provider that was never set
     * and is not defaulted by check comes back null.
     */
    public ConfigurableInfoProvider getConfigurableInfoProvider() {
        return configurableInfoProvider;
    }

    public EnvParamsProvider getEnvParamsProvider() {
        return envParamsProvider;
    }

    public FileSyncProvider getFileSyncProvider() {
        return fileSyncProvider;
    }

    public IdentifierProvider getIdentifierProvider() {
        return identifierProvider;
    }

    public KVStoreProvider getKvStoreProvider() {
        return kvStoreProvider;
    }

    public LogProvider getLogAdapter() {
        return logAdapter;
    }

    public LoginProvider getLoginAdapter() {
        return loginAdapter;
    }

    public MonitorProvider getMonitorAdapter() {
        return monitorAdapter;
    }

    public MultiLanguageProvider getMultiLanguageProvider() {
        return multiLanguageProvider;
    }

    public PinYinProvider getPinYinAdapter() {
        return pinYinAdapter;
    }

    public IRTExceptionHandler getRTExceptionHandler() {
        return rtExceptionHandler;
    }

    public IRebaseTimeOutProvider getRebaseTimeOutProvider() {
        return rebaseTimeOutProvider;
    }

    public IThreadPoolExecutorProvider getThreadPoolExecutorProvider() {
        return threadPoolExecutorProvider;
    }

    public TimeOutScheduleProvider getTimeOutScheduleProvider() {
        return timeOutScheduleProvider;
    }

    public TimeProvider getTimeProvider() {
        return timeProvider;
    }

    public UserTrackProvider getUserTrackProvider() {
        return userTrackProvider;
    }

    /**
     * Setting an existing key replaces its earlier value.
     */
    public void setConfig(String key, String value) {
        configMap.put(key, value);
    }

    public void setConfigurableInfoProvider(
        ConfigurableInfoProvider configurableInfoProvider) {
        this.configurableInfoProvider = configurableInfoProvider;
    }

    public void setEnvParamsProvider(
        EnvParamsProvider envParamsProvider) {
        this.envParamsProvider = envParamsProvider;
    }
    /**
     * Stores the type under key envType in shared preferences and changes no field of this object.
     */
    public void setEnvType(int type){
        SharedPreferencesUtil.addIntSharedPreference("envType", type);
    }

    /**
     * Sets fileSyncProvider, the field that check requires and getFileSyncProvider returns.
     */
    public void setFileUploadProvider(
        FileSyncProvider fileSyncProvider) {
        this.fileSyncProvider = fileSyncProvider;
    }

    public void setIdentifierProvider(IdentifierProvider identifierProvider) {
        this.identifierProvider = identifierProvider;
    }

    public void setKvStoreProvider(KVStoreProvider kvStoreProvider) {
        this.kvStoreProvider = kvStoreProvider;
    }

    public void setLogAdapter(LogProvider logAdapter) {
        this.logAdapter = logAdapter;
    }

    public void setLoginAdapter(LoginProvider loginAdapter) {
        this.loginAdapter = loginAdapter;
    }

    public void setMonitorAdapter(MonitorProvider monitorAdapter) {
        this.monitorAdapter = monitorAdapter;
    }

    /**
     * Passing null clears the field; getters return null until check runs again and reinstalls the
     * English fallback.
     */
    public void setMultiLanguageProvider(MultiLanguageProvider multiLanguageProvider) {
        this.multiLanguageProvider = multiLanguageProvider;
    }

    public void setPinYinAdapter(PinYinProvider pinYinAdapter) {
        this.pinYinAdapter = pinYinAdapter;
    }

    /**
     * Sets rtExceptionHandler, which is read back through getRTExceptionHandler.
     */
    public void setRTTraceHandler(IRTExceptionHandler rtExceptionHandler) {
        this.rtExceptionHandler = rtExceptionHandler;
    }

    public void setRebaseTimeOutProvider(
        IRebaseTimeOutProvider rebaseTimeOutProvider) {
        this.rebaseTimeOutProvider = rebaseTimeOutProvider;
    }

    public void setThreadPoolExecutorProvider(
        IThreadPoolExecutorProvider threadPoolExecutorProvider) {
        this.threadPoolExecutorProvider = threadPoolExecutorProvider;
    }

    public void setTimeOutScheduleProvider(
        TimeOutScheduleProvider timeOutScheduleProvider) {
        this.timeOutScheduleProvider = timeOutScheduleProvider;
    }

    public void setTimeProvider(TimeProvider timeProvider) {
        this.timeProvider = timeProvider;
    }

    public void setUserTrackProvider(UserTrackProvider userTrackProvider) {
        this.userTrackProvider = userTrackProvider;
    }
}
