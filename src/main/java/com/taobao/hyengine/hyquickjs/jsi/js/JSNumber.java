/*
 * JS number held in Java as an int or a double, chosen by the integral flag. When a native value
 * is wrapped, tag 0 reads an int and tag 7 a double, as the inline comments say. Any other tag
 * leaves the value at 0 with integral false. Numbers built from Java get a native value only when
 * initNativeValue is called with a context.
 */
package com.taobao.hyengine.hyquickjs.jsi.js;

import com.taobao.hyengine.hyquickjs.QuickJS;
import com.taobao.hyengine.hyquickjs.jsi.JSContext;

public class JSNumber extends JSValue {
    public JSNumber(JSContext ctx, long ptr) {
        super(ctx, ptr);
        intValue = 0;
        doubleValue = 0;
        integral = false;

        int tid = QuickJS.getValueTag(getPtr());
        if (tid == 0 /*JS_TAG_INT*/) {
            integral = true;
            intValue = QuickJS.getValueInt(getPtr());
        } else if (tid == 7 /*JS_TAG_FLOAT64*/) {
            integral = false;
            doubleValue = QuickJS.getValueFloat64(getPtr());
        }
    }

    public JSNumber(int val) {
        doubleValue = 0;
        integral = true;
        intValue = val;
    }

    public JSNumber(double val) {
        intValue = 0;
        integral = false;
        doubleValue = val;
    }

    /**
     * Only values built as ints or read with the int tag qualify; new JSNumber(2.0) throws,
     * because the double constructor always sets integral to false.
     */
    public int asInteger() {
        if (!integral) {
            throw new RuntimeException("JSNumber is not integer");
        }
        return intValue;
    }

    @Override
    public void initNativeValue(JSContext ctx) {
        // super runs first so the context is set, then the native value is created as an int or a
        // float64 according to the flag.
        super.initNativeValue(ctx);
        if (integral) {
            setPtr(QuickJS.createValueInt(ctx.getPtr(), intValue));
        } else {
            setPtr(QuickJS.createValueFloat64(ctx.getPtr(), doubleValue));
        }
    }

    public boolean isInteger() {
        return integral;
    }

    @Override
    public String toString() {
        if (integral) return String.valueOf(intValue);
        else return String.valueOf(doubleValue);
    }

    /**
     * Widens ints, so new JSNumber(5).valueOf() returns 5.0.
     */
    public double valueOf() {
        if (integral) return (double) intValue;
        return doubleValue;
    }

    public int intValue;
    public double doubleValue;
    public boolean integral;
}
