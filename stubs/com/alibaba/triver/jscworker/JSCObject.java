// Stand-in for the JavaScriptCore worker's value handed to the native engine: a key and its value.
package com.alibaba.triver.jscworker;

public class JSCObject {
    public String key;
    public final Object value;

    public JSCObject(Object value) {
        this.value = value;
    }
}
