/*
 * Loads favorite and mini-app-center settings from the platform ConfigService once, into a lazily
 * created process-wide singleton, and exposes them through getters. The private constructor reads
 * each key in turn. It turns numbers given in seconds into milliseconds and JSON strings into
 * fastjson objects, and falls back to the field default when a key is empty or fails to parse.
 * Nothing re-reads the config afterwards, so later config changes are not seen by this instance.
 * shouldUseRpc combines a global switch from TinyAppConfig with the per-id force lists read here.
 */
package com.alipay.mobile.aompfavorite.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulacore.config.TinyAppConfig;

public class FavoriteConfig {
    /**
     * volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a reference to a partly constructed instance.
     */
    private static volatile FavoriteConfig INSTANCE = null;

    private boolean mbOPFavoriteMode = true;
    private int mRecentUsedMaxStorageSize = 150;
    private boolean mbOPFavoriteNewRecentMode = false;

    /**
     * Int arithmetic is enough here because 24*60*60*1000 = 86,400,000 fits in an int. The 31-day
     * value below, 2,678,400,000, does not fit and needs the 31L literal to avoid overflow.
     */
    private long mMiniAppCenterBizIdCacheExpired = 24*60*60*1000;//milliseconds
    private long mMiniAppCenterBizIdCacheLimitExpired = 31L * 24 * 60 * 60 * 1000;
    private String mMiniAppCenterDisableInsertOPDB = "none";
    private boolean mbMiniAppCenterPrehotBizIdCache = true;
    private long mMiniAppCenterPrehotInterval = 24L * 60 * 60 * 1000;

    private JSONObject mMiniAppcenterBizIdMapping = new JSONObject();
    private JSONArray mRecentUseReportDelayList = new JSONArray();

    /**
     * Both force lists stay null unless the config JSON parses; shouldUseRpc checks for null
     * before using them.
     */
    private JSONArray mForceUseRpcList;
    private JSONArray mForceUseCacheList;
    /**
     * These have no initializer, so they are 0 or null if the outer try aborts before their key is
     * read. mRecentUseReportInterval also stays 0 when its key is empty.
     */
    private long mMiniAppInfoCacheExpire;
    private long mRecentUseReportInterval;
    private String mRecentUploadBlackList;

    /**
     * The unsynchronized first check skips the lock once the instance exists. The second check
     * inside the lock stops two threads that both saw null from each building one.
     */
    public static FavoriteConfig getInstance() {
        if (INSTANCE == null) {
            synchronized (FavoriteConfig.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FavoriteConfig();
                }
            }
        }
        return INSTANCE;
    }

    private FavoriteConfig() {
        try {
            // Any exception here or in a later read, such as from a null service, jumps to the
            // outer catch and leaves every not-yet-read setting at its field default.
            ConfigService configService = (ConfigService)H5Utils.findServiceByInterface(ConfigService.class.getName());
            String forceIdString = configService.getConfig("ta_forceEnableAndDisableCacheList");
            if (!TextUtils.isEmpty(forceIdString)) {
                try {
                    // Expects {"dc":[ids],"ec":[ids]}. A missing key leaves that list null. A
                    // non-array value throws ClassCastException, which is swallowed, so dc may
                    // already be set while ec stays null.
                    JSONObject forceIdJson = JSONObject.parseObject(forceIdString);
                    mForceUseRpcList = (JSONArray) forceIdJson.get("dc");
                    mForceUseCacheList = (JSONArray) forceIdJson.get("ec");
                } catch (Exception e) {}
            }

            String appInfoCacheTime = configService.getConfig("ta_appInfoCacheTime");
            if (TextUtils.isEmpty(appInfoCacheTime)){
                mMiniAppInfoCacheExpire = 24 * 3600 * 1000L;
            } else {
                try {
                    // Config is in seconds, so "3600" becomes 3,600,000 ms; a non-number falls
                    // back to one day.
                    mMiniAppInfoCacheExpire = Long.parseLong(appInfoCacheTime);
                    mMiniAppInfoCacheExpire *= 1000L;
                } catch (Exception e){
                    mMiniAppInfoCacheExpire = 24 * 3600 * 1000L;
                }
            }

            String reportTimeInterval = configService.getConfig("ta_reportTimeInterval");
            if (!TextUtils.isEmpty(reportTimeInterval)) {
                try {
                    // Also seconds to milliseconds; if parsing throws, the value stays 0.
                    mRecentUseReportInterval = H5Utils.parseLong(reportTimeInterval);
                    mRecentUseReportInterval *= 1000L;
                } catch (Exception e){}
            }

            String opFavoriteMode = configService.getConfig("ta_opFavoriteMode");
            // Only the exact string "1" enables the mode; a missing or other value disables it,
            // overriding the true default.
            if("1".equals(opFavoriteMode)){
                mbOPFavoriteMode = true;
            }else{
                mbOPFavoriteMode = false;
            }

            //mRecentUsedMaxStorageSize
            String recentUsedAppMaxStorageSize = configService.getConfig("ta_recentUsedAppMaxStorageSize");
            if (!TextUtils.isEmpty(recentUsedAppMaxStorageSize)) {
                try {
                    // A non-number such as "abc" throws NumberFormatException and resets the size
                    // to 150; any integer, including 0 or a negative one, is accepted as is.
                    mRecentUsedMaxStorageSize = Integer.valueOf(recentUsedAppMaxStorageSize);
                } catch (Exception e){
                    H5Log.e(getClass().getName(), e.toString());
                    mRecentUsedMaxStorageSize = 150;
                }
            }

            //mbOPFavoriteNewRecentMode
            String opFavoriteNewRecentMode = configService.getConfig("ta_opFavoriteNewRecentMode");
            if("1".equals(opFavoriteNewRecentMode)){
                mbOPFavoriteNewRecentMode = true;
            }else{
                mbOPFavoriteNewRecentMode = false;
            }

            // Stored as the raw string; it stays null when unset, so callers of
            // getRecentUploadBlackList get null.
            String recentUploadBlackList = configService.getConfig("ta_filterUploadBlackList");
            if (!TextUtils.isEmpty(recentUploadBlackList)) {
                mRecentUploadBlackList = new String(recentUploadBlackList);
            }



            String miniAppCenterBizIdCacheExpired = configService.getConfig("ta_miniAppCenterBizIdCacheExpired");
            if (!TextUtils.isEmpty(miniAppCenterBizIdCacheExpired)) {
                try {
                    // Seconds to milliseconds in long arithmetic, so "7200" gives 7,200,000.
                    mMiniAppCenterBizIdCacheExpired = Long.valueOf(miniAppCenterBizIdCacheExpired) * 1000;
                } catch (Exception e){
                    H5Log.e(getClass().getName(), e.toString());
                    mMiniAppCenterBizIdCacheExpired = 24*60*60*1000;
                }
            }

            String miniAppCenterBizIdCacheLimitExpired = configService.getConfig("ta_miniAppCenterBizIdCacheLimitExpired");
            if (!TextUtils.isEmpty(miniAppCenterBizIdCacheLimitExpired)) {
                try {
                    mMiniAppCenterBizIdCacheLimitExpired = Long.valueOf(miniAppCenterBizIdCacheLimitExpired) * 1000;
                } catch (Exception e){
                    H5Log.e(getClass().getName(), e.toString());
                    mMiniAppCenterBizIdCacheLimitExpired = 31L*24*60*60*1000;
                }
            }

            String miniAppCenterDisableInsertOPDB = configService.getConfig("ta_miniAppCenterDisableInsertOPDB");
            if (!TextUtils.isEmpty(miniAppCenterDisableInsertOPDB)) {
                try {
                    // Stored verbatim; the default "none" remains only when the key is empty or
                    // never read.
                    mMiniAppCenterDisableInsertOPDB = miniAppCenterDisableInsertOPDB;
                } catch (Exception e){
                    H5Log.e(getClass().getName(), e.toString());
                    mMiniAppCenterDisableInsertOPDB = "none";
                }
            }

            String miniAppCenterPrehotBizIdCache = configService.getConfig("ta_miniAppCenterPrehotBizIdCache");
            if (!TextUtils.isEmpty(miniAppCenterPrehotBizIdCache)) {
                try {
                    // Only the exact value "off" disables prehot. Any other non-empty string
                    // enables it, and an empty key keeps the default true.
                    if (miniAppCenterPrehotBizIdCache.equals("off")) {
                        mbMiniAppCenterPrehotBizIdCache = false;
                    } else {
                        mbMiniAppCenterPrehotBizIdCache = true;
                    }
                } catch (Exception e){
                    H5Log.e(getClass().getName(), e.toString());
                    mbMiniAppCenterPrehotBizIdCache = true;
                }
            }

            String miniAppCenterPrehotInterval = configService.getConfig("ta_miniAppCenterPrehotInterval");
            if (!TextUtils.isEmpty(miniAppCenterPrehotInterval)) {
                try {
                    mMiniAppCenterPrehotInterval = Long.valueOf(miniAppCenterPrehotInterval) * 1000;
                } catch (Exception e){
                    H5Log.e(getClass().getName(), e.toString());
                    mMiniAppCenterPrehotInterval = 24L * 60 * 60 * 1000;
                }
            }

            String miniAppcenterBizIdMapping = configService.getConfig("ta_miniAppCenterBizIdMapping");
            if (!TextUtils.isEmpty(miniAppcenterBizIdMapping)) {
                try {
                    // A malformed JSON string throws and is replaced by an empty object; the delay
                    // list below falls back the same way, to an empty array.
                    mMiniAppcenterBizIdMapping = JSONObject.parseObject(miniAppcenterBizIdMapping);
                } catch (Exception e){
                    H5Log.e(getClass().getName(), e.toString());
                    mMiniAppcenterBizIdMapping = new JSONObject();
                }
            }

            String recentUseReportDelayList = configService.getConfig("ta_miniAppCenterRecentReportDelayList");
            if (!TextUtils.isEmpty(recentUseReportDelayList)) {
                try {
                    mRecentUseReportDelayList = JSONArray.parseArray(recentUseReportDelayList);
                } catch (Exception e){
                    H5Log.e(getClass().getName(), e.toString());
                    mRecentUseReportDelayList = new JSONArray();
                }
            }


        } catch (Exception e){
            // Reached only when an exception escapes the per-key handling; settings after the
            // failing read keep their defaults.
            H5Log.e(getClass().getName(), e.toString());
        }

    }

    public boolean shouldUseRpc(String iconId) {

        // With the global switch on, RPC is used unless the id is in the force-cache list; with it
        // off, RPC is used only if the id is in the force-RPC list. For example, switch off and id
        // in dc returns true, and switch on and id in ec returns false. An empty id skips the
        // lists and returns the switch.
        boolean bEnableRpc = TinyAppConfig.getInstance().getFavoriteUseRpc();
        if (TextUtils.isEmpty(iconId)){
            return bEnableRpc;
        }

        // contains matches elements by equals, so ids in the config must be JSON strings to match
        // the String iconId.
        boolean bRpcInForceList = mForceUseRpcList != null && !mForceUseRpcList.isEmpty() && mForceUseRpcList.contains(iconId);
        boolean bCacheInForceList = mForceUseCacheList != null && !mForceUseCacheList.isEmpty() && mForceUseCacheList.contains(iconId);

        if (bEnableRpc) {
            return !bCacheInForceList;

        } else {
            return bRpcInForceList;
        }
    }

    public long getMiniAppInfoCacheExpire(){
        return mMiniAppInfoCacheExpire;
    }

    public long getRecentUseReportInterval() {
        return mRecentUseReportInterval;
    }

    public boolean isOPFavoriteMode() {
        return mbOPFavoriteMode;
    }

    public int getRecentUsedMaxStorageSize() {
        return mRecentUsedMaxStorageSize;
    }

    public boolean isMbOPFavoriteNewRecentMode() {return mbOPFavoriteNewRecentMode;}

    public String getRecentUploadBlackList() {
        return mRecentUploadBlackList;
    }

    public long getMiniAppCenterBizIdCacheExpired() {
        return mMiniAppCenterBizIdCacheExpired;
    }

    public long getMiniAppCenterBizIdCacheLimitExpired() {
        return mMiniAppCenterBizIdCacheLimitExpired;
    }

    public String getMiniAppCenterDisableInsertOPDB() {
        return mMiniAppCenterDisableInsertOPDB;
    }

    public boolean isMiniAppCenterPrehotBizIdCacheEnable() {
        return mbMiniAppCenterPrehotBizIdCache;
    }

    public long getMiniAppCenterPrehotInterval() {
        return mMiniAppCenterPrehotInterval;
    }

    /**
     * Returns the stored object itself, not a copy, so a caller that changes it changes the
     * mapping every other caller sees.
     */
    public JSONObject getMiniAppcenterBizIdMapping() {
        return mMiniAppcenterBizIdMapping;
    }

    public JSONArray getRecentUseReportDelayList() {
        return mRecentUseReportDelayList;
    }
}
