/*
 * Hex digests of strings: MD5 and SHA-1 over str.getBytes() in the platform default charset,
 * written as two lowercase hex digits per byte. If the algorithm is unavailable the stack trace is
 * printed and "" is returned; calcResMd5 shortens an MD5 to its first 8 characters.
 */
package com.alibaba.android.utils.text;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncodeUtils {

	public static String MD5(String str) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.update(str.getBytes());
			byte[] m = md5.digest();
			StringBuilder hash = new StringBuilder();
			for (byte b : m) {
				// Masking with 0xFF gives 0..255 without sign extension; one-digit values get a
				// leading zero, so 0x0f becomes "0f" and MD5 yields 32 characters.
				String ms = Integer.toHexString(b & 0xFF);
				if (ms.length() < 2) {
					hash.append(0);
				}
				hash.append(ms);
			}
			return hash.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return "";
	}

	public static String SHA1(String str) {
        MessageDigest sha = null;
        try {
            sha = MessageDigest.getInstance("SHA-1");
            sha.update(str.getBytes());
            byte[] m = sha.digest();
            StringBuilder hash = new StringBuilder();
            for (byte b : m) {
                // Same padding as MD5, so SHA-1 yields 40 characters.
                String ms = Integer.toHexString(b & 0xFF);
                if (ms.length() < 2) {
                    hash.append(0);
                }
                hash.append(ms);
            }
            return hash.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }
	
	public static String calcResMd5(String str){
	    // The first 8 hex characters are the first 4 digest bytes.
	    return EncodeUtils.MD5(str).substring(0, 8);
	}
}
