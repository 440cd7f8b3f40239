/*
 * Declares an extension point that builds a Worker from a node, a process id and a config group.
 * Inner registers an invoker that lets the extension framework call createWorker by method name.
 */
package com.alipay.mobile.nebulax.engine.webview.v8;

import com.alibaba.ariver.engine.api.Worker;
import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.kernel.api.extension.ExtensionOpt;
import com.alibaba.ariver.kernel.api.node.Node;

public interface CreateWorkerPoint extends Extension {
    Worker createWorker(Node node, String processId, String configGroup);

    class Inner {

        public static void setupMethodInvokeOptimizer() {
            ExtensionOpt.setupMethodInvokeOptimizer(CreateWorkerPoint.class, new ExtensionOpt.MethodInvokeOptimizer(){

                @Override
                public final Object doMethodInvoke(java.lang.String methodName, Extension extension, Object[] args) throws ExtensionOpt.MismatchMethodException {
                    // The switch on the name's hash is only a fast filter. The equals check below
                    // confirms the exact name before the call is made.
                    switch (methodName.hashCode()) {
                        case 1645687706: {
                            if (methodName.equals("createWorker")) {
                                // The arguments are cast by position as Node, String and String,
                                // so the caller must pass them in that order.
                                return ((CreateWorkerPoint) extension).createWorker((Node) args[0], (String) args[1], (String) args[2]);
                            }
                            break;
                        }
                    }
                    // Any name that does not match, and any hash collision whose equals check
                    // fails, ends here. The exception carries the method name and the extension's
                    // class name.
                    throw new ExtensionOpt.MismatchMethodException(methodName + "@" + extension.getClass().getName());
                }

            });
        }
    }
}
