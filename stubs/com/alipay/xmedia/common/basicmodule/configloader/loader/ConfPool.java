// Stand-in for the media SDK's pool of config registers, one per config class.
package com.alipay.xmedia.common.basicmodule.configloader.loader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfPool {
    private static final ConfPool INSTANCE = new ConfPool();

    private final Map<Class<?>, ConfigRegister<?>> registers = new ConcurrentHashMap<>();

    public static ConfPool getIns() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> ConfigRegister<T> get(Class<T> cls) {
        return (ConfigRegister<T>) registers.get(cls);
    }

    public <T> void put(Class<T> cls, ConfigRegister<T> register) {
        registers.put(cls, register);
    }

    public boolean containKey(Class<?> cls) {
        return registers.containsKey(cls);
    }

    public void remove(Class<?> cls) {
        registers.remove(cls);
    }

    public int size() {
        return registers.size();
    }

    public void clear() {
        registers.clear();
    }
}
