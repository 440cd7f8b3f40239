/*
 * Exposes a JavaScript function named __nativeLog__ on a V8 runtime. The function joins its
 * arguments into one string and writes it to the debug log under the "Console" tag. It then passes
 * the string to an optional callback when the ta_jsConsoleCallback switch allows. setup must run
 * on a runtime before scripts can call the function.
 */
package com.alipay.mobile.worker.v8worker;

import com.alipay.mobile.jsengine.v8.JavaVoidCallback;
import com.alipay.mobile.jsengine.v8.Releasable;
import com.alipay.mobile.jsengine.v8.V8;
import com.alipay.mobile.jsengine.v8.V8Array;
import com.alipay.mobile.jsengine.v8.V8Object;
import com.alipay.mobile.nebula.util.H5Log;

public class JSConsole {
    /**
     * Joins each argument's string form with single spaces, so arguments (1, "a") give "1 a" and
     * an empty array gives "". Each Releasable argument is released right after its text is
     * appended, because only the text is kept.
     */
    public static String concat(V8Array arguments) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < arguments.length(); i++) {
            Object arg = arguments.get(i);
            if (i > 0) {
                sb.append(" ");
            }
            sb.append(arg);
            if (arg instanceof Releasable) {
                ((Releasable)arg).release();
            }
        }
        return sb.toString();
    }

    public static void setup(final V8 v8, final JSConsoleCallback consoleCallback) {
        JavaVoidCallback nativeLog = new JavaVoidCallback() {
            @Override
            public void invoke(V8Object receiver, V8Array args) {
                String message = concat(args);
                H5Log.d("Console", message);
                // The switch is read on every call, so a change applies without calling setup
                // again, and a missing value counts as true.
                boolean enableJsConsoleCallback = Helpers.getConfigBoolean("ta_jsConsoleCallback", true);
                if (consoleCallback != null && enableJsConsoleCallback) {
                    consoleCallback.onConsoleMessage(message);
                }
            }
        };

        v8.registerJavaMethod(nativeLog, "__nativeLog__");
    }

}
