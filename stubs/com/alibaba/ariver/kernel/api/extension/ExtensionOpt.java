// Stand-in for the mini-app kernel's extension-call optimiser registry: each point's generated dispatcher is
// kept by point interface (no container dispatches extension calls here).
package com.alibaba.ariver.kernel.api.extension;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ExtensionOpt {

    public interface MethodInvokeOptimizer {
        Object doMethodInvoke(String methodName, Extension extension, Object[] args) throws MismatchMethodException;
    }

    public static class MismatchMethodException extends Exception {
        public MismatchMethodException(String message) {
            super(message);
        }
    }

    private static final Map<Class<?>, MethodInvokeOptimizer> OPTIMIZERS = new ConcurrentHashMap<>();

    private ExtensionOpt() {
    }

    public static void setupMethodInvokeOptimizer(Class<? extends Extension> point, MethodInvokeOptimizer optimizer) {
        if (point != null && optimizer != null) {
            OPTIMIZERS.put(point, optimizer);
        }
    }
}
