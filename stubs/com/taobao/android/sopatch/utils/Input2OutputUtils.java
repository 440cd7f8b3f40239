// Stand-in for the native-lib patching SDK's Input2OutputUtils: copies a stream to another until its end.
package com.taobao.android.sopatch.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class Input2OutputUtils {
    private Input2OutputUtils() {}

    public static void input2Output(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        out.flush();
    }
}
