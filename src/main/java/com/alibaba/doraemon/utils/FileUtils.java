/*
 * Static helpers for files: reading a whole file into memory, copying with optional append,
 * recursive delete and size, free space, existence checks, password-based encryption of a byte
 * array, and GZIP/ZIP compression. Reading, copying and zipping borrow their transfer buffers from
 * ByteArrayPool and hand them back in finally blocks, so a pooled array is returned even when an
 * exception ends the loop. Most methods report failure through null, false or the unchanged input
 * instead of throwing.
 */
package com.alibaba.doraemon.utils;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.alibaba.doraemon.DoraemonLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public final class FileUtils {
	/** 文件的SCHEME前缀. */
	public static final String FILE_SCHEME = "file://";

	/**
	 * 将文件内容读入内存.
	 * 
	 * @param srcFile 要读取的文件
	 * @return 文件内容
	 */
	public static byte[] readFile(File srcFile) {
		FileInputStream file = null;
		BufferedInputStream bfIptStream = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = null;
		try {
			file = new FileInputStream(srcFile);
			bfIptStream = new BufferedInputStream(file);// 使用Buffer提高读取速度
			// If the pool hands back a larger array, read fills more of it, but only len bytes of
			// each read are copied.
			buffer = ByteArrayPool.getBuf(5 * 1024);
			int len;
			while ((len = bfIptStream.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			// An empty file gives an empty array, not null.
			return baos.toByteArray();
		} catch (Exception e) {
			// Any failure, including a missing file, yields null.
			return null;
		} catch (Throwable e) {
			return null;
		} finally {
			// buffer is still null if opening the file failed; returnBuf ignores null.
			ByteArrayPool.returnBuf(buffer);
			if (bfIptStream != null) {
				// 关闭输入流
				try {
					bfIptStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (file != null) {
				// 关闭输入流
				try {
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 加密数据（PBEWithMD5AndDES），输出以8字节salt开头
	 * 
	 * @param src 原始数据
	 * @param pwd 加密密码
	 * @return 加密后的数据，失败时为null
	 */
	public static byte[] encrypt(byte[] src, String pwd) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		ByteArrayInputStream srcIptStream = new ByteArrayInputStream(src);
		try {
			// 从密码创建一个PBEKeySpec对象
			PBEKeySpec pbeKeySpec = new PBEKeySpec(pwd.toCharArray());
			// 创建一个密匙工厂，然后用它把PBEKeySpec转换成一个SecretKey对象
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
			SecretKey key;
			key = keyFactory.generateSecret(pbeKeySpec);

			// The output is these 8 random salt bytes followed by the ciphertext, so decryption
			// must read the salt back and use the same 100 iterations.
			byte[] salt = new byte[8];
			SecureRandom random = new SecureRandom();
			random.nextBytes(salt);
			PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, 100);

			Cipher cipher = Cipher.getInstance("PBEWithMD5AndDES");
			cipher.init(Cipher.ENCRYPT_MODE, key, pbeParamSpec);

			// write salt
			outputStream.write(salt);

			byte[] buffer = new byte[64];
			int count;
			// update can return null while less than one 8-byte DES block is buffered; doFinal
			// then adds padding. For example, 10 input bytes become 16 cipher bytes, giving 24
			// output bytes with the salt.
			while ((count = srcIptStream.read(buffer)) != -1) {
				byte[] outBuf = cipher.update(buffer, 0, count);
				if (outBuf != null) {
					outputStream.write(outBuf);
				}
			}

			byte[] outBuf = cipher.doFinal();
			if (outBuf != null)
				outputStream.write(outBuf);
			outputStream.flush();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				srcIptStream.close();
				outputStream.close();
			} catch (IOException e) {
			}
		}
		// ByteArrayOutputStream keeps its data after close, so reading it here still works.
		return outputStream.toByteArray();
	}

	/**
	 * 拷贝文件.
	 * 
	 * @param src 原始文件
	 * @param dst 目标文件
	 * @return 是否成功
	 */
	public static boolean copyFile(File src, File dst) {
		// Overwrites dst rather than appending.
		return copyFile(src, dst, false);
	}

	/**
	 * 拷贝文件.
	 * 
	 * @param src 原始文件
	 * @param dst 目标文件
	 * @param append 是否是追加模式
	 * @return 是否成功
	 */
	public static boolean copyFile(File src, File dst, boolean append) {
		FileInputStream file = null;
		BufferedInputStream bfIptStream = null;
		FileOutputStream fout = null;
		BufferedOutputStream bfoptsteam = null;
		try {
			file = new FileInputStream(src);
			bfIptStream = new BufferedInputStream(file);// 使用Buffer提高读取速度
			// Opening dst with append false truncates it before any byte is read, so a failed copy
			// leaves a partial file.
			fout = new FileOutputStream(dst, append);
			bfoptsteam = new BufferedOutputStream(fout);// 使用Buffer提高写入速度
			int len;
			byte[] buffer = null;
			try {
				buffer = ByteArrayPool.getBuf(5 * 1024);
				int count = 0;
				while ((len = bfIptStream.read(buffer)) != -1) {
					bfoptsteam.write(buffer, 0, len);
					++count;
					// Flushes after every fifth chunk, which is about every 25 KB with a 5 KB
					// buffer.
					if ((count % 5) == 0) {
						bfoptsteam.flush();
					}
				}
				bfoptsteam.flush();
			} finally {
				ByteArrayPool.returnBuf(buffer);
			}
			// Errors while closing in the finally block are only printed and do not change this
			// result.
			return true;
		} catch (Exception e) {
			DoraemonLog.e("FileUtils", "Exception e::" + e.getMessage());
			return false;
		} catch (Throwable e) {
			DoraemonLog.e("FileUtils", "copyFile ::" + e);
			return false;
		} finally {
			if (bfIptStream != null) {
				// 关闭输入流
				try {
					bfIptStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The buffered output is closed before fout so its remaining bytes reach the file
			// first.
			if (bfoptsteam != null) {
				// 关闭输出流
				try {
					bfoptsteam.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fout != null) {
				// 关闭输出流
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (file != null) {
				// 关闭输入流
				try {
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 递归删除目录和文件.
	 * 
	 * @param dir 文件目录
	 * @return 是否成功
	 */
	public static boolean deleteDir(File dir) {
		// Deletes depth-first and stops at the first child that fails, returning false and leaving
		// the remaining entries in place.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// A plain file is deleted directly; a path that does not exist returns false.
		return dir.delete();
	}

	/**
	 * 获取可用空间大小
	 * 
	 * @param rootPath 指定的路径,SDCard或内部存储
	 * @return 可用空间大小
	 */
	public static long getUsableSpace(String rootPath) {
		StatFs statFs = new StatFs(rootPath);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			return statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
		} else {
			// The cast to long comes before the multiplication, so 4096-byte blocks times
			// 1,000,000 free blocks gives 4,096,000,000 instead of overflowing int.
			return (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
		}
	}

	/**
	 * 获取文件/文件夹大小
	 * 
	 * @param directory 文件/文件夹路径
	 * @return 对应文件/文件夹大小
	 */
	public static long getFileSize(File directory) {
		long length = 0;

		// A null or missing path counts as 0. Only regular files add to the total, found by
		// recursing through directories.
		if (directory != null && directory.exists()) {

			if (directory.isFile()) {
				length += directory.length();
			} else {
				// 文件夹
				for (File file : directory.listFiles()) {
					length += getFileSize(file);
				}
			}
		}
		return length;
	}

	/**
	 * 判断文件url是否以文件的形式存在本地存储中（某些网址会出现带参数的情况，无法对比字符串，无法照顾全面）
	 * 
	 * @param url 文件路径
	 * @return true or false
	 */
	public static boolean isLocalFile(String url) {
		if (TextUtils.isEmpty(url))
			return false;
		String localUrl = url;
		if (url.startsWith(FILE_SCHEME))
			localUrl = url.replace(FILE_SCHEME, "");
		return isExist(localUrl);
	}

	/**
	 * 判断SDCard是否可用
	 * 
	 * @return true or false
	 */
	public static boolean isCanUseSDCard() {
		return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * 判断file url中对应的文件是否存在本地存储中
	 * 
	 * @param filePath 文件路径
	 * @return true or false
	 */
	public static boolean isExist(String filePath) {
		if (TextUtils.isEmpty(filePath))
			return false;
		File file = new File(filePath);
		return file.exists();
	}

	/**
	 * GZip压缩
	 * 
	 * @param byteSource byte 数据流
	 * @return 压缩后的数据
	 */
	@Deprecated
	public static byte[] zip(byte[] byteSource) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream outputStream = new GZIPOutputStream(out);
			outputStream.write(byteSource);
			outputStream.close();
			return out.toByteArray();
		} catch (IOException e) {
			// On failure the input comes back unchanged, so the return value alone does not show
			// whether compression happened.
			return byteSource;
		}
	}

	/**
	 * Zip压缩文件
	 * 
	 * @param srcFile 文件
	 * @return 压缩后的文件
	 */
	@Deprecated
	public static File zipFile(File srcFile) {
		Exception error = null;
		File file = srcFile;
		File zipFile = null;
		byte[] data = null;
		FileOutputStream dest = null;
		ZipOutputStream out = null;
		FileInputStream fi = null;
		BufferedInputStream origin = null;
		try {
			// The name ends in ".gz", but the content is a ZIP archive holding one entry named
			// after the source file.
			zipFile = new File(file.getAbsolutePath() + ".gz");
			if (zipFile.exists())
				zipFile.delete();
			boolean re = zipFile.createNewFile();
			if (!re) {
				// If the archive file cannot be created, the source file is returned instead.
				return srcFile;
			}
			dest = new FileOutputStream(zipFile);
			out = new ZipOutputStream(new BufferedOutputStream(dest));
			fi = new FileInputStream(srcFile);
			origin = new BufferedInputStream(fi, 2048);
			ZipEntry entry = new ZipEntry(srcFile.getName());
			out.putNextEntry(entry);
			data = ByteArrayPool.getBuf(2048);
			int count;
			while ((count = origin.read(data, 0, 2048)) != -1) {
				out.write(data, 0, count);
			}
			origin.close();
			// Closing out writes the ZIP trailer; the closeQuietly calls below close the streams
			// again without effect.
			out.close();
			dest.close();
		} catch (Exception e) {
			error = e;
			file = srcFile;
		} finally {
			if (data != null) {
				ByteArrayPool.returnBuf(data);
			}
			closeQuietly(origin);
			closeQuietly(fi);
			closeQuietly(out);
			closeQuietly(dest);
		}
		// The archive is returned only when no exception occurred; otherwise the caller gets
		// srcFile back.
		if (error == null) {
			file = zipFile;
		}
		return file;
	}

	/**
	 * Close errors are printed instead of rethrown, so cleanup continues with the next stream.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
