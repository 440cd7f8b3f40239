/*
 * Builds and sends the third-party (SNS) account requests used by login: SNS login, binding and
 * rebinding third-party ids, fetching an Alipay sign, and a trust-login bridge that injects
 * session cookies. Each method fills a fresh RpcRequest with an API name, version "1.0" and
 * parameters, most of them JSON-serialized models, then hands it to RpcService. snsLogin and
 * getAlipaySign use post and return the parsed response directly. The bind methods and
 * getBindedCookies use remoteBusiness and report through a callback. getBindedCookies wraps the
 * caller's GetBindCookieCallback in its own RpcRequestCallbackWithCode, which turns each outcome
 * into onSuccess, onFail, onUnbind or onIVCheck. The class keeps no state between calls.
 */
package com.taobao.android.sns4android.rpc;

import android.os.Build;
import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.callback.RpcRequestCallbackWithCode;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.ali.user.mobile.rpc.RpcRequest;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.AliUserResponseData;
import com.ali.user.mobile.rpc.login.model.DefaultLoginResponseData;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.rpc.login.model.MemberRequestBase;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.ali.user.mobile.service.RpcService;
import com.ali.user.mobile.service.ServiceFactory;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.android.sns4android.SNSConfig;
import com.taobao.android.sns4android.SnsLoginRequest;
import com.taobao.android.sns4android.alipay3.AlipaySignResonseData;
import com.taobao.android.sns4android.alipay3.SignResult;
import com.taobao.android.sns4android.jsbridge.SNSJsbridge;
import com.taobao.android.sns4android.model.ExtraCainiaoBindRequest;
import com.taobao.android.sns4android.model.GetBindCookieCallback;
import com.taobao.android.sns4android.model.SNSTokenBindResult;
import com.taobao.android.sns4android.model.SnsBindResult;
import com.taobao.android.sns4android.model.SnsCainiaoBindResult;
import com.taobao.android.sns4android.model.TrustLoginRequest;
import com.taobao.login4android.log.LoginTLogAdapter;
import com.taobao.login4android.session.ISession;
import com.taobao.login4android.session.SessionManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 
 * SNS登录调用类型
 * 
 */
public class SNSBusiness {
    /**
     * Log tag, used only when getBindedCookies logs the SSO domain list.
     */
    public static final String TAG = "login.SNSBusiness";
	
    /**
     * Returns null without sending anything when account is null; otherwise returns the RpcService
     * response parsed as DefaultLoginResponseData.
     */
    public RpcResponse<LoginReturnData> snsLogin(SNSSignInAccount account){
        if(account == null) return null;
        RpcRequest request = new RpcRequest();
        // The service name depends on the current site: 17 and 4 each route to their own service,
        // and any other value, for example 0, goes to mloginService. All three use version 1.0.
        if(DataProviderFactory.getDataProvider().getSite() == 17){
            request.API_NAME = "mtop.taobao.gucMLoginService.snsLogin";
            request.VERSION = "1.0";
        } else if(DataProviderFactory.getDataProvider().getSite() == 4) {
            request.API_NAME = "mtop.taobao.alibabaMLoginService.snsLogin";
            request.VERSION = "1.0";
        }else {
            request.API_NAME = "mtop.taobao.mloginService.snsLogin";
            request.VERSION = "1.0";    
        }
       
        
        SnsLoginRequest requestBody = new SnsLoginRequest();
        // The site goes both into the JSON body and onto request.requestSite, and each is read
        // from the provider at call time.
        requestBody.site = DataProviderFactory.getDataProvider().getSite();
        request.requestSite = DataProviderFactory.getDataProvider().getSite();
        requestBody.appName = DataProviderFactory.getDataProvider().getAppkey();
        
        requestBody.sdkVersion = AppInfo.getInstance().getSdkVersion();
        requestBody.ttid = DataProviderFactory.getDataProvider().getTTID();
        requestBody.utdid = AppInfo.getInstance().getUtdid();
        requestBody.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
        
        // The token, email and name come from the account as given. trustOpenId is set only in
        // this overload.
        requestBody.snsType = account.snsType;
        requestBody.token = account.token;
        requestBody.email = account.email;
        requestBody.firstName = account.firstName;
        requestBody.trustOpenId = account.trustOpenId;
        // When the provider reports no current language, the locale falls back to "zh_CN", the
        // string form of Locale.SIMPLIFIED_CHINESE; otherwise a language such as Locale.US is sent
        // as "en_US".
        String language = Locale.SIMPLIFIED_CHINESE.toString();
        if(DataProviderFactory.getDataProvider().getCurrentLanguage() == null){
            requestBody.locale = language;
        }else {
            requestBody.locale = DataProviderFactory.getDataProvider().getCurrentLanguage().toString();    
        }
        
        // The whole SnsLoginRequest travels as one JSON string under snsLoginInfo.
        request.addParam("snsLoginInfo", JSON.toJSONString(requestBody));
        
        // Risk-control data from SecurityGuardManagerWraper is serialized and sent beside the
        // login info.
        request.addParam("riskControlInfo", JSON.toJSONString(SecurityGuardManagerWraper.buildWSecurityData()));
        
        // ext carries a single key, so it serializes as {"oceanAppKey":"<provider value>"}.
        Map<String,String> hashMap = new HashMap<String,String>();
        hashMap.put("oceanAppKey", DataProviderFactory.getDataProvider().getOceanAppkey());
        request.addParam("ext", JSON.toJSONString(hashMap));
        
        return ServiceFactory.getService(RpcService.class).post(request, DefaultLoginResponseData.class);
        
    }
    
    /**
     * Same request as the account overload, built from separate strings. There is no null check,
     * and trustOpenId is left unset. The site routing here repeats the other overload, so a change
     * to either must be made in both.
     */
    public RpcResponse<LoginReturnData> snsLogin(String token,String email,String snsType,String snsFirstName){
        RpcRequest request = new RpcRequest();
        if(DataProviderFactory.getDataProvider().getSite() == 17){
            request.API_NAME = "mtop.taobao.gucMLoginService.snsLogin";
            request.VERSION = "1.0";
        } else if(DataProviderFactory.getDataProvider().getSite() == 4) {
            request.API_NAME = "mtop.taobao.alibabaMLoginService.snsLogin";
            request.VERSION = "1.0";
        }else {
            request.API_NAME = "mtop.taobao.mloginService.snsLogin";
            request.VERSION = "1.0";    
        }
       
        
        SnsLoginRequest requestBody = new SnsLoginRequest();
        requestBody.site = DataProviderFactory.getDataProvider().getSite();
        request.requestSite = DataProviderFactory.getDataProvider().getSite();
        requestBody.appName = DataProviderFactory.getDataProvider().getAppkey();
        
        requestBody.sdkVersion = AppInfo.getInstance().getSdkVersion();
        requestBody.ttid = DataProviderFactory.getDataProvider().getTTID();
        requestBody.utdid = AppInfo.getInstance().getUtdid();
        requestBody.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
        
        requestBody.snsType = snsType;

        requestBody.token = token;
        requestBody.email = email;
        requestBody.firstName = snsFirstName;
        String language = Locale.SIMPLIFIED_CHINESE.toString();
        if(DataProviderFactory.getDataProvider().getCurrentLanguage() == null){
            requestBody.locale = language;
        }else {
            requestBody.locale = DataProviderFactory.getDataProvider().getCurrentLanguage().toString();    
        }
        
        request.addParam("snsLoginInfo", JSON.toJSONString(requestBody));
        
        request.addParam("riskControlInfo", JSON.toJSONString(SecurityGuardManagerWraper.buildWSecurityData()));
        
        Map<String,String> hashMap = new HashMap<String,String>();
        hashMap.put("oceanAppKey", DataProviderFactory.getDataProvider().getOceanAppkey());
        request.addParam("ext", JSON.toJSONString(hashMap));
        
        return ServiceFactory.getService(RpcService.class).post(request, DefaultLoginResponseData.class);
        
    }
    
    
    /**
     * Sends flat parameters rather than a JSON model. The token argument becomes
     * extraBindManageFrom, and the result is parsed as SnsBindResult and delivered to callback.
     */
    public void snsChangeBind(String snsType,String newOpenid,String token,String headUrl,String nick,RpcRequestCallback callback){
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.taobao.mpc.extraBind.management.changeBindThirdPartId";
        request.VERSION = "1.0";
        
        request.addParam("extraBindManageFrom",token);
        request.addParam("snsPlatform",snsType);
        request.addParam("thirdPartId",newOpenid);
        request.addParam("headUrl",headUrl);
        request.addParam("thirdNick",nick);
        ServiceFactory.getService(RpcService.class).remoteBusiness(request, SnsBindResult.class, callback);
    }
    
    /**
     * Packs an SNSBindModel under extraBindRequest. newOpenid is sent as extraBindManageFrom, and
     * thirdLoginToken as thirdBindToken.
     */
    public void snsBindCaiNiao(String thirdSite,String thirdLoginToken,String newOpenid,RpcRequestCallback rpcRequestCallback){
        RpcRequest rpcRequest = new RpcRequest();
        rpcRequest.API_NAME = "mtop.havana.mpc.thirdBind.management.bindThirdPartId";
        rpcRequest.VERSION = "1.0";
        SNSBindModel model = new SNSBindModel();
        model.snsPlatform = thirdSite;
        model.thirdBindToken = thirdLoginToken;
        model.appName = DataProviderFactory.getDataProvider().getAppkey();
        model.extraBindManageFrom = newOpenid;
        // hid is filled from the current session's user id only when a session instance is
        // returned; otherwise the field stays unset.
        ISession session =  SessionManager.getInstance(DataProviderFactory.getApplicationContext());
        if(session!= null){
            model.hid = session.getUserId();
        }
        rpcRequest.addParam("extraBindRequest", JSON.toJSONString(model));
        ServiceFactory.getService(RpcService.class).remoteBusiness(rpcRequest, SnsCainiaoBindResult.class, rpcRequestCallback);
    }
    
    /**
     * The old open id goes in as extraBindManageFrom and the new one as thirdPartId. Unlike
     * snsBindCaiNiao, no app name or hid is added.
     */
    public void snsChangeBindCaiNiao(String thirdSite,String newOpenid,String thirdLoginToken,String oldOpenId,String headUrl,String nick,RpcRequestCallback rpcRequestCallback){
        RpcRequest rpcRequest = new RpcRequest();
        rpcRequest.API_NAME = "mtop.havana.mpc.thirdBind.management.changeBindThirdPartId";
        rpcRequest.VERSION = "1.0";
        ExtraCainiaoBindRequest model = new ExtraCainiaoBindRequest();
        model.extraBindManageFrom = oldOpenId;
        model.snsPlatform = thirdSite;
        model.thirdPartId = newOpenid;
        model.headUrl = headUrl;
        model.thirdNick = nick;
        model.thirdBindToken = thirdLoginToken;
        rpcRequest.addParam("extraBindRequest", JSON.toJSONString(model));
        ServiceFactory.getService(RpcService.class).remoteBusiness(rpcRequest, SnsCainiaoBindResult.class, rpcRequestCallback);
    }
    
    /**
     * Calls the changeBindThirdPartId API with a model holding only the app key and
     * thirdLoginToken, and parses the result as SNSTokenBindResult.
     */
    public void newBind(String thirdLoginToken,RpcRequestCallback callback){
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.taobao.mpc.extraBind.management.changeBindThirdPartId";
        request.VERSION = "1.0";
        SNSBindModel model = new SNSBindModel();
        model.appName = DataProviderFactory.getDataProvider().getAppkey();
        model.thirdBindToken=thirdLoginToken;
        request.addParam("extraBindRequest", JSON.toJSONString(model));
        ServiceFactory.getService(RpcService.class).remoteBusiness(request, SNSTokenBindResult.class, callback);
    }
    
    /**
     * The argument order differs from the parameter names: thirdLoginToken is sent as
     * extraBindManageFrom, and rpcToken as thirdBindToken.
     */
    public void snsBind(String rpcSnsType,String rpcToken,String thirdLoginToken,RpcRequestCallback callback){
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.taobao.mpc.extraBind.management.bindThirdPartId";
        request.VERSION = "1.0";
        request.addParam("extraBindManageFrom",thirdLoginToken);
        request.addParam("snsPlatform",rpcSnsType);
        request.addParam("thirdBindToken",rpcToken);
        ServiceFactory.getService(RpcService.class).remoteBusiness(request, SnsBindResult.class, callback);
    }
    
    /**
     * config must be non-null, since its fields are read directly. The response is parsed as
     * AlipaySignResonseData and returned as the RpcResponse.
     */
    public RpcResponse<SignResult> getAlipaySign(SNSConfig config){
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.taobao.login.signForAlipaySNSLogin";
        request.VERSION = "1.0";
        
        Map<String,Object> extraMap = new HashMap<String, Object>();
        extraMap.put("target_id", config.target_id);
        extraMap.put("pid", config.pid);
        extraMap.put("app_id", config.app_id);
        extraMap.put("sign_type", config.sign_type);
        // A null or empty scope falls back to "auth_user"; any other value is passed through
        // unchanged.
        extraMap.put("scope", TextUtils.isEmpty(config.scope)?"auth_user":config.scope);
        extraMap.put("apiVersion", "2.0");
        // If reading the device model throws, the exception is only printed, and the map is sent
        // without deviceName.
        try {
            extraMap.put("deviceName", Build.MODEL); 
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
       
        
        // Carries the same app and device identity fields as the login request, with the extra map
        // nested as ext, all serialized under loginInfo.
        MemberRequestBase model = new MemberRequestBase();
        model.appName = DataProviderFactory.getDataProvider().getAppkey();
        model.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
        model.site = DataProviderFactory.getDataProvider().getSite();
        model.sdkVersion = AppInfo.getInstance().getSdkVersion();
        model.ttid = DataProviderFactory.getDataProvider().getTTID();
        model.utdid = AppInfo.getInstance().getUtdid();
        model.ext = extraMap;
        request.addParam("loginInfo", JSON.toJSONString(model));
        return ServiceFactory.getService(RpcService.class).post(request, AlipaySignResonseData.class);
    }
    
    /**
     * Asks the server to log into the target site given by rpcSnsType with the current session,
     * then injects the returned cookies. The result arrives asynchronously through callback. Most
     * branches below call callback without a null check, so callers must pass a non-null one.
     */
    public void getBindedCookies(int rpcSnsType,final GetBindCookieCallback callback){
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.taobao.mloginService.bridgeTrustLogin";
        request.VERSION = "1.0";
        // Requests an ecode and the current session with this call, since the trust login acts on
        // behalf of the signed-in user.
        request.NEED_ECODE = true;
        request.NEED_SESSION = true;
        
        TrustLoginRequest model = new TrustLoginRequest();
        model.targetSite = rpcSnsType;
        model.appName = DataProviderFactory.getDataProvider().getAppkey();
        model.site = DataProviderFactory.getDataProvider().getSite();
        model.sdkVersion = AppInfo.getInstance().getSdkVersion();
        model.ttid = DataProviderFactory.getDataProvider().getTTID();
        model.utdid = AppInfo.getInstance().getUtdid();
        model.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
        request.addParam("request", JSON.toJSONString(model));
        
        request.addParam("riskControlInfo", JSON.toJSONString(SecurityGuardManagerWraper.buildWSecurityData()));
        
        // Converts every RPC outcome into exactly one GetBindCookieCallback call.
        ServiceFactory.getService(RpcService.class).remoteBusiness(request, DefaultLoginResponseData.class, new RpcRequestCallbackWithCode(){
            @Override
            public void onSuccess(RpcResponse rpcResponse) {
                // A null response becomes the generic get-cookie error code and message.
                if(rpcResponse == null) {
                    callback.onFail(SNSJsbridge.RPC_GET_COOKIE_ERROR_CODE, SNSJsbridge.RPC_GET_COOKIE_ERROR_MESSAGE);
                }else if (rpcResponse instanceof DefaultLoginResponseData){
                    DefaultLoginResponseData snsResponse  = (DefaultLoginResponseData)rpcResponse;
                    String actionType = snsResponse.actionType;
                    // A response with no returnValue fails with the server's own code and message,
                    // before the action type is checked.
                    if(snsResponse == null || snsResponse.returnValue == null){
                        if(rpcResponse != null) {
                            callback.onFail(rpcResponse.code, rpcResponse.message);
                        }else {
                            callback.onFail(SNSJsbridge.RPC_GET_COOKIE_ERROR_CODE, SNSJsbridge.RPC_GET_COOKIE_ERROR_MESSAGE);
                        }
                        return;
                    }
                    
                    // Only the action type "SUCCESS" injects cookies. Any other action type on a
                    // successful call is reported as a failure.
                    if("SUCCESS".equals(actionType)){//登录成功，注入cookie
                        ISession session = SessionManager.getInstance(DataProviderFactory.getApplicationContext());
                        try {
                            // returnValue.data is a JSON string parsed into AliUserResponseData. A
                            // parse failure or a null result throws inside the try and ends in the
                            // system-error branch.
                            AliUserResponseData aliUserResponseData = JSON.parseObject(snsResponse.returnValue.data, AliUserResponseData.class);
                            //获取ssodomain
                            Map<String, Object> extendAttribute = aliUserResponseData.extendAttribute;
                            String[] domainList = null;
                            // ssoDomainList is read as a fastjson JSONArray and copied into a
                            // String[]. When it is absent, domainList stays null and is passed as
                            // null to injectCookie. A value of any other type throws
                            // ClassCastException, which the catch turns into a system error.
                            if(extendAttribute != null && extendAttribute.get("ssoDomainList") != null){
                                JSONArray array = (JSONArray)extendAttribute.get("ssoDomainList");
                                domainList = array.toArray(new String[0]);
                            }
                            // Logs the domains as JSON, or an empty string when there are none.
                            LoginTLogAdapter.d(TAG, "domainList: "+(domainList == null ? "" : JSON.toJSON(domainList)));
                            //注入cookie
                            session.injectCookie(aliUserResponseData.cookies, domainList, true);
                            if(callback != null){
                                callback.onSuccess();
                            }
                        }catch (Exception e){
                            // Any exception while parsing or injecting cookies is printed and
                            // reported as SYSTEM_ERROR_CODE, so callback still gets exactly one
                            // result.
                            ThrowableExtension.printStackTrace(e);
                            if(callback != null){
                                callback.onFail(SNSJsbridge.SYSTEM_ERROR_CODE, SNSJsbridge.SYSTEM_ERROR_MESSAGE);
                            }
                        }
                    } else {
                       // For example, a successful call whose action type is anything other than
                       // "SUCCESS" lands here and passes the server's code and message through.
                       callback.onFail(rpcResponse.code, rpcResponse.message);
                    }
                }else{
                    // A non-null response that is not a DefaultLoginResponseData also gets the
                    // generic get-cookie error.
                    callback.onFail(SNSJsbridge.RPC_GET_COOKIE_ERROR_CODE, SNSJsbridge.RPC_GET_COOKIE_ERROR_MESSAGE);
                }
            }
            
            // System errors pass the server's code and message through when a response exists, and
            // the generic get-cookie error otherwise.
            @Override
            public void onSystemError(String returnCode, RpcResponse rpcResponse) {
                if(callback != null){
                    if(rpcResponse != null) {
                        callback.onFail(rpcResponse.code, rpcResponse.message);
                    }else {
                        callback.onFail(SNSJsbridge.RPC_GET_COOKIE_ERROR_CODE, SNSJsbridge.RPC_GET_COOKIE_ERROR_MESSAGE);
                    }
                }
            }
            
            // Error responses are checked in order: codeGroup "needBind" first, then action type
            // "H5", and anything else fails. Both special cases cast to DefaultLoginResponseData,
            // the type this request asked remoteBusiness to parse.
            @Override
            public void onError(String returnCode, RpcResponse rpcResponse) {
                if(rpcResponse != null && "needBind".equals(rpcResponse.codeGroup)){
                    DefaultLoginResponseData snsResponse  = (DefaultLoginResponseData)rpcResponse;
                    // A needBind response reaches onUnbind only when it carries a non-empty h5Url.
                    // Without one, it falls back to onFail with the server's code and message.
                    if(snsResponse != null && snsResponse.returnValue != null && !TextUtils.isEmpty(snsResponse.returnValue.h5Url)){
                        callback.onUnbind(snsResponse.returnValue.h5Url);
                    }else{
                        callback.onFail(rpcResponse.code, rpcResponse.message);
                    }
                }else if (rpcResponse != null && "H5".equals(rpcResponse.actionType)){
                    DefaultLoginResponseData snsResponse  = (DefaultLoginResponseData)rpcResponse;
                    if(snsResponse != null && snsResponse.returnValue != null){
                        // For the H5 action, onIVCheck receives the verification page URL, token
                        // and scene from returnValue, together with the response's code and
                        // message.
                        callback.onIVCheck(snsResponse.returnValue.h5Url, snsResponse.returnValue.token, snsResponse.returnValue.scene, snsResponse.code,snsResponse.message);
                    }else{
                        callback.onFail(rpcResponse.code, rpcResponse.message);
                    }
                }else {
                    // All other errors go through a null-checked callback: the server's code and
                    // message when there is a response, the generic get-cookie error otherwise.
                    if(callback != null){
                        if(rpcResponse != null) {
                            callback.onFail(rpcResponse.code, rpcResponse.message);
                        }else {
                            callback.onFail(SNSJsbridge.RPC_GET_COOKIE_ERROR_CODE, SNSJsbridge.RPC_GET_COOKIE_ERROR_MESSAGE);
                        }
                    }
                }
            }
            
        });
        
    }
}
