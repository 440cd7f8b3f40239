/*
 * Keeps the local favorites cache in step with the server whenever a long-link sync message
 * arrives. `register` must run first, in the main process: it looks up the sync service, stores it
 * in `mSync` and registers this object as the callback for its biz type. Each message is handled
 * on a background executor, which reports the message as received through `mSync`, pulls the full
 * favorites list and swaps it into the cache under the "a6" key. The swap removes every cached
 * entry that has a non-empty appId, then adds the server list. Failures are only logged.
 */
package com.alipay.mobile.aompfavorite.sync;

import android.text.TextUtils;

import com.alipay.mobile.aompfavorite.base.cache.FavoriteCacheManager;
import com.alipay.mobile.aompfavorite.base.rpc.FavoriteRpc;
import com.alipay.mobile.aompfavorite.common.FavoriteResponse;
import com.alipay.mobile.aompfavorite.model.FavoriteModel;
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

/**
 * ! 收藏夹 同步功能实现
 **/
public class FavoriteSync implements ISyncCallback {

    /**
     * Set only by `register`; the background task uses it to report each message as received, so
     * messages are handled only after `register` has run in the main process.
     */
    private com.alipay.mobile.rome.longlinkservice.LongLinkSyncService mSync;

    /**
     * Commands are ignored; only messages trigger a refresh.
     */
    @Override
    public void onReceiveCommand(SyncCommand syncCommand) {

    }

    @Override
    public void onReceiveMessage(final SyncMessage syncMessage) {
        // A null message is dropped silently, with nothing reported and nothing scheduled.
        if(syncMessage == null) {
            return;
        }

        H5Log.d(getClass().getName(), "onReceiveMessage:" + syncMessage.toString());
        TaskScheduleService taskSchedule = (TaskScheduleService) H5Utils.findServiceByInterface(TaskScheduleService.class.getName());
        // The report, the network query and the cache writes run on the NORMAL executor, not on
        // the sync callback's thread.
        taskSchedule.acquireExecutor(TaskScheduleService.ScheduleType.NORMAL).execute(
            new Runnable() {
                @Override
                public void run() {
                    try {
                        //回调
                        mSync.reportMsgReceived(syncMessage.userId, syncMessage.biz, syncMessage.id);

                        // The message was already reported as received above, so it counts as
                        // received even when this query fails or throws.
                        FavoriteResponse response = FavoriteRpc.queryAll();
                        if (response.success) {
                            // Removal works by appId, so cached entries with an empty appId are
                            // skipped and stay in the cache; for example, a cache of [A, B, empty]
                            // yields the removal list [A, B].
                            List<FavoriteModel> lastCache = FavoriteCacheManager.getInstance().getAllFavorites("a6");
                            List<String> needRemove = new ArrayList<>();
                            for (FavoriteModel item : lastCache) {
                                if (!TextUtils.isEmpty(item.appId)) {
                                    needRemove.add(item.appId);
                                }
                            }
                            FavoriteCacheManager.getInstance().removeFavorites(needRemove, "a6");
                            List<FavoriteModel> dataList = (List<FavoriteModel>)response.resultData;
                            // Adding only after removing makes the cache hold the server's list in
                            // place of the old entries, not a merge of the two.
                            FavoriteCacheManager.getInstance().addFavorites(dataList, "a6");
                        } else {
                            H5Log.w(getClass().getName(), "FavoriteSync pull data from server failed!");
                        }
                    } catch (Exception e) {
                        // Any exception from the report, the query or the cache calls ends the
                        // task here, after being printed and logged.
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
            String bizType = "MINI-APP-KEEP";
            mSync.registerBiz(bizType);
            mSync.registerBizCallback(bizType, this);
        }
    }

}
