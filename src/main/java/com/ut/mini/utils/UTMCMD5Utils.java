/*
 * Computes MD5 digests of byte arrays and formats bytes as lowercase hexadecimal. getMd5Hex calls
 * getMd5, then toHexString, and falls back to a fixed zero string when no digest is produced.
 */
package com.ut.mini.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具类
 *
 */
public class UTMCMD5Utils {

    public static char[] hexChar = { '0', '1', '2', '3', '4', '5', '6', '7',
                                     '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * 将byte流转换为字符串
     *
     * @param bytes 二进制流
     * @return 十六进制字符串
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // The high nibble is written first, then the low one; for example 0x3c becomes "3c".
            // The mask stops sign extension on negative bytes.
            sb.append(hexChar[(bytes[i] & 0xf0) >>> 4]);
            sb.append(hexChar[bytes[i] & 0xf]);
        }

        return sb.toString();
    }

    /**
     * 求二进制流的md5
     * @param buf 二进制流
     * @return 16进制md5
     */
    public static String getMd5Hex(byte[] buf){
        String ret = null;
        byte[] md5buf = getMd5(buf);
        if(null != md5buf){
            ret = toHexString(md5buf);
        }
        else	{
            // Used when getMd5 returns null, either because the input is null or because no MD5
            // provider exists.
            ret = "0000000000000000";
        }
        return ret;
    }


    /**
     * 求二进制流的MD5
     * @param buf 二进制流
     * @return  二进制md5摘要
     */
    public static byte[] getMd5(byte[] buf){
        byte[] ret = null;
        // A null input skips hashing and returns null.
        if(null != buf){
            MessageDigest md;
            try {
                md = MessageDigest.getInstance("MD5");
                md.update(buf);
                ret = md.digest();
            } catch (NoSuchAlgorithmException e) {
                // Swallowed after printing, so the caller sees only a null result.
                e.printStackTrace();
            }
        }
        return ret;
    }


}
