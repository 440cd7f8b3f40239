// Stand-in for the JS-engine wrapper's JSCallback: Java code run when JS calls a bound function.
package com.taobao.hyengine.hyquickjs.jsi.js;

public interface JSCallback {
    JSValue onCallFunction(Arguments args);
}
