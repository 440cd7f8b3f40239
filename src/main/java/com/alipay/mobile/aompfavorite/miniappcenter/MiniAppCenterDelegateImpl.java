/*
 * Resolves a business id and business type to a mini-program appId and launches it. It tries three
 * sources in turn: a configured mapping, a locally cached mapping, and a blocking RPC. The single
 * shared instance holds one loading dialog and a user-cancel flag; the launch path posts show and
 * dismiss messages to a main-thread handler around the RPC, and cancelling the dialog sets the
 * flag that the later launch steps read. RPC results are written back to the cache on background
 * executors, and a separate prehot method fills the cache for a whole business type, throttled by
 * a timestamp in shared preferences.
 */
package com.alipay.mobile.aompfavorite.miniappcenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilesdk.storage.UniformStorageService;
import com.alipay.android.phone.mobilesdk.storage.sp.UniformSharedPreferences;
import com.alipay.mobile.aompfavorite.base.cache.FavoriteCacheManager;
import com.alipay.mobile.aompfavorite.base.rpc.MiniAppCenterRpc;
import com.alipay.mobile.aompfavorite.common.FavoriteConfig;
import com.alipay.mobile.aompfavorite.common.FavoriteResponse;
import com.alipay.mobile.aompfavorite.model.BizIdAppIdMappingModel;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.ui.DialogHelper;
import com.alipay.mobile.framework.service.ext.openplatform.service.AppManageService;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulax.resource.biz.appinfo.RequestUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MiniAppCenterDelegateImpl implements IMiniAppCenterDelegate {
    private static final String TAG               = "MiniAppCenterDelegateImpl";
    /**
     * Message codes understood by mMainHandler: SHOW_LOADING builds and shows the dialog,
     * DISMISS_LOADING dismisses it.
     */
    private static final int    SHOW_LOADING      = 0;
    private static final int    DISMISS_LOADING   = 1;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile MiniAppCenterDelegateImpl sInstance;
    /**
     * Bound to the main looper, so the dialog is created, shown and dismissed on the UI thread
     * whichever thread posted the message. mLoadingDialog is read and written only here and in the
     * cancel listener, both of which run on that thread.
     */
    private              Handler            mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                // A second SHOW while a dialog is held is ignored, so at most one dialog exists at
                // a time.
                if (msg.what == SHOW_LOADING) {
                    if (null != mLoadingDialog) {
                        H5Log.e(TAG, "mLoadingDialog is showing");
                        return;
                    }
                    // The dialog attaches to the current top activity. If there is none, nothing
                    // is shown, and the matching DISMISS later finds a null field and only logs.
                    Context context = (Context) LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity().get();
                    if (context == null) {
                        H5Log.e(TAG, "showLoading,context is null");
                        return;
                    }
                    mLoadingDialog = new DialogHelper.APGenericProgressDialog(context);
                    mLoadingDialog.setMessage("");
                    mLoadingDialog.setProgressVisiable(true);
                    mLoadingDialog.setCanceledOnTouchOutside(true);
                    mLoadingDialog.setCancelable(true);
                    // Back-press or an outside touch cancels the dialog. Clearing the field makes
                    // the pending DISMISS a no-op, and mbUserCancel tells startAppByBizId, once
                    // its RPC returns, to skip both the launch and the error page.
                    mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            H5Log.d(TAG, "mLoadingDialog onCancel");
                            mLoadingDialog = null;                          
                            mbUserCancel = true;
                        }
                    });
                    mLoadingDialog.show();
                    
                } else if (msg.what == DISMISS_LOADING) {
                    // Reached when the user already cancelled the dialog or when no activity was
                    // available to show it.
                    if (mLoadingDialog == null) {
                        H5Log.e(TAG, "mLoadingDialog is not showing");
                        return;
                    }
                    mLoadingDialog.dismiss();
                    mLoadingDialog = null;

                }
            } catch (Throwable e) {
                // Any failure in the dialog work is logged and swallowed, so the handler does not
                // throw on the main thread.
                H5Log.e(TAG, e.getMessage());
            }

        }
    };

    private DialogHelper.APGenericProgressDialog mLoadingDialog;
    /**
     * Reset at the start of each startAppByBizId call and set true only by the dialog's cancel
     * listener.
     */
    private boolean mbUserCancel = false;

    private MiniAppCenterDelegateImpl() {

    }

    /**
     * The outer check avoids taking the lock once the instance exists. The inner check stops two
     * threads that raced past the outer check from each creating an instance.
     */
    public static MiniAppCenterDelegateImpl getInstance() {
        if (sInstance == null) {
            synchronized (MiniAppCenterDelegateImpl.class) {
                if (sInstance == null) {
                    sInstance = new MiniAppCenterDelegateImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * The outcome is reported only through logging and a monitoring event; nothing is returned.
     * When the configured mapping and the cache both miss, this blocks the calling thread until
     * the mapping RPC returns. Every launch adds authBizId and authBizType to the bundle, creating
     * a bundle when the caller passed null.
     */
    @Override
    public void startAppByBizId(final String bizId, final String bizType, Bundle bundle) {
        // Cleared first so that a cancel left over from an earlier call's dialog cannot suppress
        // this launch. The empty-input returns below come before the event is built, so they send
        // no event.
        mbUserCancel = false;
        if (TextUtils.isEmpty(bizId)) {
            H5Log.e(TAG, "startAppByBizId,bizId is empty!");
            return;
        }

        if (TextUtils.isEmpty(bizType)) {
            H5Log.e(TAG, "startAppByBizId,bizType is empty!");
            return;
        }

        long startTime = System.currentTimeMillis();

        //query params as json, passed along with the mapping rpc
        JSONObject jsonObject = new JSONObject();
        if (null != bundle) {
            // Example: the query "a=1&b=2" becomes {"a":"1","b":"2"}. A pair such as "a=b=c"
            // splits into three parts, and "a=" into one part because String.split drops trailing
            // empty strings, so both are skipped. The resulting JSON is sent with every mapping
            // RPC below.
            String query = bundle.getString("query", "");
            if (!TextUtils.isEmpty(query)) {
                String[] array = query.split("&");
                for (String str : array) {
                    try {
                        String[] strArray = str.split("=");
                        if (strArray.length == 2) {
                            jsonObject.put(strArray[0], strArray[1]);
                        }
                    } catch (Exception e) {
                        H5Log.e(TAG, "startAppByBizId,wrong query format!");
                    }
                }
            }
        }

        //埋点
        AntEvent.Builder antEventBuilder = new AntEvent.Builder();
        // One builder is shared by all branches. Each branch that ends the call adds result_code,
        // result_msg and cost_time, then sends it once.
        antEventBuilder.setEventID("1010194");
        antEventBuilder.setBizType("tinyapp-monitor");
        antEventBuilder.setLoggerLevel(2);
        antEventBuilder.addExtParam("biz_type", bizType);
        antEventBuilder.addExtParam("er_cur_biz_instid", bizId);

        //查询配置的映射关系，若检查到配置，则跳转配置内的小程序
        JSONObject miniAppcenterBizIdMapping = FavoriteConfig.getInstance().getMiniAppcenterBizIdMapping();
        // The key is bizType, an underscore, then bizId: type "shop" and id "123" look up
        // "shop_123". A key that is present with an empty value still counts as a hit. That case
        // is handled as a wrong config: the error page opens and the method returns without trying
        // the cache or the RPC.
        if (null != miniAppcenterBizIdMapping && miniAppcenterBizIdMapping.containsKey(bizType + "_" + bizId)) {
            String configAppId = miniAppcenterBizIdMapping.getString(bizType + "_" + bizId);

            if (!TextUtils.isEmpty(configAppId)) {
                if (null == bundle) {
                    bundle = new Bundle();
                }
                bundle.putString("authBizId", bizId);
                bundle.putString("authBizType", bizType);

                LauncherApplicationAgent.getInstance().getMicroApplicationContext().startApp("", configAppId, bundle);

                antEventBuilder.addExtParam("result_code", "0");
                antEventBuilder.addExtParam("result_msg", "success");
                antEventBuilder.addExtParam("cost_time", String.valueOf(System.currentTimeMillis() - startTime));
                antEventBuilder.build().send();
            } else {
                antEventBuilder.addExtParam("result_code", "1");
                antEventBuilder.addExtParam("result_msg", "wrong config");
                antEventBuilder.addExtParam("cost_time", String.valueOf(System.currentTimeMillis() - startTime));
                antEventBuilder.build().send();

                H5Log.e(TAG, "wrong config");
                H5Utils.openUrl("https://render.alipay.com/p/s/h5misc/resource_error");
            }
            return;
        }

        //未命中配置映射，查询缓存

        BizIdAppIdMappingModel appIdMappingModel = null;

        // Captured once, so both age checks below measure against the same instant.
        long currentTimestamp = System.currentTimeMillis();

        long miniAppCenterBizIdCacheExpired = FavoriteConfig.getInstance().getMiniAppCenterBizIdCacheExpired();
        long miniAppCenterBizIdCacheLimitExpired = FavoriteConfig.getInstance().getMiniAppCenterBizIdCacheLimitExpired();
        String miniAppCenterDisableInsertOPDB = FavoriteConfig.getInstance().getMiniAppCenterDisableInsertOPDB();

        appIdMappingModel = getMappingFromCache(bizId, bizType);

        if (null != appIdMappingModel) {

            // Age is measured from the entry's updateTimestamp, and any entry within the hard
            // limit is used even if stale. Example with a limit of 24 h and a soft expiry of 1 h:
            // at an age of 30 min the app launches from the cache (scene cu1). At 3 h it launches
            // from the cache and refreshes in the background (cu2). At 30 h it falls through to
            // the blocking RPC, exactly like a cache miss.
            if (currentTimestamp - appIdMappingModel.updateTimestamp <= miniAppCenterBizIdCacheLimitExpired) {
                // An empty cached appId is treated as a final answer: the error page opens and no
                // RPC is attempted.
                if (TextUtils.isEmpty(appIdMappingModel.appId)) {
                    H5Log.e(TAG, "local model appId is empty");
                    H5Utils.openUrl("https://render.alipay.com/p/s/h5misc/resource_error");

                    antEventBuilder.addExtParam("result_code", "1");
                    antEventBuilder.addExtParam("result_msg", "appId is empty");
                    antEventBuilder.addExtParam("cost_time", String.valueOf(System.currentTimeMillis() - startTime));
                    antEventBuilder.build().send();
                } else {
                    if (null == bundle) {
                        bundle = new Bundle();
                    }
                    bundle.putString("authBizId", bizId);
                    bundle.putString("authBizType", bizType);

                    LauncherApplicationAgent.getInstance().getMicroApplicationContext().startApp("", appIdMappingModel.appId, bundle);

                    antEventBuilder.addExtParam("result_code", "0");
                    antEventBuilder.addExtParam("result_msg", "success");
                    antEventBuilder.addExtParam("cost_time", String.valueOf(System.currentTimeMillis() - startTime));
                    antEventBuilder.build().send();
                }

                //缓存埋点
                AntEvent.Builder miniAppCenterCacheEvent = new AntEvent.Builder();
                miniAppCenterCacheEvent.setEventID("1010195");
                miniAppCenterCacheEvent.setBizType("tinyapp-monitor");
                miniAppCenterCacheEvent.setLoggerLevel(2);
                miniAppCenterCacheEvent.addExtParam("biz_type", bizType);
                miniAppCenterCacheEvent.addExtParam("er_cur_biz_instid", bizId);

                miniAppCenterCacheEvent.addExtParam("content_type", TextUtils.isEmpty(appIdMappingModel.updateScene) ? "unknown" : appIdMappingModel.updateScene);

                if (currentTimestamp - appIdMappingModel.updateTimestamp > miniAppCenterBizIdCacheExpired) {
                    // The background refresh passes true as the third RPC argument, where the
                    // blocking request below passes false. Its result only updates the cache and
                    // does not relaunch anything; failures are just logged.
                    ExecutorUtils.execute(ExecutorType.NETWORK, new Runnable() {
                        @Override
                        public void run() {
                            List<String> bizList = new ArrayList<>();
                            bizList.add(bizId);
                            FavoriteResponse response = MiniAppCenterRpc.queryBizIdAppIdMapping(bizList, bizType, true, jsonObject.toJSONString());
                            if (response.success) {
                                // Here resultData is a map whose "list" entry holds the mappings,
                                // and it is handed unchanged to updateMapping.
                                List<BizIdAppIdMappingModel> list = (List<BizIdAppIdMappingModel>) ((Map) response.resultData).get("list");
                                boolean updateResult = FavoriteCacheManager.getInstance().updateMapping(bizType, list);
                                if (!updateResult) {
                                    H5Log.e(TAG, "startAppByBizId,updateMapping failed");
                                }
                            } else {
                                H5Log.e(TAG, "startAppByBizId,async rpc failed");
                            }
                        }
                    });

                    miniAppCenterCacheEvent.addExtParam("scene", "cu2");
                    miniAppCenterCacheEvent.build().send();
                } else {
                    miniAppCenterCacheEvent.addExtParam("scene", "cu1");
                    miniAppCenterCacheEvent.build().send();
                }


                // Returning here skips the blocking RPC and the loading dialog.
                return;
            }
        }

        //未查询到appId映射或者缓存过期，发起同步rpc重新查询映射

        showLoading();

        // Reached on a cache miss or when the entry is older than the hard limit. Because
        // showLoading only posts a message, the dialog appears only if the main thread handles it
        // while this thread waits on the RPC. While it is shown, the user can cancel.
        List<String> bizList = new ArrayList<>();
        bizList.add(bizId);
        FavoriteResponse response = MiniAppCenterRpc.queryBizIdAppIdMapping(bizList, bizType, false, jsonObject.toJSONString());

        // Dismiss is posted whatever the RPC outcome. Any cancel made while waiting is already
        // reflected in mbUserCancel when it is read below.
        dismissLoading();

        if (response.success) {

            Map responseData = (Map) response.resultData;
            List<BizIdAppIdMappingModel> responseList = (List<BizIdAppIdMappingModel>) responseData.get("list");
            // A missing or empty list opens the error page unless the user cancelled. Either way
            // one event is sent, and the cache is left untouched.
            if (null == responseList || responseList.size() == 0) {
                H5Log.e(TAG, "responseData list is invalid");
                if (!mbUserCancel) {
                    H5Utils.openUrl("https://render.alipay.com/p/s/h5misc/resource_error");

                    antEventBuilder.addExtParam("result_code", "1");
                    antEventBuilder.addExtParam("result_msg", "responseData list is invalid");
                    antEventBuilder.addExtParam("cost_time", String.valueOf(System.currentTimeMillis() - startTime));
                    antEventBuilder.build().send();
                } else {
                    antEventBuilder.addExtParam("result_code", "1");
                    antEventBuilder.addExtParam("result_msg", "user cancel");
                    antEventBuilder.addExtParam("cost_time", String.valueOf(System.currentTimeMillis() - startTime));
                    antEventBuilder.build().send();
                }

                return;
            }

            // Only the first entry decides the launch, although the whole list is cached
            // afterwards.
            BizIdAppIdMappingModel responseModel = responseList.get(0);

            // Injection is skipped only when the config is non-empty, is not "none", the response
            // appId is non-empty, and the config string contains that appId. Example: with the
            // config "A1,B2", appId "B2" skips injection while "C3" injects. Because contains is a
            // substring test, appId "1" would also match "A1".
            if (TextUtils.isEmpty(miniAppCenterDisableInsertOPDB) || (miniAppCenterDisableInsertOPDB.equals("none") || TextUtils.isEmpty(responseModel.appId) || !miniAppCenterDisableInsertOPDB.contains(responseModel.appId))) {
                try {

                    //注入应用信息
                    String opAppJson = (String) responseData.get("appJson");
                    // Both the app info and the package info are injected before startApp below.
                    // Any exception from either step is caught and logged, and the launch still
                    // goes ahead.
                    if (!TextUtils.isEmpty(opAppJson)) {
                        AppManageService appService = (AppManageService) H5Utils.findServiceByInterface(AppManageService.class.getName());
                        appService.updateAppInfosByJsonInfo(opAppJson);

                    } else {
                        H5Log.d(TAG, "appJson is empty");
                    }

                    //注入离线包资源信息
                    String opPkgJson = (String) responseData.get("pkgJson");
                    if (!TextUtils.isEmpty(opPkgJson)) {
                        RequestUtils.parseAppRes(opPkgJson);
                    } else {
                        H5Log.d(TAG, "pkgJson is empty");
                    }
                } catch (Exception e) {
                    H5Log.e(TAG, e.toString());
                }
            } else {
                H5Log.d(TAG, "config disable insertAppPkgInfo");
            }

            if (null == bundle) {
                bundle = new Bundle();
            }
            bundle.putString("authBizId", bizId);
            bundle.putString("authBizType", bizType);

            // With an empty appId this branch returns before the cache-update task is scheduled,
            // so nothing from this response is stored.
            if (TextUtils.isEmpty(responseModel.appId)) {
                H5Log.e(TAG, "responseModel appId is empty");
                if (!mbUserCancel) {
                    H5Utils.openUrl("https://render.alipay.com/p/s/h5misc/resource_error");

                    antEventBuilder.addExtParam("result_code", "1");
                    antEventBuilder.addExtParam("result_msg", "appId is empty");
                    antEventBuilder.addExtParam("cost_time", String.valueOf(System.currentTimeMillis() - startTime));
                    antEventBuilder.build().send();
                } else {
                    antEventBuilder.addExtParam("result_code", "1");
                    antEventBuilder.addExtParam("result_msg", "user cancel");
                    antEventBuilder.addExtParam("cost_time", String.valueOf(System.currentTimeMillis() - startTime));
                    antEventBuilder.build().send();
                }
                return;
            } else {
                // A cancel made during the RPC suppresses the launch, but control still continues
                // to the cache update below.
                if (!mbUserCancel) {
                    LauncherApplicationAgent.getInstance().getMicroApplicationContext().startApp("", responseModel.appId, bundle);

                    antEventBuilder.addExtParam("result_code", "0");
                    antEventBuilder.addExtParam("result_msg", "success");
                    antEventBuilder.addExtParam("cost_time", String.valueOf(System.currentTimeMillis() - startTime));
                    antEventBuilder.build().send();
                } else {
                    antEventBuilder.addExtParam("result_code", "1");
                    antEventBuilder.addExtParam("result_msg", "user cancel");
                    antEventBuilder.addExtParam("cost_time", String.valueOf(System.currentTimeMillis() - startTime));
                    antEventBuilder.build().send();
                }


            }

            //本地缓存 更新本地缓存
            ExecutorUtils.execute(ExecutorType.NORMAL, new Runnable() {
                @Override
                public void run() {
                    // Runs for both the launched and the user-cancelled outcomes. It stores the
                    // full response list under bizType, so the next call for any of these ids can
                    // hit the cache.
                    boolean updateResult = FavoriteCacheManager.getInstance().updateMapping(bizType, responseList);
                    if (!updateResult) {
                        H5Log.e(TAG, "startAppByBizId,updateMapping failed");
                    }
                }
            });

        } else {

            // The cancel check comes first, so a user who cancelled sees neither the limit page
            // nor the error page.
            if (mbUserCancel) {
                antEventBuilder.addExtParam("result_code", "1");
                antEventBuilder.addExtParam("result_msg", "user cancel");
                antEventBuilder.addExtParam("cost_time", String.valueOf(System.currentTimeMillis() - startTime));
                antEventBuilder.build().send();
                return;
            }

            antEventBuilder.addExtParam("result_code", "1");
            antEventBuilder.addExtParam("result_msg", "sync rpc failed");
            antEventBuilder.addExtParam("cost_time", String.valueOf(System.currentTimeMillis() - startTime));
            antEventBuilder.build().send();

            H5Log.e(TAG, "startAppByBizId,sync rpc failed");
            if (response.resultIntCode == 1002) {//限流打开跳转限流页面

                // The limit notice is opened by launching a fixed app id with TARGET set. This new
                // bundle carries neither the caller's bundle contents nor the auth fields.
                Bundle limitBundle = new Bundle();
                limitBundle.putString("TARGET", "APP_LIMIT_NOTICE");

                LauncherApplicationAgent.getInstance().getMicroApplicationContext().startApp("", "10000111", limitBundle);
            } else {
                H5Utils.openUrl("https://render.alipay.com/p/s/h5misc/resource_error");
            }
        }
    }

    /**
     * Returns at once; the RPC and the cache write run on the network executor. The work is gated
     * by a config switch and by the time since the last successful prehot.
     */
    @Override
    public void prehotCacaheByBizType(final String bizType, Bundle bundle) {
        if (TextUtils.isEmpty(bizType)) {
            H5Log.e(TAG, "prehotCacaheByBizType,bizType is empty!");
            return;
        }

        boolean isPrehotEnable = FavoriteConfig.getInstance().isMiniAppCenterPrehotBizIdCacheEnable();
        if (!isPrehotEnable) {
            H5Log.d(TAG, "ta_miniAppCenterPrehotBizIdCache off");
            return;
        }

        // The preference file and its "prehotTimestamp" key do not depend on bizType, so a
        // successful prehot for one type also throttles prehot calls for every other type.
        final UniformSharedPreferences sp = UniformStorageService.getSharedPreferences(H5Utils.getContext(), "MiniAppCenter_PrehotCache", "AompFavorite");

        if (null == sp) {
            H5Log.e(TAG, "MiniAppCenter_PrehotCache sp is null");
            return;
        }

        // With no stored value the default of 0 makes the age equal to the full epoch time, so the
        // check passes for any configured interval shorter than that. Example with a 6 h interval:
        // a prehot 2 h ago skips this call, while one 7 h ago lets it run.
        long prehotTimestamp = sp.getLong("prehotTimestamp", 0);
        // Captured before the RPC starts, so the stored timestamp is the request's start time, not
        // its completion time.
        final long currentTime = System.currentTimeMillis();
        if (currentTime - prehotTimestamp < FavoriteConfig.getInstance().getMiniAppCenterPrehotInterval()) {
            H5Log.d(TAG, "prehotCacaheByBizType,no need to prehot");
        } else {
            ExecutorUtils.execute(ExecutorType.NETWORK, new Runnable() {
                @Override
                public void run() {
                    FavoriteResponse response = MiniAppCenterRpc.queryPrehotBizIdAppIdMapping(bizType);

                    if (response.success) {
                        // Unlike the map returned to startAppByBizId, resultData here is the list
                        // of mappings itself.
                        List<BizIdAppIdMappingModel> list = (List<BizIdAppIdMappingModel>) response.resultData;
                        boolean updateResult = FavoriteCacheManager.getInstance().updateMapping(bizType, list);
                        if (!updateResult) {
                            H5Log.e(TAG, "prehotCacaheByBizType,updateMapping failed");
                        } else {
                            // The timestamp is saved only after the cache update succeeds. A
                            // failed RPC or update leaves the throttle open, so the next call
                            // retries.
                            sp.putLong("prehotTimestamp", currentTime);
                            sp.commit();
                        }
                    } else {
                        H5Log.e(TAG, "prehotCacaheByBizType,rpc failed");
                    }

                }
            });
        }
    }

    /**
     * Loads every cached mapping for bizType and scans it in order, returning the first entry
     * whose bizId equals the requested one. It returns null when the cache is empty or has no
     * match.
     */
    private BizIdAppIdMappingModel getMappingFromCache(String bizId, String bizType) {
        List<BizIdAppIdMappingModel> list = FavoriteCacheManager.getInstance().queryMapping(bizType);
        if (null == list || list.size() == 0) {
            H5Log.d(TAG, "no local cache");
            return null;
        }
        for (BizIdAppIdMappingModel model : list) {
            if (model.bizId.equals(bizId)) {
                return model;
            }
        }
        return null;
    }

    /**
     * Posting to the main handler lets the blocking launch path request the dialog from whatever
     * thread it runs on.
     */
    private void showLoading() {
        mMainHandler.sendEmptyMessage(SHOW_LOADING);
    }

    private void dismissLoading() {
        mMainHandler.sendEmptyMessage(DISMISS_LOADING);
    }
}
