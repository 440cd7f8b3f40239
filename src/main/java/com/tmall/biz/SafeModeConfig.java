/*
 * Holds a gray and a release copy of the safe-mode settings and picks between them for this
 * device. isGray decides once per instance whether the device falls in the gray rollout, using a
 * forced flag, an IMEI white list, or a hash of the IMEI compared with a percentage. Every getter
 * routes through that decision. The static loaders build a config from a file in the app-private
 * "sm" directory named after the context version, or from a bundled asset, handing reading and
 * parsing to SafeModeStreamProcess. controlGray overrides or resets the cached decision.
 */
package com.tmall.biz;

import android.content.Context;
import android.content.res.AssetManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.tmall.SafeWatcher;
import com.tmall.util.SafeModeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class SafeModeConfig {
    
    public long version;
    
    /* Default config */
    private class DefaultConfig {
        /* Basic info */
        public long fetchWaitingTime; //launcher可以接受的plist请求等待时长
        public boolean enable; //灰度情况下是否打开安全模式的开关if open safe mode
        
        /**
         * SafeModeBusiness reads the "atlas" and "andfix" entries of this map to decide whether a
         * patch update is needed.
         */
        public HashMap<String, String> patch = new HashMap<String, String>();
        
        /* Del file list */
        public ArrayList<HashMap<String, String>> delFiles = new ArrayList<HashMap<String, String>>();
    }
    
    /**
     * Grey config
     */
    public final class GrayConfig extends DefaultConfig {
        /* Judge whether we are OK */
        public String percent; // 10.0 means 10.0%
        public int index; // start offset in the doubled MD5 string

        /**
         * Matched against the exact device id string; a listed device is gray regardless of
         * percent.
         */
        public ArrayList<String> whiteGrayList = new ArrayList<String>(); // imei white list
    }
    
    /**
     * Release config
     */
    public final class ReleaseConfig extends DefaultConfig {
    }
    
    public SafeModeConfig() {
    }
    
    /**
     * Sub config
     */
    public GrayConfig grayConfig = new GrayConfig();
    public ReleaseConfig releaseConfig = new ReleaseConfig();

    /*
     * Interface Begin
     */

    //只判定一次就行了，不要浪费精力
    private boolean isGrayJudged = false;
    /**
     * Cached answer of isGray, valid while isGrayJudged is true and reset only through
     * controlGray(false).
     */
    private boolean isGray = false;
    /**
     * 是否在灰度范围内 
     */
    public boolean isGray() {
        // forceGray overrides the cache and everything else, and is checked on every call.
        if (SafeWatcher.getInstance().mSafeModeContext.forceGray) {
            return true;
        } else {
            if(isGrayJudged) {
                return isGray;
            }
            
            // An empty percent means there is no gray config, so the device is cached as not gray
            // without reading the device id.
            if(TextUtils.isEmpty(grayConfig.percent)) {
                //There may be no online gray config.
                isGrayJudged = true;
                isGray = false;
                return isGray;
            } else {
                // Marked judged before the lookup, so later calls reuse whatever value isGray ends
                // with.
                isGrayJudged = true;
            }
            
            String imei = "";
            try {
                TelephonyManager telephonyManager = (TelephonyManager) SafeWatcher.getInstance().mSafeModeContext.context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = telephonyManager.getDeviceId();
            } catch (Exception e) {
                Log.e(SafeModeConfig.class.getSimpleName(), "can't get imei");
            }
            // Without a device id a random number from 0 to 99999 is used instead, so the decision
            // holds only for this instance and can change after controlGray(false) or with a new
            // config.
            if(TextUtils.isEmpty(imei)) {
                Random random = new Random();
                imei = new String("" +random.nextInt(100000));
            }
            if(grayConfig.whiteGrayList.contains(imei)) {
                isGray = true;
                return isGray;
            } else {
                String md5 = null;
                float f = 0.0f;
                try {
                    md5 = SafeModeUtils.getMD5(imei);
                    f = Float.valueOf(grayConfig.percent);
                } catch(NumberFormatException e) {
                    Log.e(SafeModeConfig.class.getSimpleName(), "NumberFormatException");
                    isGray = false;
                    return isGray;
                }
                
                if(!TextUtils.isEmpty(md5)) {
                    // Doubling the digest lets a five-character window starting near the end wrap
                    // around; with a 32-character digest, index 30 reads characters 30, 31, 0, 1
                    // and 2.
                    md5 = md5 + md5;
                    byte[] ret = md5.substring(grayConfig.index, grayConfig.index + 5).getBytes();
                    // Five hex digits give 0 to 1048575, reduced to a bucket from 0 to 99999;
                    // percent "10.0" becomes 10000, so buckets 0 through 10000 are gray, about 10
                    // percent.
                    int num = Integer.valueOf(new String(ret), 16).intValue();
                    int per = num % 100000; 
                    int percent = (int) (f * 1000);
                    isGray = per <= percent;
                } else {
                    // Without a digest a fresh random bucket is drawn and compared with the same
                    // threshold.
                    int per = new Random().nextInt(100000);
                    int percent = (int) (f * 1000);
                    isGray = per <= percent;
                }
                return isGray;
            }
        }
    }
    
    public long getFetchWaitingTime() {
        // Each getter calls isGray, so whichever getter runs first triggers the judgment.
        if(this.isGray()) return grayConfig.fetchWaitingTime;
        else  return releaseConfig.fetchWaitingTime;
    }
    
    public boolean getEnable() {
        if(this.isGray()) return grayConfig.enable;
        else  return releaseConfig.enable;
    }
    
    public HashMap<String, String> getPatch() {
        if(this.isGray()) return grayConfig.patch;
        else return releaseConfig.patch;
    }
    
    /**
     * 根据是否在灰度控制,返回文件列表 
     */
    public ArrayList<HashMap<String, String>> getDelFiles() {
        if(this.isGray()) return grayConfig.delFiles;
        else return releaseConfig.delFiles;
    }
    
    /**
     * Product mode reads the file named by the version and other modes add "_pre", so the two keep
     * separate caches; the bytes use plain read without verification. Returns null when the file
     * is absent, reading yields null, or anything throws.
     */
    public static SafeModeConfig fromStorage() {
    	SafeModeConfig config = null;
        FileInputStream fileInputStream = null;
        File file = null;
        if (SafeWatcher.getInstance().mSafeModeContext.isProduct) {
            file = new File(SafeWatcher.getInstance().mSafeModeContext.context.getDir("sm", Context.MODE_PRIVATE), SafeWatcher.getInstance().mSafeModeContext.version);
        } else {
            file = new File(SafeWatcher.getInstance().mSafeModeContext.context.getDir("sm", Context.MODE_PRIVATE), SafeWatcher.getInstance().mSafeModeContext.version + "_pre");
        }

        if(file.exists()) {
            try {
                fileInputStream = new FileInputStream(file);
                final byte[] contains = SafeModeStreamProcess.getInstance().read(fileInputStream);
                if(contains != null) {
                    config = SafeModeStreamProcess.getInstance().parse(contains);
                } else {
                    Log.e(SafeModeConfig.class.getSimpleName(), "readAndVerify failed!");
                }
            } catch (FileNotFoundException e) {
                Log.e(SafeModeConfig.class.getSimpleName(), "file not found");
            } catch (Exception e) {
                Log.e(SafeModeConfig.class.getSimpleName(), "exception");
            } finally {
                if(fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        Log.e(SafeModeConfig.class.getSimpleName(), "close fileInputStream failed!");
                    }
                }
            }
        }
        
        return config;
    }

    /**
     * Picks the same file as fromStorage but returns the raw bytes as a string in the platform
     * default charset without parsing; null when the file is absent or read yields null.
     */
    public static String fromStorageWithoutParse() {
        FileInputStream fileInputStream = null;
        File file = null;
        if (SafeWatcher.getInstance().mSafeModeContext.isProduct) {
            file = new File(SafeWatcher.getInstance().mSafeModeContext.context.getDir("sm", Context.MODE_PRIVATE), SafeWatcher.getInstance().mSafeModeContext.version);
        } else {
            file = new File(SafeWatcher.getInstance().mSafeModeContext.context.getDir("sm", Context.MODE_PRIVATE), SafeWatcher.getInstance().mSafeModeContext.version + "_pre");
        }

        String result = null;
        if(file.exists()) {
            try {
                fileInputStream = new FileInputStream(file);
                final byte[] contains = SafeModeStreamProcess.getInstance().read(fileInputStream);
                if (contains != null) {
                    result = new String(contains);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if(fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Loads the config bundled as the asset "safemode/config.json"; an IOException leaves the
     * result null.
     */
    public static SafeModeConfig fromStorageTest() {
        AssetManager assets = SafeWatcher.getInstance().mSafeModeContext.context.getAssets();
        SafeModeConfig config = null;
        InputStream open = null;
        try {
            open = assets.open("safemode/config.json");
            final byte[] contains = SafeModeStreamProcess.getInstance().read(open);
            config = SafeModeStreamProcess.getInstance().parse(contains);
        } catch (IOException e) {
        } finally {
            if(open != null) {
                try {
                    open.close();
                } catch (IOException e) {
                    Log.e(SafeModeConfig.class.getSimpleName(), "close asset stream failed!");
                }
            }
        }
        return config;
    }

    /**
     * true caches a gray decision that isGray returns until reset; false clears the cache so the
     * next isGray call judges again from the current config.
     */
    public void controlGray(boolean isForceGray) {
        if (isForceGray) {
            isGray = true;
            isGrayJudged = true;
        } else {
            isGray = false;
            isGrayJudged = false;
        }
    }
}
