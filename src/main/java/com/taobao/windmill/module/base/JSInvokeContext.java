/*
 * Holds the state of one JS bridge call: a typed environment, a weakly held Android Context, a
 * refer string, local extras and an optional event proxy. The with* calls set these and can be
 * chained. A module ends the call with success or failed, which wrap the payload in a map carrying
 * a status text and pass it to the subclass's deliverResult. getStatus then reports the latest
 * outcome. Events go out through the EventProxy when one is set and are dropped when none is.
 */
package com.taobao.windmill.module.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * js bridge调用上下文
 */
public abstract class JSInvokeContext<T> {

    /**
     * Held weakly, so a pending call does not keep the Context alive.
     */
    protected WeakReference<Context> contextRef;
    /**
     * Null until success or failed is first called; each later call overwrites it.
     */
    @Nullable
    private Status status = null;

    private T env;

    /**
     * 来源
     */
    protected String refer;

    /**
     * 本地附加参数
     */
    protected Map<String, String> localExtra;

    /**
     * 环境信息
     */
    public Map<String, Object> mEnvInfo;

    public JSInvokeContext(T env) {
        this.env = env;
    }

    /**
     * Each with* method changes this instance and returns it, so calls chain, but the return type
     * is the raw JSInvokeContext.
     */
    public JSInvokeContext withContext(Context context) {
        contextRef = new WeakReference<>(context);
        return this;
    }

    public JSInvokeContext withRefer(String refer) {
        this.refer = refer;
        return this;
    }

    /**
     * The map is created on first use, so localExtra stays null until an extra is added; a
     * repeated key replaces the earlier value.
     */
    public JSInvokeContext withLocalExtra(String k, String v) {
        if (localExtra == null) {
            localExtra = new HashMap<>();
        }
        localExtra.put(k, v);
        return this;
    }

    public JSInvokeContext withEventProxy(EventProxy eventProxy) {
        this.eventProxy = eventProxy;
        return this;
    }

    public T getEnv() {
        return env;
    }

    @Nullable
    public Context getContext() {
        // Returns null when withContext was never called and also when the referenced Context has
        // been collected.
        return contextRef == null ? null : contextRef.get();
    }

    public String getRefer() {
        return refer;
    }

    /**
     * A Map result is changed in place: a "status" key is added, replacing any "status" entry it
     * already had. Any other value, including null, is wrapped, so success("x") delivers
     * {"status": SUCCESS text, "data": "x"}. Both success and failed report through deliverResult.
     */
    public void success(Object resultDataObj) {
        status = Status.SUCCESS;
        if (resultDataObj instanceof Map) {
            Map resultData = (Map) resultDataObj;
            resultData.put("status", Status.SUCCESS.statusText());
            deliverResult(resultData);
        } else {
            Map<String, Object> resultData = new HashMap<>();
            resultData.put("status", Status.SUCCESS.statusText());
            resultData.put("data", resultDataObj);
            deliverResult(resultData);
        }
    }

    public void failed(Object errorDataObj) {
        failed(Status.FAILED, errorDataObj);
    }

    /**
     * Passes an empty map, so the delivered result holds only the status text.
     */
    public void failed(Status errorStatus) {
        failed(errorStatus, new HashMap());
    }

    /**
     * Wraps the data the same way success does, but with the given status, so failed(s, 5)
     * delivers {"status": s.statusText(), "data": 5}.
     */
    public void failed(Status errorStatus, Object errorDataObj) {
        status = errorStatus;
        if (errorDataObj instanceof Map) {
            Map errorData = (Map) errorDataObj;
            errorData.put("status", errorStatus.statusText());
            deliverResult(errorData);
        } else {
            Map<String, Object> errorData = new HashMap<>();
            errorData.put("status", errorStatus.statusText());
            errorData.put("data", errorDataObj);
            deliverResult(errorData);
        }
    }

    protected abstract void deliverResult(Map<String, Object> result);

    protected abstract void deliverError(Map<String, Object> error);

    private EventProxy eventProxy;

    public interface EventProxy {
        void fireEvent(String eventName, Map<String, Object> params);

        void fireGlobalEvent(String eventName, Map<String, Object> params);
    }


    /**
     * An event named exactly "globalEvetName" goes to fireGlobalEvent instead; with no proxy set,
     * the event is dropped.
     */
    public void fireEvent(String eventName, Map<String, Object> params) {
        if (eventProxy != null) {
            if ("globalEvetName".equals(eventName)) {
                eventProxy.fireGlobalEvent(eventName, params);
            } else {
                eventProxy.fireEvent(eventName, params);
            }
        }
    }


    /**
     * Sends to the global channel whatever the event name.
     */
    public void fireGlobalEvent(String eventName, Map<String, Object> params) {
        if (eventProxy != null) {
            eventProxy.fireGlobalEvent(eventName, params);
        }
    }

    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public Status getStatus() {
        return status;
    }
}
