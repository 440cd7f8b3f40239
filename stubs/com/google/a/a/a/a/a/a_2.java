// Stand-in for the desugar runtime's throwable helper under the shortened name the build gave it (see ThrowableExtension).
package com.google.a.a.a.a.a;

public final class a_2 {
    private a_2() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
