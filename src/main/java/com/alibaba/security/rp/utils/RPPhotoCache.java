/*
 * Registers image files under string IDs and remembers each one's path and MD5, so later calls can
 * look them up by ID. The one-argument put stores a plain file in the WindVane cache and uses the
 * WindVane ID. The decrypting put first decrypts a file through LivenessDataUtils, then uses a
 * random 8-digit ID or, if asked, a WindVane ID. Every access locks on the shared cacheMap, so
 * lookups wait while a put decrypts or hashes files.
 */
package com.alibaba.security.rp.utils;

import android.content.Context;
import android.taobao.windvane.jsbridge.utils.WVUtils;

import com.alibaba.security.rp.track.RPEasyTrack;

import java.io.File;
import java.util.HashMap;

/**
 * 将文件缓存起来，md5，名和全路径的内容缓存起来
 */
public final class RPPhotoCache {

    private long curFileId;

    /**
     * 一个缓存图片的Holder
     */
    final class PhotoTair {

        /**
         * 图片的MD5值记录
         */
        String md5;
        /**
         * 图片地址全路径
         */
        String path;
    }

    /**
     * 单例模式静态对象
     */
    static RPPhotoCache rpPhotoCache = null;

    /**
     * 图片缓存记录扎
     */
    private HashMap<String, PhotoTair> cacheMap;

    /**
     * 私有预防new
     */
    private RPPhotoCache() {
        // Keys are decimal ID strings exactly as returned by put; nothing here ever removes an
        // entry.
        cacheMap = new HashMap<String, PhotoTair>();
        curFileId = 0;
    }

    /**
     * 获得缓存对象
     * @return 缓存对象
     */
    public static RPPhotoCache getInstance() {
        // Lazily created single instance; the constructor is private, so this is the only way to
        // get one.
        if (rpPhotoCache == null) {
            rpPhotoCache = new RPPhotoCache();
        }
        return rpPhotoCache;
    }

    /**
     * 推入图片的全路径，得到一个内建ID，后续通过这个ID去获得图片全路径
     * @param filePathName 文件全路径名
     * @return 请妥善保存返回值
     */
    public final String put(String filePathName) {
        String retId = null;
        synchronized (cacheMap) {
            // 存入windvane
            long fid = WVUtils.saveBitmapToCache(new File(filePathName));
            if (0 == fid) {
                RPEasyTrack.sdkTrace("RPException", "RPPhotoCache", "windvane save cache fail.", null, null, null);
            }
            retId = String.valueOf(fid);

            //计算MD5
            String md5 = ImageUtils.md5File(new File(filePathName));
            if (null == md5) {
                //存md5失败
                RPEasyTrack.sdkTrace("RPException", "RPPhotoCache", "md5 fail.", null, null, null);
                // A failed MD5 returns "0" and adds no entry to the map.
                retId = "0";
            } else {
                //正常存入缓存
                PhotoTair tair = new PhotoTair();
                tair.md5 = md5;
                tair.path = filePathName;
                // Parsing and reprinting the ID gives the same decimal string as retId, so the map
                // key matches the returned value.
                Long ms = new Long(retId);
                cacheMap.put(ms.toString(), tair);
            }
        }
        return retId;
    }

    /**
     * 推入图片的临时加密文件的全路径，保证图片的解密，维护临时去解密之路，以及第一次登记缓存机制，后续通过ID去获得图片全路径
     * @param filePathName 临时加密文件全路径名
     * @param keyString       解密的KEY
     * @param context     app的context
     * @return 请妥善记录该ID，解密失败时为NULL
     */
    public final String put(String filePathName, String keyString, Context context) {
        // Uses a random ID rather than a WindVane ID.
        return put(filePathName, keyString, context, false);
    }

    /**
     * 推入图片的临时加密文件的全路径，保证图片的解密，维护临时去解密之路，以及第一次登记缓存机制，后续通过ID去获得图片全路径
     *
     * @param filePathName         临时加密文件全路径名
     * @param keyString            解密的KEY
     * @param context              app的context
     * @param livenessUseWVPhotoid 将web端的liveness使用拍照缓存
     * @return 请妥善记录该ID，解密失败时为NULL
     */
    public final String put(String filePathName, String keyString, Context context, boolean livenessUseWVPhotoid) {
        String retId = null;
        synchronized (cacheMap) {
            //解密文件
            String decryptApath = LivenessDataUtils.decrypt(keyString, filePathName, context);
            // Decryption failure leaves retId null, while a later MD5 failure returns "0", so
            // callers can see two different failure values.
            if (null != decryptApath) {
                // 8位随机数作为ID
                long fid = (long) ((Math.random() * 9 + 1) * 10000000);
                if (livenessUseWVPhotoid) {
                    // With the flag set, the decrypted copy goes into the WindVane cache and its
                    // ID replaces the random one, so the returned ID is one WindVane issued.
                    fid = WVUtils.saveBitmapToCache(new File(decryptApath));
                }
                retId = String.valueOf(fid);

                //计算MD5
                String md5 = ImageUtils.md5File(new File(decryptApath));
                if (null == md5) {
                    //存md5失败
                    RPEasyTrack.sdkTrace("RPException", "RPPhotoCache", "liveness md5 fail.", null, null, null);
                    retId = "0";
                } else {
                    //正常存入缓存
                    PhotoTair tair = new PhotoTair();
                    tair.md5 = md5;
                    tair.path = decryptApath;
                    // Stores the path of the decrypted copy, not the encrypted input.
                    cacheMap.put(retId, tair);
                }
            } else {
                //解密失败，落失败分支
                RPEasyTrack.sdkTrace("RPException", "RPPhotoCache", "liveness decrypt fail.", null, null, null);
            }
        }
        return retId;
    }

    /**
     * 通过图片的id，得到windvane虚拟化的图片链接
     * @param photoId　已经存入缓存的id
     * @return 虚拟化的图片链接
     */
    public final String getVirtualPath(String photoId) {
        // Passes the ID straight to WindVane without checking cacheMap; a null or non-numeric ID
        // throws NumberFormatException.
        return WVUtils.getVirtualPath(Long.parseLong(photoId));
    }

    /**
     * 通过图片的id，获得图片全路径
     * @param photoId 入缓存的id
     * @return 获得图片全路径
     */
    public final String get(String photoId) {
        String retfile = null;
        synchronized (cacheMap) {
            // Unknown IDs give null rather than an exception.
            if (cacheMap.containsKey(photoId)) {
                retfile = cacheMap.get(photoId).path;
            }
        }
        return retfile;
    }

    /**
     * 通过图片的id，获得图片的MD5内容
     * @param photoId 入缓存的id
     * @return 入参的MD5内容
     */
    public final String getMd5(String photoId) {
        String retfile = null;
        synchronized (cacheMap) {
            // Same lookup as get, but returns the stored MD5 instead of the path.
            if (cacheMap.containsKey(photoId)) {
                retfile = cacheMap.get(photoId).md5;
            }
        }
        return retfile;
    }
}
