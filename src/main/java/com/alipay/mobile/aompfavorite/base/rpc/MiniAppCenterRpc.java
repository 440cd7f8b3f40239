/*
 * Resolves business ids of one type to mini-app ids through two protobuf RPC calls, turning each
 * raw reply into a FavoriteResponse and sending a monitoring event with timing, message and code.
 * Each public method checks its input, times a call into the nested Inner helpers, then converts
 * the returned relation records into BizIdAppIdMappingModel objects. Inner looks up the
 * RpcService, sets an 8000 ms timeout on the proxy and normalizes the reply: null success, message
 * and code fields get defaults, and any exception becomes a failed result object. A public method
 * therefore sees a null result only when the proxy itself returns null.
 */
package com.alipay.mobile.aompfavorite.base.rpc;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.alipay.mobile.aompfavorite.base.rpc.api.AppRelationQueryRpcService;
import com.alipay.mobile.aompfavorite.base.rpc.api.DeployPackageDownloadRpcService;
import com.alipay.mobile.aompfavorite.base.rpc.request.AppRelationPreheatQueryRequestPB;
import com.alipay.mobile.aompfavorite.base.rpc.request.DeployPackageDownloadByRelIdRequestPB;
import com.alipay.mobile.aompfavorite.base.rpc.request.PackageInfoReqPB;
import com.alipay.mobile.aompfavorite.base.rpc.result.AppRelationPB;
import com.alipay.mobile.aompfavorite.base.rpc.result.AppRelationPreheatQueryResultPB;
import com.alipay.mobile.aompfavorite.base.rpc.result.DeployPackageDownloadByRelIdResultPB;
import com.alipay.mobile.aompfavorite.common.FavoriteResponse;
import com.alipay.mobile.aompfavorite.model.BizIdAppIdMappingModel;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiniAppCenterRpc {
    private static final String TAG = "MiniAppCenterRpc";

    /**
     * Holds the raw RPC calls; each method builds the request, invokes the proxy and returns a
     * result whose success, resultMsg and resultCode are filled in unless the proxy returned null.
     */
    static class Inner {
        /**
         * The request's query field is a JSON array with one object holding bizType and bizId per
         * non-empty id. For example, ids ["a", "", "b"] with type "t" produce two entries, one for
         * "a" and one for "b", both with bizType "t".
         */
        static DeployPackageDownloadByRelIdResultPB innerQueryBizIdAppIdMapping(List<String> bizIds, String bizType, boolean is2ndRequest,String extraParams) {
            RpcService rpcService = H5Utils.findServiceByInterface(RpcService.class.getName());
            DeployPackageDownloadRpcService pbRpcService = rpcService.getPBRpcProxy(DeployPackageDownloadRpcService.class);
            // The timeout is set on this proxy's invoke context before the call, which bounds the
            // getPackageByRelId call below to 8000 ms.
            rpcService.getRpcInvokeContext(pbRpcService).setTimeout(8000L);

            DeployPackageDownloadByRelIdRequestPB deployPackageDownloadByRelIdRequestPB = new DeployPackageDownloadByRelIdRequestPB();
            // reqType is 9 when is2ndRequest is true and 2 otherwise.
            deployPackageDownloadByRelIdRequestPB.reqType = is2ndRequest ? 9 : 2;
            PackageInfoReqPB packageInfoReqPB = new PackageInfoReqPB();
            packageInfoReqPB.platform = "android";
            packageInfoReqPB.bundleid = Build.VERSION.getRELEASE();
            packageInfoReqPB.client = H5Utils.getVersion();
            packageInfoReqPB.env = "production";
            packageInfoReqPB.bundleid = "com.alipay.alipaywallet";
            packageInfoReqPB.protocol = "1.0";
            // A null or empty extraParams is sent as an empty string, so urlParameters never holds
            // null.
            packageInfoReqPB.urlParameters = TextUtils.isEmpty(extraParams) ? "" : extraParams;

            JSONArray array = new JSONArray();
            // Empty ids are skipped. If every id is empty, the query is an empty JSON array and
            // the request is still sent.
            for (String bizId : bizIds) {
                if (TextUtils.isEmpty(bizId)) {
                    continue;
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("bizType", bizType);
                jsonObject.put("bizId", bizId);
                array.add(jsonObject);
            }
            packageInfoReqPB.query = array.toJSONString();
            deployPackageDownloadByRelIdRequestPB.packInfoReq = packageInfoReqPB;
            DeployPackageDownloadByRelIdResultPB resultPB;
            try {
                resultPB = pbRpcService.getPackageByRelId(deployPackageDownloadByRelIdRequestPB);
                // Missing fields are defaulted to success false, message "unknown" and code 40, so
                // the caller's checks and event fields always have values to read.
                if (resultPB != null) {
                    if (resultPB.success == null) {
                        resultPB.success = false;
                    }
                    if (resultPB.resultMsg == null) {
                        resultPB.resultMsg = "unknown";
                    }
                    if (resultPB.resultCode == null) {
                        resultPB.resultCode = 40;
                    }
                }
            } catch (Exception e) {
                // Any exception is caught here. The failure result starts with code 40 and message
                // "unknown"; an RpcException replaces both with its own code and message.
                H5Log.e(TAG + ".Inner", e.toString());
                resultPB = new DeployPackageDownloadByRelIdResultPB();
                resultPB.success = false;
                resultPB.resultCode = 40;
                if (e instanceof RpcException) {
                    RpcException rpcException = (RpcException)e;
                    resultPB.resultMsg = rpcException.getMsg();
                    resultPB.resultCode = rpcException.getCode();
                } else {
                    resultPB.resultMsg = "unknown";
                }
            }
            return resultPB;
        }

        /**
         * Follows the same pattern as the package query, but asks for preheat relations of exactly
         * one relation type, the given bizType.
         */
        static AppRelationPreheatQueryResultPB innerQueryPrehotBizIdAppIdMapping(String bizType) {
            RpcService rpcService = H5Utils.findServiceByInterface(RpcService.class.getName());
            AppRelationQueryRpcService pbRpcService = rpcService.getPBRpcProxy(AppRelationQueryRpcService.class);
            rpcService.getRpcInvokeContext(pbRpcService).setTimeout(8000L);

            // The request carries only the single-element relTypes list built below.
            AppRelationPreheatQueryRequestPB appRelationPreheatQueryRequestPB = new AppRelationPreheatQueryRequestPB();
            List<String> relTypes = new ArrayList<>();
            relTypes.add(bizType);
            appRelationPreheatQueryRequestPB.relTypes = relTypes;
            AppRelationPreheatQueryResultPB resultPB;
            try {
                resultPB = pbRpcService.getAppRelationForPreheat(appRelationPreheatQueryRequestPB);
                if (resultPB != null) {
                    if (resultPB.success == null) {
                        resultPB.success = false;
                    }
                    if (resultPB.resultMsg == null) {
                        resultPB.resultMsg = "unknown";
                    }
                    if (resultPB.resultCode == null) {
                        resultPB.resultCode = 40;
                    }
                }
            } catch (Exception e) {
                // An exception is turned into a failed result in the same way as in the package
                // query: code 40, replaced by the RpcException code and message when available.
                H5Log.e(TAG + ".Inner", e.toString());
                resultPB = new AppRelationPreheatQueryResultPB();
                resultPB.success = false;
                resultPB.resultCode = 40;
                if (e instanceof RpcException) {
                    RpcException rpcException = (RpcException)e;
                    resultPB.resultMsg = rpcException.getMsg();
                    resultPB.resultCode = rpcException.getCode();
                } else {
                    resultPB.resultMsg = "unknown";
                }
            }

            return resultPB;
        }
    }

    /**
     * Rejects a null or empty id list, or an empty bizType, with code 2 before any RPC is made. On
     * success the data map holds "list" with the models, plus "appJson" and "pkgJson" when the
     * server sent them.
     */
    public static FavoriteResponse<Map<String, Object>> queryBizIdAppIdMapping(List<String> bizIds, String bizType, boolean is2ndRequest,String extraParams) {
        FavoriteResponse.Builder builder = FavoriteResponse.getBuilder();
        if (bizIds == null || bizIds.size() == 0) {
            H5Log.e(TAG, "bizIds is invalid!");
            return builder.setSuccess(false).setResultCode("2").setResultIntCode(2)
                    .setResultMsg("接口参数无效").setResultData(null).create();
        }

        if (TextUtils.isEmpty(bizType)) {
            H5Log.e(TAG, "bizType is empty!");
            return builder.setSuccess(false).setResultCode("2").setResultIntCode(2)
                    .setResultMsg("接口参数无效").setResultData(null).create();
        }

        // The timestamps bracket only the Inner call, so rpc_time measures the RPC and excludes
        // the conversion work below.
        long rpcRequestTime = System.currentTimeMillis();
        DeployPackageDownloadByRelIdResultPB resultPB = Inner.innerQueryBizIdAppIdMapping(bizIds, bizType, is2ndRequest,extraParams);
        long rpcRespondTime = System.currentTimeMillis();

        AntEvent.Builder eventBuilder = new AntEvent.Builder();
        eventBuilder.setEventID("1010196");
        eventBuilder.setBizType("tinyapp-monitor");
        eventBuilder.setLoggerLevel(2);
        eventBuilder.addExtParam("rpc_url", "alipay.openservice.pkgcore.deploypackage.downloadbyrelid");
        eventBuilder.addExtParam("biz_type", bizType);
        // The ids are joined with "_" for the event, so ["a", "b", "c"] gives "a_b_c". Empty ids
        // are included here even though the request skipped them.
        StringBuffer curBizIds = new StringBuffer();
        for (int i = 0; i < bizIds.size(); ++i) {
            curBizIds.append(bizIds.get(i));
            if (i < bizIds.size() - 1) {
                curBizIds.append("_");
            }
        }
        eventBuilder.addExtParam("er_cur_biz_instid", curBizIds.toString());

        // Success requires a true success flag and a non-null appRelations list. A successful
        // reply without relations takes the failure branch, unlike the preheat query.
        if (resultPB != null && resultPB.success != null && resultPB.success && resultPB.appRelations != null) {
                Map<String, Object> map = new HashMap<>();
                List<BizIdAppIdMappingModel> list = new ArrayList<>();
                AppRelationPB appRelationPB;
                BizIdAppIdMappingModel model;
                for (int i = 0; i < resultPB.appRelations.size(); ++i) {
                    appRelationPB = resultPB.appRelations.get(i);
                    // Relations missing any of appId, relId or relType are dropped. As a result,
                    // the list can be shorter than appRelations, or even empty.
                    if (TextUtils.isEmpty(appRelationPB.appId)
                            || TextUtils.isEmpty(appRelationPB.relId) || TextUtils.isEmpty(appRelationPB.relType)) {
                        continue;
                    }
                    model = new BizIdAppIdMappingModel();
                    // uniqueId combines relId and relType, so relId "123" with relType "t" gives
                    // "123_t".
                    model.uniqueId = appRelationPB.relId + "_" + appRelationPB.relType;
                    model.bizId = appRelationPB.relId;
                    model.bizType = appRelationPB.relType;
                    model.appId = appRelationPB.appId;
                    model.updateTimestamp = System.currentTimeMillis();
                    // "cs1" marks models produced by this query; the preheat query uses "cs2".
                    model.updateScene = "cs1";
                    list.add(model);
                }
                map.put("list", list);
                // The appJson and pkgJson entries are added only when non-empty, so consumers of
                // the map must handle either key being absent.
                if (!TextUtils.isEmpty(resultPB.appBaseInfosJson)) {
                    map.put("appJson", resultPB.appBaseInfosJson);
                } else {
                    H5Log.d(TAG, "no appBaseInfosJson");
                }
                if (!TextUtils.isEmpty(resultPB.packJson)) {
                    map.put("pkgJson", resultPB.packJson);
                } else {
                    H5Log.d(TAG, "no packJson");
                }
                eventBuilder.addExtParam("rpc_time", String.valueOf(rpcRespondTime - rpcRequestTime));
                eventBuilder.addExtParam("rpc_msg", "success");
                eventBuilder.addExtParam("rpc_code", "0");
                eventBuilder.build().send();
                // The success response uses code "0" and carries the server's resultMsg.
                return builder.setSuccess(true).setResultCode("0").setResultIntCode(0)
                        .setResultMsg(resultPB.resultMsg)
                        .setResultData(map).create();
        } else {
            // On failure, the event and the response use the result's code, or 40 when the result
            // or its code is null. The server message goes only to the event; the response gets a
            // fixed message.
            H5Log.e(TAG, "innerQueryBizIdAppIdMapping failed!");
            eventBuilder.addExtParam("rpc_time", String.valueOf(rpcRespondTime - rpcRequestTime));
            eventBuilder.addExtParam("rpc_msg", resultPB != null && !TextUtils.isEmpty(resultPB.resultMsg) ? resultPB.resultMsg : "unknown");
            eventBuilder.addExtParam("rpc_code", resultPB != null && resultPB.resultCode != null ? String.valueOf(resultPB.resultCode) : "40");
            eventBuilder.build().send();
            return builder.setSuccess(false).setResultCode(resultPB != null && resultPB.resultCode != null
                            ? String.valueOf(resultPB.resultCode) : "40")
                    .setResultIntCode(resultPB != null && resultPB.resultCode != null ? resultPB.resultCode : 40)
                    .setResultMsg("查询bizId对映appId失败")
                    .setResultData(null).create();
        }
    }

    /**
     * Rejects an empty bizType with code 2 before any RPC. Otherwise it returns the preheat
     * relations for that type as a model list.
     */
    public static FavoriteResponse<List<BizIdAppIdMappingModel>> queryPrehotBizIdAppIdMapping(String bizType) {
        FavoriteResponse.Builder builder = FavoriteResponse.getBuilder();
        if (TextUtils.isEmpty(bizType)) {
            H5Log.e(TAG, "bizType is empty!");
            return builder.setSuccess(false).setResultCode("2").setResultIntCode(2)
                    .setResultMsg("接口参数无效").setResultData(null).create();
        }

        // As in the package query, only the Inner call is timed.
        long rpcRequestTime = System.currentTimeMillis();
        AppRelationPreheatQueryResultPB resultPB = Inner.innerQueryPrehotBizIdAppIdMapping(bizType);
        long rpcRespondTime = System.currentTimeMillis();

        AntEvent.Builder eventBuilder = new AntEvent.Builder();
        eventBuilder.setEventID("1010196");
        eventBuilder.setBizType("tinyapp-monitor");
        eventBuilder.setLoggerLevel(2);
        eventBuilder.addExtParam("rpc_url", "alipay.openservice.pkgcore.apprelation.preheat");
        eventBuilder.addExtParam("biz_type", bizType);

        // Here a successful reply with null appRelations still counts as success and returns an
        // empty list.
        if (resultPB != null && resultPB.success != null && resultPB.success) {
            List<BizIdAppIdMappingModel> list = new ArrayList<>();
            if (resultPB.appRelations != null) {
                BizIdAppIdMappingModel model;
                // Records missing any of appId, relId or relType are skipped, as in the package
                // query.
                for (AppRelationPB appRelationPB : resultPB.appRelations) {
                    if (TextUtils.isEmpty(appRelationPB.appId)
                            || TextUtils.isEmpty(appRelationPB.relId) || TextUtils.isEmpty(appRelationPB.relType)) {
                        continue;
                    }
                    model = new BizIdAppIdMappingModel();
                    model.uniqueId = appRelationPB.relId + "_" + appRelationPB.relType;
                    model.bizId = appRelationPB.relId;
                    model.bizType = appRelationPB.relType;
                    model.appId = appRelationPB.appId;
                    model.updateTimestamp = System.currentTimeMillis();
                    // "cs2" marks models that came from the preheat query.
                    model.updateScene = "cs2";
                    list.add(model);
                }
            }
            eventBuilder.addExtParam("rpc_time", String.valueOf(rpcRespondTime - rpcRequestTime));
            eventBuilder.addExtParam("rpc_msg", "success");
            eventBuilder.addExtParam("rpc_code", "0");
            eventBuilder.build().send();
            return builder.setSuccess(true).setResultCode("0").setResultIntCode(0)
                    .setResultMsg(resultPB.resultMsg)
                    .setResultData(list).create();
        } else {
            // The failure handling matches the package query: code falls back to 40, the event
            // carries the server message or "unknown", and the response gets a fixed message.
            H5Log.e(TAG, "innerQueryPrehotBizIdAppIdMapping failed!");
            eventBuilder.addExtParam("rpc_time", String.valueOf(rpcRespondTime - rpcRequestTime));
            eventBuilder.addExtParam("rpc_msg", resultPB != null && !TextUtils.isEmpty(resultPB.resultMsg) ? resultPB.resultMsg : "unknown");
            eventBuilder.addExtParam("rpc_code", resultPB != null && resultPB.resultCode != null ? String.valueOf(resultPB.resultCode) : "40");
            eventBuilder.build().send();
            return builder.setSuccess(false).setResultCode(resultPB != null && resultPB.resultCode != null
                            ? String.valueOf(resultPB.resultCode) : "40")
                    .setResultIntCode(resultPB != null && resultPB.resultCode != null ? resultPB.resultCode : 40)
                    .setResultMsg("查询bizId预热关系失败")
                    .setResultData(null).create();
        }
    }
}
