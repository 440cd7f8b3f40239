/*
 * Computes and compares MD5 checksums of files and byte arrays. checkFileMd5 and
 * getMd5FromByteArray delegate to the common MD5Util and turn any thrown error into false or null.
 * getMd5ByFile memory-maps the file and hashes it itself with MessageDigest.
 */
package com.alipay.android.phone.falcon.common;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.utils.MD5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class Md5Util{

	private static final String TAG = "FalconMd5Util";
	
	public static boolean checkFileMd5(String path,String inputMd5){
		try {
			File file = new File(path);
			String md5=MD5Util.getFileMD5String(file);
			
			LoggerFactory.getTraceLogger().info(TAG, "fileMd5:"+md5+",inputMd5:"+inputMd5);
			
			if(TextUtils.isEmpty(md5))
				return false;
			// The match is exact and case-sensitive; a null inputMd5 throws inside compareTo and
			// returns false through the catch.
			return md5.compareTo(inputMd5)==0;
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error(TAG,e);
		}
		return false;
	}
	
	public static String getMd5FromByteArray(byte[] bytes){
		try {
			return MD5Util.getMD5String(bytes);
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error(TAG,e);
		}
		return null;
	}

    public static String getMd5ByFile(File file) throws FileNotFoundException {
        
        String value = null;
        // A FileNotFoundException from opening escapes to the caller, while later errors are
        // logged and give null.
        FileInputStream in = new FileInputStream(file);
        try {
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            BigInteger bi = new BigInteger(1, md5.digest());
            // %032x restores the leading zeros that BigInteger drops, so a digest starting with
            // byte 0x0a yields "0a" followed by 30 more digits, always 32 hex digits in total.
            value = String.format("%032x", bi);
        } catch (Exception e) {
        	LoggerFactory.getTraceLogger().error(TAG, "exception is: " + e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            	LoggerFactory.getTraceLogger().error(TAG, "exception is: " + e);
            }
        }
        return value;
    }
}
