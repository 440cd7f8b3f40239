/*
 * Adds or removes the first byte of an array, and reads or writes single bits of an int by 1-based
 * position.
 */
package com.alibaba.android.galaxy.utils;

public class ByteUtils {

    public static byte[] putByteToArrayHeader(byte[] bytes,byte one){
        byte[] bb = new byte[bytes.length+1];
        bb[0] = one;
        System.arraycopy(bytes,0,bb,1,bytes.length);
        return bb;
    }

    /**
     * An empty array gives a size of -1 and throws NegativeArraySizeException.
     */
    public static byte[] removeByteInArrayHeader(byte[] bytes){
        byte[] bb = new byte[bytes.length-1];
        System.arraycopy(bytes,1,bb,0,bytes.length-1);
        return bb;
    }

    /**
     * Position 1 is the lowest bit: getBit(6, 2) shifts 6 to 3 and yields 1; setOne(0, 3) yields
     * 4.
     */
    public static int getBit(int b, int i) {
        return (b >> (i - 1)) & 1;
    }

    public static int setOne(int b, int i) {
        return b | (1 << (i - 1));
    }

    public static int setZero(int b, int i) {
        return b & ~(1 << (i - 1));
    }

}
