/*
 * JS string that either holds a Java String and creates its native value in initNativeValue, or
 * wraps a native handle and reads the text on demand. toString and toString(ctx) both go through
 * valueOf.
 */
package com.taobao.hyengine.hyquickjs.jsi.js;

import com.taobao.hyengine.hyquickjs.QuickJS;
import com.taobao.hyengine.hyquickjs.jsi.JSContext;

public class JSString extends JSValue {
    public String stringValue = null;

    public JSString(String v) {
        super();
        stringValue = v;
    }

    public JSString(JSContext ctx, long ptr) {
        super(ctx, ptr);
        stringValue = null;
    }

    @Override
    public void initNativeValue(JSContext ctx) {
        super.initNativeValue(ctx);
        setPtr(QuickJS.createValueString(ctx.getPtr(), stringValue));
    }

    @Override
    public String toString() {
        return valueOf();
    }

    public String valueOf() {
        if (stringValue != null) return stringValue;

        // A wrapped native string is not cached, so every call converts it again using the value's
        // own context, not a passed one.
        return QuickJS.getValueString(getContext().getPtr(), getPtr());
    }

    @Override
    public String toString(JSContext ctx) {
        return valueOf();
    }
}
