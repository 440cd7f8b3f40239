/*
 * Manages the signed-in account's device trust through remote calls: checking whether this device
 * is untrusted, trusted or the master device, adding it as trusted through a web page and a token,
 * setting or closing the master device, and listing and deleting devices. Every request is built
 * the same way, with a JSON baseInfo from generateRequestInfo plus risk-control data, and is sent
 * through requestWithRemoteBusiness, which turns each reply into onSuccess or onFail(response,
 * -1). Callers then treat only reply code 3000 as success. The singleton caches the last checked
 * trust status and holds the trust and master callbacks. Because of this, adding a trusted device
 * takes two calls in order: addTrustDevice stores its callback and opens the page, and a later
 * addTrustDeviceByToken reports to that stored callback.
 */
package com.taobao.android.membercenter.devicemanager;

import com.taobao.android.verification.devicemanager.DeviceManagerCallback;
import com.taobao.android.verification.devicemanager.DeviceStatusCallback;
import com.taobao.android.verification.devicemanager.DeviceManagerWebViewActivity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.model.DeviceTokenSignParam;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.RpcRequest;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.exception.RpcException;
import com.ali.user.mobile.rpc.login.model.LoginRequestBase;
import com.ali.user.mobile.security.AlibabaSecurityTokenService;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.ali.user.mobile.service.RpcService;
import com.ali.user.mobile.service.ServiceFactory;
import com.alibaba.fastjson.JSON;
import com.taobao.android.verification.IDeviceVerification;
import com.taobao.android.membercenter.R;
import com.taobao.android.verification.VerificationCallback;
import com.taobao.android.verification.devicemanager.model.DeviceManagerRequest;
import com.taobao.android.membercenter.devicemanager.model.DeviceManagerRequestCallback;
import com.taobao.android.verification.devicemanager.model.DeviceStatusModel;
import com.taobao.android.verification.devicemanager.model.H5UrlModel;
import com.taobao.android.verification.devicemanager.model.MtopDMAddTrustDeviceByTokenResponseData;
import com.taobao.android.verification.devicemanager.model.MtopDMCheckMasterDeviceResponseData;
import com.taobao.android.verification.devicemanager.model.MtopDMCloseMasterDeviceResponseData;
import com.taobao.android.verification.devicemanager.model.MtopDMDeleteDeviceResponseData;
import com.taobao.android.verification.devicemanager.model.MtopDMDeviceListResponseData;
import com.taobao.android.verification.devicemanager.model.MtopDMFetchUrlResponseData;
import com.taobao.android.verification.devicemanager.model.MtopDMGetDeviceStatusResponseData;
import com.taobao.android.verification.devicemanager.model.MtopDMSetMasterDeviceResponseData;
import com.taobao.login4android.Login;

import java.util.HashMap;
import java.util.Map;

/**
 * One shared instance holds the cached status and pending callbacks for all callers, so a second
 * flow started before the first one finishes overwrites the first flow's callback fields.
 */
public class DeviceManagerComponent {

    /**
     * Declared volatile so the double-checked locking in getInstance never hands out a reference
     * to an object that is only partly constructed.
     */
    private volatile static DeviceManagerComponent instance = null;
    /**
     * Set only on a successful status check with code 3000, and copied from the reply's
     * trustDevice flag. It is read by setMasterDeviceWithoutVerify only after hasCheckStatus
     * becomes true.
     */
    private boolean isTrustDevice = false;
    /**
     * While this is false, setMasterDeviceWithoutVerify asks the server for the status. Once it is
     * true, that method uses the cached isTrustDevice instead.
     */
    private boolean hasCheckStatus = false;

    private DeviceManagerComponent(){}

    /**
     * The outer null check avoids locking after the first call. The inner check inside the lock
     * stops two threads that both saw null from each creating an instance.
     */
    public static DeviceManagerComponent getInstance(){
        if(instance == null){
            synchronized (DeviceManagerComponent.class){
                if(instance == null){
                    instance = new DeviceManagerComponent();
                }
            }
        }
        return instance;
    }

    /**
     * This is the callback from the latest addTrustDevice call. addTrustDeviceByToken reports
     * here, not to any callback of its own.
     */
    private DeviceManagerCallback trustDeviceManagerCallback;

    /**
     * This is the callback from the latest setMasterDevice call. setMasterDeviceWithoutCheck
     * always reports here, whichever path led to it.
     */
    private DeviceManagerCallback masterDeviceManagerCallback;

    /**
     * This must be set before setMasterDevice or closeMasterDevice is called with verification.
     * Without it those calls fail with 1007.
     */
    private IDeviceVerification deviceVerification;

    public void setDeviceVerification(IDeviceVerification verification){
        deviceVerification = verification;
    }


    /**
     * Asks the server for this device's status and maps the reply to an int. A network or system
     * failure gives -1, and so does any reply the mapper rejects.
     */
    public void getDeviceStatus(final DeviceStatusCallback callback){
        queryDeviceStatus(new DeviceManagerRequestCallback() {
            @Override
            public void onSuccess(RpcResponse response) {
                if(callback != null){
                    // Mapping the reply here also refreshes the cached trust fields as a side
                    // effect.
                    callback.getStatus(getDeviceStatus((MtopDMGetDeviceStatusResponseData)response));
                }
            }

            @Override
            public void onFail(RpcResponse response, int code) {
                if(callback != null){
                    // Failures carry no code to the caller, only the status value -1.
                    callback.getStatus(-1);
                }
            }
        });
    }

    /**
     * Returns 3 if the reply marks the device as master, 2 if it is trusted, and 1 otherwise, but
     * only for code 3000. Any other code, a null reply, or a null returnValue (whose exception is
     * caught) gives -1. For example, masterDevice=true and trustDevice=true gives 3, with
     * isTrustDevice set to true.
     */
    private int getDeviceStatus(MtopDMGetDeviceStatusResponseData responseData) {
        try{
            // The cache flag is set before returnValue is read.
            if(responseData != null && responseData.code == 3000){
                hasCheckStatus = true;
                // 1: untrusted, 2: trusted, 3: master device
                int status = 1;
                DeviceStatusModel returnValue = responseData.returnValue;
                // The master flag is tested first, so a device that is both master and trusted
                // reports 3, not 2.
                if(returnValue.masterDevice){
                    status = 3;
                }
                else if(returnValue.trustDevice){
                    status = 2;
                }
                // Only the trusted flag is cached. A master device is cached as trusted only if
                // the reply also sets trustDevice.
                isTrustDevice = returnValue.trustDevice;
                return status;
            }
        }catch (RpcException e){
        }catch (Exception e){
        }
        // -1 is the shared "unknown" value. setMasterDeviceWithoutVerify sends it down the
        // add-trust path.
        return -1;
    }


    /**
     * Builds the status-check request. Session and ecode are required, as in every request in this
     * class.
     */
    private void queryDeviceStatus(final DeviceManagerRequestCallback callback) {
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.taobao.havana.mdevice.check";
        request.VERSION = "1.0";
        request.NEED_ECODE = true;
        request.NEED_SESSION = true;
        LoginRequestBase baseInfo = generateRequestInfo();
        // Each call builds a new baseInfo, so its timestamp and signature reflect the moment the
        // request is sent.
        request.addParam("baseInfo", JSON.toJSONString(baseInfo));
        request.addParam("riskControlInfo", JSON.toJSONString(SecurityGuardManagerWraper.buildWSecurityData()));
        Map<String, String> ext = new HashMap<String, String>();
        ext.put("targetAction","");
        request.addParam("ext", JSON.toJSONString(ext));
        // The new response object only supplies its class, which tells the RPC service what type
        // to parse the reply into.
        requestWithRemoteBusiness(request,new MtopDMGetDeviceStatusResponseData(),callback);
    }


    /**
     * Asks whether the account has a master device and reports 4 or 5 through the callback, or -1
     * when the request fails or the reply is rejected.
     */
    public void checkMasterDeviceStatus(final DeviceStatusCallback callback){
        queryMasterDeviceStatus(new DeviceManagerRequestCallback() {
            @Override
            public void onSuccess(RpcResponse response) {
                if(callback != null){
                    callback.getStatus(checkMasterDevice((MtopDMCheckMasterDeviceResponseData)response));
                }
            }

            @Override
            public void onFail(RpcResponse response, int code) {
                if(callback != null){
                    callback.getStatus(-1);
                }
            }
        });
    }


    /**
     * The result depends only on whether returnValue is present in a code-3000 reply, not on any
     * of its fields. A null reply or any other code gives -1.
     */
    private int checkMasterDevice(MtopDMCheckMasterDeviceResponseData responseData) {
        try{
            if(responseData != null && responseData.code == 3000){
                DeviceStatusModel model = responseData.returnValue;
                // 4: master device info returned, 5: none returned
                if(model != null) {
                    // Any non-null model counts as master info, even if its flags are false.
                    return 4;
                }
                else
                    return 5;
            }
        }catch (RpcException e){
        }catch (Exception e){
        }
        return -1;
    }


    /**
     * Builds the master-device query. It differs from queryDeviceStatus only in the API name and
     * the reply type.
     */
    private void queryMasterDeviceStatus(final DeviceManagerRequestCallback callback) {
        LoginRequestBase baseInfo = generateRequestInfo();
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.taobao.havana.mdevice.master.get";
        request.VERSION = "1.0";
        request.NEED_ECODE = true;
        request.NEED_SESSION = true;
        request.addParam("baseInfo", JSON.toJSONString(baseInfo));
        request.addParam("riskControlInfo", JSON.toJSONString(SecurityGuardManagerWraper.buildWSecurityData()));
        Map<String, String> ext = new HashMap<String, String>();
        ext.put("targetAction","");
        request.addParam("ext", JSON.toJSONString(ext));
        requestWithRemoteBusiness(request,new MtopDMCheckMasterDeviceResponseData(),callback);

    }


    /**
     * Starts the first half of adding a trusted device: it fetches a page URL and opens it in
     * DeviceManagerWebViewActivity. A null context fails at once with 1005 and stores nothing.
     */
    public void addTrustDevice(final Context context, DeviceManagerCallback callback){
        if(context == null){
            if(callback != null){
                callback.onFail(1005,"context is null");
            }
            return ;
        }
        // Stored before the request so that a later addTrustDeviceByToken can report the final
        // result to this caller.
        trustDeviceManagerCallback = callback;
        try{
            fetchUrl(new DeviceManagerRequestCallback() {
                @Override
                public void onSuccess(RpcResponse response) {
                    // The request itself succeeded here, but the reply code still decides the
                    // outcome. A code other than 3000 is reported as 1003.
                    MtopDMFetchUrlResponseData response1 = ((MtopDMFetchUrlResponseData) response);
                    if(response1 != null && response1.code == 3000){
                        H5UrlModel model = response1.returnValue;
                        // A code-3000 reply without a usable URL is reported as 1004, and no page
                        // is opened.
                        if(model == null || TextUtils.isEmpty(model.h5Url)){
                            if(callback != null){
                                callback.onFail(1004,"server exception");
                            }
                        }
                        else {
                            // Nothing is reported on success at this point. The caller hears back
                            // only after the token step completes.
                            DeviceManagerComponent.this.startWebViewForAddTrustDevice(context,model.h5Url);
                        }

                    }else{

                        if(callback != null){
                            callback.onFail(1003,"network exception");
                        }
                    }
                }
                @Override
                public void onFail(RpcResponse response, int code) {
                    if(callback != null){
                        // The code here always comes from requestWithRemoteBusiness, so a
                        // transport failure arrives as onFail(-1, "").
                        callback.onFail(code,"");
                    }
                }
            });

        }catch (Exception e){
            // Covers exceptions thrown while building or sending the request, such as those raised
            // from generateRequestInfo.
            if(callback != null){
                callback.onFail(1003,"network exception");
            }
        }

    }

    /**
     * Asks the server for the page URL used to add this device as trusted. Unlike the status
     * queries, it sends no ext parameter.
     */
    private void fetchUrl(final DeviceManagerRequestCallback callback) {
        LoginRequestBase baseInfo = generateRequestInfo();
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.taobao.havana.mdevice.preadd";
        request.VERSION = "1.0";
        request.NEED_ECODE = true;
        request.NEED_SESSION = true;
        request.addParam("baseInfo", JSON.toJSONString(baseInfo));
        request.addParam("riskControlInfo", JSON.toJSONString(SecurityGuardManagerWraper.buildWSecurityData()));
        requestWithRemoteBusiness(request,new MtopDMFetchUrlResponseData(),callback);

    }


    /**
     * The second half of adding a trusted device. The result goes to the callback stored by the
     * latest addTrustDevice. If that callback is null, the request still runs but the outcome is
     * dropped.
     */
    public void addTrustDeviceByToken(final Activity activity, String token){
        // An empty or null token fails with 1006 without any request being sent, and the given
        // activity is not finished.
        if(TextUtils.isEmpty(token)){
            if(trustDeviceManagerCallback != null){
                trustDeviceManagerCallback.onFail(1006,"token is null");
            }
        }
        else{
            addTrustDeviceByToken(token, new DeviceManagerRequestCallback() {
                @Override
                public void onSuccess(RpcResponse response) {
                    if(activity != null){
                        // The activity is finished before the result is reported, on success and
                        // on failure alike.
                        activity.finish();
                    }
                    if(trustDeviceManagerCallback != null) {

                        // Only code 3000 counts as added. Any other code is reported as 1003.
                        MtopDMAddTrustDeviceByTokenResponseData response1 = ((MtopDMAddTrustDeviceByTokenResponseData) response);
                        if (response1 != null && response1.code == 3000) {
                            trustDeviceManagerCallback.onSuccess();
                        }
                        else {
                            trustDeviceManagerCallback.onFail(1003, "network exception");
                        }
                    }
                }

                @Override
                public void onFail(RpcResponse response, int code) {
                    if(activity != null){
                        activity.finish();
                    }
                    if(trustDeviceManagerCallback != null){
                        trustDeviceManagerCallback.onFail(1003,"network exception");
                    }
                }
            });

        }

    }

    /**
     * Sends the token inside baseInfo itself, using the DeviceManagerRequest subtype rather than a
     * separate request parameter.
     */
    private void addTrustDeviceByToken(String token, DeviceManagerRequestCallback callback) {
        DeviceManagerRequest baseInfo = new DeviceManagerRequest();
        generateRequestInfo(baseInfo);
        // The token is set after generateRequestInfo fills the common fields, so it is part of the
        // baseInfo that gets serialized.
        baseInfo.token = token;
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.taobao.havana.mdevice.add";
        request.VERSION = "1.0";
        request.NEED_ECODE = true;
        request.NEED_SESSION = true;
        request.addParam("baseInfo", JSON.toJSONString(baseInfo));
        request.addParam("riskControlInfo", JSON.toJSONString(SecurityGuardManagerWraper.buildWSecurityData()));
        requestWithRemoteBusiness(request,new MtopDMAddTrustDeviceByTokenResponseData(),callback);
    }

    /**
     * Fills the given object in place and returns that same object. The common fields are always
     * set. The device-token fields are added only when a user id is present and a history account
     * is found for it.
     */
    private LoginRequestBase generateRequestInfo(LoginRequestBase baseInfo){

        baseInfo.appName = DataProviderFactory.getDataProvider().getAppkey();
        baseInfo.sdkVersion = AppInfo.getInstance().getSdkVersion();
        baseInfo.ttid = DataProviderFactory.getDataProvider().getTTID();
        baseInfo.utdid = AppInfo.getInstance().getUtdid();
        baseInfo.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
        baseInfo.t = System.currentTimeMillis();
        // parseLong throws if the id is not numeric. closeMasterDevice and the try blocks in
        // addTrustDevice and setMasterDeviceWithoutCheck catch this, but the other callers let it
        // propagate.
        String hid = Login.getUserId();
        if (!TextUtils.isEmpty(hid)) {
            HistoryAccount tokenKey = SecurityGuardManagerWraper.findHistoryAccount(Long.parseLong(hid));
            if (tokenKey != null) {
                baseInfo.deviceTokenKey = tokenKey.tokenKey;
                baseInfo.appVersion = AppInfo.getInstance().getAndroidAppVersion();
                // The signed payload combines app key, app version, user id, timestamp, login
                // token and SDK version, built in this order.
                DeviceTokenSignParam dtsp = new DeviceTokenSignParam();
                dtsp.addAppKey(DataProviderFactory.getDataProvider().getAppkey());
                dtsp.addAppVersion(AppInfo.getInstance().getAndroidAppVersion());
                dtsp.addHavanaId(hid);
                // This reuses baseInfo.t, so the signed timestamp matches the t value sent in the
                // same request.
                dtsp.addTimestamp(String.valueOf(baseInfo.t));
                dtsp.addAutoLoginToken(Login.getLoginToken());
                dtsp.addSDKVersion(AppInfo.getInstance().getSdkVersion());

                // Without a non-empty token key, deviceTokenKey is still set but deviceTokenSign
                // stays unset.
                if (!TextUtils.isEmpty(tokenKey.tokenKey)) {
                    baseInfo.deviceTokenSign = AlibabaSecurityTokenService.sign(baseInfo.deviceTokenKey, dtsp.build());
                }
            }
        }
        return baseInfo;
    }


    private LoginRequestBase generateRequestInfo(){
        LoginRequestBase baseInfo = new LoginRequestBase();
        return generateRequestInfo(baseInfo);
    }

    /**
     * Opens the add-trust page with the URL passed under the "UrlKey" extra.
     */
    private void startWebViewForAddTrustDevice(Context context,String url) {

        Intent intent = new Intent(context, DeviceManagerWebViewActivity.class);
        intent.putExtra("UrlKey", url);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context such as an application context.
        if(!(context instanceof Activity))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Makes this device the master, optionally after user verification. Every outcome reaches
     * callback, either directly or through the masterDeviceManagerCallback field that is set
     * first.
     */
    public void setMasterDevice(Context context, boolean needVefify, DeviceManagerCallback callback){
        masterDeviceManagerCallback = callback;
        // Without verification, the master change goes through the status and trust checks at
        // once.
        if(!needVefify){
            setMasterDeviceWithoutVerify(context, callback);
        }else {
            if(deviceVerification == null){
                if(callback != null)
                    callback.onFail(1007, "didn't set deviceVerification");
            }else {
                if(!deviceVerification.isVerificationSet()){
                    if(callback != null)
                        callback.onFail(1008, "verification not set");
                }else {
                    // Verification must be both set and configured, or the call fails with 1007 or
                    // 1008. The prompt is a localized string resource.
                    deviceVerification.verify(context.getString(R.string.com_ali_user_device_manager_set_master_device), new VerificationCallback() {
                        @Override
                        public void onSuccess() {
                            setMasterDeviceWithoutVerify(context, callback);
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            if(callback != null){
                                callback.onFail(code, msg);
                            }
                        }
                    });
                }
            }

        }
    }

    /**
     * Ensures the device is trusted before the master change. It uses the cached status when
     * available, and otherwise asks the server.
     */
    private void setMasterDeviceWithoutVerify(final Context context, final DeviceManagerCallback callback) {
        // The cached path knows only trusted or not, so a device that is already master is sent
        // through the change request again, not reported as success.
        if(hasCheckStatus){
            if(isTrustDevice){
                setMasterDeviceWithoutCheck();
            }else {
                addTrustDevice(context, new DeviceManagerCallback() {
                    @Override
                    public void onSuccess() {
                        setMasterDeviceWithoutCheck();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if(callback != null){
                            callback.onFail(code, msg);
                        }
                    }
                });
            }
        }else {
            // Querying here also fills the cache, so later calls take the cached branch.
            getDeviceStatus(new DeviceStatusCallback() {
                @Override
                public void getStatus(int status) {
                    // Uncached path: a master device is reported as success, a trusted device
                    // changes master directly, and any other status, including -1, goes through
                    // addTrustDevice first.
                    if(status == 3){
                        if(callback != null){
                            callback.onSuccess();
                        }
                    }else if(status == 2){
                        setMasterDeviceWithoutCheck();
                    }else{
                        addTrustDevice(context, new DeviceManagerCallback() {
                            @Override
                            public void onSuccess() {
                                setMasterDeviceWithoutCheck();
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                if(callback != null){
                                    callback.onFail(code, msg);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Sends the master change and reports to masterDeviceManagerCallback rather than to a callback
     * parameter. This keeps the result going to the setMasterDevice caller even when reached from
     * a nested addTrustDevice callback.
     */
    private void setMasterDeviceWithoutCheck(){
        try{
            setMasterDevice(new DeviceManagerRequestCallback() {
                @Override
                public void onSuccess(RpcResponse response) {

                    // Any reply other than code 3000 is reported as 1003.
                    MtopDMSetMasterDeviceResponseData response1 = ((MtopDMSetMasterDeviceResponseData) response);
                    if(response1 != null && response1.code == 3000){
                        if(masterDeviceManagerCallback != null){
                            masterDeviceManagerCallback.onSuccess();
                        }
                    }else if(masterDeviceManagerCallback != null){
                        masterDeviceManagerCallback.onFail(1003,"network exception");
                    }
                }

                @Override
                public void onFail(RpcResponse response, int code) {
                    if(masterDeviceManagerCallback != null){
                        masterDeviceManagerCallback.onFail(1003,"network exception");
                    }
                }
            });
        }catch (Exception e){
            if(masterDeviceManagerCallback != null){
                masterDeviceManagerCallback.onFail(1003,"network exception");
            }
        }
    }


    /**
     * Builds and sends the master-change request. Its own failures are mapped by
     * setMasterDeviceWithoutCheck.
     */
    private void setMasterDevice(DeviceManagerRequestCallback callback) {
        LoginRequestBase baseInfo = generateRequestInfo();
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.taobao.havana.mdevice.master.change";
        request.VERSION = "1.0";
        request.NEED_ECODE = true;
        request.NEED_SESSION = true;
        request.addParam("baseInfo", JSON.toJSONString(baseInfo));
        request.addParam("riskControlInfo", JSON.toJSONString(SecurityGuardManagerWraper.buildWSecurityData()));
        requestWithRemoteBusiness(request,new MtopDMSetMasterDeviceResponseData(),callback);
    }


    /**
     * Package-private page query. The paginator is sent as a JSON object with pageSize and begin,
     * so pageSize 20 and begin 0 serialize those two numbers. The raw reply goes to the callback
     * unchecked.
     */
    void getDeviceList(int pageSize, int begin, DeviceManagerRequestCallback callback){
        LoginRequestBase baseInfo = generateRequestInfo();
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.taobao.havana.mdevice.list";
        request.VERSION = "1.0";
        request.NEED_ECODE = true;
        request.NEED_SESSION = true;
        request.addParam("baseInfo", JSON.toJSONString(baseInfo));
        request.addParam("riskControlInfo", JSON.toJSONString(SecurityGuardManagerWraper.buildWSecurityData()));
        // Object values keep pageSize and begin as JSON numbers rather than strings.
        Map<String, Object> paginator = new HashMap<String, Object>();
        paginator.put("pageSize",pageSize);
        paginator.put("begin",begin);
        request.addParam("paginator", JSON.toJSONString(paginator));
        requestWithRemoteBusiness(request,new MtopDMDeviceListResponseData(),callback);
    }

    /**
     * The result returns to the given activity's onActivityResult under request code 1001.
     */
    public void openDeviceManagerPage(Activity activity) {
        Intent intent = new Intent(activity, DeviceManagerActivity.class);
        activity.startActivityForResult(intent, 1001);
    }


    /**
     * Deletes the device identified by itemId. The callback must be non-null, since failures call
     * it directly.
     */
    public void deleteDevice(String itemId, DeviceManagerRequestCallback callback) {
        DeviceManagerRequest baseInfo = new DeviceManagerRequest();
        generateRequestInfo(baseInfo);
        baseInfo.itemId = itemId;
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.taobao.havana.mdevice.delete";
        request.VERSION = "1.0";
        request.NEED_ECODE = true;
        request.NEED_SESSION = true;
        request.addParam("baseInfo", JSON.toJSONString(baseInfo));
        request.addParam("riskControlInfo", JSON.toJSONString(SecurityGuardManagerWraper.buildWSecurityData()));
        // Only sending is guarded here. An exception from generateRequestInfo above this point
        // propagates to the caller.
        try{
            requestWithRemoteBusiness(request,new MtopDMDeleteDeviceResponseData(), callback);
        }catch (RpcException e){
            callback.onFail(null, -1);
        }catch (Exception e){
            callback.onFail(null, -1);
        }
    }

    public IDeviceVerification getDeviceVerification() {
        return deviceVerification;
    }


    /**
     * Closes the master device, optionally after verification, with the same 1007 and 1008 checks
     * as setMasterDevice. Unlike setMasterDevice, it passes the callback along directly instead of
     * storing it in a field.
     */
    public void closeMasterDevice(boolean needVerification, final DeviceManagerCallback callback){
        if(!needVerification){
            closeMasterDeviceWithoutVerify(callback);
        }else {
            if(deviceVerification == null){
                if(callback != null)
                    callback.onFail(1007, "didn't set deviceVerification");
            }else {
                if(!deviceVerification.isVerificationSet()){
                    if(callback != null)
                        callback.onFail(1008, "verification not set");
                }else {
                    // The verification prompt here is a fixed string, not a resource.
                    deviceVerification.verify("关闭安全验证", new VerificationCallback() {
                        @Override
                        public void onSuccess() {
                            closeMasterDeviceWithoutVerify(callback);
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            if(callback != null){
                                callback.onFail(code, msg);
                            }
                        }
                    });
                }
            }

        }
    }
    /**
     * Only a code-3000 reply is success. Any other code, and every transport failure, is reported
     * as 1003.
     */
    private void closeMasterDeviceWithoutVerify(final DeviceManagerCallback callback){
        closeMasterDevice(new DeviceManagerRequestCallback() {
            @Override
            public void onSuccess(RpcResponse response) {
                MtopDMCloseMasterDeviceResponseData response1 = ((MtopDMCloseMasterDeviceResponseData) response);
                if(response1 != null && response1.code == 3000){
                    if(callback != null){
                        callback.onSuccess();
                    }
                }else{
                    if(callback != null){
                        callback.onFail(1003,"network exception");
                    }
                }
            }

            @Override
            public void onFail(RpcResponse response, int code) {
                if(callback != null){
                    callback.onFail(1003,"network exception");
                }
            }
        });
    }
    /**
     * The callback must be non-null, because failures call it directly.
     */
    private void closeMasterDevice(final DeviceManagerRequestCallback callback){
        // Exceptions while building or sending the close request are caught here and reported
        // as onFail(null, -1).
        try{
            LoginRequestBase baseInfo = generateRequestInfo();
            RpcRequest request = new RpcRequest();
            request.API_NAME = "mtop.taobao.havana.mdevice.master.close";
            request.VERSION = "1.0";
            request.NEED_ECODE = true;
            request.NEED_SESSION = true;
            request.addParam("baseInfo", JSON.toJSONString(baseInfo));
            request.addParam("riskControlInfo", JSON.toJSONString(SecurityGuardManagerWraper.buildWSecurityData()));
            requestWithRemoteBusiness(request,new MtopDMCloseMasterDeviceResponseData(), callback);
        }catch (Exception e){
            callback.onFail(null, -1);
        }
    }

    /**
     * Adapts the RPC service's three outcomes to the two-method callback. The callback must be
     * non-null, since each outcome calls it directly.
     */
    private <V extends RpcResponse<?>> void requestWithRemoteBusiness(RpcRequest request, V data,final DeviceManagerRequestCallback callback){

        // Only the runtime class of data is used. The instance itself is never filled, and the
        // service parses the reply into a new object of that class.
        ServiceFactory.getService(RpcService.class).remoteBusiness(request, data.getClass(),new RpcRequestCallback() {
            @Override
            public void onSuccess(RpcResponse applyResponse) {
                callback.onSuccess(applyResponse);
            }

            @Override
            public void onSystemError(RpcResponse systemError) {
                // System errors and ordinary errors both become code -1, so callers cannot tell
                // them apart by code, only by the response object.
                callback.onFail(systemError, -1);
            }

            @Override
            public void onError(RpcResponse rpcResponse) {
                callback.onFail(rpcResponse, -1);
            }
        });
    }

}
