// Stand-in for the face-liveness SDK's text-to-bytes codec of a face template sent in a JSON config (Base64 text).
package com.alibaba.security.biometrics.build;

import android.util.Base64;

public final class TextCodec {
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
