/*
 * Carries one JS-to-Java call into JSFunction.onCallFunction: the native context pointer, the
 * argument values and the function being invoked. The JSContext is not stored; getContext looks it
 * up from QuickJS by pointer on each call.
 */
package com.taobao.hyengine.hyquickjs.jsi.js;

import com.taobao.hyengine.hyquickjs.QuickJS;
import com.taobao.hyengine.hyquickjs.jsi.JSContext;

public class Arguments {
    public final long contextPtr;
    public final JSValue[] values;
    public final JSFunction function;

    public Arguments(long contextPtr, JSFunction f, JSValue[] values) {
        this.contextPtr = contextPtr;
        this.values = values;
        this.function = f;
    }

    public JSValue[] arguments() {
        return values;
    }

    public int count() {
        return values.length;
    }

    /**
     * Plain array access, so an index outside 0..count()-1 throws ArrayIndexOutOfBoundsException.
     */
    public JSValue get(int index) {
        return values[index];
    }

    public JSContext getContext() {
        return QuickJS.getContext(contextPtr);
    }

    public String getFunctionName() {
        return function.getName(getContext());
    }
}
