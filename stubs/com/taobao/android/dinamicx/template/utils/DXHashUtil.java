// Stand-in for the DinamicX engine's name hash: a 64-bit FNV-1a of the name, the key of registered handlers.
package com.taobao.android.dinamicx.template.utils;

import java.nio.charset.StandardCharsets;

public class DXHashUtil {
    public static long hash(String name) {
        long h = 0xcbf29ce484222325L;
        for (byte b : name.getBytes(StandardCharsets.UTF_8)) {
            h ^= (b & 0xff);
            h *= 0x100000001b3L;
        }
        return h;
    }
}
