/*
 * Encodes an int as four big-endian bytes.
 */
package com.ut.mini.utils;

public class UTMCIntUtils {

    public UTMCIntUtils() {
        //utils
    }

    public static byte[] getBytes(int n){
        byte[] b = new byte[4];
        // For 0x01020304 the result is {1, 2, 3, 4}. For negative n, the remainder and byte cast
        // still keep the low eight bits, and the arithmetic shift carries the sign.
        b[3]=(byte)(n%256);
        n=n>>8;
        b[2]=(byte)(n%256);
        n=n>>8;
        b[1]=(byte)(n%256);
        n=n>>8;
        b[0]=(byte)(n%256);

        return b;
    }

    public static byte[] getBytes(byte[] bytes,int n){
        // Writes into the caller's array only when it has exactly four slots, and otherwise
        // returns null. A null array throws.
        if (bytes.length == 4) {
            bytes[3] = (byte) (n % 256);
            n = n >> 8;
            bytes[2] = (byte) (n % 256);
            n = n >> 8;
            bytes[1] = (byte) (n % 256);
            n = n >> 8;
            bytes[0] = (byte) (n % 256);
        } else {
            return null;
        }
        return bytes;
    }


}
