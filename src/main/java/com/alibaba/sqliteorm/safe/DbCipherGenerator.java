/*
 * Hashes the CPU ABI and hardware name, joined by a slash, with MD5 and returns the digest as 32
 * lowercase hex characters. generate builds its input with getAbiHardware and encodes the result
 * with bytesToHex. If MD5 is unavailable, it returns an empty string.
 */
package com.alibaba.sqliteorm.safe;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 由CPU ABI与硬件名生成MD5密钥
 */

public class DbCipherGenerator implements CipherGenerator {

    public static String getAbiHardware() {
        return Build.getCPU_ABI() + "/" + android.os.Build.HARDWARE;
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null || bytes.length <= 0) {
            return "";
        }
        StringBuilder hexSb = new StringBuilder(bytes.length * 2);
        for (byte b: bytes) {
            // Masking maps a signed byte to 0–255, so byte -1 becomes 0xFF and prints as "ff".
            // Values below 0x10 get a leading zero, so 5 prints as "05".
            int unsignedB = b & 0xFF;
            if (unsignedB < 0x10) {
                hexSb.append("0");
            }
            hexSb.append(Integer.toHexString(unsignedB));
        }
        return hexSb.toString();
    }

    @Override
    public String generate() {
        String hardwareCode = getAbiHardware();
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(hardwareCode.getBytes());
            byte[] bytes = mDigest.digest();
            return bytesToHex(bytes);
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

}
