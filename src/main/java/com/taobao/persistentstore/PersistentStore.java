/*
 * Stores byte arrays as files under one root directory, using the uppercase MD5 hex of each key as
 * the file name. Each file sits in a named subdirectory, or in the default store directory when no
 * name is given. The singleton must be obtained through getInstance, whose first call runs init to
 * fix the root path and create the lock map. Each one-argument method passes a null directory to
 * its two-argument form. load and store serialize access to the same path by synchronizing on a
 * PathLock kept per path.
 */
package com.taobao.persistentstore;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class PersistentStore {
	public static String rootPath = "";
	public static volatile PersistentStore instance = null;
	public static Context appContext;
	/**
	 * Keyed by full file path; entries are added lazily by load and store and are never removed,
	 * and init replaces the whole map.
	 */
	public static volatile Map<String, PathLock> locks;

	public static final String defaultStoreName = "default_store";
	public static final String logTag = "PersistentStore";
	public static final String rootDirName = "persistent_store";

	public class PathLock {
		public volatile int version;
		public volatile int size;
	}

	private PersistentStore() {

	}

	/**
	 * Hashes the key's bytes in the platform default charset into 32 uppercase hex characters, or
	 * returns null if MD5 is unavailable.
	 */
	public static String MD5(String str) {
		byte[] digest;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(str.getBytes());
			digest = md.digest();
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
		return byteArrayToHex(digest);
	}

	/**
	 * A null context leaves rootPath and locks untouched; otherwise the external app files
	 * directory is used when present, else the internal one.
	 */
	public static void init(Context context) {

		if (context == null) {
			return;
		}

		appContext = context.getApplicationContext();
		if (appContext.getExternalFilesDir(null) != null) {
			rootPath = appContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + rootDirName;
		} else {
			rootPath = appContext.getFilesDir().getAbsolutePath() + File.separator + rootDirName;
		}
		locks = new HashMap<String, PathLock>();
	}

	public static String byteArrayToHex(byte[] byteArray) {
		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		char[] resultCharArray = new char[byteArray.length * 2];
		int index = 0;
		for (byte b : byteArray) {
			// The byte is promoted to int with sign extension before the shift, so the mask keeps
			// just four bits; for example, byte 0x3C yields '3','C' and byte -1 (0xFF) yields
			// 'F','F'.
			resultCharArray[index++] = hexDigits[b >>> 4 & 0xf];
			resultCharArray[index++] = hexDigits[b & 0xf];
		}
		return new String(resultCharArray);
	}

	/**
	 * The context is used only on the call that creates the instance; contexts passed later are
	 * ignored.
	 */
	public static PersistentStore getInstance(Context context) {
		if (instance == null) {
			synchronized (PersistentStore.class) {
				if(instance == null) {
					PersistentStore.init(context);
					instance = new PersistentStore();
				}
			}
		}
		return instance;
	}

	public boolean delete(String fileName) {
		return this.delete(null, fileName);
	}

	public boolean deleteAll() {

		File rootStoreDir = new File(rootPath);

		if (!rootStoreDir.exists()) {
			return false;
		}

		String[] files = rootStoreDir.list();

		boolean returnflag = true;

		for (String file : files) {
			// Subdirectories of the root are store names, so deleteDir resolves the bare name
			// against rootPath again, while plain files are deleted by absolute path.
			File temp = new File(rootPath + File.separator + file);
			if (temp.isDirectory()) {
				// Every entry is attempted even after an earlier deletion fails, and the result
				// reports whether all of them succeeded.
				returnflag = this.deleteDir(file) && returnflag;
			} else {
				returnflag = FileAccesser.deleteFile(temp.getAbsolutePath()) && returnflag;
			}
		}

		return returnflag;

	}

	public boolean deleteDir() {
		return this.deleteDir(null);
	}

	public boolean isExist(final String fileName) {
		return this.isExist(null, fileName);
	}

	public byte[] load(String fileName) {
		return this.load(null, fileName);
	}

	public boolean store(String fileName, byte[] contents) {
		return this.store(null, fileName, contents);
	}

	public boolean delete(String directoryName, String fileName) {
		if (fileName == null)
			return false;
		// For key "a" with no directory, the path is rootPath/default_store/ followed by the
		// 32-character hash of "a".
		String hashFileName = MD5(fileName);
		String path;
		if (directoryName == null || directoryName.length() == 0)
			path = rootPath + File.separator + defaultStoreName + File.separator + hashFileName;
		else
			path = rootPath + File.separator + directoryName + File.separator + hashFileName;
		return FileAccesser.deleteFile(path);
	}

	public boolean deleteDir(String directoryName) {
		String dirPath;
		if (directoryName == null || directoryName.length() == 0)
			dirPath = rootPath + File.separator + defaultStoreName;
		else
			dirPath = rootPath + File.separator + directoryName;

		File dirFile = new File(dirPath);
		if (!dirFile.exists())
			return false;

		String[] files = dirFile.list();
		boolean isSucceed = true;
		// Only direct entries are removed through FileAccesser, and because of the short-circuit
		// below, the directory itself is deleted only when every entry was deleted.
		for (String file : files) {
			isSucceed = FileAccesser.deleteFile(dirPath + File.separator + file) && isSucceed;
		}
		isSucceed = isSucceed && dirFile.delete();
		return isSucceed;
	}

	public boolean isExist(String directoryName, String fileName) {
		if (fileName == null)
			return false;
		String hashFileName = MD5(fileName);
		String path;
		if (directoryName == null || directoryName.length() == 0)
			path = rootPath + File.separator + defaultStoreName + File.separator + hashFileName;
		else
			path = rootPath + File.separator + directoryName + File.separator + hashFileName;
		return FileAccesser.fileExists(path);
	}

	public byte[] load(String directoryName, String fileName) {
		// An empty key yields null here and false in store, while delete and isExist still hash
		// it.
		if (fileName == null || fileName.length() == 0) {
			return null;
		}

		String hashFileName = MD5(fileName);
		String path;

		if (directoryName == null || directoryName.length() == 0) {
			path = rootPath + File.separator + defaultStoreName + File.separator + hashFileName;
		} else {
			path = rootPath + File.separator + directoryName + File.separator + hashFileName;

		}

		// The second lookup inside the monitor on this ensures that two threads first asking for
		// the same path end up with the same PathLock object.
		PathLock lock = locks.get(path);
		if (lock == null) {
			synchronized (this) {
				lock = locks.get(path);
				if (lock == null) {
					lock = new PathLock();
					locks.put(path, lock);
				}
			}
		}

		// Holding the path's lock means a read never overlaps a store to the same file through
		// this instance.
		synchronized (lock) {
			return FileAccesser.readFile(path);
		}
	}

	public boolean store(String directoryName, String fileName, byte[] contents) {
		if (fileName == null || fileName.length() == 0)
			return false;

		String hashFileName = MD5(fileName);
		String path;

		if (directoryName == null || directoryName.length() == 0) {
			path = rootPath + File.separator + defaultStoreName + File.separator + hashFileName;
		} else {
			path = rootPath + File.separator + directoryName + File.separator + hashFileName;
		}

		PathLock lock = locks.get(path);
		if (lock == null) {
			synchronized (this) {
				lock = locks.get(path);
				if (lock == null) {
					lock = new PathLock();
					locks.put(path, lock);
				}
			}
		}

		synchronized (lock) {
			ByteBuffer mapBuff;
			try {
				mapBuff = ByteBuffer.wrap(contents);
			} catch (OutOfMemoryError e) {
				return false;
			}
			// A NotEnoughSpace failure is logged with the hashed name rather than the key and
			// reported as false.
			try {
				return FileAccesser.writeFile(path, mapBuff);
			} catch (NotEnoughSpace e) {
				Log.e(logTag, e.getMessage() + " to store " + hashFileName);
				return false;
			}
		}
	}

}
