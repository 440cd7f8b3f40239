/*
 * Holds a JS exception reported by native code: the message, stack and uncaught flag arrive as
 * plain fields, and the thrown value is wrapped in the context registered under the given pointer.
 * delete() releases only that wrapped value.
 */
package com.taobao.hyengine.hyquickjs.jsi.js;

import com.taobao.hyengine.hyquickjs.QuickJS;
import com.taobao.hyengine.hyquickjs.jsi.JSContext;

public class JSException implements Deletable {
    public JSValue value = null;
    public String message;
    public boolean isUncaught;
    public String stack;
    public long contextPtr;

    public JSException(long ptr, long vPtr, boolean unCaught, String m, String s) {
        this.isUncaught = unCaught;
        this.message = m;
        this.stack = s;
        this.contextPtr = ptr;

        JSContext ctx = QuickJS.getContext(ptr);
        value = JSValue.valueFromPtr(ctx, vPtr);
    }

    @Override
    public void delete() {
        value.delete();
    }

    /**
     * The ctx parameter is ignored in these getters; each returns a stored field, and getName and
     * toString both return the message.
     */
    public String getMessage(JSContext ctx) {
        return message;
    }

    public String getName(JSContext ctx) {
        return message;
    }

    public String getStack(JSContext ctx) {
        return stack;
    }

    public JSValue getValue(JSContext ctx) {
        return value;
    }

    public String toString(JSContext ctx) {
        return message;
    }
}
