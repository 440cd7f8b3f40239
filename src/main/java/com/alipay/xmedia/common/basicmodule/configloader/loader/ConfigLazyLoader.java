/*
 * Lazily builds a ConfigRegister for each config class on first request and caches it in the
 * shared ConfPool. The register is driven by the class's XMediaLazyConfig annotation, which
 * supplies a cloud key, an optional parser class and an optional update-listener class. getConfig
 * returns a pooled register directly. Only on a miss does it check the annotation and register the
 * class under a double-checked lock, so concurrent first requests for one class register it once.
 * A caller-supplied default is returned when no register is available, and one instance is shared
 * through a lazy holder class.
 */
package com.alipay.xmedia.common.basicmodule.configloader.loader;

import android.text.TextUtils;

import com.alipay.xmedia.common.basicmodule.configloader.anonation.XMediaLazyConfig;
import com.alipay.xmedia.common.basicmodule.configloader.config.APMConfigParser;
import com.alipay.xmedia.common.basicmodule.configloader.config.APMConfigUpdate;
import com.alipay.xmedia.common.biz.log.Logger;

public class ConfigLazyLoader {
    private static final Logger mLogger = Logger.getLogger(ConfigLazyLoader.class.getSimpleName());
    private ConfPool mConfPool;
    /**
     * Serializes registrations so that two threads missing on the same class do not both build a
     * register.
     */
    private final Object mLock;

    /**
     * The holder class is initialized on the first call, and JVM class initialization makes that
     * creation thread-safe.
     */
    public static ConfigLazyLoader getIns() {
        return InnerCls.mIns;
    }

    private ConfigLazyLoader() {
        // The pool is a shared singleton, so clear and unregisterConfig affect every caller.
        mConfPool = ConfPool.getIns();
        mLock = new Object();
    }

    /**
     * 注册懒加载配置
     */
    private <T> T create(Class<T> configCls, T defaultT) {
        ConfigRegister<T> configRegister = mConfPool.get(configCls);
        if (configRegister == null) {
            synchronized (mLock) {
                // The lookup is repeated inside the lock because another thread may have
                // registered the class between the first check and taking the lock.
                configRegister = mConfPool.get(configCls);
                if (configRegister == null) {
                    configRegister = innerRegister(configCls);
                }
                if (configRegister != null) {
                    mConfPool.put(configCls , configRegister);
                } else {
                    //注册失败，返回默认值
                    mLogger.d(configCls.getSimpleName() + " fail to register");
                }
            }
        }
        // The default is returned only when no register exists; otherwise the register supplies
        // the value.
        return configRegister == null ? defaultT : configRegister.getConfig();
    }

    private static boolean isConfig(Class configCls) {
        return configCls.isAnnotationPresent(XMediaLazyConfig.class);
    }

    private static <T> ConfigRegister<T> innerRegister(Class<T> configCls) {
        // The annotation is present here because getConfig checks isConfig before calling create.
        XMediaLazyConfig lazyConfig = configCls.getAnnotation(XMediaLazyConfig.class);
        String configKey = lazyConfig.key();
        if (TextUtils.isEmpty(configKey)) {
            // This exception is not caught in create or getConfig, so a blank key reaches the
            // caller of getConfig.
            throw new IllegalArgumentException(configCls.getSimpleName() + " hasn't bind a cloud key");
        }

        //1.创建注册类
        ConfigRegister configRegister = new ConfigRegister<>(configKey, createService(configCls));

        //2.设置配置更新监听器
        addUpdateConfig(configRegister, lazyConfig.updateListener());

        //3.设置解析器，注册懒加载配置
        registerConfig(configRegister, lazyConfig.configParser());

        return configRegister;
    }

    private static <T> void registerConfig(ConfigRegister<T> configRegister, Class<T> configParserCls) {
        APMConfigParser<T> configParser = null;
        // Void.class in the annotation means no parser, and the register is then given a null
        // parser.
        if (configParserCls != null && configParserCls != Void.class) {
            if (!APMConfigParser.class.isAssignableFrom(configParserCls)) {
                throw new IllegalArgumentException(configParserCls.getSimpleName() + " must be to implement APMConfigParser");
            }
            // createService returns null if instantiation fails, in which case a null parser is
            // registered.
            configParser = (APMConfigParser<T>) createService(configParserCls);
        }
        configRegister.registerConfig(configParser);
    }

    private static <T> void checkUpdateListener(Class<T> updateListenerCls) {
        if (!APMConfigUpdate.class.isAssignableFrom(updateListenerCls)) {
            throw new IllegalArgumentException(updateListenerCls.getSimpleName() + " must be to implement APMConfigUpdate");
        }
    }

    private static <T> void addUpdateConfig(ConfigRegister<T> configRegister, Class<T> updateListenerCls) {
        // Void.class means no update listener, and nothing is attached in that case.
        if (updateListenerCls != null && updateListenerCls != Void.class) {
            checkUpdateListener(updateListenerCls);
            // The listener is instantiated once at registration; the wrapper checks for null
            // because createService returns null on failure.
            final APMConfigUpdate<T> updateListener = (APMConfigUpdate<T>) createService(updateListenerCls);
            configRegister.setConfigListener(new APMConfigRegisterListener<T>() {
                @Override
                public final void onUpdateConfig(T lastConfig) {
                    if (updateListener != null) {
                        updateListener.onUpdate(lastConfig);
                    }
                }
            });
        }
    }

    /**
     * 实例化目标类
     */
    private static <T> T createService(Class<T> cls) {
        if (cls == null) {
            return null;
        }
        T instance = null;
        try {
            // Needs an accessible no-argument constructor; any exception is logged and null is
            // returned instead of being thrown.
            instance = cls.newInstance();
        } catch (Exception e) {
            mLogger.e(e , "createService>");
        }
        return instance;
    }

    /**
     * 获取配置值
     * @param configClass 对应的配置类
     * @param <T>         配置类类型
     * @return 注册失败时返回dafaultT
     */
    public <T> T getConfig(Class<T> configClass, T dafaultT) {
        // Pooled classes are served without rechecking the annotation.
        ConfigRegister<T> configRegister = mConfPool.get(configClass);
        if (configRegister != null) {
            return configRegister.getConfig();
        } else {
            // A class without XMediaLazyConfig is rejected rather than given the default.
            if (configClass == null || !isConfig(configClass)) {
                throw new IllegalArgumentException(configClass.getSimpleName() + " isn't valid cloud config");
            }
            return create(configClass , dafaultT);
        }
    }

    /**
     * 获取配置值
     * @param configClass 对应的配置类
     * @param <T>         配置类类型
     * @return 注册失败时返回null
     */
    public <T> T getConfig(Class<T> configClass) {
        // Returns null when registration yields no register.
        return getConfig(configClass, null);
    }

    public <T> boolean isRegistered(Class<T> cls) {
        // True only after a successful getConfig and before an unregister or clear.
        return mConfPool.containKey(cls);
    }

    public int size() {
        return mConfPool.size();
    }

    public void clear() {
        // After clearing, the next getConfig for a class registers it again and creates new parser
        // and listener instances.
        mConfPool.clear();
    }

    /**
     * 解注册目标配置
     */
    public <T> void unregisterConfig(Class<T> keyCls) {
        // The next getConfig for this class registers it again from its annotation.
        mConfPool.remove(keyCls);
    }

    private static class InnerCls {
        private static ConfigLazyLoader mIns = new ConfigLazyLoader();
    }
}
