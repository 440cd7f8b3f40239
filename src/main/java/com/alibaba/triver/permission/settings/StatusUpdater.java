/*
 * Applies a list of permission switch changes for a mini app. Scopes marked local are written
 * straight into the authentication proxy for the current user. Remote scopes that were turned on
 * are sent to the server in an auth-change request. update is the entry point: it calls
 * requestModifyAuthSettings when any remote scope is granted, and invalidAccessToken otherwise.
 * Both network paths read the access token cached in key-value storage under the app id, keyed by
 * the app key plus "token", and they delete that entry when the token is revoked or reported
 * expired.
 */
package com.alibaba.triver.permission.settings;

import android.text.TextUtils;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.permission.api.proxy.AuthenticationProxy;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.model.NetworkRequest;
import com.alibaba.triver.kit.api.model.NetworkResponse2;
import com.alibaba.triver.kit.api.proxy.INetworkProxy;
import com.alibaba.triver.kit.api.proxy.IUserInfoExtension;
import com.alibaba.triver.permission.TBAccessToken;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatusUpdater {
    /**
     * Supplies the app id, app key and template id used as storage keys and as request parameters.
     */
    TinyApp tinyApp;

    public StatusUpdater(TinyApp tinyApp){

        this.tinyApp = tinyApp;

    }

    /**
     * A null list is ignored and the callback is not called. Only remote entries with hasAccess
     * true are collected; remote entries switched off are not sent to the server. Example: entries
     * {local A off, remote B on, remote C off} write A's state locally and send only B.
     */
    public void update(List<StatusItemEntity> statusItemEntities, final Callback callback){

        if(statusItemEntities != null){

            final List<String> scopeAuthDiffsNames = new ArrayList<String>();

            AuthenticationProxy authenticationProxy = RVProxy.get(AuthenticationProxy.class);

            IUserInfoExtension userInfoExtension = ExtensionPoint.as(IUserInfoExtension.class).create();

            // Local writes need a non-empty user id; without one, local entries are skipped with
            // no error.
            String userId = null;
            if(userInfoExtension != null){

                userId = userInfoExtension.getUserId();

            }

            for(StatusItemEntity statusItemEntity : statusItemEntities){

                if(statusItemEntity.isLocalApi){

                    if(authenticationProxy != null && !TextUtils.isEmpty(userId)){

                        authenticationProxy.setPermissionState(userId, statusItemEntity.appId, statusItemEntity.scopeName, statusItemEntity.hasAccess);

                    }

                }else {

                    if(statusItemEntity.hasAccess){

                        scopeAuthDiffsNames.add(statusItemEntity.scopeName);

                    }

                }

            }

            // When no remote scope is granted, either because every remote entry is off or because
            // the list holds only local entries, the cached token is revoked instead and callback
            // is not called.
            if(!scopeAuthDiffsNames.isEmpty()){

                requestModifyAuthSettings(scopeAuthDiffsNames, callback);

            }else {

                invalidAccessToken();

            }

        }

    }

    /**
     * Returns UNAUTHORIZED_USERINFO_ERROR when no token is cached or the cached token's
     * accessToken is empty. Otherwise it sends the invalidation request without waiting for the
     * reply, removes the cached token at once, and returns SUCCESS whatever the server later
     * answers.
     */
    public BridgeResponse invalidAccessToken(){

        KVStorageProxy kvStorageProxy = RVProxy.get(KVStorageProxy.class);

        String tokenStr = kvStorageProxy.getString(tinyApp.getAppId(), tinyApp.getAppKey() + "token");
        TBAccessToken tbAccessToken = null;
        if (!TextUtils.isEmpty(tokenStr)) {

            tbAccessToken = new TBAccessToken(tokenStr);
        }

        String accessToken = null;
        if(tbAccessToken != null){

            accessToken = tbAccessToken.accessToken;

        }

        if(TextUtils.isEmpty(accessToken)){

            return BridgeResponse.UNAUTHORIZED_USERINFO_ERROR;

        }else {

            final String accessTokenValue = accessToken;

            NetworkRequest authTokenInvalidRequest = new NetworkRequest() {
                @Override
                public Map<String, Object> toMap() {

                    Map<String, Object> data = new HashMap<>();
                    data.put("accessToken", accessTokenValue);
                    data.put("appKey", tinyApp.getAppKey());


                    return data;
                }
            };

            authTokenInvalidRequest.api = "mtop.taobao.openlink.auth.accesstoken.invalid";
            authTokenInvalidRequest.version = "1.0";

            RVProxy.get(INetworkProxy.class).executeAsync(authTokenInvalidRequest, new INetworkProxy.RequestListener() {
                @Override
                public void onSuccess(NetworkResponse2 response) {

                }

                @Override
                public void onFailure(NetworkResponse2 response) {

                }
            });

            // The removal runs right after sending, not in the listener, so the local token is
            // gone even if the server call fails.
            RVProxy.get(KVStorageProxy.class).remove(tinyApp.getAppId(), tinyApp.getAppKey() + "token");

            return BridgeResponse.SUCCESS;

        }

    }

    /**
     * Uses a cached token that parses and is not marked as failed to send the granted scopes, then
     * reports the outcome through callback from the network listener. Without such a token it only
     * fetches and stores a new token and does not call callback.
     */
    public void requestModifyAuthSettings(final List<String> scopeAuthDiffsNames, final Callback callback){

        KVStorageProxy kvStorageProxy = RVProxy.get(KVStorageProxy.class);

        String tokenStr = kvStorageProxy.getString(tinyApp.getAppId(), tinyApp.getAppKey()+"token");
        TBAccessToken tbAccessToken = null;
        if (!TextUtils.isEmpty(tokenStr)) {

            tbAccessToken = new TBAccessToken(tokenStr);
        }

        // A token for which isFailure is true takes the same path as a missing one.
        if(tbAccessToken != null && !tbAccessToken.isFailure()){

            final String accessTokenValue = tbAccessToken.accessToken;

            NetworkRequest authChangeRequest = new NetworkRequest() {
                @Override
                public Map<String, Object> toMap() {

                    // Every scope maps to true, e.g. [B, D] becomes {"B":true,"D":true}, which is
                    // sent as a string parameter.
                    JSONObject jsonObject = new JSONObject();

                    for(String scopeName : scopeAuthDiffsNames){
                        jsonObject.put(scopeName, true);
                    }

                    Map<String, Object> data = new HashMap<>();
                    data.put("scopeAuthDiffs", jsonObject.toJSONString());
                    data.put("accessToken", accessTokenValue);

                    return data;
                }
            };

            authChangeRequest.api = "mtop.taobao.miniapp.auth.change";
            authChangeRequest.version = "1.0";

            RVProxy.get(INetworkProxy.class).executeAsync(authChangeRequest, new INetworkProxy.RequestListener() {
                @Override
                public void onSuccess(NetworkResponse2 response) {

                    callback.onResult(true, null);

                }

                @Override
                public void onFailure(NetworkResponse2 response) {

                    // Expiry is detected in two ways: as the response error code, or as the JSON
                    // array string in the body's ret field. Either one clears the cached token, so
                    // the next call fetches a new one.
                    if(TextUtils.equals(response.errorCode, "FAIL_SYS_TOPAUTH_ACCESSTOKENEXPIRED_ERROR")){

                        RVProxy.get(KVStorageProxy.class).remove(tinyApp.getAppId(), tinyApp.getAppKey() + "token");

                    }

                    // Errors from parsing the body are swallowed, so the callback below still
                    // runs.
                    try {
                        if(response.data != null && TextUtils.equals("[\"FAIL_SYS_AUTH_CHECK_FAILED::TOPAUTH_ACCESSTOKEN_EXPIRED\"]", JSONObject.parseObject(new String(response.data)).getString("ret"))){

                            RVProxy.get(KVStorageProxy.class).remove(tinyApp.getAppId(), tinyApp.getAppKey() + "token");

                        }
                    } catch (Exception e) {
                    }

                    callback.onResult(false, response.errorMsg);

                }
            });

        }else {

            // 没有可用的accessToken时，请求新的token并存储
            NetworkRequest accessTokenRequest = new AuthTokenRequest(tinyApp.getAppId(), !TextUtils.isEmpty(tinyApp.getTemplateId()) ? tinyApp.getTemplateId() : tinyApp.getAppId(), scopeAuthDiffsNames);
            // The token request carries the granted scopes; the invoker id is the template id when
            // one is set, and the app id otherwise.
            accessTokenRequest.api = "mtop.taobao.openlink.miniapp.auth.token.get";
            accessTokenRequest.version = "1.0";

            RVProxy.get(INetworkProxy.class).executeAsync(accessTokenRequest,
                    new INetworkProxy.RequestListener() {
                        @Override
                        public void onSuccess(NetworkResponse2 response) {
                            // Only the body's data object is stored, as a JSON string under the
                            // same key the other paths read. A missing or empty data object leaves
                            // storage unchanged, and any parsing error is ignored.
                            if (response != null && response.success) {
                                try {
                                    byte[] resultData = response.data;
                                    if (resultData != null && resultData.length > 0) {
                                        String token = new String(resultData,
                                                Charset.forName("UTF-8"));
                                        if (!TextUtils.isEmpty(token)) {
                                            JSONObject jsonObject = JSON.parseObject(token).getJSONObject("data");
                                            if (jsonObject != null && !jsonObject.isEmpty()) {
                                                KVStorageProxy kvStorageProxy = RVProxy.get(KVStorageProxy.class);
                                                if(kvStorageProxy != null){

                                                    kvStorageProxy.putString(tinyApp.getAppId(), tinyApp.getAppKey() + "token", jsonObject.toJSONString());
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }

                        // On failure nothing is stored and the caller's callback is not told.
                        @Override
                        public void onFailure(NetworkResponse2 response) {
                        }
                    });

        }

    }


    /**
     * Request body for fetching a token: both app ids, plus the scope names as a JSON array
     * string.
     */
    public static class AuthTokenRequest extends NetworkRequest {

        private String mainAppId;
        private String invokerAppId;
        private JSONArray authScopes;

        public AuthTokenRequest(String mainAppId, String invokerAppId, List<String> scopeAuthDiffsNames){
            this.invokerAppId = invokerAppId;
            this.mainAppId = mainAppId;
            authScopes = new JSONArray();
            // The names are added at construction, so later changes to the caller's list don't
            // reach the request.
            authScopes.addAll(scopeAuthDiffsNames);
        }

        @Override
        public Map<String, Object> toMap() {
            Map<String, Object> data = new HashMap<>();
            data.put("mainAppId", mainAppId);
            data.put("invokerAppId", invokerAppId);
            data.put("authScopes", authScopes.toJSONString());
            return data;
        }
    }


    /**
     * Reports whether the auth change succeeded; failMsg is null on success and holds the
     * response's errorMsg on failure.
     */
    public interface Callback{
        public void onResult(boolean success, String failMsg);
    }


}
