/*
 * Runs a silent single-sign-on login from a token. login builds a LoginParam with a fresh trace
 * id, records a commit event, and hands the token plus a SilentLoginListener to SilentPresenter.
 * The listener routes the RPC result: code 3000 goes through handleLoginSuccess, which logs
 * success events and passes the returned data to LoginDataHelper. Any other result goes to
 * onError, which either opens an H5 page or logs the failure, shows a toast and broadcasts a
 * network-error intent. The LoginParam created in login is the state that login and the listener's
 * tracking calls share.
 */
package com.taobao.android.silent;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.base.helper.LoginDataHelper;
import com.ali.user.mobile.base.helper.LoginResultHelper;
import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.helper.ActivityUIHelper;
import com.ali.user.mobile.log.ApiReferer;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.utils.MainThreadExecutor;
import com.taobao.android.TBSsoLogin;
import com.taobao.android.sso.R;
import com.taobao.login4android.constants.LoginStatus;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SilentLogin {

    /**
     * 请求成功后处理返回信息
     *
     * @param rpcResponse
     * @param loginParam
     */
    public static void onLoginSuccess(RpcResponse rpcResponse, final LoginParam loginParam) {
        // Delegates unchanged; rpcResponse must not be null, because handleLoginSuccess reads its
        // returnValue.
        handleLoginSuccess(rpcResponse, loginParam);
    }

    public static void onNetworkError(int code, String msg) {
        broadcastNetworkError(code, msg);
    }

    /**
     * Sends tracking events, then hands the returned login data to LoginDataHelper with the login
     * type marked as ssoSilent.
     */
    public static void handleLoginSuccess(RpcResponse<LoginReturnData> rpcResponse,
                                          LoginParam loginParam) {
        // Tracking is skipped when loginParam is null. The "" + prefix turns a null field into the
        // text "null" instead of throwing.
        if (loginParam != null) {
            Properties rpcParams = new Properties();
            rpcParams.setProperty("sdkTraceId", "" + loginParam.traceId);
            rpcParams.setProperty("continueLogin", "F");
            rpcParams.setProperty("loginId", "" + loginParam.loginAccount);
            rpcParams.setProperty("site", "" + loginParam.loginSite);
            UserTrackAdapter.sendUT(loginParam.loginSourcePage, "loginRpc_success", "", "ssoSilent", rpcParams);

            // This second event reports the data provider's site, while the first one reports
            // loginParam.loginSite.
            Properties loginParams = new Properties();
            loginParams.setProperty("sdkTraceId", "" + loginParam.traceId);
            loginParams.setProperty("monitor", "T");
            loginParams.setProperty("site", "" + DataProviderFactory.getDataProvider().getSite());
            loginParams.setProperty("loginId", "" + loginParam.loginAccount);
            UserTrackAdapter.sendUT(loginParam.loginSourcePage, "single_login_success", "", "ssoSilent", loginParams);
        }
        Map<String, String> extParams = new HashMap<String, String>();
        extParams.put("loginType", "ssoSilent");
        // rpcResponse is dereferenced here even when loginParam was null.
        LoginDataHelper.processLoginReturnData(true, rpcResponse.returnValue, extParams);
    }

    /**
     * Callback for the silent-token RPC; keeps the activity for the toast and H5 page, and keeps
     * the page name and LoginParam for tracking.
     */
    private static class SilentLoginListener implements RpcRequestCallback {
        Activity mActivity;
        String currentPageName;
        LoginParam loginParam;

        public SilentLoginListener(Activity activity, String currentPageName, LoginParam loginParam) {
            this.mActivity = activity;
            this.currentPageName = currentPageName;
            this.loginParam = loginParam;
        }

        @Override
        public void onSuccess(RpcResponse rpcResponse) {
            // A null response goes to onError, where it ends in a broadcast with code -1.
            if (rpcResponse == null) {
                onError(rpcResponse);
                return;
            }
            // 3000 is the only code treated as success; for example, code 3000 calls
            // onLoginSuccess and code 3001 calls onError.
            if (rpcResponse.code == 3000) {
                onLoginSuccess(rpcResponse, loginParam);
            } else {
                onError(rpcResponse);
            }
        }

        @Override
        public void onError(RpcResponse rpcResponse) {
            boolean isHandleH5 = false;
            // An "H5" action with a null returnValue is not handled here and falls through to the
            // generic error path below.
            if (rpcResponse != null && "H5".equals(rpcResponse.actionType)) {    //H5错误码返回
                if (rpcResponse.returnValue != null) {
                    isHandleH5 = true;
                    LoginReturnData returnData = (LoginReturnData) rpcResponse.returnValue;
                    // A new LoginParam carries the SSO token type and the response code as text,
                    // for example "3001", to the H5 placeholder page.
                    LoginParam passTaobaoParam = new LoginParam();
                    passTaobaoParam.tokenType = "TaobaoSSO";
                    passTaobaoParam.errorCode = rpcResponse.code + "";
                    LoginResultHelper.gotoH5PlaceHolder(mActivity, returnData, passTaobaoParam);
                }
            }

            if (!isHandleH5) {
                boolean isShowErrorMsg = false;
                if (rpcResponse != null) {
                    if (rpcResponse.actionType != null) {
                        String errorMsg = rpcResponse.message;
                        // The message is shown only when both the actionType and the message are
                        // present. A response with an actionType but an empty message gets the -1
                        // broadcast instead.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            isShowErrorMsg = true;
                            String code = rpcResponse.code + "";
                            if (loginParam != null) {
                                Properties loginRpcParams = new Properties();
                                loginRpcParams.setProperty("sdkTraceId", loginParam.traceId + "");
                                loginRpcParams.setProperty("continueLogin", "F");
                                loginRpcParams.setProperty("site", loginParam.loginSite + "");
                                UserTrackAdapter.sendUT(currentPageName, "loginRpc_failure", code, "ssoSilent", loginRpcParams);
                            }

                            Properties loginParams = new Properties();
                            String traceId = (loginParam == null ? "" : (loginParam.traceId + ""));
                            loginParams.setProperty("sdkTraceId", traceId);
                            loginParams.setProperty("monitor", "T");
                            loginParams.setProperty("site", DataProviderFactory.getDataProvider().getSite() + "");
                            UserTrackAdapter.sendUT(currentPageName, "single_login_failure", code, "ssoSilent", loginParams);
                            // The toast shows the server's message. The broadcast that follows
                            // carries the real code but always the generic localized network-error
                            // text.
                            new ActivityUIHelper(mActivity).toast(rpcResponse.message, Toast.LENGTH_SHORT);
                            onNetworkError(rpcResponse.code, DataProviderFactory.getApplicationContext().getString(R.string.aliuser_network_error));
                        }
                    }
                }
                // Covers a null response, a null actionType and an empty message.
                if (!isShowErrorMsg) {
                    onNetworkError(-1, DataProviderFactory.getApplicationContext().getString(R.string.aliuser_network_error));
                }
            }
        }
    }

    /**
     * Posts to the main thread, so callers on any thread can use it.
     */
    public static void broadcastNetworkError(final int code, final String msg) {
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Resets the last cookie refresh time to 0 before notifying listeners.
                LoginStatus.setLastRefreshCookieTime(0);
                Intent intent = new Intent("com.ali.user.sdk.login.NETWORK_ERROR");
                // The "message" extra is added only for non-empty text.
                if (!TextUtils.isEmpty(msg)) {
                    intent.putExtra("message", msg);
                }
                BroadCastHelper.sendLocalBroadCast(intent);
            }
        });
    }

    /**
     * Entry point; any Throwable from building or sending the request propagates to the caller.
     */
    public static void login(final Activity activity, final String UIName, final String silentToken) throws Throwable {
        LoginParam loginParam = new LoginParam();
        loginParam.traceId = ApiReferer.generateTraceId("ssoSilent", UIName);
        loginParam.loginSourcePage = UIName;
        loginParam.loginSourceType = "ssoSilent";
        // Registers the same LoginParam that the listener later uses, so every event from one
        // attempt shares a traceId.
        TBSsoLogin.setTraceParam(loginParam);
        Properties commitLogin = new Properties();
        commitLogin.setProperty("monitor", "T");
        commitLogin.setProperty("sdkTraceId", loginParam.traceId);
        UserTrackAdapter.sendUT(UIName, "single_login_commit", "", "ssoSilent", commitLogin);
        SilentPresenter.loginBySilentToken(silentToken, new SilentLoginListener(activity, UIName, loginParam));
    }

}
