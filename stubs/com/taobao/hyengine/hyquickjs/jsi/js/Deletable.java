// Stand-in for the JS-engine wrapper's Deletable: a value that releases its native handle.
package com.taobao.hyengine.hyquickjs.jsi.js;

public interface Deletable {
    void delete();
}
