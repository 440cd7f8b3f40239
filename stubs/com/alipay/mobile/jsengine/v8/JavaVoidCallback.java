// Stand-in for the JS engine's Java function seen by scripts, returning nothing.
package com.alipay.mobile.jsengine.v8;

public interface JavaVoidCallback {
    void invoke(V8Object receiver, V8Array parameters);
}
