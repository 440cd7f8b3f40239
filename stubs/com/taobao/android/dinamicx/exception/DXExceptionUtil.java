// Stand-in for the DinamicX exception helper (com.taobao.android.dinamicx.exception.DXExceptionUtil): a throwable's
// stack trace as text, and printing it.
package com.taobao.android.dinamicx.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

public class DXExceptionUtil {
    public static String getStackTrace(Throwable throwable) {
        StringWriter out = new StringWriter();
        throwable.printStackTrace(new PrintWriter(out));
        return out.toString();
    }

    public static void printStack(Throwable throwable) {
        throwable.printStackTrace();
    }
}
