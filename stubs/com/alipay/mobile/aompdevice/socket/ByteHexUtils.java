// Stand-in for the device plugins' hex helper: bytes as upper-case hex.
package com.alipay.mobile.aompdevice.socket;

public final class ByteHexUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private ByteHexUtils() {
    }

    public static String toHexString(byte[] b, int off, int len) {
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = off; i < off + len; i++) {
            sb.append(HEX[(b[i] >> 4) & 0xf]).append(HEX[b[i] & 0xf]);
        }
        return sb.toString();
    }
}
