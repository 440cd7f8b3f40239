// Stand-in for the QuickJS engine's JNI binding (a native JS engine): the native methods the wrappers call; no native library ships, so soLoaded stays false and JSEngine refuses to start.
package com.taobao.hyengine.hyquickjs;

import com.taobao.hyengine.hyquickjs.jsi.JSContext;
import com.taobao.hyengine.hyquickjs.jsi.js.JSException;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class QuickJS {

    public static boolean soLoaded;

    static {
        try {
            System.loadLibrary("quickjs");
            soLoaded = true;
        } catch (Throwable t) {
            soLoaded = false;
        }
    }

    private static final Map<Long, JSContext> CONTEXTS = new ConcurrentHashMap<>();

    private QuickJS() {}

    public static void addContext(JSContext context) {
        CONTEXTS.put(context.getPtr(), context);
    }

    public static void removeContext(long ctxPtr) {
        CONTEXTS.remove(ctxPtr);
    }

    public static JSContext getContext(long ctxPtr) {
        return CONTEXTS.get(ctxPtr);
    }

    public static native long createRuntime();
    public static native void destroyRuntime(long rtPtr);
    public static native int setRuntimeMemoryPoolSize(long rtPtr, long size);
    public static native void printRuntimeObjects(long rtPtr);
    public static native long createContext(long rtPtr);
    public static native void destroyContext(long ctxPtr);
    public static native void addTimerSupport(long ctxPtr);
    public static native int executePendingJob(long ctxPtr);
    public static native void executeTimeout(long ctxPtr);
    public static native long evaluate(long ctxPtr, String source, String fileName, int flags);
    public static native JSException getException(long ctxPtr);
    public static native long getGlobalObject(long ctxPtr);
    public static native long createValueBoolean(long ctxPtr, boolean v);
    public static native long createValueInt(long ctxPtr, int v);
    public static native long createValueFloat64(long ctxPtr, double v);
    public static native long createValueString(long ctxPtr, String v);
    public static native long createValueNull(long ctxPtr);
    public static native long createValueUndefined(long ctxPtr);
    public static native long createValueObject(long ctxPtr);
    public static native long createValueFunction(long ctxPtr, JSContext context, Object receiver, String methodName,
                                                  String methodSign, Type returnType, Type[] argTypes, boolean isStatic);
    public static native void destroyValue(long ctxPtr, long vPtr);
    public static native int getValueTag(long vPtr);
    public static native boolean getValueBoolean(long vPtr);
    public static native int getValueInt(long vPtr);
    public static native double getValueFloat64(long vPtr);
    public static native String getValueString(long ctxPtr, long vPtr);
    public static native boolean isValueArray(long ctxPtr, long vPtr);
    public static native boolean isValueFunction(long ctxPtr, long vPtr);
    public static native long getValueProperty(long ctxPtr, long vPtr, int index);
    public static native long getValueProperty(long ctxPtr, long vPtr, String name);
    public static native long getValuePropertyNames(long ctxPtr, long vPtr);
    public static native boolean setValueProperty(long ctxPtr, long vPtr, int index, long valuePtr);
    public static native boolean setValueProperty(long ctxPtr, long vPtr, String name, long valuePtr);
    public static native long invokeValueFunction(long ctxPtr, long fPtr, long thisPtr, long[] argPtrs);
}
