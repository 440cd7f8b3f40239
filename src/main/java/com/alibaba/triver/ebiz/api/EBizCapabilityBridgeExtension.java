/*
 * Exposes shopping actions to mini-app JavaScript as bridge methods, each answering the page
 * through a bridge response. The open methods build a web URL from the caller's parameters, hand
 * it to the router proxy and return a result at once. The other actions answer later through a
 * BridgeCallback. The favor, collect, cart and subscribe actions first show a confirmation dialog;
 * only its positive button sends the network request, whose listener turns the outcome into a
 * response, while the negative button answers with error 11. The status checks query straight
 * away, and confirmOrder serializes a JSON payload for the e-commerce proxy; no state is kept
 * between calls.
 */
package com.alibaba.triver.ebiz.api;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.ebiz.request.a.SubscribeMessageRequest;
import com.alibaba.triver.ebiz.request.UnCollectGoodsRequest;
import com.alibaba.triver.ebiz.request.UnCollectGoodsParams;
import com.alibaba.triver.ebiz.request.UnFavorShopRequest;
import com.alibaba.triver.ebiz.request.UnFavorShopParams;
import com.alibaba.triver.ebiz.request.JsBridge;
import com.alibaba.triver.ebiz.request.RpcClientBridge;
import com.alibaba.triver.ebiz.request.BridgeUtils;
import com.alibaba.triver.ebiz.request.JavaXmlHttpBridge;
import com.alibaba.triver.ebiz.request.CheckShopFavoredStatusRequest;
import com.alibaba.triver.ebiz.request.CheckShopFavoredParams;
import com.alibaba.triver.ebiz.request.CollectGoodsRequest;
import com.alibaba.triver.ebiz.request.CollectGoodsParams;
import com.alibaba.triver.ebiz.request.FavorShopRequest;
import com.alibaba.triver.ebiz.request.FavorShopParams;
import com.alibaba.triver.ebiz.utils.TrackingUtils;
import com.alibaba.triver.kit.api.network.CommonListener;
import com.alibaba.triver.kit.api.proxy.IEBizProxy;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;

public class EBizCapabilityBridgeExtension implements BridgeExtension {
    @Override
    public Permission permit() {
        // Returns no Permission object for this extension.
        return null;
    }

    /**
     * Routes to one of two web cart pages and reports success at once. The choice rests on an
     * exact, case-sensitive match of cartType against one literal; null or any other value takes
     * the second URL. For example, with forceH5 true the built URL ends in
     * "&fromAppId=<appId>&hybrid=true" after the page's fixed cartfrom parameter.
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.IDLE)
    public BridgeResponse openCart(@BindingParam(value = "cartType") String cartType,
                                   @BindingParam(value = "forceH5") boolean forceH5,
                                   @BindingApiContext ApiContext apiContext) {
        Uri.Builder sb;
        // Calling equals on the literal means a null cartType simply falls through to the else
        // branch instead of throwing.
        if ("tmall".equals(cartType)) {
            sb = Uri.parse("https://cart.m.tmall.com/cart/myCart.htm?cartfrom=triver").buildUpon();
        } else {
            sb = Uri.parse("https://h5.m.taobao.com/awp/base/cart.htm?hasback=true&cartfrom=triver").buildUpon();
        }
        // Uri.Builder encodes the value and appends it after the query already parsed from the
        // base URL, so the fixed parameters are kept and come first.
        sb.appendQueryParameter("fromAppId", apiContext.getAppId());
        if (forceH5) {
            sb.appendQueryParameter("hybrid", "true");
        }
        // The router proxy may be absent; then no page opens, but the method still tracks the call
        // and returns SUCCESS.
        IRouterProxy routeProxy = RVProxy.get(IRouterProxy.class);
        if (routeProxy != null) {
            routeProxy.openURL(apiContext.getActivity(), sb.build().toString(), null);
        }

        // Tracking runs after the routing attempt and uses only the app id.
        TrackingUtils.monitorApp("TRVTbApiPage", "TRVopenCart", apiContext.getAppId());

        return BridgeResponse.SUCCESS;
    }

    /**
     * Opens an item detail page for itemId. An empty or null itemId returns INVALID_PARAM before
     * any tracking or routing. Otherwise the URL is the fixed detail page plus id, fromAppId and,
     * if forceH5 is set, hybrid=true; for example itemId "123" with forceH5 false gives
     * "...item.htm?id=123&fromAppId=<appId>".
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.IDLE)
    public BridgeResponse openDetail(@BindingParam(value = "itemId") String itemId,
                                     @BindingParam(value = "forceH5") boolean forceH5,
                                     @BindingApiContext ApiContext apiContext) {
        if (TextUtils.isEmpty(itemId)) {
            return BridgeResponse.INVALID_PARAM;
        }
        Uri.Builder scheduleUrl = Uri.parse("https://detail.m.tmall.com/item.htm").buildUpon();
        scheduleUrl.appendQueryParameter("id", itemId);
        scheduleUrl.appendQueryParameter("fromAppId", apiContext.getAppId());
        if (forceH5) {
            scheduleUrl.appendQueryParameter("hybrid", "true");
        }

        // Unlike openCart, tracking happens before the router lookup, so the visit is recorded
        // even when no router proxy is available.
        TrackingUtils.monitorItem("TRVTbApiPage", "TRVopenDetail", apiContext.getAppId(), itemId);

        IRouterProxy routeProxy = RVProxy.get(IRouterProxy.class);
        if (routeProxy != null) {
            routeProxy.openURL(apiContext.getActivity(), scheduleUrl.build().toString(), null);
        }

        return BridgeResponse.SUCCESS;
    }

    /**
     * Opens a chat page for a seller. The seller nick is prefixed with a fixed string to form
     * targetId, then fromAppId and the optional hybrid flag follow. An empty nick is rejected with
     * INVALID_PARAM, and no tracking call is made on this path.
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.IDLE)
    public BridgeResponse openMessage(@BindingParam(value = "sellerNick") String sellerNick,
                                      @BindingParam(value = "params") JSONObject params,
                                      @BindingParam(value = "forceH5") boolean forceH5,
                                      @BindingApiContext ApiContext apiContext) {
        if (TextUtils.isEmpty(sellerNick)) {
            return BridgeResponse.INVALID_PARAM;
        }
        Uri.Builder conversationBuilder = Uri.parse("https://h5.m.taobao.com/wx/h5chat.html?targetType=7&bizType=11001").buildUpon();
        conversationBuilder.appendQueryParameter("targetId", "cntaobao" + sellerNick);
        conversationBuilder.appendQueryParameter("fromAppId", apiContext.getAppId());
        if (forceH5) {
            conversationBuilder.appendQueryParameter("hybrid", "true");
        }

        // Each entry of the optional params object becomes one extra query parameter, read through
        // getString, so a number 1 is appended as "1". A key that matches a fixed parameter is
        // appended again rather than replacing it, because appendQueryParameter never removes
        // earlier values.
        if (null != params) {
            for (String key : params.keySet()) {
                conversationBuilder.appendQueryParameter(key, params.getString(key));
            }
        }

        IRouterProxy routeProxy = RVProxy.get(IRouterProxy.class);
        if (routeProxy != null) {
            routeProxy.openURL(apiContext.getActivity(), conversationBuilder.build().toString(), null);
        }

        return BridgeResponse.SUCCESS;
    }

    /**
     * Asks the user to accept service notifications and only then sends the subscription request.
     * It needs an activity to host the dialog, so a missing apiContext or activity answers
     * FORBIDDEN_ERROR before anything is shown. The page parameter is bound but not read.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void subscribeMessage(@BindingParam(value = "scene") final String scene,
                                 @BindingNode(Page.class) Page page,
                                 @BindingApiContext ApiContext apiContext,
                                 @BindingCallback final BridgeCallback bridgeCallback) {
        if (null == apiContext || apiContext.getActivity() == null){
            bridgeCallback.sendBridgeResponse(BridgeResponse.FORBIDDEN_ERROR);
            return;
        }
        // The app id is read into a final local now, because the click listener runs later and
        // builds the request from it.
        final String appId = apiContext.getAppId();
        new AlertDialog.Builder(apiContext.getActivity()).setMessage("是否接受服务通知？").setPositiveButton("同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The request is built only inside the positive click, so dismissing or refusing
                // never reaches the network; scene is passed on as received, null included.
                SubscribeMessageRequest.Params params = new SubscribeMessageRequest.Params(appId, scene);
                new com.alibaba.triver.ebiz.request.a.SubscribeMessageRequest(params, new CommonListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        handleSuccess(result);
                    }

                    @Override
                    public void onFailure(String code, String message, JSONObject data) {
                        handleFailure(code, message, data);
                    }

                    public void handleSuccess(JSONObject result) {
                        // Success needs a nested "data" object, and that object alone becomes the
                        // response body. For example, a result of {"data":{"x":1}} reaches the
                        // page as {"x":1}, while a result without data yields error 10.
                        if (null != result && null != result.getJSONObject("data")) {
                            BridgeResponse response = new BridgeResponse(result.getJSONObject("data"));
                            bridgeCallback.sendBridgeResponse(response);
                        } else {
                            bridgeCallback.sendBridgeResponse(BridgeResponse.newError(10, "数据解析错误"));
                        }
                    }

                    // Failures are reported as error 10 carrying the server message, plus the
                    // server code under "errorCode". The "data" fields are merged afterwards with
                    // putAll, so a data key named "errorCode" would replace the code added just
                    // before it.
                    public void handleFailure(String code, String message, JSONObject result) {
                        BridgeResponse bridgeResponse = BridgeResponse.newError(10, message);
                        bridgeResponse.get().put("errorCode", code);
                        if (null != result && null != result.getJSONObject("data")) {
                            bridgeResponse.get().putAll(result.getJSONObject("data"));
                        }
                        bridgeCallback.sendBridgeResponse(bridgeResponse);
                    }
                }).executeAysnc();
            }
        }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Refusal answers error 11, and no request or tracking happens on this path.
                if (bridgeCallback != null) {
                    bridgeCallback.sendBridgeResponse(BridgeResponse.newError(11, "用户拒绝"));
                }
            }
        }).create().show();
    }

    /**
     * Follows a shop after the user confirms. An empty id answers INVALID_PARAM without showing
     * the dialog. The dialog is built on the page context's activity rather than the api
     * context's.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void favorShop(@BindingParam(value = "id") final String id, @BindingNode(Page.class) Page page,
                          @BindingApiContext final ApiContext apiContext,
                          @BindingCallback final BridgeCallback bridgeCallback) {
        if (TextUtils.isEmpty(id)) {
            bridgeCallback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        new AlertDialog.Builder(page.getPageContext().getActivity()).setMessage("是否关注该店铺？").setPositiveButton("同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Tracking runs only after the user agrees, so refused prompts are not recorded.
                TrackingUtils.monitorShop("TRVTbApiPage", "TRVfavorShop", apiContext.getAppId(), id);
                FavorShopParams shopParams = new FavorShopParams(id);
                new FavorShopRequest(shopParams, new CommonListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        handleResult(result);
                    }

                    @Override
                    public void onFailure(String code, String message, String data) {
                        handleError(code, message, data);
                    }

                    // Any non-null body, even an empty string, counts as success; only a null body
                    // gives error 5.
                    public void handleResult(String result) {
                        if (result != null) {
                            bridgeCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
                        } else {
                            bridgeCallback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                        }
                    }

                    // Errors go back as a plain JSON object rather than a BridgeResponse error.
                    // The message appears under both "message" and "errorMessage" and the code
                    // under "error"; the data argument is ignored.
                    public void handleError(String code, String message, String result) {
                        if (bridgeCallback != null) {
                            JSONObject response = new JSONObject();
                            response.put("message", message);
                            response.put("errorMessage", message);
                            response.put("error", code);
                            bridgeCallback.sendJSONResponse(response);
                        }
                    }
                }).executeAysnc();
            }
        }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (bridgeCallback != null) {
                    bridgeCallback.sendBridgeResponse(BridgeResponse.newError(11, "用户拒绝"));
                }
            }
        }).create().show();
    }

    /**
     * Adds items to the cart after confirmation. itemIds is passed through as a single string, the
     * same string also goes to tracking, and exts is forwarded unchanged, null included. An empty
     * itemIds answers INVALID_PARAM before the dialog.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void addToCart(@BindingParam(value = "itemIds") final String itemIds,
                          @BindingParam(value = "exts") final String exts,
                          @BindingNode(Page.class) Page page,
                          @BindingApiContext final ApiContext apiContext, @BindingCallback final BridgeCallback bridgeCallback) {
        if (TextUtils.isEmpty(itemIds)) {
            bridgeCallback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        new AlertDialog.Builder(page.getPageContext().getActivity()).setMessage("是否确认加入到购物车？").setPositiveButton("同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TrackingUtils.monitorItems("TRVTbApiPage", "TRVaddToCart", apiContext.getAppId(), itemIds);
                // Both fields are set before the request object is created, because
                // RpcClientBridge receives this object at construction time.
                JsBridge jsBridge = new JsBridge();
                jsBridge.exts = exts;
                jsBridge.itemIds = itemIds;
                new RpcClientBridge(jsBridge, new CommonListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        handleResult(result);
                    }

                    @Override
                    public void onFailure(String code, String message, String data) {
                        handleError(code, message, data);
                    }

                    public void handleResult(String result) {
                        if (result != null) {
                            // Success is answered with a named value success=true instead of the
                            // shared SUCCESS constant, so the page receives that explicit field.
                            bridgeCallback.sendBridgeResponse(new BridgeResponse.NamedValue("success", true));
                        } else {
                            bridgeCallback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                        }
                    }

                    public void handleError(String code, String message, String result) {
                        if (bridgeCallback != null) {
                            JSONObject response = new JSONObject();
                            response.put("message", message);
                            response.put("errorMessage", message);
                            response.put("error", code);
                            bridgeCallback.sendJSONResponse(response);
                        }
                    }
                }).executeAysnc();
            }
        }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (bridgeCallback != null) {
                    bridgeCallback.sendBridgeResponse(BridgeResponse.newError(11, "用户拒绝"));
                }
            }
        }).create().show();
    }

    /**
     * Collects an item after confirmation. An empty id answers INVALID_PARAM before the dialog.
     * The request yields a Boolean that handleResult maps three ways.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void collectGoods(@BindingParam(value = "id") final String id, @BindingNode(Page.class) Page page,
                             @BindingApiContext final ApiContext apiContext, @BindingCallback final BridgeCallback bridgeCallback) {
        if (TextUtils.isEmpty(id)) {
            bridgeCallback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        new AlertDialog.Builder(page.getPageContext().getActivity()).setMessage("是否收藏该商品？").setPositiveButton("同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TrackingUtils.monitorItem("TRVTbApiPage", "TRVcollectGoods", apiContext.getAppId(), id);
                CollectGoodsParams collectGoodsParams = new CollectGoodsParams(id);
                new CollectGoodsRequest(collectGoodsParams, new CommonListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        handleResult(result);
                    }

                    @Override
                    public void onFailure(String code, String message, Boolean data) {
                        handleError(code, message, data);
                    }

                    public void handleResult(Boolean result) {
                        if (bridgeCallback != null) {
                            // true answers SUCCESS, false answers UNKNOWN_ERROR, and a null
                            // result, meaning nothing could be parsed, answers error 5.
                            if (null != result && result) {
                                bridgeCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
                            } else if (null != result) {
                                bridgeCallback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
                            } else {
                                bridgeCallback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                            }
                        }
                    }

                    public void handleError(String code, String message, Boolean result) {
                        if (bridgeCallback != null) {
                            JSONObject response = new JSONObject();
                            response.put("message", message);
                            response.put("errorMessage", message);
                            response.put("error", code);
                            bridgeCallback.sendJSONResponse(response);
                        }
                    }
                }).executeAysnc();
            }
        }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (bridgeCallback != null) {
                    bridgeCallback.sendBridgeResponse(BridgeResponse.newError(11, "用户拒绝"));
                }
            }
        }).create().show();
    }

    /**
     * Reports whether a shop is followed. No dialog is shown, and the request is sent immediately
     * with id as received. On success the page gets {"id": id, "isFavor": true|false}.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void checkShopFavoredStatus(@BindingParam(value = "id") final String id,
                                       @BindingNode(Page.class) Page page, @BindingCallback final BridgeCallback bridgeCallback) {
        CheckShopFavoredParams shopParams = new CheckShopFavoredParams(id);
        new CheckShopFavoredStatusRequest(shopParams, new CommonListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                handleResult(result);
            }

            @Override
            public void onFailure(String code, String message, Boolean data) {
                handleError(code, message, data);
            }

            public void handleResult(Boolean result) {
                if (bridgeCallback != null) {
                    // A null Boolean is treated as an unparsable reply and answers error 5 instead
                    // of a false status.
                    if (null != result) {
                        if (result) {
                            JSONObject response = new JSONObject();
                            response.put("id", id);
                            response.put("isFavor", true);
                            bridgeCallback.sendJSONResponse(response);
                        } else {
                            JSONObject response = new JSONObject();
                            response.put("id", id);
                            response.put("isFavor", false);
                            bridgeCallback.sendJSONResponse(response);
                        }
                    } else {
                        bridgeCallback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                    }
                }
            }

            public void handleError(String code, String message, Boolean result) {
                if (bridgeCallback != null) {
                    JSONObject response = new JSONObject();
                    response.put("message", message);
                    response.put("errorMessage", message);
                    response.put("error", code);
                    bridgeCallback.sendJSONResponse(response);
                }
            }
        }).executeAysnc();
    }

    /**
     * Reports whether an item is collected. The id must be non-empty. It is wrapped in
     * JavaXmlHttpBridge and run through BridgeUtils, and on success the page gets {"id": id,
     * "isCollect": true|false}; a null result gives error 5.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void checkGoodsCollectedStatus(@BindingParam(value = "id") final String id,
                                          @BindingNode(Page.class) Page page, @BindingCallback final BridgeCallback bridgeCallback) {
        if (TextUtils.isEmpty(id)) {
            bridgeCallback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        JavaXmlHttpBridge xmlHttpBridge = new JavaXmlHttpBridge(id);
        new BridgeUtils(xmlHttpBridge, new CommonListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                handleResult(result);
            }

            @Override
            public void onFailure(String code, String message, Boolean data) {
                handleError(code, message, data);
            }

            public void handleResult(Boolean result) {
                if (bridgeCallback != null) {
                    if (null != result) {
                        if (result) {
                            JSONObject response = new JSONObject();
                            response.put("id", id);
                            response.put("isCollect", true);
                            bridgeCallback.sendJSONResponse(response);
                        } else {
                            JSONObject response = new JSONObject();
                            response.put("id", id);
                            response.put("isCollect", false);
                            bridgeCallback.sendJSONResponse(response);
                        }
                    } else {
                        bridgeCallback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                    }
                }
            }

            public void handleError(String code, String message, Boolean result) {
                if (bridgeCallback != null) {
                    JSONObject response = new JSONObject();
                    response.put("message", message);
                    response.put("errorMessage", message);
                    response.put("error", code);
                    bridgeCallback.sendJSONResponse(response);
                }
            }
        }).executeAysnc();
    }

    /**
     * Unfollows a shop after confirmation, mirroring favorShop: empty id is rejected, tracking
     * happens only on agreement, and any non-null reply counts as success.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void unFavorShop(@BindingParam(value = "id") final String id, @BindingNode(Page.class) Page page,
                            @BindingApiContext final ApiContext apiContext, @BindingCallback final BridgeCallback bridgeCallback) {
        if (TextUtils.isEmpty(id)) {
            bridgeCallback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        new AlertDialog.Builder(page.getPageContext().getActivity()).setMessage("是否取消关注该店铺？").setPositiveButton("同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TrackingUtils.monitorShop("TRVTbApiPage", "TRVunFavorShop", apiContext.getAppId(), id);
                UnFavorShopParams shopParams = new UnFavorShopParams(id);
                new UnFavorShopRequest(shopParams, new CommonListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        handleResult(result);
                    }

                    @Override
                    public void onFailure(String code, String message, String data) {
                        handleError(code, message, data);
                    }

                    public void handleResult(String result) {
                        if (result != null) {
                            bridgeCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
                        } else {
                            bridgeCallback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                        }
                    }

                    public void handleError(String code, String message, String result) {
                        if (bridgeCallback != null) {
                            JSONObject response = new JSONObject();
                            response.put("message", message);
                            response.put("errorMessage", message);
                            response.put("error", code);
                            bridgeCallback.sendJSONResponse(response);
                        }
                    }
                }).executeAysnc();
            }
        }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (bridgeCallback != null) {
                    bridgeCallback.sendBridgeResponse(BridgeResponse.newError(11, "用户拒绝"));
                }
            }
        }).create().show();
    }

    /**
     * Removes an item from the collection after confirmation. It uses the same three-way Boolean
     * mapping as collectGoods: true is SUCCESS, false is UNKNOWN_ERROR and null is error 5.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void unCollectGoods(@BindingParam(value = "id") final String id, @BindingNode(Page.class) Page page,
                               @BindingApiContext final ApiContext apiContext, @BindingCallback final BridgeCallback bridgeCallback) {
        if (TextUtils.isEmpty(id)) {
            bridgeCallback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        new AlertDialog.Builder(page.getPageContext().getActivity()).setMessage("是否取消收藏该商品？").setPositiveButton("同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TrackingUtils.monitorItem("TRVTbApiPage", "TRVunCollectGoods", apiContext.getAppId(), id);
                UnCollectGoodsParams collectGoodsParams = new UnCollectGoodsParams(id);
                new UnCollectGoodsRequest(collectGoodsParams, new CommonListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        handleResult(result);
                    }

                    @Override
                    public void onFailure(String code, String message, Boolean data) {
                        handleError(code, message, data);
                    }

                    public void handleResult(Boolean result) {
                        if (bridgeCallback != null) {
                            if (null != result && result) {
                                bridgeCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
                            } else if (null != result) {
                                bridgeCallback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
                            } else {
                                bridgeCallback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                            }
                        }
                    }

                    public void handleError(String code, String message, Boolean result) {
                        if (bridgeCallback != null) {
                            JSONObject response = new JSONObject();
                            response.put("message", message);
                            response.put("errorMessage", message);
                            response.put("error", code);
                            bridgeCallback.sendJSONResponse(response);
                        }
                    }
                }).executeAysnc();
            }
        }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (bridgeCallback != null) {
                    bridgeCallback.sendBridgeResponse(BridgeResponse.newError(11, "用户拒绝"));
                }
            }
        }).create().show();
    }

    /**
     * Hands an order payload to the e-commerce proxy. Both tokens must be non-empty, or
     * INVALID_PARAM is returned. With no customization a new object with an empty "pic" array is
     * used. For example, tokens "e" and "t" with null customization send a JSON string holding pic
     * [], tradeExToken "e" and tradeToken "t".
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void confirmOrder(@BindingParam(value = "tradeExToken") String tradeExToken,
                             @BindingParam(value = "tradeToken") String tradeToken,
                             @BindingParam(value = "customization") JSONObject customization,
                             @BindingApiContext final ApiContext apiContext,
                             @BindingCallback final BridgeCallback bridgeCallback) {
        if (TextUtils.isEmpty(tradeExToken) || TextUtils.isEmpty(tradeToken)) {
            bridgeCallback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        if (customization == null) {
            customization = new JSONObject();
            customization.put("pic", new JSONArray());
        }
        // The supplied customization is modified in place, and any existing tradeExToken or
        // tradeToken keys are overwritten; the Object cast selects the put(String, Object)
        // overload.
        customization.put("tradeExToken", (Object) tradeExToken);
        customization.put("tradeToken", (Object) tradeToken);
        String orderParams = customization.toString();
        // The proxy comes from an extension point and may be null, which is handled below.
        IEBizProxy eBizProxy = ExtensionPoint.as(IEBizProxy.class).create();

        // Tracking runs before the proxy check, so a confirmation attempt is recorded even when no
        // proxy exists.
        TrackingUtils.monitorApp("TRVTbApiPage", "TRVconfirmOrder", apiContext.getAppId());

        if (eBizProxy != null) {
            eBizProxy.confirmOrder(apiContext.getActivity(), orderParams, new IEBizProxy.IEBizCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    bridgeCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
                }

                @Override
                public void onFail(String code, String message, JSONObject result) {
                    // Failures keep only the message under error 3; the proxy's code and result
                    // are dropped.
                    bridgeCallback.sendBridgeResponse(BridgeResponse.newError(3, message));
                }
            });
        } else {
            // Without a proxy the call still answers with error 3 so the page gets a reply.
            bridgeCallback.sendBridgeResponse(BridgeResponse.newError(3, "IRouterProxy is null"));
        }
    }

    /**
     * Nothing to set up, since the extension holds no state.
     */
    @Override
    public void onInitialized() {

    }

    /**
     * Nothing to release, since the extension holds no state.
     */
    @Override
    public void onFinalized() {

    }
}
