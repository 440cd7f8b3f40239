// Stand-in for the face-liveness SDK's error reporter: the stack trace as one line, parts joined by the separator.
package com.alibaba.security.biometrics.build;

public final class ErrorReporter {
    public static String getStackTraceString(Throwable t, String separator) {
        if (t == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(String.valueOf(t));
        for (StackTraceElement e : t.getStackTrace()) {
            sb.append(separator).append(e);
        }
        return sb.toString();
    }
}
