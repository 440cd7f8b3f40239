/*
 * Wraps QuickJS native values as Java objects that pair an engine context with a native pointer.
 * valueFromPtr reads a value's tag and picks the matching subclass, so the is* checks below test
 * that Java class rather than asking the engine again. initNativeValue binds a context, and
 * subclasses use it to create their native value. delete releases the native value through the
 * same context.
 */
package com.taobao.hyengine.hyquickjs.jsi.js;

import com.taobao.hyengine.hyquickjs.QuickJS;
import com.taobao.hyengine.hyquickjs.jsi.JSContext;

public class JSValue implements Deletable {

    /**
     * Tag constants compared against QuickJS.getValueTag results in valueFromPtr.
     */
    public static final int JS_TAG_UNINITIALIZED = 4;
    public static final int JS_TAG_CATCH_OFFSET =  5;
    public static final int JS_TAG_OBJECT = -1;
    public static final int JS_TAG_BOOL = 1;
    public static final int JS_TAG_NULL = 2;
    public static final int JS_TAG_UNDEFINED = 3;
    public static final int JS_TAG_EXCEPTION = 6;
    public static final int JS_TAG_FLOAT64 = 7;
    public static final int JS_TAG_STRING = -7;
    public static final int JS_TAG_SYMBOL = -8;
    public static final int JS_TAG_BIG_FLOAT = -9;
    public static final int JS_TAG_BIG_INT = -10;
    public static final int JS_TAG_BIG_DECIMAL = -11;
    public static final int JS_TAG_INT = 0;
    /**
     * Attribute and integrity constants; nothing in this class reads them.
     */
    public static final int kAttributeDontDelete = 4;
    public static final int kAttributeDontEnum = 2;
    public static final int kAttributeNone = 0;
    public static final int kAttributeReadOnly = 1;
    public static final int kIntegrityFrozen = 0;
    public static final int kIntegritySealed = 1;

    /**
     * The no-arg constructor leaves both fields empty; ptr 0 means no native value, which delete()
     * treats as nothing to free.
     */
    public JSContext context = null;
    public long ptr = 0;

    public JSValue() {
    }

    public JSValue(JSContext context, long ptr) {
        this.context = context;
        this.ptr = ptr;
    }

    /**
     * Context stays null, so delete() on such a value returns without freeing ptr until a context
     * is set.
     */
    public JSValue(long ptr) {
        this.ptr = ptr;
    }

    // Wraps a native value in the Java class matching its QuickJS tag.
    public static JSValue valueFromPtr(JSContext context, long ptr) {
        JSValue value;
        switch (QuickJS.getValueTag(ptr)) {
            case JSValue.JS_TAG_OBJECT:
                // Arrays are tested before functions, so an array never becomes a JSFunction;
                // other objects fall back to a plain JSObject.
                if (QuickJS.isValueArray(context.getPtr(), ptr)) {
                    value = new JSArray(context, ptr);
                } else if (QuickJS.isValueFunction(context.getPtr(), ptr)) {
                    value = new JSFunction(context, ptr);
                } else {
                    value = new JSObject(context, ptr);
                }
                break;
            case JSValue.JS_TAG_BOOL:
                value = new JSBoolean(context, ptr);
                break;
            case JSValue.JS_TAG_STRING:
                value = new JSString(context, ptr);
                break;
            case JSValue.JS_TAG_FLOAT64:
            // Integer and double tags both map to JSNumber.
            case JSValue.JS_TAG_INT:
                value = new JSNumber(context, ptr);
                break;
            case JSValue.JS_TAG_NULL:
            case JSValue.JS_TAG_UNDEFINED:
                value = new JSVoid(context, ptr);
                break;
            // Any other tag, such as symbol, exception or the big-number tags, yields a new
            // undefined JSVoid whose ptr stays 0, so the returned wrapper does not hold the given
            // pointer.
            default:
                value = JSVoid.undefinedValue();
                value.setContext(context);
                break;
        }
        return value;
    }

    public JSContext getContext() {
        return context;
    }

    public void setContext(JSContext context) {
        this.context = context;
    }

    public long getPtr() {
        return ptr;
    }

    public void setPtr(long ptr) {
        this.ptr = ptr;
    }

    /**
     * These checks depend on the subclass chosen when the value was wrapped; a plain JSValue
     * answers false to each of them.
     */
    public boolean isArray() {
        return this instanceof JSArray;
    }

    public boolean isBooleanObject() {
        return isBoolean();
    }

    public boolean isBoolean() {
        return this instanceof JSBoolean;
    }

    public boolean isJSObject() {
        return this instanceof JSObject;
    }

    public boolean isName() {
        return this instanceof JSString;
    }

    public boolean isNumber() {
        return this instanceof JSNumber;
    }

    /**
     * Same test as isNumber; the other *Object variants likewise delegate to their plain forms.
     */
    public boolean isNumberObject() {
        return this instanceof JSNumber;
    }

    public boolean isStringObject() {
        return isString();
    }

    public boolean isString() {
        return this instanceof JSString;
    }

    public boolean isVoid() {
        return this instanceof JSVoid;
    }

    public boolean isFunction() {
        return this instanceof JSFunction;
    }

    /**
     * Builds a second wrapper over the same ptr without checking the tag, so both wrappers then
     * refer to one native value.
     */
    public JSObject asJSObject() {
        return new JSObject(context, ptr);
    }

    /**
     * The base version only binds the context; subclasses such as JSVoid also create the native
     * value and store it in ptr.
     */
    public void initNativeValue(JSContext context) throws RuntimeException {
        this.context = context;
    }

    @Override
    public void delete() {
        // With no live context, nothing is freed and both fields keep their values.
        if (context == null || context.isDisposed()) {
            return;
        }
        if (ptr != 0) {
            QuickJS.destroyValue(context.getPtr(), ptr);
            // Zeroing ptr here and nulling context below make a repeated delete() do nothing.
            ptr = 0;
        }
        context = null;
    }

    /**
     * Converts through the context passed in, not the stored one.
     */
    public String toString(JSContext context) {
        return QuickJS.getValueString(context.getPtr(), getPtr());
    }
}
