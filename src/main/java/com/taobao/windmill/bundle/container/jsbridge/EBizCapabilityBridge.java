/*
 * Exposes four JS bridge calls that forward the call arguments and the Android context of the
 * invoking JSInvokeContext to the IWMLEBizService registered in WMLServiceManager. Each method has
 * the same shape. When no service is registered, it reports INVALID_OPERATION; otherwise it hands
 * the service a callback that relays the outcome to the caller. Success passes the response
 * through, a code-and-message failure is merged into a JSON object, and a Status failure is
 * forwarded unchanged.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.service.IWMLEBizService;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;

import java.util.Map;

public class EBizCapabilityBridge extends ContainerBaseBridge {

    /**
     * Flagged uiThread = true, like every method in this class.
     */
    @JSBridgeMethod(uiThread = true)
    public void favorShop(Map<String, Object> args, final JSInvokeContext context) {
        // A null result means no e-business service is registered, which is reported at the else
        // branch below.
        IWMLEBizService service = WMLServiceManager.getService(IWMLEBizService.class);
        if (service != null) {
            // The service decides which callback runs; this bridge only shapes the reply to the JS
            // side.
            service.favorShop(context.getContext(), args, new IWMLEBizService.IWMLEBizCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (context != null) {
                        context.success(response);
                    }
                }
                @Override
                public void onFail(String failCode, String errorMessage, JSONObject response) {
                    if (context != null) {
                        // A service may fail without a body, so a fresh object is created to carry
                        // the code and message.
                        if (response == null) {
                            response = new JSONObject();
                        }
                        // Null code or message become empty strings, so onFail("E1", null, null)
                        // replies {"code":"E1","message":""}. Existing keys of the same names in
                        // the response are overwritten.
                        response.put("code", failCode == null ? "" : failCode);
                        response.put("message", errorMessage == null ? "" : errorMessage);
                        context.failed(response);
                    }
                }
                @Override
                public void onFail(Status status, Object response) {
                    if (context != null) {
                        context.failed(status, response);
                    }
                }
            });
        } else {
            // The message tells the caller that the call has no effect outside a mini app.
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * Same flow as favorShop, but it forwards to the service's collectGoods.
     */
    @JSBridgeMethod(uiThread = true)
    public void collectGoods(Map<String, Object> args, final JSInvokeContext context) {
        IWMLEBizService service = WMLServiceManager.getService(IWMLEBizService.class);
        if (service != null) {
            service.collectGoods(context.getContext(), args, new IWMLEBizService.IWMLEBizCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (context != null) {
                        context.success(response);
                    }
                }
                @Override
                public void onFail(String failCode, String errorMessage, JSONObject response) {
                    if (context != null) {
                        if (response == null) {
                            response = new JSONObject();
                        }
                        // Same failure shaping as in favorShop: missing code or message become
                        // empty strings.
                        response.put("code", failCode == null ? "" : failCode);
                        response.put("message", errorMessage == null ? "" : errorMessage);
                        context.failed(response);
                    }
                }
                @Override
                public void onFail(Status status, Object response) {
                    if (context != null && context!= null) {
                        context.failed(status, response);
                    }
                }
            });
        } else {
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * Same flow as favorShop, but it asks the service whether the shop in args is already favored.
     */
    @JSBridgeMethod(uiThread = true)
    public void checkShopFavoredStatus(Map<String, Object> args, final JSInvokeContext context) {
        IWMLEBizService service = WMLServiceManager.getService(IWMLEBizService.class);
        if (service != null) {
            service.checkShopFavoredStatus(context.getContext(), args, new IWMLEBizService.IWMLEBizCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (context != null) {
                        context.success(response);
                    }
                }
                @Override
                public void onFail(String failCode, String errorMessage, JSONObject response) {
                    if (context != null) {
                        if (response == null) {
                            response = new JSONObject();
                        }
                        // The reply body is the service's response when present, otherwise a new
                        // object holding only code and message.
                        response.put("code", failCode == null ? "" : failCode);
                        response.put("message", errorMessage == null ? "" : errorMessage);
                        context.failed(response);
                    }
                }
                @Override
                public void onFail(Status status, Object response) {
                    if (context != null && context!= null) {
                        context.failed(status, response);
                    }
                }
            });
        } else {
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * Same flow as favorShop, but it asks the service whether the goods in args are already
     * collected.
     */
    @JSBridgeMethod(uiThread = true)
    public void checkGoodsCollectedStatus(Map<String, Object> args, final JSInvokeContext context) {
        IWMLEBizService service = WMLServiceManager.getService(IWMLEBizService.class);
        if (service != null) {
            service.checkGoodsCollectedStatus(context.getContext(), args, new IWMLEBizService.IWMLEBizCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (context != null) {
                        context.success(response);
                    }
                }
                @Override
                public void onFail(String failCode, String errorMessage, JSONObject response) {
                    if (context != null) {
                        if (response == null) {
                            response = new JSONObject();
                        }
                        response.put("code", failCode == null ? "" : failCode);
                        response.put("message", errorMessage == null ? "" : errorMessage);
                        context.failed(response);
                    }
                }
                @Override
                public void onFail(Status status, Object response) {
                    if (context != null && context!= null) {
                        context.failed(status, response);
                    }
                }
            });
        } else {
            // No service registered means no callback is created, so this error is the only reply.
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }
}
