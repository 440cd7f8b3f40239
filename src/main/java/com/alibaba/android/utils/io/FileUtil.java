/*
 * Helpers for app storage: picking cache and files directories (external storage while it is
 * mounted, internal otherwise), reading assets and files as UTF-8 text, writing bytes or strings
 * to files, and hex MD5 digests of files or byte arrays. getCacheSubDir and getPluginDir build on
 * getCacheDir, readFileAsString resolves names against getFilesDir, and string writes pass through
 * saveStringToFile into saveBytesToFile, which creates missing parent directories. Most I/O
 * failures are logged or swallowed and turned into null, -1, an empty or partial string, or a
 * silent return instead of being thrown.
 */
package com.alibaba.android.utils.io;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtil {
   
    /**
     * Tag passed to every android.util.Log call in this class.
     */
    public static final String LOG_TAG = "FileUtil";
	/**
     * 得到缓存目录
     * @param subDir 缓存子目录名，若存在，则直接返回；不存在则创建后返回
     */
    public static File getCacheSubDir(Context context, String subDir) {
    	// The directory follows getCacheDir, so it sits under the external cache when storage is
    	// mounted and under the internal cache otherwise.
    	File cacheDir = getCacheDir(context);
    	File f = new File(cacheDir, subDir);
    	// The result of mkdirs is not checked; the File is returned either way.
    	if(!f.exists()){
    		f.mkdirs();
    	}
    	return f;
    }
	
	/**
	 * With append true the existing content is kept and src is added after it.
	 */
	public static void appendStringToFile(String src, File dstFile) {
		saveStringToFile(src, dstFile, "UTF-8", true);
	}
	
	
	/**
	 * Calculate the file's MD5 value, or null if it cannot be read.
	 */
	public static String calcMD5(File file) {
		String result = null;

		// Directories and missing paths return null before any digest work is done.
		if (!file.isFile())
			return result;

		MessageDigest digest;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			// Only len bytes are fed to the digest, because the last chunk is usually shorter than
			// 1024.
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
			// Signum 1 keeps the number non-negative, and %032x left-pads with zeros, so a digest
			// starting with bytes 00 1f still prints as "001f..." in 32 lowercase hex characters.
			BigInteger bigInt = new BigInteger(1, digest.digest());
			result = String.format("%032x", bigInt);
		} catch (Exception e) {
			Log.w(LOG_TAG, "calcMD5 failed", e);
			closeStreamSafe(in);
		}
		return result;
	}
	
	/**
	 * Null streams are skipped; a failing close prints its stack trace instead of throwing.
	 */
	public static void closeStreamSafe(Closeable stream) {
		try {
			if (stream != null)
				stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static File getCacheDir(Context context) {
		// The external cache is used only while storage is MEDIA_MOUNTED and the external cache
		// dir is available; otherwise the internal cache is used.
		if(isCanUseSDCard() && context.getExternalCacheDir() != null){
			return context.getExternalCacheDir();
		}else{
			return context.getCacheDir();
		}
	}

    /**
     * 取得扩展名
     *
     * @param filename 文件名
     * @return 扩展名
     */
    public static String getExtension(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return null;
        }
        // lastIndexOf picks the final dot, so "a.tar.gz" gives ".gz"; "file." and "noext" both
        // give null.
        int dix = filename.lastIndexOf(".");
        if (dix != -1 && dix != filename.length()-1) {
            return filename.substring(dix);//+1 取出来的没有点
        }
        return null;
    }

    /**
     * 获取指定Uri的文件大小
     * 
     * @return -1:未定义
     */
    public static long getFileSize(Uri uri) {
        // -1 is returned for a null uri, a missing file, or any Exception or Throwable while
        // opening.
        if(uri==null){
            return -1;
        }
        long ret = -1;
        FileInputStream inputStream = null;
        try {
            File file = new File(uri.getPath());
            if (!file.exists()) {
                return ret;
            }
            inputStream =new FileInputStream(file);
            // The size reported is the stream's available() count for the opened file.
            ret = inputStream.available();
        } catch (Exception e) {
            return -1;
        } catch (Throwable e) {
            return -1;
        } finally{
            if (inputStream!=null) {
                try {
                    inputStream.close();
                } catch (Exception e2) {
                }
            }
        }
        
        return ret;
    }
	
	/**
	 * 得到文件目录
	 * @see Context#getFilesDir()
	 * @param context the parent context
	 * @return the path of app file dir
	 */
	@SuppressLint("NewApi") public static File getFilesDir(Context context){
		File f = null;
		// getExternalFilesDir can return null even while mounted, which the fallback below handles
		// by using the internal files dir.
		if(isCanUseSDCard()){
			f = context.getExternalFilesDir(null);
		} else {
			f = context.getFilesDir();
		}
		
		if(f == null){
			f = context.getFilesDir();
		}
		
        // The directory is created on demand so callers can write into it at once.
        if (f != null && !f.exists()) {
            f.mkdirs();
        }
        
		return f;
	}
	
	public static File getPluginDir(Context context){
		// Plugins live in a "plugins" subdirectory of the cache dir, created if missing.
		return getCacheSubDir(context, "plugins");
	}
	
	public static String readAssetsFile(Context context, String path) {
        String jsonStr = "";
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open(path);
            // The buffer is sized from available() and filled by one read call, then decoded as
            // UTF-8; any exception leaves the result as "".
            int size = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            jsonStr = new String(buffer, Charset.forName("UTF-8"));

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeStreamSafe(is);
        }
        return jsonStr;
    }
	
	 /**
     * 读取文件内容
     */
    public static String readFileAsString(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            // fileName is relative to getFilesDir, so it resolves under external or internal
            // storage by the same rule.
            File file = new File(FileUtil.getFilesDir(context), fileName);
            reader = new BufferedReader(
                    new InputStreamReader(
                            new FileInputStream(file), Charset.forName("UTF-8")));

            String line = null;
            while ((line = reader.readLine()) != null) {
                // readLine drops line terminators, so "a\nb" is returned as "ab".
                builder.append(line);
            }

            reader.close();
        } catch (Exception e) {
            // After an error the text read so far is still returned.
            Log.e(LOG_TAG, e.getLocalizedMessage());
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
        return builder.toString();
    }
    
	/**
	 * "复制"字节流到一个文件, 用于减少非必要的字符串转换
	 */
	public static void saveBytesToFile(byte[] src, File dstFile, boolean append) {
        // A null target returns silently; missing parent directories are created next.
        if(dstFile == null){
            return;
        }
        
        File dstDir = dstFile.getParentFile();
		if (dstDir != null && !dstDir.exists()) {
			dstDir.mkdirs();
		}

		FileOutputStream fos = null;

		try {
			if (!dstFile.exists())
				dstFile.createNewFile();
			// append false truncates any existing content before writing.
			fos = new FileOutputStream(dstFile, append);

			fos.write(src);
			fos.flush();
		} catch (IOException ex) {
			// The IOException is logged and swallowed, so callers get no sign of failure.
			Log.w(LOG_TAG, ex.getMessage(), ex);
			return;
		} finally {
			// Close the stream.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					Log.e(LOG_TAG, "Could not close stream", e);
				}
			}
		}
	}
    
	/**
     * Calculate the MD5 value of a byte array, or null if the array is null.
     */
    public static String calcMD5(byte[] byteArray) {
        // A null array returns null; a missing MD5 provider also yields null.
        if(byteArray == null){
            return null;
        }
        
        String result = "";
        
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(byteArray);
            BigInteger bigInt = new BigInteger(1, digest.digest());
            result = String.format("%032x", bigInt);
        } catch (NoSuchAlgorithmException e) {
            result = null;
        }
        
        return result;
    }
    /**
     * 判断是否可以使用SDCard
     */
    public static boolean isCanUseSDCard() {
           // Only MEDIA_MOUNTED counts; a read-only mount is treated as unavailable.
           return Environment.getExternalStorageState().equals(
                         Environment.MEDIA_MOUNTED);
    }
	
	public static void saveStringToFile(String src, File dstFile, String charset, boolean append) {
	    // Charset.forName throws for an unknown charset name before any file work starts.
	    saveBytesToFile(src.getBytes(Charset.forName(charset)), dstFile, append);
	}
}
