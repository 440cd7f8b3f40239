/*
 * Represents JavaScript undefined or null, with undefinedFlag choosing between them: true means
 * undefined, false means null. Values wrapped from the engine set the flag from their tag. Values
 * built in Java get a native counterpart only when initNativeValue runs.
 */
package com.taobao.hyengine.hyquickjs.jsi.js;

import com.taobao.hyengine.hyquickjs.QuickJS;
import com.taobao.hyengine.hyquickjs.jsi.JSContext;

public class JSVoid extends JSValue {

    public boolean undefinedFlag = true;

    public static JSVoid undefinedValue() {
        return new JSVoid(true);
    }

    public static JSVoid nullValue() {
        return new JSVoid(false);
    }

    public JSVoid(boolean undefinedFlag) {
        this.undefinedFlag = undefinedFlag;
    }

    public JSVoid() {}

    public JSVoid(JSContext context, long ptr) {
        super(context, ptr);
        undefinedFlag = true;
        // Any tag other than undefined, null included, clears the flag, so such a value reports
        // isNull() as true.
        if (QuickJS.getValueTag(ptr) != JS_TAG_UNDEFINED) {
            undefinedFlag = false;
        }
    }

    public boolean isUndefined() {
        return undefinedFlag;
    }

    public boolean isNull() {
        return !undefinedFlag;
    }

    @Override
    public void initNativeValue(JSContext context) {
        super.initNativeValue(context);
        if (undefinedFlag) {
            // The newly created native undefined or null becomes this value's ptr, chosen by the
            // flag.
            setPtr(QuickJS.createValueUndefined(context.getPtr()));
        } else {
            setPtr(QuickJS.createValueNull(context.getPtr()));
        }
    }
}
