/*
 * Boolean JS value that either wraps an existing native handle or is created at once from a Java
 * boolean with context pointer 0; getValueBoolean reads it back.
 */
package com.taobao.hyengine.hyquickjs.jsi.js;

import com.taobao.hyengine.hyquickjs.QuickJS;
import com.taobao.hyengine.hyquickjs.jsi.JSContext;

public class JSBoolean extends JSValue {
    public JSBoolean(JSContext ctx, long ptr) {
        super(ctx, ptr);
    }

    public JSBoolean(boolean v) {
        super(QuickJS.createValueBoolean(0, v));
    }

    /**
     * Each factory allocates a new instance and native value; no shared true or false object
     * exists.
     */
    public static JSBoolean falseValue() {
        return new JSBoolean(false);
    }

    public static JSBoolean valueFor(boolean v) {
        return new JSBoolean(v);
    }

    public static JSBoolean trueValue() {
        return new JSBoolean(true);
    }

    public boolean valueOf() {
        return QuickJS.getValueBoolean(getPtr());
    }
}
