/*
 * Wraps one native QuickJS context created on the engine's runtime, evaluating scripts and
 * exposing the global object. The constructor only creates the native context;
 * JSEngine.createContext adds it to the engine's list and to the QuickJS registry. addTimerSupport
 * enables native timers once and starts a 50 ms polling loop on the engine's Handler. dispose()
 * cancels that loop before destroying the native context, then sets ptr to 0 and engine to null.
 */
package com.taobao.hyengine.hyquickjs.jsi;

import android.os.Handler;

import com.taobao.hyengine.hyquickjs.QuickJS;
import com.taobao.hyengine.hyquickjs.jsi.js.JSException;
import com.taobao.hyengine.hyquickjs.jsi.js.JSObject;
import com.taobao.hyengine.hyquickjs.jsi.js.JSValue;

public class JSContext {
    public String title;
    public JSEngine engine;
    /**
     * A value of 0 means there is no native context; dispose resets it to 0, and the polling task
     * stops when it sees 0.
     */
    public long ptr = 0;
    public boolean disposed;
    public boolean timerStarted = false;
    /**
     * Keeps the last Runnable posted by schedulePendingJobs so that dispose can cancel it with
     * removeCallbacks.
     */
    public Runnable timerTask = null;

    public JSContext(JSEngine engine, String title) {
        this.title = title;
        this.engine = engine;
        this.disposed = false;
        this.ptr = QuickJS.createContext(engine.getPtr());
    }

    public static boolean isContextDisposed(JSContext ctx) {
        return ctx.disposed;
    }

    public static long getContextPtr(JSContext ctx) {
        return ctx.ptr;
    }

    public void addStdHelpers() {
        addTimerSupport();
    }

    /**
     * The method is synchronized and checks the timerStarted flag, so native timer setup and
     * scheduling happen once per context, even if several threads call it.
     */
    synchronized public void addTimerSupport() {
        if (timerStarted) {
            return;
        }
        timerStarted = true;
        QuickJS.addTimerSupport(getPtr());
        schedulePendingJobs();
    }

    // Drains pending jobs and timers every 50 ms on the engine's handler until the context is disposed.
    public final void schedulePendingJobs() {
        Handler handler = getJSEngine().getHandler();
        final Handler h = handler;
        // The engine has no Handler when none was passed and the creating thread had no Looper;
        // then no polling loop runs, and jobs and timeouts are not drained here.
        if (h == null) {
            return;
        }
        handler.postDelayed(timerTask = new Runnable() {
            @Override
            public void run() {
                if (isContextDisposed(JSContext.this) || getContextPtr(JSContext.this) == 0) {
                    return;
                }
                // Runs jobs until executePendingJob returns 0 or less, so reactions queued by
                // earlier jobs are drained in the same tick.
                while (QuickJS.executePendingJob(getContextPtr(JSContext.this)) > 0)
                    ;

                QuickJS.executeTimeout(getContextPtr(JSContext.this));

                // The task re-posts itself, so polling repeats every 50 ms until the disposed or
                // zero-pointer check at the top returns early.
                h.postDelayed(this, 50);

            }
        }, 50);
    }

    public void dispose() {
        disposed = true;
        // Removing the callback first keeps a queued tick from running against the context being
        // destroyed.
        if (getJSEngine().getHandler() != null && timerTask != null) {
            getJSEngine().getHandler().removeCallbacks(timerTask);
        }
        // Teardown runs only while a native context exists: the context is dropped from the
        // engine's list and the QuickJS registry before destroyContext frees it.
        if (ptr != 0) {
            engine.removeContext(this);
            QuickJS.removeContext(ptr);
            QuickJS.destroyContext(ptr);
            ptr = 0;
        }
        engine = null;
    }

    public JSValue executeJS(String scriptSource, String scriptFileName) {
        if (scriptFileName == null) {
            scriptFileName = "";
        }
        // A null file name becomes the empty string, and 0 selects global evaluation, as the
        // inline comment says; JSValue.valueFromPtr wraps the native result for this context.
        long val = QuickJS.evaluate(ptr, scriptSource, scriptFileName, /*JS_EVAL_TYPE_GLOBAL*/0);
        return JSValue.valueFromPtr(this, val);
    }

    public JSException getException() {
        return QuickJS.getException(getPtr());
    }

    /**
     * Reads through a temporary global-object wrapper and calls delete() on that wrapper; the
     * returned property value is a separate wrapper that the caller handles.
     */
    public JSValue getGlobal(String property) {
        JSObject global = globalObject();
        JSValue value = global.get(this, property);
        global.delete();
        return value;
    }

    public long getId() {
        return getPtr();
    }

    public JSEngine getJSEngine() {
        return engine;
    }

    public long getPtr() {
        return ptr;
    }

    public String getTitle() {
        return title;
    }

    public JSObject globalObject() {
        long gobjPtr = QuickJS.getGlobalObject(ptr);
        return new JSObject(this, gobjPtr);
    }

    public boolean isDisposed() {
        return disposed;
    }

}
