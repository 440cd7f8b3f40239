/*
 * Keeps string settings in a named shared-preferences store and finds or creates the cache folder
 * for egg images. Every settings key gets the same fixed prefix before it is read, written or
 * removed. Image paths are built by getEggImagePath, then getEggRootFolderPath, then
 * getEmoiCacheFullPath, which works the folder out once and keeps it in the static
 * sEggRootCachePath. The folder comes from getEggCacheRootFile and getCacheDir, which prefer the
 * external storage root over the app's internal cache. isAtTime checks whether the current time
 * falls within a group's start and end window.
 */
package com.alipay.mobile.egg.util;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.android.phone.mobilesdk.storage.sp.APSharedPreferences;
import com.alipay.android.phone.mobilesdk.storage.sp.SharedPreferencesManager;
import com.alipay.mobile.beehive.util.Logger;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.ExternalStorageUtil;
import com.alipay.mobile.egg.EggEffectGroup;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.File;
import java.util.Date;

public class EggHelper {
    public static final String TAG = "EggMgr";
    public static final String EGG_CONFIG_LIST      =  "egg_config_list_pb";
    public static final String EGG_CONFIG_VERSION = "egg_config_version_pb";
    public static final String EGG_CONFIG_NEXT_VERSION = "egg_config_next_version_pb";
    public static final int EGG_DEFAULT_DURATION = 5000;

    public static final String EGG_CONFIG_FLODER = "eggconfig";

    /**
     * Looks the store up by name on every call through the launcher's application context, so no
     * instance is held between calls.
     */
    private static final APSharedPreferences getAPSharedPreferences() {
        return SharedPreferencesManager.getInstance(LauncherApplicationAgent.getInstance().getMicroApplicationContext().getApplicationContext(), "com.alipay.mobile.egg");
    }


    /**
     * 保存本地数据
     * @param key
     * @param vlue
     */
    public static void setString(String key, String vlue) {
        String clientIdWrap = getUserIdForCache();
        // The key is stored with the constant prefix, so "egg_config_version_pb" is saved as
        // "CACHE-USERIDegg_config_version_pb".
        getAPSharedPreferences().putString(clientIdWrap + key, vlue);
        getAPSharedPreferences().commit();
    }

    /**
     * 获取本地数据
     * @param key
     * @return
     */
    public static String getString(String key) {
        String clientIdWrap = getUserIdForCache();
        // Returns an empty string, not null, when the prefixed key was never stored.
        String value = getAPSharedPreferences().getString(clientIdWrap + key, "");
        return value;
    }

    /**
     * 移除配置信息
     * @param key
     */
    public static void remove(String key) {
        String clientIdWrap = getUserIdForCache();
        // Applies the same prefix as setString, so it removes exactly the entry that setString
        // wrote.
        getAPSharedPreferences().remove(clientIdWrap + key);
        getAPSharedPreferences().commit();
    }

    public static int DEFAULT_YEAR = 70;

    /**
     * 获取缓存键前缀
     * @return
     */
    public static String getUserIdForCache() {
        return "CACHE-USERID";
    }

    public static String  sEggRootCachePath;

    /**
     *
     * 获取金蛋图片等资源的根目录
     * @return 根目录的绝对路径名
     */
    public static String getEggRootFolderPath(){
        StringBuilder pathBuilder  = new StringBuilder();
        try {
            // The folder path already ends with a separator, which lets getEggImagePath append a
            // file name directly; if any step throws, null is returned.
            pathBuilder.append(getEmoiCacheFullPath());
            File file = new File(pathBuilder.toString());
            if(!file.exists()){
                file.mkdirs();
            }
        }catch (Throwable t){
            LoggerFactory.getTraceLogger().error("egg", t);
            return null;
        }
        return pathBuilder.toString();
    }
    public static  String getEmoiCacheFullPath(){
        // The path is computed only on the first call, and later calls return the stored string
        // without checking that the folder still exists.
        if(sEggRootCachePath == null){
            File cacheDir = getEggCacheRootFile();
            // If no folder was resolved, the app's internal cache directory is used instead.
            if(cacheDir == null){
                Context ctx = LauncherApplicationAgent.getInstance().getApplicationContext();
                cacheDir = ctx.getCacheDir();
            }
            sEggRootCachePath = cacheDir.getAbsolutePath();
            // Adds a trailing separator, so ".../eggconfig" becomes ".../eggconfig/".
            if(sEggRootCachePath != null && !sEggRootCachePath.endsWith(File.separator)){
                sEggRootCachePath += File.separator;
            }
        }
        return sEggRootCachePath;
    }
    public static File getEggCacheRootFile(){
        Context ctx = LauncherApplicationAgent.getInstance().getApplicationContext();
        File cacheDir = EggHelper.getCacheDir(ctx);
        File emoti = new File(cacheDir, EggHelper.EGG_CONFIG_FLODER);
        // Returns the nested eggconfig/eggconfig folder only when both levels exist or can be
        // created; otherwise it returns the base cache directory.
        if(emoti.exists() || emoti.mkdir()){
            // 二级目录与一级目录同名，两级都可用时才使用
            File inner = new File(emoti, EggHelper.EGG_CONFIG_FLODER);
            if(inner.exists() || inner.mkdir()){
                return inner;
            }
        }
        return cacheDir;
    }
    /**
     * Runs the same check as getExternalStoragePath but returns a boolean, logging the root path
     * at warning level.
     */
    public static boolean isExternalStorageAvailable(Context context){
        File cacheDir = ExternalStorageUtil.getESRootDir(context);
        if (cacheDir != null && cacheDir.isDirectory()){
            Logger.w(TAG, "isExternalStorageAvailable, cacheDir=" + cacheDir.getAbsolutePath());
            return true;
        }

        return false;
    }
    public static File getCacheDir(Context context){
        String path = getExternalStoragePath(context);
        File cacheDir = null;
        // An empty path means external storage is unusable, so the app's internal cache directory
        // is used.
        if (!TextUtils.isEmpty(path)){
            cacheDir = new File(path,  "/alipay/"+context.getApplicationInfo().packageName+"/");
        }else {
            cacheDir = context.getCacheDir();
        }

        // Creates any missing parent folders so that callers get a folder that exists.
        if (cacheDir != null && !cacheDir.exists()){
            cacheDir.mkdirs();
        }

        return cacheDir;
    }

    /**
     * 判断是否在有效期内
     * @return
     */
    public static boolean isAtTime(EggEffectGroup group){
        Date starttime = group.getStartTime();
        Date endtime = group.getEndTime();
        long currentTime = System.currentTimeMillis();

        // A group with no start or no end time counts as always valid; when both are set, both
        // bounds are inclusive.
        if(starttime == null || endtime == null){
            return true;
        }
        if(starttime.getTime() <= currentTime && currentTime <= endtime.getTime()){
            return true;
        }
        return false;
    }

    /**
     * 判断文件是否存在
     * @param fileName
     * @return
     */
    public static boolean fileIsExists(String fileName){
        try{
            File f = new File(fileName);
            if(!f.exists()){
                return false;
            }
        }catch (Exception e) {
            return false;
        }
        return true;
    }


    /** 
     * 封装金蛋文件路径
     * @param fileName
     * @return
     */
    public static String getEggImagePath(String fileName){
        // Stored names carry no extension, so ".png" is added after the root path.
        return EggHelper.getEggRootFolderPath()+fileName+".png";
    }


    public static String getExternalStoragePath(Context context) {
        File cacheDir = ExternalStorageUtil.getESRootDir(context);
        if (cacheDir != null && cacheDir.isDirectory()){
            Logger.w(TAG, "getExternalStoragePath, cacheDir=" + cacheDir.getAbsolutePath());
            return cacheDir.getAbsolutePath();
        }

        // Returns an empty string rather than null, which getCacheDir tests with
        // TextUtils.isEmpty.
        return "";
    }

}
