// Stand-in for the face-liveness SDK's error reporter: the stack trace as one line, parts joined by the separator;
// a reported error goes to the platform log, nothing is sent.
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

    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(Throwable t) {
        android.util.Log.e("ALBiometrics", "error", t);
    }

    public void reportException(Throwable t) {
        report(t);
    }
}
