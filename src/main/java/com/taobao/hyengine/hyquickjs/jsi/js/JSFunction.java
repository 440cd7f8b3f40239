/*
 * JS function value that either wraps an existing native function or creates a native function
 * that calls back into Java. The creating constructors give QuickJS this object with the name and
 * JNI descriptor of onCallFunction, so each JS call arrives there as Arguments and is forwarded to
 * the JSCallback set by setCallback. call() goes the other way: it turns Java arguments into
 * native handles and invokes the function in a given context. detach() overwrites the global
 * property with the stored name with undefined.
 */
package com.taobao.hyengine.hyquickjs.jsi.js;

import com.taobao.hyengine.hyquickjs.QuickJS;
import com.taobao.hyengine.hyquickjs.jsi.JSContext;

import java.lang.reflect.Type;

public class JSFunction extends JSObject {
    public String name = null;
    public boolean readOnly = false;

    public JSFunction(JSContext ctx, JSCallback callback, String name) {
        // The descriptor string must match onCallFunction, which takes Arguments and returns
        // JSValue; renaming that method or changing its signature breaks the native binding.
        setContext(ctx);
        setPtr(
                QuickJS.createValueFunction(
                        ctx.getPtr(),
                        ctx,
                        this,
                        "onCallFunction",
                        "(Lcom/taobao/hyengine/hyquickjs/jsi/js/Arguments;)Lcom/taobao/hyengine/hyquickjs/jsi/js/JSValue;",
                        JSValue.class,
                        new Type[] {Arguments.class},
                        false));
        // The name is kept only on the Java side; getName and detach use it, and the native create
        // call does not receive it.
        this.name = name;
        setCallback(callback);
    }

    /**
     * Binds the native function to the Java method "onCallFunction", like the constructor above.
     */
    public JSFunction(JSContext ctx, JSCallback callback, String name, boolean readOnly) {
        setContext(ctx);
        setPtr(
                QuickJS.createValueFunction(
                        ctx.getPtr(),
                        ctx,
                        this,
                        "onCallFunction",
                        "(Lcom/taobao/hyengine/hyquickjs/jsi/js/Arguments;)Lcom/taobao/hyengine/hyquickjs/jsi/js/JSValue;",
                        JSValue.class,
                        new Type[] {Arguments.class},
                        false));
        this.name = name;
        // readOnly is only stored on this object; the native call gets the same false flag as the
        // other constructor.
        this.readOnly = readOnly;
        setCallback(callback);
    }

    public JSFunction(JSContext ctx, long ptr) {
        super(ctx, ptr);
    }

    public JSFunction(JSValue value) {
        super(value.getContext(), value.getPtr());
    }

    public JSValue call(JSContext ctx, JSValue thisArg, JSValue[] values) throws RuntimeException {
        if (ctx.isDisposed()) {
            throw new RuntimeException("JSContext disposed");
        }

        long[] vPtrArray;
        if (values != null) {
            vPtrArray = new long[values.length];

            for (int i = 0; i < values.length; i++) {
                JSValue item = values[i];
                // Values built from Java data have no context yet and are created in ctx here; for
                // example, new JSNumber(3) gets its native int from initNativeValue before its
                // pointer is read.
                if (item.getContext() == null) {
                    item.initNativeValue(ctx);
                }

                vPtrArray[i] = values[i].getPtr();
            }
        } else {
            // A null array means the function is called with zero arguments.
            vPtrArray = new long[0];
        }

        // Reads thisArg.getPtr(), so a null thisArg throws NullPointerException.
        return JSValue.valueFromPtr(
                ctx,
                QuickJS.invokeValueFunction(
                        ctx.getPtr(),
                        getPtr(),
                        thisArg.getPtr(),
                        vPtrArray));
    }

    /**
     * Sets the global property with the stored name to a newly created undefined value in ctx.
     */
    public boolean detach(JSContext ctx) {
        JSValue value = JSVoid.undefinedValue();
        value.initNativeValue(ctx);
        return QuickJS.setValueProperty(
                ctx.getPtr(), ctx.globalObject().getPtr(), name, value.getPtr());
    }

    public JSCallback getFunctionCallback(JSContext ctx) {
        return getJSCallback(ctx);
    }

    /**
     * Without a Java-side name, falls back to the native string conversion of the function value.
     */
    public String getName(JSContext ctx) {
        if (name != null) {
            return name;
        }

        return QuickJS.getValueString(ctx.getPtr(), getPtr());
    }

    /**
     * Called from native code; if no callback was set, getJSCallback returns null and this throws
     * NullPointerException.
     */
    public JSValue onCallFunction(Arguments args) {
        return getJSCallback(getContext()).onCallFunction(args);
    }
}
