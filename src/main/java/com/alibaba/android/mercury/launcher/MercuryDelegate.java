/*
 * Forwards each fetch, save, delete and task call unchanged to Mercury.getInstance(), looking it
 * up on every call rather than holding it in a field. The delegate itself keeps no state, so a
 * subclass only needs to add its own singleton. Fetch methods hand back whatever Mercury returns.
 */
package com.alibaba.android.mercury.launcher;

import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.facade.IParamSet;

import java.lang.reflect.Type;

/**
 * Base of the other names of Mercury (MercuryClient, DataFetcher, ...): each call goes to the one
 * Mercury.
 */
public abstract class MercuryDelegate {

    public <T> T fetchData(IParamSet paramSet, GenericsCallback<T> callback) {
        return Mercury.getInstance().fetchData(paramSet, callback);
    }

    /**
     * The conditions value is passed through untouched; how it is read is decided inside Mercury.
     */
    public <T> T fetchData(IParamSet paramSet, int conditions, GenericsCallback<T> callback) {
        return Mercury.getInstance().fetchData(paramSet, conditions, callback);
    }

    public String fetchString(String key, String iv) {
        return Mercury.getInstance().fetchString(key, iv);
    }

    public <T> T fetchObject(String key, Type type) {
        return Mercury.getInstance().fetchObject(key, type);
    }

    /**
     * Returns this instead of Mercury's result, so save and delete calls can be chained on the
     * same alias, e.g. saveString(...).delete(...).
     */
    public MercuryDelegate saveString(String key, String src, boolean secure) {
        Mercury.getInstance().saveString(key, src, secure);
        return this;
    }

    public MercuryDelegate saveObject(String key, Object o, boolean secure) {
        Mercury.getInstance().saveObject(key, o, secure);
        return this;
    }

    public MercuryDelegate delete(String key) {
        Mercury.getInstance().delete(key);
        return this;
    }

    public void retryTask(int taskId) {
        Mercury.getInstance().retryTask(taskId);
    }

    public void removeTask(int taskId) {
        Mercury.getInstance().removeTask(taskId);
    }
}
