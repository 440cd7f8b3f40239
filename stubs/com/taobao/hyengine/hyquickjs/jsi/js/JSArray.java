// Stand-in for the JS-engine wrapper's JSArray: an object value that is a JS array.
package com.taobao.hyengine.hyquickjs.jsi.js;

import com.taobao.hyengine.hyquickjs.jsi.JSContext;

public class JSArray extends JSObject {
    public JSArray(JSContext ctx, long ptr) {
        super(ctx, ptr);
    }
}
