/*
 * JS object wrapper with property get and set by name, index or JSString key, plus a Java-side
 * JSCallback slot that JSFunction uses for dispatch. Getters wrap native results with
 * JSValue.valueFromPtr in the given context. The k* constants are bit flags (0, 1, 2, 4) that are
 * not read in this class.
 */
package com.taobao.hyengine.hyquickjs.jsi.js;

import com.taobao.hyengine.hyquickjs.QuickJS;
import com.taobao.hyengine.hyquickjs.jsi.JSContext;
import com.taobao.hyengine.hyquickjs.jsi.JSEngine;

public class JSObject extends JSValue {
    public JSCallback jsCallback = null;

    public static final long kAllProperties = 0;
    public static final long kOnlyWritable = 1;
    public static final long kOnlyEnumerable = 1 << 1;
    public static final long kOnlyConfigurable = 1 << 2;

    public JSObject() {}

    public JSObject(JSContext ctx, long ptr) {
        super(ctx, ptr);
    }

    public JSObject(JSValue value) {
        super(value.getContext(), value.getPtr());
    }

    /**
     * Only clears the Java field and always returns true; native functions that dispatch here then
     * hit a null callback.
     */
    public boolean detachJSCallback(JSContext ctx) {
        jsCallback = null;

        return true;
    }

    /**
     * The property must be a JSString, or a ClassCastException is thrown; its text comes from
     * valueOf.
     */
    public JSValue get(JSContext ctx, JSValue property) {
        return get(ctx, ((JSString) property).valueOf());
    }

    public JSValue get(JSContext ctx, int index) {
        long vPtr = QuickJS.getValueProperty(ctx.getPtr(), getPtr(), index);
        return JSValue.valueFromPtr(ctx, vPtr);
    }

    public JSValue get(JSContext ctx, String property) {
        long vPtr = QuickJS.getValueProperty(ctx.getPtr(), getPtr(), property);
        return JSValue.valueFromPtr(ctx, vPtr);
    }

    public JSCallback getJSCallback(JSContext ctx) {
        return jsCallback;
    }

    /**
     * Returns null when the object has no context.
     */
    public JSEngine getJSEngine() {
        if (getContext() == null) {
            return null;
        }

        return getContext().getJSEngine();
    }

    public JSArray getOwnPropertyNames(JSContext ctx) {
        long aPtr = QuickJS.getValuePropertyNames(ctx.getPtr(), this.getPtr());
        return new JSArray(ctx, aPtr);
    }

    public boolean set(JSContext ctx, JSValue property, JSValue value) {
        return set(ctx, ((JSString) property).valueOf(), value);
    }

    /**
     * Unlike the string overload, this does not create a native value for value first, so a
     * Java-built value passes its pointer unchanged, even 0.
     */
    public boolean set(JSContext ctx, int index, final JSValue value) {
        return QuickJS.setValueProperty(ctx.getPtr(), getPtr(), index, value.getPtr());
    }

    public boolean set(JSContext ctx, String property, JSValue value) {
        // Lazy creation: a Java-built value such as new JSString("x") has pointer 0 until this
        // call creates it in ctx.
        if (value.getPtr() == 0) {
            value.initNativeValue(ctx);
        }
        return QuickJS.setValueProperty(ctx.getPtr(), getPtr(), property, value.getPtr());
    }

    public void setCallback(JSCallback callback) {
        jsCallback = callback;
    }
}
