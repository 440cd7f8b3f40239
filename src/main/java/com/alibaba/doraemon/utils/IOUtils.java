package com.alibaba.doraemon.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.doraemon.DoraemonLog;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

/**
 * IO相关方法.
 * 
 */
public final class IOUtils {

	/**
	 * 将InputStream转换成String.
	 * 
	 * @param ipstready 输入流
	 * @param encoding 输出编码方式
	 * @return 输出的String
	 */
	public static String inputStreamToString(InputStream ipstready, String encoding) {
		String result = "";
		BufferedInputStream bfIptStream = null;
		try {
			bfIptStream = new BufferedInputStream(ipstready);
			ByteArrayBuffer btAryBuffer = new ByteArrayBuffer(50);

			int current = 0;
			while ((current = bfIptStream.read()) != -1) {
				btAryBuffer.append((byte) current);
			}
			result = EncodingUtils.getString(btAryBuffer.toByteArray(), encoding);
		} catch (Exception e) {
			Log.e("IOUtils", "inputStreamToString Exception: " + e.getMessage(), e);
		} finally {
			close(bfIptStream);
		}
		return result;
	}

	/**
	 * 将InputStream转换成String(编码方式成UTF-8).
	 * 
	 * @param ipstready 输入流
	 * @return 输出的String
	 */
	public static String inputStreamToString(InputStream ipstready) {
		return IOUtils.inputStreamToString(ipstready, "UTF-8");
	}

	/**
	 * 从输入流中读出数据，写入到输出流.
	 * 
	 * @param in InputStream 输入流
	 * @param out OutputStream 输出流
	 * @throws IOException 读写出现错误
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = null;
		try {
			buffer = ByteArrayPool.getBuf(4096);
			while (true) {
				int read = in.read(buffer);
				if (read == -1) {
					return;
				}
				out.write(buffer, 0, read);
			}
		} finally {
			ByteArrayPool.returnBuf(buffer);
		}
	}

	/**
	 * 关闭Closeble对象.
	 * 
	 * @param closeable 实现了Closaeble接口的类
	 */
	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException exp) {
				Log.e("IOUtils", "Could not close stream", exp);
			}
		}
	}

	/**
	 * Computes the MD5 hash of a String and returns the HEX encoded value of the
	 * hash.
	 * 
	 * @param s The String to hash.
	 * @return The HEX encoded MD5 hash of s.
	 */
	public static String md5(final String s) {
		String hashString = s;
		if (!TextUtils.isEmpty(s)) {
			final String MD5 = "MD5";
			try {
				// Create MD5 Hash
				MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
				digest.update(s.getBytes("UTF-8"));
				byte messageDigest[] = digest.digest();
				// Create Hex String
				StringBuilder hexString = new StringBuilder(messageDigest.length * 2);
				for (byte aMessageDigest : messageDigest) {
					if (((int) aMessageDigest & 0xff) < 0x10) {
						hexString.append("0");
					}
					hexString.append(Integer.toHexString(0xFF & aMessageDigest));
				}
				hashString = hexString.toString();
			} catch (NoSuchAlgorithmException e) {
				DoraemonLog.d("IOUtils", "MD5 should be supported");
				hashString = s;
			} catch (UnsupportedEncodingException e) {
				DoraemonLog.d("IOUtils", "UTF-8 should be supported");
				hashString = s;
			} catch (Exception e) {
				DoraemonLog.d("IOUtils", "" + e.getMessage());
				hashString = s;
			}
		}
		return hashString;
	}
}
