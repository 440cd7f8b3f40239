/*
 * Wraps four favourites RPCs in static helpers: add and remove answer with the success flag as
 * data, the two queries with the listed mini apps. All of them go through call, which picks the
 * RPC by an operation number and then fills any null success, code or message, so the builders can
 * unbox and stringify them. A failure, even a missing service, becomes a result instead of an
 * exception.
 */
package com.alipay.mobile.aompfavorite.base.rpc;

import com.alipay.mobile.aompfavorite.base.rpc.api.FavoriteRpcService;
import com.alipay.mobile.aompfavorite.base.rpc.request.FavoriteOperationRequest;
import com.alipay.mobile.aompfavorite.base.rpc.result.FavoriteOperationResult;
import com.alipay.mobile.aompfavorite.common.FavoriteResponse;
import com.alipay.mobile.aompfavorite.model.FavoriteModel;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourites' calls to the server. Each answers a FavoriteResponse and never throws: a failed
 * call gives the gateway's code and message (40 and "unknown" when none is known).
 */
public class FavoriteRpc {
    private static final String TAG = "FavoriteRpc";

    /**
     * The code goes out both as text and as int: a failure with no code gives "40" and 40.
     */
    public static FavoriteResponse<Boolean> add(List<String> appIds, String biz) {
        FavoriteOperationResult result = call(0, appIds, biz);
        return FavoriteResponse.getBuilder().setSuccess(result.success).setResultCode(String.valueOf(result.resultCode))
                .setResultIntCode(result.resultCode).setResultMsg(result.resultMsg).setResultData(result.success).create();
    }

    public static FavoriteResponse<Boolean> remove(List<String> appIds, String biz) {
        FavoriteOperationResult result = call(1, appIds, biz);
        return FavoriteResponse.getBuilder().setSuccess(result.success).setResultCode(String.valueOf(result.resultCode))
                .setResultIntCode(result.resultCode).setResultMsg(result.resultMsg).setResultData(result.success).create();
    }

    /** The user's favourites as the server keeps them. */
    public static FavoriteResponse<List<FavoriteModel>> queryAll() {
        // Sends an empty id list and a null business type.
        return listAnswer(call(2, new ArrayList<String>(), null));
    }

    /** The names and icons of the given mini apps. */
    public static FavoriteResponse<List<FavoriteModel>> getMiniAppInfo(List<String> appIds) {
        return listAnswer(call(3, appIds, null));
    }

    private static FavoriteResponse<List<FavoriteModel>> listAnswer(FavoriteOperationResult result) {
        // A null list becomes an empty one, so callers can iterate the data without a null check,
        // even on failure.
        List<FavoriteModel> list = result.miniApps == null ? new ArrayList<FavoriteModel>() : result.miniApps;
        return FavoriteResponse.getBuilder().setSuccess(result.success).setResultCode(String.valueOf(result.resultCode))
                .setResultIntCode(result.resultCode).setResultMsg(result.resultMsg).setResultData(list).create();
    }

    /**
     * 0 adds, 1 removes, 2 lists all, any other number looks up infos; the returned result has
     * success, resultCode and resultMsg non-null.
     */
    private static FavoriteOperationResult call(int operation, List<String> appIds, String biz) {
        FavoriteOperationResult result;
        try {
            // A null service, proxy failure or call failure all end in the catch below.
            RpcService rpcService = H5Utils.findServiceByInterface(RpcService.class.getName());
            FavoriteRpcService service = rpcService.getRpcProxy(FavoriteRpcService.class);
            FavoriteOperationRequest request = new FavoriteOperationRequest();
            request.appIds = appIds;
            request.bizType = biz;
            switch (operation) {
                case 0: result = service.addFavorites(request); break;
                case 1: result = service.removeFavorites(request); break;
                case 2: result = service.queryAllFavorites(request); break;
                default: result = service.queryMiniAppInfos(request); break;
            }
            // A null answer counts as an empty result, which the defaults below turn into a
            // failure.
            if (result == null) {
                result = new FavoriteOperationResult();
            }
        } catch (Exception e) {
            H5Log.e(TAG, e.toString());
            result = new FavoriteOperationResult();
            // Only an RpcException carries the gateway's code and message; other exceptions leave
            // both null for the defaults.
            if (e instanceof RpcException) {
                result.resultCode = ((RpcException) e).getCode();
                result.resultMsg = ((RpcException) e).getMsg();
            }
        }
        if (result.success == null) {
            result.success = false;
        }
        if (result.resultCode == null) {
            // Success with no code gives 0; failure with no code gives 40.
            result.resultCode = result.success ? 0 : 40;
        }
        if (result.resultMsg == null) {
            result.resultMsg = "unknown";
        }
        return result;
    }
}
