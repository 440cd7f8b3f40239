/*
 * Static factory that hands out preference stores and plain or encrypted file streams, each tagged
 * with the caller's business type. Every factory checks its arguments first and returns null if
 * one is null or empty. The stream factories also return null when construction throws, after
 * logging the throwable, so callers must null-check rather than catch. Preference stores are
 * shared per name through a bounded cache held in a static field. Streams are built fresh on every
 * call and belong to the caller, who must close them.
 */
package com.alipay.android.phone.mobilesdk.storage;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import androidx.collection.LruCache;

import com.alipay.android.phone.mobilesdk.storage.file.UniformFileInputStream;
import com.alipay.android.phone.mobilesdk.storage.file.UniformFileOutputStream;
import com.alipay.android.phone.mobilesdk.storage.file.UniformSecurityFileInputStream;
import com.alipay.android.phone.mobilesdk.storage.file.UniformSecurityFileOutputStream;
import com.alipay.android.phone.mobilesdk.storage.sp.UniformSharedPreferences;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.io.File;
import java.io.FileDescriptor;

public class UniformStorageService {
    private static final String TAG = "UniformStorageService";
    /**
     * Holds at most 30 preference stores, keyed only by name; once a name is evicted as least
     * recently used, the next request for it builds a new instance.
     */
    private static LruCache<String, UniformSharedPreferences> spCache = new LruCache<>(30);

    /**
     * 获取 SharedPreferences 实例
     *
     * @param context
     * @param name
     * @param bizType
     * @return
     */
    public static UniformSharedPreferences getSharedPreferences(Context context, String name, String bizType) {
        // Defaults to MODE_PRIVATE; if the name is already cached, the mode is not used anyway.
        return getSharedPreferences(context, name, Context.MODE_PRIVATE, bizType);

    }

    /**
     * 获取 SharedPreferences 实例
     *
     * @param context
     * @param name
     * @param mode
     * @param bizType
     * @return
     */
    public static UniformSharedPreferences getSharedPreferences(Context context, String name, int mode, String bizType) {
        if (context == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(bizType)) {
            return null;
        }

        // Fast path without the class lock, since LruCache guards its own get and put; the lock
        // below only keeps two threads from both constructing an instance for the same name.
        UniformSharedPreferences sp = spCache.get(name);
        if (sp != null) {
            return sp;
        }

        synchronized (UniformStorageService.class) {
            // Re-read under the lock, because another thread may have inserted this name between
            // the first lookup and taking the lock.
            sp = spCache.get(name);
            if (sp == null) {
                // Context, mode and bizType take effect only here; a later call with the same name
                // but a different mode or bizType gets this first instance back unchanged.
                sp = new UniformSharedPreferences(context, name, mode, bizType);
                spCache.put(name, sp);
            }
            return sp;
        }
    }

    /**
     * 获取FileInputStream实例
     *
     * @param file    要读取的文件
     * @param bizType 业务标识
     * @return
     */
    public static UniformFileInputStream getFileInputStreamWithFile(File file, String bizType) {
        if (file == null || TextUtils.isEmpty(bizType)) {
            return null;
        }

        // Stays null if the constructor throws, for example when the file cannot be opened, so the
        // caller sees a failure only as a null return plus a log line.
        UniformFileInputStream ufis = null;
        try {
            ufis = new UniformFileInputStream(file);
            // bizType is a plain field set after construction rather than a constructor argument;
            // every factory in this class follows this construct-then-tag order.
            ufis.bizType = bizType;
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().error(TAG, "getFileInputStreamWithFile, th=" + th);
        }

        return ufis;
    }

    /**
     * 获取FileInputStream实例
     *
     * @param fd      要读取的文件
     * @param bizType 业务标识
     * @return
     */
    public static UniformFileInputStream getFileInputStreamWithFD(FileDescriptor fd, String bizType) {
        if (fd == null || TextUtils.isEmpty(bizType)) {
            return null;
        }

        UniformFileInputStream ufis = null;
        try {
            ufis = new UniformFileInputStream(fd);
            ufis.bizType = bizType;
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().error(TAG, "getFileInputStreamWithFD, th=" + th);
        }

        return ufis;
    }

    /**
     * 获取FileInputStream实例
     *
     * @param path     要读取的文件
     * @param bizType 业务标识
     * @return
     */
    public static UniformFileInputStream getFileInputStreamWithPath(String path, String bizType) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(bizType)) {
            return null;
        }

        UniformFileInputStream ufis = null;
        try {
            ufis = new UniformFileInputStream(path);
            ufis.bizType = bizType;
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().error(TAG, "getFileInputStreamWithPath, th=" + th);
        }

        return ufis;
    }

    /**
     * 获取FileOutputStream实例
     *
     * @param file    写入文件
     * @param bizType 业务标识
     * @return
     */
    public static UniformFileOutputStream getFileOutputStreamWithFile(File file, String bizType) {
        // Delegates with append false, so any existing content is replaced, matching the default
        // of the path overload.
        return getFileOutputStreamWithFile(file, false, bizType);
    }

    /**
     * @param file    写入文件
     * @param append  是否为追加写入
     * @param bizType 业务标识
     * @return
     */
    public static UniformFileOutputStream getFileOutputStreamWithFile(File file, boolean append, String bizType) {
        if (TextUtils.isEmpty(bizType) || file == null) {
            return null;
        }

        UniformFileOutputStream ufos = null;
        try {
            // append true writes after the existing content; the flag is passed straight to the
            // stream constructor.
            ufos = new UniformFileOutputStream(file, append);
            ufos.bizType = bizType;
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().error(TAG, "getFileOutputStreamWithFile, th=" + th);
        }

        return ufos;
    }

    /**
     * 获取FileOutputStream实例
     *
     * @param fd      写入文件
     * @param bizType 业务标识
     * @return
     */
    public static UniformFileOutputStream getFileOutputStreamWithFD(FileDescriptor fd, String bizType) {
        if (fd == null || TextUtils.isEmpty(bizType)) {
            return null;
        }

        UniformFileOutputStream ufos = null;
        try {
            ufos = new UniformFileOutputStream(fd);
            ufos.bizType = bizType;
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().error(TAG, "getFileOutputStreamWithFD, th=" + th);
        }

        return ufos;
    }

    /**
     * 获取FileOutputStream实例
     *
     * @param path     写入文件
     * @param bizType 业务标识
     * @return
     */
    public static UniformFileOutputStream getFileOutputStreamWithPath(String path, String bizType) {
        // Delegates with append false, as the File overload does.
        return getFileOutputStreamWithPath(path, false, bizType);
    }

    /**
     * 获取FileOutputStream实例
     *
     * @param path     写入文件
     * @param append  是否为追加写入
     * @param bizType 业务标识
     * @return
     */
    public static UniformFileOutputStream getFileOutputStreamWithPath(String path, boolean append, String bizType) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(bizType)) {
            return null;
        }

        UniformFileOutputStream ufos = null;
        try {
            ufos = new UniformFileOutputStream(path, append);
            ufos.bizType = bizType;
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().error(TAG, "getFileOutputStreamWithPath, th=" + th);
        }

        return ufos;
    }

    /**
     * 获取加密文件读取流
     *
     * @param contextWrapper
     * @return
     */
    public static UniformSecurityFileInputStream getSecurityFileInputStream(ContextWrapper contextWrapper, File file, String bizType) {
        // Unlike the plain stream factories, this one also needs a ContextWrapper, which goes to
        // the stream constructor together with the file.
        if (contextWrapper == null || file == null || TextUtils.isEmpty(bizType)) {
            return null;
        }

        UniformSecurityFileInputStream usfis = null;
        try {
            usfis = new UniformSecurityFileInputStream(file, contextWrapper);
            usfis.bizType = bizType;
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().error(TAG, "getSecurityFileInputStream, th=" + th);
        }

        return usfis;
    }

    /**
     * 获取加密文件写入流
     *
     * @param contextWrapper
     * @return
     */
    public static UniformSecurityFileOutputStream getSecurityFileOutputStream(ContextWrapper contextWrapper, File file, String bizType) {
        // Same argument checks as the secure input factory; a null wrapper, null file or empty
        // bizType gives null.
        if (contextWrapper == null || file == null || TextUtils.isEmpty(bizType)) {
            return null;
        }

        UniformSecurityFileOutputStream usfos = null;
        try {
            usfos = new UniformSecurityFileOutputStream(file, contextWrapper);
            usfos.bizType = bizType;
        } catch (Throwable th) {
            // Construction failure is logged and turned into a null return, as in the other
            // factories.
            LoggerFactory.getTraceLogger().error(TAG, "getSecurityFileOutputStream, th=" + th);
        }

        return usfos;
    }
}
