/*
 * Builds and sends the silent-SSO RPC. loginBySilentToken packs the token, app key, device and SDK
 * details into a request object, serializes it and the security risk data to JSON, and passes the
 * request to RpcService. RpcService reports the result to the given callback.
 */
package com.taobao.android.silent;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.rpc.RpcRequest;
import com.ali.user.mobile.rpc.login.model.DefaultLoginResponseData;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.ali.user.mobile.service.RpcService;
import com.ali.user.mobile.service.ServiceFactory;
import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class SilentPresenter {

    public static void loginBySilentToken(String silentToken, RpcRequestCallback rpcRequestCallback) throws Throwable{
        RpcRequest rpcRequest = new RpcRequest();
        rpcRequest.API_NAME = "mtop.taobao.mLoginUnitService.silentSso";
        rpcRequest.VERSION = "1.0";

        SilentSsoLoginRequest loginRequest = new SilentSsoLoginRequest();
        loginRequest.silentSsoLoginToken = silentToken;
        // The app key from the data provider is sent as appName.
        loginRequest.appName = DataProviderFactory.getDataProvider().getAppkey();

        Map<String, String> extParams = new HashMap<String, String>();
        extParams.put("apiVersion", "2.0");
        // If reading the device model throws, the error is printed and deviceName is left out,
        // while apiVersion stays.
        try {
            extParams.put("deviceName", Build.getMODEL());
        } catch (Exception e) {
            e.printStackTrace();
        }
        loginRequest.ext = extParams;

        loginRequest.sdkVersion = AppInfo.getInstance().getSdkVersion();
        loginRequest.ttid = DataProviderFactory.getDataProvider().getTTID();
        loginRequest.utdid = AppInfo.getInstance().getUtdid();

        // Both parameters are sent as JSON strings, not as nested objects.
        rpcRequest.addParam("loginRequest", JSON.toJSONString(loginRequest));
        rpcRequest.addParam("riskControlInfo", JSON.toJSONString(SecurityGuardManagerWraper.buildWSecurityData()));

        // Responses are parsed as DefaultLoginResponseData before they reach the callback.
        ServiceFactory.getService(RpcService.class).remoteBusiness(rpcRequest, DefaultLoginResponseData.class, rpcRequestCallback);
    }
}
