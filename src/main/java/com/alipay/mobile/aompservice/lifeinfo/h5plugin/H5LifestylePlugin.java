/*
 * Answers the getLifestyleInfo bridge call with the name, logo and follow status of a public
 * account linked to the calling app. The account list is cached per user and app in the security
 * cache as a JSON string, together with an expiry one day ahead. A fresh, non-empty cache is
 * answered on the calling thread. A missing, empty or expired cache instead triggers an RPC on a
 * NORMAL worker, which both answers and rewrites the cache. Entries pass checkAllowedNonSubject
 * when config allows non-subject accounts, or otherwise only when flagged as same owner. Error
 * codes are 13 for no publicId, 14 for not logged in, 15 for RPC failure, 16 for empty RPC data
 * and 17 for no match.
 */
package com.alipay.mobile.aompservice.lifeinfo.h5plugin;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.publicplatform.common.api.PublicPlatformService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.common.SecurityCacheService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.provider.H5LoginProvider;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulacore.config.TinyAppConfig;
import com.alipay.openhome.facade.mini.MiniPublicRelationRpcService;
import com.alipay.openhome.facade.mini.modal.PublicRelationModelPB;
import com.alipay.openhome.facade.mini.modal.PublicRelationRequestPB;
import com.alipay.openhome.facade.mini.modal.PublicRelationResultPB;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@Keep
public class H5LifestylePlugin extends H5SimplePlugin {

    private static final String TAG = "H5LifestylePlugin";

    private static final String GET_LIFESTYLE_INFO = "getLifestyleInfo";

    private static final String ID_KEY = "publicId";

    private static final String NAME_KEY = "name";

    private static final String LOGO_KEY = "logo";

    private static final String IS_FOLLOWED_KEY = "isFollowed";

    /**
     * Under this key the account list is stored as a JSON array serialized to a string inside the
     * cache object, so reading it takes two parses.
     */
    private static final String LIFESTYLE_INFO_KEY = "lifestyle_info";

    /**
     * Holds the expiry as epoch milliseconds, computed when the cache is written.
     */
    private static final String DEADLINE_KEY = "deadline";

    /**
     * Stores the RPC's relationSamePid flag for each entry, so the ownership check can be applied
     * to cached data as well.
     */
    private static final String SAME_OWNER_KEY = "sameOwner";

    /**
     * 过期1天
     */
    private static final long DEADLINE_INTERVAL = 24 * 60 * 60 * 1000;

    /**
     * Taken from the target of each handled event and cleared on release. getLifestyleInfo reads
     * the appId from its params.
     */
    private H5Page h5Page;

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(GET_LIFESTYLE_INFO);
    }

    @Override
    public void onRelease() {
        h5Page = null;
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        String action = event.getAction();
        // Stored before dispatch because getLifestyleInfo reads the page params to get the appId.
        if (event.getTarget() instanceof H5Page) {
            h5Page = (H5Page) event.getTarget();
        }
        if (GET_LIFESTYLE_INFO.equals(action)) {
            getLifestyleInfo(event, context);
        }
        // Returns true for every event it receives, including actions other than getLifestyleInfo.
        return true;
    }

    private void getLifestyleInfo(H5Event event, final H5BridgeContext context) {
        //1. 解析参数
        final String publicId = H5Utils.getString(event.getParam(), ID_KEY);
        if (TextUtils.isEmpty(publicId)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("error", 13);
            jsonObject.put("errorMessage", "publicId is null");
            context.sendBridgeResult(jsonObject);
            return;
        }
        //校验用户是否登录
        final String userId = getUserId();
        if (TextUtils.isEmpty(userId)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("error", 14);
            jsonObject.put("errorMessage", "用户未登录");
            context.sendBridgeResult(jsonObject);
            return;
        }
        // The appId is part of both the cache key and the RPC request.
        final String appId = H5Utils.getString(h5Page.getParams(), "appId");
        H5Log.d(TAG,"getLifestyleInfo...publicId=" + publicId + ", appId=" + appId);
        //获取本地缓存
        final SecurityCacheService securityCacheService = (SecurityCacheService) H5Utils.findServiceByInterface(SecurityCacheService.class.getName());
        // The cache key is built from userId and appId. For example, userId "u1" and appId "a1"
        // give "u1_a1_lifestyle".
        String styleInfo = securityCacheService.getString(null, generateLifestyleInfoKey(userId, appId));
        if (TextUtils.isEmpty(styleInfo)) {
        	H5Log.d(TAG,"getLifestyleInfo... styleInfo is empty, DO rpc!");
            getLifestyleInfoFromRPC(userId, appId, publicId, context);
            return;
        }
        try {
            //解析本地存储
            org.json.JSONObject styleInfoObj = new org.json.JSONObject(styleInfo);
            JSONArray lifestyleInfoArray = new JSONArray(styleInfoObj.optString(LIFESTYLE_INFO_KEY));
            if (lifestyleInfoArray.length() == 0) {
            	H5Log.d(TAG,"getLifestyleInfo... lifestyleInfoArray is empty, DO rpc!");
                getLifestyleInfoFromRPC(userId, appId, publicId, context);
                return;
            }
            // A cache without a deadline reads as 0 here, which always counts as expired.
            long deadline = styleInfoObj.optLong(DEADLINE_KEY);
            if (System.currentTimeMillis() > deadline) {
                //过期
            	H5Log.d(TAG,"getLifestyleInfo... storage out of date, DO rpc!");
                getLifestyleInfoFromRPC(userId, appId, publicId, context);
                return;
            }
            //未过期,直接取本地缓存
            for (int i = 0; i < lifestyleInfoArray.length(); i++) {
                org.json.JSONObject jsonObject = lifestyleInfoArray.getJSONObject(i);
                // The first entry that matches the publicId and passes the ownership check answers
                // the call. The follow status is fetched live rather than taken from the cache.
                if (TextUtils.equals(publicId, jsonObject.optString(ID_KEY)) && checkAllowedNonSubject(jsonObject.optBoolean(SAME_OWNER_KEY))) {
                    JSONObject retObj = new JSONObject();
                    retObj.put("logo", jsonObject.optString(LOGO_KEY));
                    retObj.put("name", jsonObject.optString(NAME_KEY));
                    retObj.put(IS_FOLLOWED_KEY, queryPPFollowStatus(userId, publicId));
                    context.sendBridgeResult(retObj);
                    return;
                }
            }
            // A fresh cache with no matching entry does not trigger an RPC; the call ends with
            // code 17.
            H5Log.d(TAG, "getLifestyleInfo... storage not found!");
        } catch (Throwable e) {
            // A cache that fails to parse also ends with code 17 rather than falling back to the
            // RPC.
            H5Log.e(TAG, "getLifestyleInfo...e=" + e);
        }
        context.sendError(17, "no data");
    }

    /**
     * key = $userId_$appId_lifestyle
     */
    private String generateLifestyleInfoKey(String userId, String appId) {
        return userId + "_" + appId + "_lifestyle";
    }

    /**
     * 去后台取数据
     *
     * @param userId
     * @param appId
     * @param publicId
     * @param context
     */
    private void getLifestyleInfoFromRPC(final String userId, final String appId, final String publicId, final H5BridgeContext context) {
        ((TaskScheduleService) H5Utils.findServiceByInterface(TaskScheduleService.class.getName())).acquireExecutor(TaskScheduleService.ScheduleType.NORMAL).execute(
                new Runnable() {
                    @Override
                    public final void run() {
                    	// Runs on the NORMAL executor, so every response on this path is sent from
                    	// a worker thread.
                    	PublicRelationRequestPB publicRelationRequestPB = new PublicRelationRequestPB();
                        publicRelationRequestPB.appId = appId;
                        publicRelationRequestPB.userId = userId;
                        PublicRelationResultPB result;
                        try {
                            RpcService rpcService = (RpcService) H5Utils.findServiceByInterface(RpcService.class.getName());
                            // A thrown lookup or RPC failure is reported the same way as an
                            // unsuccessful result: code 15.
                            result = rpcService.getRpcProxy(MiniPublicRelationRpcService.class).queryRelatePublic(publicRelationRequestPB);
                        } catch (Exception e) {
                            H5Log.e(TAG, "getLifestyleInfoFromRPC...rpc error=" + e);
                            context.sendError(15, "rpc failed");
                            return;
                        }
                    	if (result == null || !result.success) {
                            H5Log.e(TAG, "getLifestyleInfoFromRPC...rpc failed.");
                            context.sendError(15, "rpc failed");
                            return;
                        }
                        List<PublicRelationModelPB> publicRelationModelPBList = result.publicRelationModelList;
                        if (publicRelationModelPBList == null || publicRelationModelPBList.isEmpty()) {
                            H5Log.e(TAG, "getLifestyleInfoFromRPC...rpc data empty.");
                            context.sendError(16, "rpc data empty");
                            return;
                        }
                        //存本地,包含同arId和非同arId
                        boolean isSameOwner = false;
                        // Every returned entry is cached, whether or not it matches or passes the
                        // ownership check. Later calls for other publicIds can therefore be
                        // answered from the cache.
                        JSONArray retArray = new JSONArray();
                        for (PublicRelationModelPB item : publicRelationModelPBList) {
                            // A matching entry is answered inside the loop, and the loop keeps
                            // going so the full list is still cached. isSameOwner records that an
                            // answer was sent.
                            if (checkAllowedNonSubject(item.relationSamePid) && TextUtils.equals(publicId, item.publicId)) {
                                JSONObject retObj = new JSONObject();
                                retObj.put("logo", item.logo);
                                retObj.put("name", item.publicName);
                                retObj.put(IS_FOLLOWED_KEY, queryPPFollowStatus(userId, publicId));
                                context.sendBridgeResult(retObj);
                                isSameOwner = true;
                            }
                            try {
                                org.json.JSONObject serItem = new org.json.JSONObject();
                                serItem.put(ID_KEY, item.publicId);
                                serItem.put(NAME_KEY, item.publicName);
                                serItem.put(LOGO_KEY, item.logo);
                                serItem.put(SAME_OWNER_KEY, item.relationSamePid);
                                retArray.put(serItem);
                            } catch (JSONException e) {
                                H5Log.e(TAG, "getLifestyleInfoFromRPC...e=" + e);
                            }
                        }
                        //save local
                        int length = retArray.length();
                        H5Log.d(TAG, "getLifestyleInfoFromRPC...save local, length is " + length);
                        // The cache is written only if at least one entry was serialized. Its
                        // expiry is the current time plus DEADLINE_INTERVAL, so an entry written
                        // at t ms expires at t + 86400000.
                        if (length > 0) {
                            org.json.JSONObject saveObj = new org.json.JSONObject();
                            try {
                                saveObj.put(LIFESTYLE_INFO_KEY, retArray.toString());
                                saveObj.put(DEADLINE_KEY, System.currentTimeMillis() + DEADLINE_INTERVAL);
                                SecurityCacheService securityCacheService = (SecurityCacheService) H5Utils.findServiceByInterface(SecurityCacheService.class.getName());
                                securityCacheService.set(null, generateLifestyleInfoKey(userId, appId), saveObj.toString());
                            } catch (JSONException e) {
                                H5Log.e(TAG, "getLifestyleInfoFromRPC...save error=" + e);
                            }
                        }
                        // Code 17 is sent only when no entry both matched and passed the ownership
                        // check.
                        if (!isSameOwner) {
                            //没有同主体数据时
                            context.sendError(17, "no data");
                        }
                    }
                });
    }

    /**
     * 查询服务号关注关系
     */
    private boolean queryPPFollowStatus(String userId, String publicId) {
        H5Log.d(TAG, "queryPPFollowStatus");
        // If the platform service is missing, the follow status reports false.
        PublicPlatformService pps = (PublicPlatformService) H5Utils.findServiceByInterface(PublicPlatformService.class.getName());
        if (pps != null) {
            return pps.isFollow(userId, publicId);
        }
        H5Log.d(TAG, "queryPPFollowStatus...pps is null");
        return false;
    }

    /**
     * When config allows non-subject accounts, every entry passes. Otherwise the boxed flag
     * decides, with null treated as not same owner. For example, with config off, null gives false
     * and true gives true.
     */
    private boolean checkAllowedNonSubject(Boolean relationSamePid) {
        boolean allowedNonSubjectLifestyle = TinyAppConfig.getInstance().allowedNonSubjectLifestyle();
        //如果用非同主体数据,不做samePid校验
        if (allowedNonSubjectLifestyle) {
            H5Log.d(TAG, "checkAllowedNonSubject...allow non subject");
            return true;
        }
        //未用非同主体数据,则做samePid校验
    	if (relationSamePid == null) {
            return false;
        }
        return relationSamePid;
    }

    /**
     * Get current user's userId
     *
     * @return userId
     */
    public static String getUserId() {
        // Tries the log context's userId first, then falls back to the login provider. The result
        // can still be empty, which getLifestyleInfo rejects with code 14.
        String userId = LoggerFactory.getLogContext().getUserId();
        if (TextUtils.isEmpty(userId)) {
            H5LoginProvider mLoginService = (H5LoginProvider) H5Utils
                    .getProvider(H5LoginProvider.class.getName());
            if (mLoginService != null) {
                userId = mLoginService.getUserId();
            }
        }
        return userId;
    }
}
