/*
 * Handles long-link sync messages for the mini-program biz type, decoding each message's payload
 * and acting on the inner "biz" field it carries. `register` must run first, in the main process,
 * to set `mSync` and attach this callback. On a background executor, each message is reported as
 * received and checked against the current user. Then the "pl" field of the first element in the
 * `msgData` JSON array is Base64-decoded and parsed as JSON. A promo biz passes space info and a
 * command to the advertisement service. A history-refresh biz either clears the user's recent
 * mini-app list or deletes cached mini-app infos selected by its command. Errors are logged and
 * the message is dropped.
 */
package com.alipay.mobile.aompfavorite.sync;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.businesscommon.advertisement.AdvertisementService;
import com.alipay.android.phone.mobilesdk.storage.UniformStorageService;
import com.alipay.android.phone.mobilesdk.storage.sp.UniformSharedPreferences;
import com.alipay.cdp.common.service.facade.space.domain.SpaceInfo;
import com.alipay.mobile.aompfavorite.base.cache.FavoriteCacheManager;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.liteprocess.LiteProcessApi;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncCommand;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * ! 小程序 同步功能实现
 **/
public class MiniProdSync implements ISyncCallback {

    /**
     * Set only by `register`; used by the background task to report messages as received.
     */
    private com.alipay.mobile.rome.longlinkservice.LongLinkSyncService mSync;

    /**
     * Commands are ignored; only messages are processed.
     */
    @Override
    public void onReceiveCommand(SyncCommand syncCommand) {

    }

    @Override
    public void onReceiveMessage(final SyncMessage syncMessage) {
        if(syncMessage == null) {
            H5Log.e(getClass().getName(), "syncMessage is null!");
            return;
        }

        H5Log.d(getClass().getName(), "onReceiveMessage:" + syncMessage.toString());
        TaskScheduleService taskSchedule = (TaskScheduleService) H5Utils.findServiceByInterface(TaskScheduleService.class.getName());
        // All parsing and cache work runs on the NORMAL executor, off the sync callback's thread.
        taskSchedule.acquireExecutor(TaskScheduleService.ScheduleType.NORMAL).execute(
            new Runnable() {
                @Override
                public void run() {
                    try {
                        //回调
                        mSync.reportMsgReceived(syncMessage.userId, syncMessage.biz, syncMessage.id);

                        // The report above happens before this check, so a message for another
                        // user is still reported as received but has no other effect.
                        String currentUserId = H5Utils.getUserId();
                        if(TextUtils.isEmpty(syncMessage.userId) || !syncMessage.userId.equals(currentUserId)) {
                            H5Log.e(getClass().getName(), "syncMessage userId is empty or not match currentUserId!");
                            return;
                        }

                        if(TextUtils.isEmpty(syncMessage.msgData)) {
                            H5Log.e(getClass().getName(), "syncMessage.msgData is empty!");
                            return;
                        }
                        // Only the first array element is read; an empty array makes `get(0)`
                        // throw, and the outer catch handles it.
                        JSONArray msgDataArray = JSONObject.parseArray(syncMessage.msgData);
                        JSONObject plObject = (JSONObject)msgDataArray.get(0);
                        String pl = plObject.getString("pl");
                        byte[] decodeBytes = Base64.decode(pl, Base64.DEFAULT);
                        // Decoded with the platform default charset, which is UTF-8 on Android.
                        String decodeString = new String(decodeBytes);
                        H5Log.d(getClass().getName(), "decodeString is " + decodeString);
                        JSONObject jsonObject = JSONObject.parseObject(decodeString);
                        String biz = jsonObject.getString("biz");
                        if(TextUtils.isEmpty(biz)) {
                            H5Log.e(getClass().getName(), "biz is invalid!");
                            return;
                        }
                        // The inner biz is matched case-insensitively; any biz matching neither
                        // branch is ignored.
                        if(biz.equalsIgnoreCase("HOME_WIDGET_TIPS_PROMO")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            JSONObject spaceInfoObject = data.getJSONObject("spaceInfo");
                            // `spaceInfo` is serialized back to JSON text so fastjson can bind it
                            // to the `SpaceInfo` class.
                            SpaceInfo spaceInfo = JSONObject.parseObject(spaceInfoObject.toJSONString(), SpaceInfo.class);
                            String cmd = data.getString("cmd");
                            AdvertisementService advertisementService = (AdvertisementService) H5Utils.getExtServiceByInterface(AdvertisementService.class.getName());
                            advertisementService.updateSpaceInfosForBiz(cmd, spaceInfo, null);
                        } else if(biz.equalsIgnoreCase("MINI_APP_HISTORY_REFREAH_CACHE")) {
                            // The map is keyed by appId, as the `refresh` branch shows; a null or
                            // empty map ends handling before the command is read, so even
                            // `clearLocalRecent` is skipped then.
                            Map miniAppInfoMap = FavoriteCacheManager.getInstance().queryMiniAppInfos();
                            if(miniAppInfoMap == null || miniAppInfoMap.size() == 0) {
                                H5Log.e(getClass().getName(), "queryMiniAppInfos result is invalid!");
                                return;
                            }
                            List needDeleteMiniAppInfos = new ArrayList<>();
                            JSONObject data = jsonObject.getJSONObject("data");
                            String cmd = data.getString("cmd");
                            if("clearLocalRecent".equalsIgnoreCase(cmd)) {
                                // Clearing means writing an empty recent-used list for the current
                                // user.
                                boolean delete = FavoriteCacheManager.getInstance().updateRecentUsedMiniApps(H5Utils.getUserId(), new ArrayList<>());
                                if(!delete) {
                                    H5Log.e(getClass().getName(), "deleteRecentUsedMiniApps failed!");
                                }

                                // The flag is set even when the clear failed, because the result
                                // is only logged.
                                resetNeedQueryFromMiniProdFlag();
                            } else {
                                // "refreshAll" deletes every cached info. "refresh" deletes only
                                // listed appIds present in the map; for example, appIds ["a","x"]
                                // with map keys {a,b} deletes only the info for "a". Any other
                                // command leaves the list empty, yet `deleteMiniAppInfos` is still
                                // called.
                                if("refreshAll".equalsIgnoreCase(cmd)) {
                                    needDeleteMiniAppInfos.addAll(miniAppInfoMap.values());
                                } else if("refresh".equalsIgnoreCase(cmd)) {
                                    // A missing "appIds" array or a non-string element throws, and
                                    // the outer catch handles it.
                                    JSONArray appIds = (JSONArray) data.get("appIds");
                                    for(int i = 0; i < appIds.size(); i++) {
                                        String appId = (String) appIds.get(i);
                                        if(miniAppInfoMap.containsKey(appId)) {
                                            needDeleteMiniAppInfos.add(miniAppInfoMap.get(appId));
                                        }
                                    }
                                }
                                boolean delete = FavoriteCacheManager.getInstance().deleteMiniAppInfos(needDeleteMiniAppInfos);
                                if(!delete) {
                                    H5Log.e(getClass().getName(), "deleteMiniAppInfos failed!");
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Malformed JSON, bad Base64, missing fields and failed casts all end up
                        // here, and the message is dropped after logging.
                        e.printStackTrace();
                        H5Log.e(getClass().getName(), e.toString());
                    }
                }
            }
        );
    }
    
    /**
     * Outside the main process nothing is registered and `mSync` stays null.
     */
    public void register() {
        if (LiteProcessApi.isMainProcess()) {
            mSync = (com.alipay.mobile.rome.longlinkservice.LongLinkSyncService) H5Utils
                    .getExtServiceByInterface(com.alipay.mobile.rome.longlinkservice.LongLinkSyncService.class
                            .getName());
            String bizType = "MINI-APP-PROD";
            mSync.registerBiz(bizType);
            mSync.registerBizCallback(bizType, this);
        }
    }

    /**
     * Stores true under the current user id in a preference file in the "AompFavorite" group;
     * `commit` writes it synchronously. Failures are only logged.
     */
    private void resetNeedQueryFromMiniProdFlag() {
        try {
            String spName = "RecentUsedQueryFromMiniProdFlag_V1";
            UniformSharedPreferences sp = UniformStorageService.getSharedPreferences(H5Utils.getContext(), spName, "AompFavorite");
            if (sp == null) {
                H5Log.e(getClass().getName(), "sp is null!");
                return;
            }
            sp.putBoolean(H5Utils.getUserId(), true);
            sp.commit();
        } catch (Exception e) {
            H5Log.e(getClass().getName(), e.toString());
        }
    }

}
