// Stand-in for the HTTP-DNS SDK's cache-file codec (missing from the tree): Base64, no secret key.
package net.selrenix;

import android.content.Context;
import android.util.Base64;

import java.security.MessageDigest;

import java.nio.charset.StandardCharsets;

public final class CodecHolder {
    private static final CodecHolder INSTANCE = new CodecHolder();

    private static volatile boolean ready;

    public static CodecHolder getInstance() {
        return INSTANCE;
    }

    /** The codec once init has run, else null. */
    public static CodecHolder getCodec() {
        return ready ? INSTANCE : null;
    }

    public void init(Context context) {
        ready = true;
    }

    /** MD5 of the text as lower-case hex. */
    public String checksum(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public String encrypt(String plain) {
        if (plain == null) return null;
        return Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public String decrypt(String coded) {
        if (coded == null) return null;
        try {
            return new String(Base64.decode(coded, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
