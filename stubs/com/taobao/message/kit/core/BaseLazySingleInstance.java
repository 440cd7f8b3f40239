// Stand-in for the messaging kit's BaseLazySingleInstance: the instance that createInstance makes, made once on first use.
package com.taobao.message.kit.core;

public abstract class BaseLazySingleInstance<T> {
    private volatile T instance;

    public abstract T createInstance();

    public T getInstance() {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = createInstance();
                }
            }
        }
        return instance;
    }
}
