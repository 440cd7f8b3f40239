/*
 * Builds a device fingerprint string. The model, CPU ABI, board, hardware and device names are
 * joined with slashes, hashed with MD5 and returned as 32 lowercase hex characters. generate
 * delegates to getDeviceHash, which reads getDeviceInfo and encodes the digest with bytesToHex. If
 * no MD5 provider exists, it yields an empty string.
 */
package com.alibaba.sqliteorm.safe;

import android.annotation.TargetApi;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 获取设备MD5
 */
public class DefaultCipherGenerator implements CipherGenerator{

    public static String getDeviceHash() {
        String deviceInfo = getDeviceInfo();
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the same field values can hash
            // differently under another default charset.
            mDigest.update(deviceInfo.getBytes());
            byte[] bytes = mDigest.digest();
            return bytesToHex(bytes);
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    @TargetApi(android.os.Build.VERSION_CODES.FROYO)
    private static String getDeviceInfo() {
        return Build.getMODEL() + "/"
                + Build.getCPU_ABI() + "/"
                + android.os.Build.BOARD + "/"
                + android.os.Build.HARDWARE + "/"
                + android.os.Build.DEVICE;
    }

    private static String bytesToHex(byte[] bytes) {
        if (bytes == null || bytes.length <= 0) {
            return "";
        }
        StringBuilder hexSb = new StringBuilder(bytes.length * 2);
        for (byte b: bytes) {
            int unsignedB = b & 0xFF;
            // Pads bytes below 0x10 so that every byte takes two digits: 0x0a becomes "0a" rather
            // than "a".
            if (unsignedB < 0x10) {
                hexSb.append("0");
            }
            hexSb.append(Integer.toHexString(unsignedB));
        }
        return hexSb.toString();
    }

    @Override
    public String generate() {
        return getDeviceHash();
    }
}
