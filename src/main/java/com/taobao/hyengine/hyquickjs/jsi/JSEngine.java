/*
 * Owns one native QuickJS runtime, the JSContext objects created on it and the Android Handler
 * those contexts use for timer polling. The constructor throws if the native library was not
 * loaded, then creates the runtime. createContext builds each context on that runtime and
 * registers it both in the list and with QuickJS. dispose() disposes contexts newest first, then
 * destroys the runtime. A ReentrantLock lets callers such as EngineScope serialize access through
 * tryLock and unlock.
 */
package com.taobao.hyengine.hyquickjs.jsi;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.taobao.hyengine.hyquickjs.QuickJS;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class JSEngine {
    public static String getVersion() {
        return "2019-04-12";
    }

    public static int getVersionInt() {
        return 20190412;
    }

    public interface InterruptHandler {
        boolean onInterrupt();
    }

    public Context context = null;
    public Bundle bundle = null;
    public Handler handler = null;

    public Lock lock = new ReentrantLock();

    public List<JSContext> contexts = null;
    public boolean statsEnabled = false;
    /**
     * Starts true and becomes false only after the constructor has created the runtime.
     */
    public boolean disposed = true;
    public long ptr = 0;

    /**
     * Loads nothing; it only reports QuickJS.soLoaded.
     */
    public static boolean loadSo(Context context, Bundle bundle) {
        return QuickJS.soLoaded;
    }

    public static JSEngine createInstance(Context context, Bundle bundle) {
        return createInstance(context, bundle, null);
    }

    public static JSEngine createInstance(Context context, Bundle bundle, Handler handler) {
        return new JSEngine(context, bundle, handler);
    }

    public JSEngine(Context context, Bundle bundle, Handler handler) {
        this.context = context;
        this.bundle = bundle;

        if (!QuickJS.soLoaded) {
            throw new RuntimeException("QuickJS so loaded failed!");
        }

        this.ptr = QuickJS.createRuntime();

        contexts = new ArrayList<>();

        this.disposed = false;

        // With no Handler given, binds a new one to the calling thread's Looper if that thread has
        // one; otherwise handler stays null and contexts run no timer loop.
        this.handler =
                handler == null && Looper.myLooper() != null
                        ? new Handler(Looper.myLooper())
                        : handler;
    }

    public JSContext createContext(String title) {
        return createContext(title, null, null);
    }

    public JSContext createContext(String title, Bundle bundle) {
        return createContext(title, bundle, null);
    }

    /**
     * bundle and defaultAnnotation are not used here; the context is added to the Java list and to
     * the QuickJS registry before being returned.
     */
    public JSContext createContext(
            String title, Bundle bundle, Class<? extends Annotation> defaultAnnotation) {
        JSContext context = new JSContext(this, title);
        contexts.add(context);
        QuickJS.addContext(context);
        return context;
    }

    public void dispose() {
        // Iterates backwards because each JSContext.dispose calls removeContext, which removes
        // entry i; the entries below i keep their indices, so the walk stays valid.
        for (int i = contexts.size() - 1; i >= 0; --i) {
            if (!contexts.get(i).isDisposed()) {
                contexts.get(i).dispose();
            }
        }

        contexts.clear();

        // The runtime is destroyed only after its contexts have been disposed, because they were
        // created on it.
        if (ptr != 0) {
            QuickJS.destroyRuntime(ptr);
        }
        disposed = true;
    }

    /**
     * Treats the argument as a list index cast to int, so a value outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public JSContext getContext(long pCtx) {
        return contexts.get((int) pCtx);
    }

    public int getContextCount() {
        return contexts.size();
    }

    public List<JSContext> getContexts() {
        return contexts;
    }

    public Handler getHandler() {
        return handler;
    }

    public long getPtr() {
        return ptr;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void printObjects() {
        QuickJS.printRuntimeObjects(ptr);
    }

    public void removeContext(JSContext ctx) {
        contexts.remove(ctx);
    }

    public void setEnableStats(boolean enable) {
        this.statsEnabled = enable;
    }

    public int setMemoryPoolSize(long size) {
        return QuickJS.setRuntimeMemoryPoolSize(ptr, size);
    }

    /**
     * Returns false at once if another thread holds the lock; unlock must follow only a successful
     * tryLock, since ReentrantLock throws IllegalMonitorStateException otherwise.
     */
    public boolean tryLock() {
        return lock.tryLock();
    }

    public void unlock() {
        lock.unlock();
    }
}
