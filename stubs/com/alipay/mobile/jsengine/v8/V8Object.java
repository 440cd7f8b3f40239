// Stand-in for the JS engine's object handle (no V8 here): Java functions registered under names, which a
// caller runs by name as a script would.
package com.alipay.mobile.jsengine.v8;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class V8Object implements Releasable {
    private final Map<String, JavaVoidCallback> methods = new ConcurrentHashMap<>();
    private boolean released;

    public V8Object registerJavaMethod(JavaVoidCallback callback, String name) {
        methods.put(name, callback);
        return this;
    }

    /** Runs the function of that name with these arguments; nothing when there is none. */
    public void executeVoidFunction(String name, V8Array parameters) {
        JavaVoidCallback callback = methods.get(name);
        if (callback != null) {
            callback.invoke(this, parameters);
        }
    }

    public boolean isReleased() {
        return released;
    }

    @Override
    public void release() {
        released = true;
    }
}
