/*
 * Collects function names and builds JS objects whose properties are native functions that all
 * dispatch to one callback. Names are registered with addFunction. Each newJSObject call then
 * creates a fresh object in the given context, carrying one function per name.
 */
package com.taobao.hyengine.hyquickjs.jsi.js;

import com.taobao.hyengine.hyquickjs.QuickJS;
import com.taobao.hyengine.hyquickjs.jsi.JSContext;

import java.util.HashMap;
import java.util.Map;

public class Template extends JSValue {

    public HashMap<String, Integer> functions;

    public Template() {
        functions = new HashMap<>();
    }

    public static Template create() {
        return new Template();
    }

    /**
     * A repeated name overwrites its earlier index; newJSObject reads only the names.
     */
    public void addFunction(String functionName, int index) {
        functions.put(functionName, index);
    }

    public JSObject newJSObject(JSContext context, JSCallback callback) {
        JSObject jsObject = new JSObject(context, QuickJS.createValueObject(context.getPtr()));
        // Properties are defined in HashMap iteration order, not in the order names were added.
        for (Map.Entry<String, Integer> entry: functions.entrySet()) {
            JSValue jsFunction = new JSFunction(context, callback, entry.getKey());
            QuickJS.setValueProperty(context.getPtr(), jsObject.getPtr(), entry.getKey(), jsFunction.getPtr());
            // Each function's Java wrapper is released right after assignment; the returned object
            // is not released here and remains the caller's to delete.
            jsFunction.delete();
        }
        return jsObject;
    }

    /**
     * Left empty because a Template never sets ptr, so there is no native value to release.
     */
    @Override
    public void delete() {

    }
}
