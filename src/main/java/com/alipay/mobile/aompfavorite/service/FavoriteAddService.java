/*
 * Handles a batch request to favorite mini apps. It validates the request, checks the batch for
 * duplicates and against the size limit using the local cache, and fills in each app's name and
 * icon. It then writes the favorites through the server RPC or to the local cache, depending on a
 * config switch. In RPC mode the RPC result is returned and the cache is updated afterwards on a
 * background executor; in local mode the cache write decides the result and the RPC runs in the
 * background, where a failure is either queued as LocalInvalidModel entries or, for code 308,
 * rolled back. The request handling runs under the shared write lock sLock, and
 * onFavoriteResponseCallback then broadcasts the change and reports it to the page and the bridge
 * caller.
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
import com.alipay.mobile.nebulaappproxy.utils.TinyappUtils;
import com.alipay.mobile.nebulacore.config.TinyAppConfig;
import com.alipay.mobile.tinyappcommon.storage.H5SharedPreferenceStorage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class FavoriteAddService extends AbsFavoriteWriteService implements IFavoritePluginTaskCallback<JSONArray, Boolean>, IFavoriteSubService<JSONArray, Boolean> {

    /**
     * Created eagerly; with the constructor private, getInstance is the only way to reach the
     * service.
     */
    private static FavoriteAddService sInstance = new FavoriteAddService();

    private FavoriteAddService() {

    }

    public static FavoriteAddService getInstance() {
        return sInstance;
    }

    @Override
    public FavoriteResponse<Boolean> onHandleRequest(final FavoriteRequest<JSONArray> request) {
        FavoriteResponse.Builder responseBuilder = FavoriteResponse.getBuilder();
        // Result code 2 marks invalid parameters; onFavoriteResponseCallback turns that code into
        // H5Event.Error.INVALID_PARAM instead of the normal reply.
        if (TextUtils.isEmpty(request.userId)) {
            //接口参数无效
            H5Log.w(getClass().getName(), "userId is empty!");
            return responseBuilder.setSuccess(false).setResultCode("2").setResultIntCode(2).setResultMsg("接口参数无效").setResultData(false).create();
        }

        if (request.param == null || request.param.size() == 0) {
            //接口参数无效
            H5Log.w(getClass().getName(), "param is invalid!");
            return responseBuilder.setSuccess(false).setResultCode("2").setResultIntCode(2).setResultMsg("接口参数无效").setResultData(false).create();
        }

        // The page is required because onFavoriteResponseCallback reads the page's app id and
        // bridge.
        if (request.event.getH5page() == null) {
            H5Log.w(getClass().getName(), "page is invalid!");
            return responseBuilder.setSuccess(false).setResultCode("2").setResultIntCode(2).setResultMsg("接口参数无效").setResultData(false).create();
        }

        try{
            // Holding the write lock across the duplicate check, limit check and add stops two
            // concurrent adds from both passing the checks; finally releases it on every return,
            // but the background tasks started below run after release.
            sLock.writeLock().lock();

            if (!TinyAppConfig.getInstance().getFavoriteUseRpc()) {
                //先遍历数据库中数据，如果有，返回 21，不能重复收藏
                for (Object object : request.param) {
                    // Each param element is cast to String, so a non-string id throws and ends as
                    // code 3 in the catch below; the first id already favorited rejects the whole
                    // batch with code 21.
                    FavoriteResponse<Boolean> response = FavoriteQuerySingleService.querySingle(request.userId, (String) object);
                    if(response.resultData) {
                        return responseBuilder.setSuccess(false).setResultCode("21").setResultIntCode(21).setResultMsg("小程序已经收藏").setResultData(false).create();
                    }
                }
            }

            //判断收藏数量是否超过上限了
            if (!TinyAppConfig.getInstance().getFavoriteUseRpc()) {
                // The current count plus the batch size is compared against the limit.
                List<FavoriteModel> favorites = FavoriteCacheManager.getInstance().getAllFavorites("a5.1");
                // Example: with 48 cached favorites, a 3-id batch and a limit of 50, 48 + 3 = 51
                // exceeds the limit and the batch fails with 301, while a 2-id batch reaches
                // exactly 50 and passes; a null cache list skips the check.
                if (favorites != null && favorites.size() + request.param.size() > TinyAppConfig.getInstance().getMaxAddFavoriteSize()) {
                    return responseBuilder.setSuccess(false).setResultCode("301").setResultIntCode(301).setResultMsg("收藏已达到上限，请删除后再添加").setResultData(false).create();
                }
            }

            //再获取小程序信息
            final List<FavoriteModel> addList = new ArrayList<>();
            for (Object object : request.param) {
                String appId = (String) object;
                FavoriteModel model = new FavoriteModel();
                model.appId = appId;
                // Name and icon are looked up through TinyappUtils first; only ids where either
                // comes back empty are fetched by the RPC below.
                model.appName = TinyappUtils.getAppName(appId, null);
                model.thumbUrl = TinyappUtils.getAppIcon(appId, null);
                addList.add(model);
            }

            //判断小程序信息是否获取到，获取到的放到列表中
            final List<FavoriteModel> trimmedAddList = new ArrayList<>();
            List<String> emptyInfoList = new ArrayList<>();
            for (FavoriteModel model : addList) {
                if (TextUtils.isEmpty(model.appName) || TextUtils.isEmpty(model.thumbUrl)) {
                    //收集小程序信息为空的
                    emptyInfoList.add(model.appId);
                } else {
                    //放进结果列表中
                    trimmedAddList.add(model);
                }
            }

            //对缺失应用信息的小程序，走 rpc 拉取最新应用信息
            if (emptyInfoList.size() > 0) {
                FavoriteResponse<List<FavoriteModel>> response = FavoriteRpc.getMiniAppInfo(emptyInfoList);
                // A failed info RPC rejects the whole batch with code 30, even when some apps
                // already had complete info.
                if (!response.success) {
                    H5Log.e(getClass().getName(), "getMiniAppInfo failed!");
                    return responseBuilder.setSuccess(false).setResultCode("30").setResultIntCode(30).setResultMsg("收藏小程序查询应用信息失败").setResultData(false).create();
                }

                //将获取到的应用信息，赋值到对应的小程序
                for (FavoriteModel updateModel : addList) {
                    if (TextUtils.isEmpty(updateModel.appName) || TextUtils.isEmpty(updateModel.thumbUrl)) {
                        // Apps the RPC does not return keep empty fields, and the batch is then
                        // rejected below.
                        for (FavoriteModel responseModel : response.resultData) {
                            // Matching is by appId, and only the first response entry with that id
                            // is applied.
                            if (updateModel.appId.equals(responseModel.appId)) {
                                updateModel.appName = responseModel.appName;
                                updateModel.thumbUrl = responseModel.thumbUrl;
                                break;
                            }
                        }
                    }
                }
            }

            //重新收集新的 trimmedAddList，完善所有应用信息后再放入到 trimmedAddList 中
            trimmedAddList.clear();
            for (FavoriteModel model : addList) {
                if (!TextUtils.isEmpty(model.appId) && !TextUtils.isEmpty(model.appName) && !TextUtils.isEmpty(model.thumbUrl)) {
                    trimmedAddList.add(model);
                }
            }

            // All or nothing: if any app still lacks an id, name or icon, nothing is added and
            // code 30 is returned; for example, 3 requested ids with 1 incomplete give 2 < 3.
            if (trimmedAddList.size() < addList.size()) {
                H5Log.e(getClass().getName(), "app info incomplete!");
                return responseBuilder.setSuccess(false).setResultCode("30").setResultIntCode(30).setResultMsg("收藏小程序查询应用信息失败").setResultData(false).create();
            }

            final List<String> addAppIds = new ArrayList<>();
            for (FavoriteModel model : trimmedAddList) {
                addAppIds.add(model.appId);
            }

            // The same switch that turned off the local duplicate and limit checks above decides
            // whether the server or the local cache is written first.
            if (TinyAppConfig.getInstance().getFavoriteUseRpc()) {
                //上传本地的加法失败数据
                uploadLocalInvalids("a5.1");
                //发送加法接口
                FavoriteResponse<Boolean> response = FavoriteRpc.add(addAppIds, request.biz);
                if (response.success) {
                    //rpc收藏成功，添加本地缓存
                    TaskScheduleService taskScheduleService = (TaskScheduleService) H5Utils.findServiceByInterface(TaskScheduleService.class.getName());
                    // The cache write runs after this method has returned, so a caller can be told
                    // of success before the cache holds the new favorites; a failed write is only
                    // logged.
                    Executor executor = taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.NORMAL);
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (!FavoriteCacheManager.getInstance().addFavorites(trimmedAddList, "a5.1")) {
                                    H5Log.w("FavoriteAddService", "addFavorites to local failed!");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                H5Log.e(getClass().getName(), e.toString());
                            }
                        }
                    });
                }

                //立即返回 response
                return response;
            } else {
                //同步更新本地缓存
                boolean success = FavoriteCacheManager.getInstance().addFavorites(trimmedAddList, "a5.1");
                // In local mode the cache write alone decides the result, 0 on success and 3 on
                // failure; the background RPC below is sent either way.
                final FavoriteResponse<Boolean> response = responseBuilder.setSuccess(success).setResultCode(success ? "0" : "3").setResultIntCode(success ? 0 : 3).setResultMsg(success ? "收藏小程序成功" : "收藏小程序失败").setResultData(success).create();

                TaskScheduleService taskScheduleService = (TaskScheduleService) H5Utils.findServiceByInterface(TaskScheduleService.class.getName());
                Executor executor = taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.NORMAL);
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //上传本地的加法失败数据
                            uploadLocalInvalids("a5.1");
                            //发送加法接口
                            FavoriteResponse<Boolean> internalResponse = FavoriteRpc.add(addAppIds, request.biz);
                            if (!internalResponse.success) {
                                // Code 308 undoes the local add: the ids are removed from the
                                // cache and a removeFromFavorite broadcast tells listeners the
                                // apps are not favorites, although the caller was already told
                                // they were added.
                                if (internalResponse.resultIntCode == 308) {
                                    //接口返回 code 为 308 时，需要更新本地缓存，删除无效收藏
                                    if (!FavoriteCacheManager.getInstance().removeFavorites(addAppIds, "a5.1")) {
                                        H5Log.w("FavoriteAddService", "errorCode:308,delete loacl cache failed!");
                                    }
                                    //接口加法失败，发送广播，更新前端收藏状态
                                    Intent newIntent = new Intent();
                                    newIntent.setAction("broadcast_tiny_app_favorite");
                                    newIntent.putExtra("action", "removeFromFavorite");
                                    newIntent.putExtra("isFavorite", false);
                                    // request.param is a fastjson JSONArray, which is a List that
                                    // implements Serializable, so it can go into the Intent as a
                                    // Serializable extra.
                                    newIntent.putExtra("appIds", (Serializable) request.param);
                                    LocalBroadcastManager.getInstance(H5Utils.getContext()).sendBroadcast(newIntent);
                                } else {
                                    //接口加法操作失败时，记录下此部分失败的收藏数据
                                    List<LocalInvalidModel> failedList = new ArrayList<>();
                                    // Any other failure queues one ADD entry per app in the batch,
                                    // tagged with the request's biz, for a later
                                    // uploadLocalInvalids call to send.
                                    for (FavoriteModel model : trimmedAddList) {
                                        LocalInvalidModel invalidModel = new LocalInvalidModel();
                                        invalidModel.type = LocalInvalidModel.InvalidType.ADD;
                                        invalidModel.appId = model.appId;
                                        invalidModel.biz = request.biz;
                                        failedList.add(invalidModel);
                                    }
                                    if (!FavoriteCacheManager.getInstance().addInvalids(failedList)) {
                                        H5Log.w("FavoriteAddService", "addInvalids to local failed!");
                                    }
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            H5Log.e(getClass().getName(), e.toString());
                        }
                    }
                });

                //立即返回 response
                return response;
            }
        } catch (Exception e) {
            e.printStackTrace();
            H5Log.e(getClass().getName(), e.toString());
            // Any exception thrown while the request is handled here becomes code 3; exceptions
            // inside the background tasks are caught and logged there instead.
            return responseBuilder.setSuccess(false).setResultCode("3").setResultIntCode(3).setResultMsg("unknown error").setResultData(false).create();
        } finally {
            sLock.writeLock().unlock();
        }
    }

    @Override
    public void onFavoriteResponseCallback(FavoriteRequest<JSONArray> request, FavoriteResponse<Boolean> response) {
        // A code 2 response skips every broadcast and page message and goes straight back as an
        // invalid-parameter error.
        if (!response.success && (response.resultCode.equals("2") || response.resultIntCode == 2)) {
            request.bridgeContext.sendError(request.event, H5Event.Error.INVALID_PARAM);
            return;
        }

        H5Page h5Page = request.event.getH5page();
        // App id of the current page; used below to mark that app when it is among the favorited
        // ids.
        String appId = MiniAppFavoritePlugin.getAppId(h5Page);
        if (response.success) {
            //广播收藏状态
            Intent newIntent = new Intent();
            newIntent.setAction("broadcast_tiny_app_favorite");
            newIntent.putExtra("action", "addToFavorite");
            newIntent.putExtra("isFavorite", true);
            // The broadcast carries all requested ids.
            newIntent.putExtra("appIds", request.param);
            LocalBroadcastManager.getInstance(H5Utils.getContext()).sendBroadcast(newIntent);
        }

        //回调到H5
        JSONObject jsonObject = new JSONObject();
        // The page event is sent on success and on failure, so the page always learns the outcome;
        // the bridge caller separately gets an error or a result below.
        jsonObject.put("action", "addToFavorite");
        jsonObject.put("bizType", request.biz);
        jsonObject.put("success", response.success);
        jsonObject.put("resultCode", response.resultIntCode);
        jsonObject.put("msg", response.resultMsg);
        jsonObject.put("appIds", request.param);

        H5Bridge bridge = h5Page.getBridge();
        if (bridge != null) {
            bridge.sendDataWarpToWeb("favorite", jsonObject, null);
        }

        // The same action, business type, outcome and ids are also passed to InternalFavorite.
        InternalFavorite.sendInternalFavorite("addToFavorite", request.biz, request.param, response.success, response.resultIntCode, response.resultMsg);

        // Only when the page's own app is in the batch is an entry for that app id written to
        // H5SharedPreferenceStorage.
        if (request.param.contains(appId)) {
            H5SharedPreferenceStorage.getInstance().putString(appId, "app_center_broadcast_to", appId);
        }

        // On failure the caller receives the service's own result code and message; on success it
        // receives them with success set to true.
        if (!response.success) {
            request.bridgeContext.sendError(response.resultIntCode, response.resultMsg);
        } else {
            JSONObject result = new JSONObject();
            result.put("success", true);
            result.put("resultCode", response.resultIntCode);
            result.put("resultMsg", response.resultMsg);
            request.bridgeContext.sendBridgeResult(result);
        }
    }
}
