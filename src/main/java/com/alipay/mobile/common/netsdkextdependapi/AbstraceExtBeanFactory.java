package com.alipay.mobile.common.netsdkextdependapi;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * The network SDK's factory of an extension bean: the bean is made once,
 * the default one when its class can be made, else the backup one.
 */
public abstract class AbstraceExtBeanFactory<T> {
    private volatile T bean;

    public T getDefaultBean() {
        T b = bean;
        if (b == null) {
            synchronized (this) {
                b = bean;
                if (b == null) {
                    try {
                        b = newDefaultBean();
                    } catch (Throwable e) {
                        LoggerFactory.getTraceLogger().warn("AbstraceExtBeanFactory", "no default bean, backup used: " + e);
                    }
                    if (b == null) {
                        b = newBackupBean();
                    }
                    bean = b;
                }
            }
        }
        return b;
    }

    protected abstract T newDefaultBean() throws ClassNotFoundException, IllegalAccessException, InstantiationException;

    protected abstract T newBackupBean();
}
