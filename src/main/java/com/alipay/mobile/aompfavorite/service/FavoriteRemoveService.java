/*
 * Removes mini-app favorites for a user and reports the outcome to the calling page, to other
 * pages and to other processes. onHandleRequest validates the request, then holds the inherited
 * write lock sLock while it removes the favorites in one of two ways. In server-first mode it
 * calls FavoriteRpc and then clears the local cache in the background. In local-first mode it
 * clears the local cache and then syncs with the server in the background.
 * onFavoriteResponseCallback takes a request together with its FavoriteResponse, sends a local
 * broadcast, a page event and InternalFavorite messages, and then replies on the bridge.
 */
package com.alipay.mobile.aompfavorite.service;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.aompfavorite.MiniAppFavoritePlugin;
import com.alipay.mobile.aompfavorite.base.cache.FavoriteCacheManager;
import com.alipay.mobile.aompfavorite.base.rpc.FavoriteRpc;
import com.alipay.mobile.aompfavorite.common.FavoriteRequest;
import com.alipay.mobile.aompfavorite.common.FavoriteResponse;
import com.alipay.mobile.aompfavorite.common.IFavoritePluginTaskCallback;
import com.alipay.mobile.aompfavorite.model.FavoriteModel;
import com.alipay.mobile.aompfavorite.model.LocalInvalidModel;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulacore.config.TinyAppConfig;
import com.alipay.mobile.tinyappcommon.storage.H5SharedPreferenceStorage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FavoriteRemoveService extends AbsFavoriteWriteService implements
        IFavoritePluginTaskCallback<JSONArray, Boolean>, IFavoriteSubService<JSONArray, Boolean> {

    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to obtain the
     * service.
     */
    private static FavoriteRemoveService sInstance = new FavoriteRemoveService();

    private FavoriteRemoveService() {
    }

    public static FavoriteRemoveService getInstance() {
        return sInstance;
    }

    @Override
    public void onFavoriteResponseCallback(FavoriteRequest<JSONArray> request, FavoriteResponse<Boolean> response) {
        // Each validation failure in onHandleRequest produces code 2, and both the string and the
        // int code are checked. Invalid input is therefore answered with INVALID_PARAM and skips
        // every notification below.
        if (!response.success && (response.resultCode.equals("2") || response.resultIntCode == 2)) {
            request.bridgeContext.sendError(request.event, H5Event.Error.INVALID_PARAM);
            return;
        }
        H5Page h5page = request.event.getH5page();
        String appId = MiniAppFavoritePlugin.getAppId(h5page);
        // Only a successful removal is announced through the in-app LocalBroadcastManager, with
        // isFavorite false and the whole requested id array as appIds.
        if (response.success) {
            Intent intent = new Intent();
            intent.setAction("broadcast_tiny_app_favorite");
            intent.putExtra("action", "removeFromFavorite");
            intent.putExtra("isFavorite", false);
            intent.putExtra("appIds", request.param);
            LocalBroadcastManager.getInstance(H5Utils.getContext()).sendBroadcast(intent);
        }
        // Unlike the broadcast, this page event is built for failures too, carrying the success
        // flag, the int code and the message.
        JSONObject eventData = new JSONObject();
        eventData.put("action", "removeFromFavorite");
        eventData.put("bizType", request.biz);
        eventData.put("success", response.success);
        eventData.put("resultCode", response.resultIntCode);
        eventData.put("msg", response.resultMsg);
        eventData.put("appIds", request.param);
        H5Bridge bridge = h5page.getBridge();
        // A page without a bridge gets no event, but the final reply still goes out through
        // request.bridgeContext.
        if (null != bridge) {
            bridge.sendDataWarpToWeb("favorite", eventData, null);
        }
        // Passes the same outcome to registered pages in this process and in the other processes.
        InternalFavorite.sendInternalFavorite("removeFromFavorite", request.biz, request.param, response.success, response.resultIntCode, response.resultMsg);
        // When the calling mini-app's own id is among the requested ids, a value is written
        // through H5SharedPreferenceStorage with that app id and the key
        // "app_center_broadcast_to", whether or not the removal succeeded.
        if (request.param.contains(appId)) {
            H5SharedPreferenceStorage.getInstance().putString(appId, "app_center_broadcast_to", appId);
        }
        // Failures other than code 2 reach the caller as their numeric code and message.
        if (!response.success) {
            request.bridgeContext.sendError(response.resultIntCode, response.resultMsg);
        } else {
            JSONObject data = new JSONObject();
            data.put("success", true);
            data.put("resultCode", response.resultIntCode);
            data.put("resultMsg", response.resultMsg);
            request.bridgeContext.sendBridgeResult(data);
        }
    }

    @Override
    public FavoriteResponse<Boolean> onHandleRequest(FavoriteRequest<JSONArray> request) {
        // Each of the three checks below returns code 2 with the invalid-parameter message before
        // the lock is taken.
        FavoriteResponse.Builder builder = FavoriteResponse.getBuilder();
        if (TextUtils.isEmpty(request.userId)) {
            H5Log.w(getClass().getName(), "userId is empty!");
            return builder.setSuccess(false).setResultCode("2").setResultIntCode(2)
                    .setResultMsg("接口参数无效").setResultData(false).create();
        }
        if (null == request.param || 0 == request.param.size()) {
            H5Log.w(getClass().getName(), "param is invalid!");
            return builder.setSuccess(false).setResultCode("2").setResultIntCode(2)
                    .setResultMsg("接口参数无效").setResultData(false).create();
        }
        H5Page page = request.event.getH5page();
        if (null == page) {
            H5Log.w(getClass().getName(), "page is invalid!");
            return builder.setSuccess(false).setResultCode("2").setResultIntCode(2)
                    .setResultMsg("接口参数无效").setResultData(false).create();
        }
        try {
            // The lock is held across both branches, including the synchronous server call; the
            // finally releases it on every return and on any caught exception.
            sLock.writeLock().lock();
            final List<String> removeAppIds = new ArrayList<>();
            // Each element is cast to String, so a non-string id throws ClassCastException, which
            // the outer catch turns into code 3 "unknown error".
            for (Object object : request.param) {
                String appId = (String) object;
                removeAppIds.add(appId);
            }
            // True selects server-first removal, false selects local-first removal.
            if (TinyAppConfig.getInstance().getFavoriteUseRpc()) {
                // uploadLocalInvalids runs before every remote remove, here and in the local-first
                // background task.
                uploadLocalInvalids("a5.2");
                // This call returns the server result directly, so other writers sharing sLock
                // wait for the server's reply.
                final FavoriteResponse response = FavoriteRpc.remove(removeAppIds, request.biz);
                if (response.success) {
                    TaskScheduleService taskScheduleService = (TaskScheduleService)
                            H5Utils.findServiceByInterface(TaskScheduleService.class.getName());
                    // Local cache removal runs later on the NORMAL executor without taking the
                    // lock, and its failure is only logged. The server response is returned either
                    // way.
                    taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.NORMAL).execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (!FavoriteCacheManager.getInstance().removeFavorites(removeAppIds, "a5.2")) {
                                    H5Log.w("FavoriteAddService", "removeFavorites from local failed!");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                H5Log.e(getClass().getName(), e.toString());
                            }
                        }
                    });
                }
                // A failed server removal returns the RPC response unchanged and leaves the local
                // cache untouched.
                return response;
            } else {
                // Snapshot of all favorites taken before removal; only the 308 rollback below
                // reads it.
                final List<FavoriteModel> backupList =
                        FavoriteCacheManager.getInstance().getAllFavorites("a5.2");
                boolean result = FavoriteCacheManager.getInstance().removeFavorites(removeAppIds, "a5.2");
                // The local result alone decides the reply: true gives code 0, false gives code 3.
                // The server has not been contacted yet.
                FavoriteResponse response = builder.setSuccess(result)
                        .setResultCode(result ? "0" : "3")
                        .setResultIntCode(result ? 0 : 3)
                        .setResultMsg(result ? "取消收藏小程序成功" : "取消收藏小程序失败")
                        .setResultData(result).create();
                TaskScheduleService taskScheduleService = (TaskScheduleService)
                        H5Utils.findServiceByInterface(TaskScheduleService.class.getName());
                // The server sync starts after the caller already has the local result. It runs on
                // another thread without this lock, so the 308 path takes the lock itself.
                taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.NORMAL).execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            uploadLocalInvalids("a5.2");
                            FavoriteResponse response = FavoriteRpc.remove(removeAppIds, request.biz);
                            if (!response.success) {
                                // On 308 the requested ids found in the snapshot are restored from
                                // it under the write lock. The page has
                                // already been told the removal succeeded; only the addToFavorite
                                // broadcast announces the rollback.
                                if (response.resultIntCode == 308) {
                                    // restore the removed favorites from the backup taken before removal
                                    List<String> appIds = new ArrayList<>();
                                    // For a request [a, b] where only a is in the snapshot, appIds
                                    // and restoreList hold only a, and b stays removed.
                                    List<FavoriteModel> restoreList = new ArrayList<>();
                                    for (FavoriteModel model : backupList) {
                                        if (removeAppIds.contains(model.appId)) {
                                            appIds.add(model.appId);
                                            restoreList.add(model);
                                        }
                                    }
                                    sLock.writeLock().lock();
                                    try {
                                        // Any entry for these ids is removed first, then the
                                        // snapshot models are added back.
                                        if (!FavoriteCacheManager.getInstance().removeFavorites(appIds, "a5.2")) {
                                            H5Log.w("FavoriteRemoveService", "errorCode:308,clean local cache failed!");
                                        }
                                        if (!FavoriteCacheManager.getInstance().addFavorites(restoreList,
                                                "a5.2")) {
                                            H5Log.w("FavoriteRemoveService", "errorCode:308,revert local cache failed!");
                                        }
                                    } finally {
                                        sLock.writeLock().unlock();
                                    }
                                    // The broadcast lists every requested id, not just the
                                    // restored ones; in the [a, b] example it still names b.
                                    Intent intent = new Intent();
                                    intent.setAction("broadcast_tiny_app_favorite");
                                    intent.putExtra("action", "addToFavorite");
                                    intent.putExtra("isFavorite", true);
                                    intent.putExtra("appIds", (Serializable) request.param);
                                    LocalBroadcastManager.getInstance(H5Utils.getContext()).sendBroadcast(intent);
                                } else {
                                    // Any other failure keeps the local removal and records one
                                    // LocalInvalidModel per id, with type 1 and the request biz,
                                    // through addInvalids. A failure of that call is only logged.
                                    List<LocalInvalidModel> modelList = new ArrayList<>();
                                    for (String appId : removeAppIds) {
                                        LocalInvalidModel model = new LocalInvalidModel();
                                        model.type = 1;
                                        model.appId = appId;
                                        model.biz = request.biz;
                                        modelList.add(model);
                                    }
                                    if (!FavoriteCacheManager.getInstance().addInvalids(modelList)) {
                                        H5Log.w("FavoriteRemoveService", "addInvalids to local failed!");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Errors here are only logged, because the caller has already received
                            // its result.
                            e.printStackTrace();
                            H5Log.e(getClass().getName(), e.toString());
                        }
                    }
                });
                return response;
            }
        } catch (Exception e) {
            e.printStackTrace();
            H5Log.e(getClass().getName(), e.toString());
            // Any exception caught under the lock, such as a cast failure, becomes code 3 with the
            // reply data false.
            return builder.setSuccess(false).setResultCode("3").setResultIntCode(3)
                    .setResultMsg("unknown error").setResultData(false).create();
        } finally {
            sLock.writeLock().unlock();
        }
    }
}
