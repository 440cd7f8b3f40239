/*
 * Turns an encrypted file into a decrypted image saved through ImageUtils, and maps integer
 * liveness action codes to action names. decrypt reads the raw bytes with readFileSdcardFile,
 * derives a key through DESCoder, decrypts, then writes the result out and returns its path.
 * getActionType is a separate lookup over the code constants declared here.
 */
package com.alibaba.security.rp.utils;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 负责放RP业务相关的逻辑 RP的验证和初始化不在这里做。这里只处理业务相关逻辑
 */
public final class LivenessDataUtils {
    /**
     * Action codes accepted by getActionType; any other value maps to null.
     */
    public static final int NONE = 6;
    public static final int MOUTH = 2;
    public static final int YAW = 3;
    public static final int PITCHDOWN = 10;
    public static final int STILL = 11;

    /**
     * 得到解密后的文件路径
     *
     * @param key  解密钥匙
     * @param file 解密文件
     * @return 解密后的文件路径
     */
    public static String decrypt(String key, String file, Context ctx) {
        // Stays null unless every step succeeds: a missing file, a decryption error or a save
        // failure all end in a null return, because any exception is swallowed.
        String decryptApath = null;
        try {
            byte[] encryptedData = readFileSdcardFile(file);
            if (encryptedData != null) {
                String encryptedKey = DESCoder.initKey(key);
                byte[] decryptedData = DESCoder.decrypt(encryptedData, encryptedKey);
                decryptApath = ImageUtils.saveImage(decryptedData, ctx);
            }
        } catch (Exception ex) {
        }
        return decryptApath;
    }

    /**
     * 读取文件
     *
     * @param fileName 要读取的文件路径
     * @return 读取到的字节数组
     * @throws IOException 可能抛出的异常
     */

    public static byte[] readFileSdcardFile(String fileName) throws IOException {
        byte[] buffer = null;
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(fileName);
            // available() is taken as the whole file size and filled by a single read, so the
            // buffer length is whatever the stream reports right after opening.
            int length = fin.available();
            buffer = new byte[length];
            fin.read(buffer);
            fin.close();
        } catch (Exception e) {
            // If opening fails, buffer is still null and null is returned, which decrypt treats as
            // nothing to decrypt.
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (fin != null) {
                fin.close();
            }
        }
        return buffer;
    }

    /**
     * Example: 3 returns "ShakeHead", 11 returns "KeepStill", and 4 falls to the default and
     * returns null.
     */
    public static String getActionType(int at) {
        String actionType;
        switch (at) {
            case LivenessDataUtils.MOUTH:
                actionType = "OpenMouth";
                break;
            case LivenessDataUtils.YAW:
                actionType = "ShakeHead";
                break;
            case LivenessDataUtils.PITCHDOWN:
                actionType = "RaiseHeadDown";
                break;
            case LivenessDataUtils.NONE:
                actionType = "None";
                break;
            case LivenessDataUtils.STILL:
                actionType = "KeepStill";
                break;
            default:
                actionType = null;
        }
        return actionType;
    }
}
