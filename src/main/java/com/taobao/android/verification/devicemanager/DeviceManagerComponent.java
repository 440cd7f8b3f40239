/*
 * Drives device management for the logged-in account over RPC: asking whether this device is
 * normal, trusted or master, adding it as a trusted device, making it the master device or closing
 * the master device, and listing and deleting devices. Each request method fills a base-info
 * object with app, device and login fields and a signature, serializes it to JSON together with
 * risk-control data, and hands it to sendRequest, which relays the RPC service result to a
 * callback. Setting a master device chains several steps: optional verification, then
 * ensureTrustDevice, which reuses the cached status fields or fetches them, opens the add-device
 * web page when needed, and finally calls changeMasterDevice. The web page reports back later
 * through addTrustDeviceByToken, so the pending callbacks are kept in fields of the shared
 * singleton.
 */
package com.taobao.android.verification.devicemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.exception.RpcException;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.model.DeviceTokenSignParam;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.RpcRequest;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginRequestBase;
import com.ali.user.mobile.security.AlibabaSecurityTokenService;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.ali.user.mobile.service.RpcService;
import com.ali.user.mobile.service.ServiceFactory;
import com.alibaba.fastjson.JSON;
import com.taobao.android.verification.IDeviceVerification;
import com.taobao.android.verification.R;
import com.taobao.android.verification.VerificationCallback;
import com.taobao.android.verification.devicemanager.model.DeviceManagerRequest;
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
 * 多端互踢，设备管理
 */
public class DeviceManagerComponent {
    /**
     * Volatile so that the double-checked locking in getInstance never lets another thread see a
     * partly constructed object.
     */
    public static volatile DeviceManagerComponent instance;
    /**
     * Cached result of the last successful status check, written by parseDeviceStatus. Once
     * statusFetched is true, ensureTrustDevice reads this instead of querying the server again.
     */
    public boolean trustDevice = false;

    //当前设备是否登录成功后，检测过设备属性
    public boolean statusFetched = false;

    //添加信任设备回调
    public DeviceManagerCallback addTrustCallback;
    //设置主设备回调
    public DeviceManagerCallback masterDeviceCallback;

    /**
     * Supplied by the host through setDeviceVerification. When verification is requested and this
     * is missing, closeMasterDevice and setMasterDevice fail with VERIFICATION_IS_NULL.
     */
    public IDeviceVerification deviceVerification;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private DeviceManagerComponent() {
    }

    /**
     * The first check avoids taking the lock on the common path. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static DeviceManagerComponent getInstance() {
        if (instance == null) {
            synchronized (DeviceManagerComponent.class) {
                if (instance == null) {
                    instance = new DeviceManagerComponent();
                }
            }
        }
        return instance;
    }

    /**
     * 添加信任设备
     *
     * @param context
     * @param callback
     */
    public void addTrustDevice(final Context context, final DeviceManagerCallback callback) {
        // A null context is rejected up front because the success path needs it to start the web
        // page activity.
        if (context == null) {
            if (callback != null) {
                callback.onFail(DeviceManagerErrorCode.CONTEXT_IS_NULL, "context is null");
            }
            return;
        }
        // Stored before the request because the result of the web page arrives later through
        // addTrustDeviceByToken, which reads this field. A second call replaces the earlier
        // callback.
        addTrustCallback = callback;
        try {
            // On success this method reports nothing itself; it only opens the page. Success or
            // failure of the add comes later through addTrustCallback.
            fetchAddDeviceUrl(new RpcRequestCallback() {
                @Override
                public void onSuccess(RpcResponse response) {
                    MtopDMFetchUrlResponseData returnValue = (MtopDMFetchUrlResponseData) response;
                    // Only code 3000 counts as success. A 3000 reply without a URL becomes
                    // SERVER_EXCEPTION, and any other code or a null reply becomes
                    // NETWORK_EXCEPTION.
                    if (returnValue != null && returnValue.code == 3000) {
                        H5UrlModel urlModel = returnValue.returnValue;
                        if (urlModel != null && !TextUtils.isEmpty(urlModel.h5Url)) {
                            //打开设备管理h5
                            openWebView(context, urlModel.h5Url);
                        } else {
                            if (callback != null) {
                                callback.onFail(DeviceManagerErrorCode.SERVER_EXCEPTION, "server exception");
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail(DeviceManagerErrorCode.NETWORK_EXCEPTION, "network exception");
                        }
                    }
                }

                @Override
                public void onError(RpcResponse response) {
                    if (callback != null) {
                        // An RPC error is passed on as code -1 with an empty message, not as one
                        // of the named error codes.
                        callback.onFail(-1, "");
                    }
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown on this thread while the request is built or sent, for
            // example from fillBaseInfo. Exceptions inside the asynchronous callbacks are not
            // caught here.
            if (callback != null) {
                callback.onFail(DeviceManagerErrorCode.NETWORK_EXCEPTION, "network exception");
            }
        }
    }

    /**
     * 设备管理添加信任设备后回调该接口
     *
     * @param token
     */
    public void addTrustDeviceByToken(final Activity hostActivity, String token) {
        // An empty token is how a cancel from the web page arrives. The pending callback gets
        // TOKEN_IS_NULL, and hostActivity is left for the caller to finish.
        if (TextUtils.isEmpty(token)) {
            if (addTrustCallback != null) {
                addTrustCallback.onFail(DeviceManagerErrorCode.TOKEN_IS_NULL, "token is null");
            }
            return;
        }
        addTrustDeviceRequest(token, new RpcRequestCallback() {
            @Override
            public void onSuccess(RpcResponse response) {
                // The web page is closed whether or not the add worked, and before any callback
                // runs.
                if (hostActivity != null) {
                    hostActivity.finish();
                }
                // The field is read when the reply arrives, so the callback set by the latest
                // addTrustDevice call receives the result.
                if (addTrustCallback == null) {
                    return;
                }
                MtopDMAddTrustDeviceByTokenResponseData returnValue = (MtopDMAddTrustDeviceByTokenResponseData) response;
                if (returnValue != null && returnValue.code == 3000) {
                    addTrustCallback.onSuccess();
                } else {
                    addTrustCallback.onFail(DeviceManagerErrorCode.NETWORK_EXCEPTION, "network exception");
                }
            }

            @Override
            public void onError(RpcResponse response) {
                if (hostActivity != null) {
                    hostActivity.finish();
                }
                if (addTrustCallback != null) {
                    addTrustCallback.onFail(DeviceManagerErrorCode.NETWORK_EXCEPTION, "network exception");
                }
            }
        });
    }

    /**
     * 获取主设备状态
     *
     * @param callback
     */
    public void checkMasterDeviceStatus(final DeviceStatusCallback callback) {
        getMasterDeviceRequest(new RpcRequestCallback() {
            @Override
            public void onSuccess(RpcResponse response) {
                if (callback == null) {
                    return;
                }
                // The result is MASTER_DEVICE_EXIST, MASTER_DEVICE_NONEXIST or EXCEPTION; an RPC
                // error maps straight to EXCEPTION.
                callback.getStatus(parseMasterDeviceStatus((MtopDMCheckMasterDeviceResponseData) response));
            }

            @Override
            public void onError(RpcResponse response) {
                if (callback == null) {
                    return;
                }
                callback.getStatus(DeviceStatus.EXCEPTION);
            }
        });
    }

    /**
     * 关闭主设备
     *
     * @param needVerify
     * @param callback
     */
    public void closeMasterDevice(final boolean needVerify, final DeviceManagerCallback callback) {
        // With needVerify set, the close runs only after the host's verification succeeds. A
        // verification failure code and message go to the callback unchanged.
        if (needVerify) {
            if (deviceVerification == null) {
                if (callback != null) {
                    callback.onFail(DeviceManagerErrorCode.VERIFICATION_IS_NULL, "didn't set deviceVerification");
                }
                return;
            }
            // A verification object that exists but is not configured is a separate error,
            // VERIFICATION_NOT_SET.
            if (!deviceVerification.isVerificationSet()) {
                if (callback != null) {
                    callback.onFail(DeviceManagerErrorCode.VERIFICATION_NOT_SET, "verification not set");
                }
                return;
            }
            deviceVerification.verify("关闭安全验证", new VerificationCallback() {

                @Override
                public void onFail(int errorCode, String msg) {
                    if (callback != null) {
                        callback.onFail(errorCode, msg);
                    }
                }

                @Override
                public void onSuccess() {
                    closeMasterDeviceDirect(callback);
                }
            });
        } else {
            closeMasterDeviceDirect(callback);
        }
    }

    /**
     * 删除设备
     *
     * @param itemId
     * @param callback
     */
    public void deleteDevice(String itemId, RpcRequestCallback callback) {
        // Uses DeviceManagerRequest rather than a plain base object so that the device item id
        // travels inside baseInfo.
        DeviceManagerRequest deviceRequest = new DeviceManagerRequest();
        fillBaseInfo(deviceRequest);
        deviceRequest.itemId = itemId;
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.taobao.havana.mdevice.delete";
        request.VERSION = "1.0";
        request.NEED_ECODE = true;
        request.NEED_SESSION = true;
        request.addParam("baseInfo", JSON.toJSONString(deviceRequest));
        request.addParam("riskControlInfo", JSON.toJSONString(SecurityGuardManagerWraper.buildWSecurityData()));
        request.requestSite = DataProviderFactory.getDataProvider().getSite();
        try {
            // The raw reply goes to the caller's callback. Both catches report onError(null), so
            // the callback must be non-null and must accept a null response for local failures.
            sendRequest(request, new MtopDMDeleteDeviceResponseData(), callback);
        } catch (RpcException rpcException) {
            callback.onError(null);
        } catch (Exception e) {
            callback.onError(null);
        }
    }

    /**
     * 检查设备属性
     *
     * @param callback
     */
    public void getDeviceStatus(final DeviceStatusCallback callback) {
        checkDeviceStatusRequest(new RpcRequestCallback() {
            @Override
            public void onSuccess(RpcResponse response) {
                if (callback == null) {
                    return;
                }
                // Parsing the reply also updates statusFetched and trustDevice, which
                // ensureTrustDevice uses as a cache.
                callback.getStatus(parseDeviceStatus((MtopDMGetDeviceStatusResponseData) response));
            }

            @Override
            public void onError(RpcResponse response) {
                if (callback == null) {
                    return;
                }
                callback.getStatus(DeviceStatus.EXCEPTION);
            }
        });
    }

    public IDeviceVerification getDeviceVerification() {
        return deviceVerification;
    }

    /**
     * 添加信任设备接口
     *
     * @param token
     * @param callback
     */
    public final void addTrustDeviceRequest(String token, RpcRequestCallback callback) {
        DeviceManagerRequest deviceRequest = new DeviceManagerRequest();
        fillBaseInfo(deviceRequest);
        // The token received from the web page is sent inside baseInfo to the add API.
        deviceRequest.token = token;
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.taobao.havana.mdevice.add";
        request.VERSION = "1.0";
        request.NEED_ECODE = true;
        request.NEED_SESSION = true;
        request.requestSite = DataProviderFactory.getDataProvider().getSite();
        request.addParam("baseInfo", JSON.toJSONString(deviceRequest));
        request.addParam("riskControlInfo", JSON.toJSONString(SecurityGuardManagerWraper.buildWSecurityData()));
        sendRequest(request, new MtopDMAddTrustDeviceByTokenResponseData(), callback);
    }

    /**
     * 解析主设备信息
     *
     * @param returnValue
     * @return
     */
    public final int parseMasterDeviceStatus(MtopDMCheckMasterDeviceResponseData returnValue) {
        try {
            // The presence of a body decides the answer. Code 3000 with a body gives
            // MASTER_DEVICE_EXIST, and 3000 without one gives MASTER_DEVICE_NONEXIST. A null
            // reply, any other code or any exception gives EXCEPTION.
            if (returnValue != null && returnValue.code == 3000) {
                DeviceStatusModel statusModel = returnValue.returnValue;
                if (statusModel != null) {
                    return DeviceStatus.MASTER_DEVICE_EXIST;
                } else {
                    return DeviceStatus.MASTER_DEVICE_NONEXIST;
                }
            }
        } catch (Exception e) {
        }
        return DeviceStatus.EXCEPTION;
    }

    /**
     * 关闭主设备
     *
     * @param callback
     */
    public final void closeMasterDeviceRequest(RpcRequestCallback callback) {
        // An exception while building or sending the request is reported as onError(null).
        try {
            LoginRequestBase requestBase = createLoginBase();
            RpcRequest request = new RpcRequest();
            request.API_NAME = "mtop.taobao.havana.mdevice.master.close";
            request.VERSION = "1.0";
            request.NEED_ECODE = true;
            request.NEED_SESSION = true;
            request.addParam("baseInfo", JSON.toJSONString(requestBase));
            request.addParam("riskControlInfo", JSON.toJSONString(SecurityGuardManagerWraper.buildWSecurityData()));
            request.requestSite = DataProviderFactory.getDataProvider().getSite();
            sendRequest(request, new MtopDMCloseMasterDeviceResponseData(), callback);
        } catch (Exception e) {
            callback.onError(null);
        }
    }

    /**
     * Turns the raw RPC result into the DeviceManagerCallback form. Only code 3000 is success; a
     * null reply, another code or an RPC error all become NETWORK_EXCEPTION.
     */
    public final void closeMasterDeviceDirect(final DeviceManagerCallback callback) {
        closeMasterDeviceRequest(new RpcRequestCallback() {
            @Override
            public void onSuccess(RpcResponse rpcResponse) {
                MtopDMCloseMasterDeviceResponseData returnValue = (MtopDMCloseMasterDeviceResponseData) rpcResponse;
                if (returnValue != null && returnValue.code == 3000) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(DeviceManagerErrorCode.NETWORK_EXCEPTION, "network exception");
                    }
                }
            }

            @Override
            public void onError(RpcResponse rpcResponse) {
                if (callback != null) {
                    callback.onFail(DeviceManagerErrorCode.NETWORK_EXCEPTION, "network exception");
                }
            }
        });
    }

    /**
     * 获取添加设备的设备管理url
     *
     * @param callback
     */
    public final void fetchAddDeviceUrl(RpcRequestCallback callback) {
        // Not wrapped in try, so exceptions from building the request reach the caller;
        // addTrustDevice turns them into NETWORK_EXCEPTION.
        LoginRequestBase requestBase = createLoginBase();
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.taobao.havana.mdevice.preadd";
        request.VERSION = "1.0";
        request.NEED_ECODE = true;
        request.NEED_SESSION = true;
        request.addParam("baseInfo", JSON.toJSONString(requestBase));
        request.addParam("riskControlInfo", JSON.toJSONString(SecurityGuardManagerWraper.buildWSecurityData()));
        request.requestSite = DataProviderFactory.getDataProvider().getSite();
        sendRequest(request, new MtopDMFetchUrlResponseData(), callback);
    }

    /**
     * 创建并填充基础信息
     *
     * @return
     */
    public final LoginRequestBase createLoginBase() {
        // A new object is made for each request, so each request gets its own timestamp and
        // signature.
        LoginRequestBase requestBase = new LoginRequestBase();
        requestBase = fillBaseInfo(requestBase);
        return requestBase;
    }

    /**
     * 填充基础信息
     *
     * @param requestBase
     * @return
     */
    public final LoginRequestBase fillBaseInfo(LoginRequestBase requestBase) {
        // These six app and device fields are set on every request, whether or not a user is
        // logged in.
        requestBase.appName = DataProviderFactory.getDataProvider().getAppkey();
        requestBase.sdkVersion = AppInfo.getInstance().getSdkVersion();
        requestBase.ttid = DataProviderFactory.getDataProvider().getTTID();
        requestBase.utdid = AppInfo.getInstance().getUtdid();
        requestBase.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
        // The same timestamp is fed into the signature below, so t must not change after signing.
        requestBase.t = System.currentTimeMillis();
        // Token fields are added only when a user id exists and a saved history account is found
        // for it. A non-numeric id makes Long.parseLong throw NumberFormatException, which
        // propagates out of this method.
        String havanaId = Login.getUserId();
        if (!TextUtils.isEmpty(havanaId)) {
            HistoryAccount historyAccount = SecurityGuardManagerWraper.findHistoryAccount(Long.parseLong(havanaId));
            if (historyAccount != null) {
                requestBase.deviceTokenKey = historyAccount.tokenKey;
                requestBase.appVersion = AppInfo.getInstance().getAndroidAppVersion();
                DeviceTokenSignParam signParam = new DeviceTokenSignParam();
                signParam.addAppKey(DataProviderFactory.getDataProvider().getAppkey());
                signParam.addAppVersion(AppInfo.getInstance().getAndroidAppVersion());
                signParam.addHavanaId(havanaId);
                // The signed fields are the app key, app version, user id, this request's
                // timestamp, the auto-login token and the SDK version.
                signParam.addTimestamp(String.valueOf(requestBase.t));
                signParam.addAutoLoginToken(Login.getLoginToken());
                signParam.addSDKVersion(AppInfo.getInstance().getSdkVersion());
                // Without a token key, deviceTokenKey and appVersion are still copied, but no
                // deviceTokenSign is added.
                if (!TextUtils.isEmpty(historyAccount.tokenKey)) {
                    requestBase.deviceTokenSign = AlibabaSecurityTokenService.sign(requestBase.deviceTokenKey, signParam.build());
                }
            }
        }
        return requestBase;
    }

    public void openDeviceManagerPage(Activity activity) {
        // Started for a result, so the calling activity gets the outcome in onActivityResult under
        // OPEN_DEVICE_MANAGER_REQUEST_CODE.
        Intent intent = new Intent(activity, DeviceManagerActivity.class);
        activity.startActivityForResult(intent, DeviceStatus.OPEN_DEVICE_MANAGER_REQUEST_CODE);
    }

    /**
     * 查看设备列表
     */
    public void listDevices(int pageSize, int begin, RpcRequestCallback callback) {
        LoginRequestBase requestBase = createLoginBase();
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.taobao.havana.mdevice.list";
        request.VERSION = "1.0";
        request.NEED_ECODE = true;
        request.NEED_SESSION = true;
        request.addParam("baseInfo", JSON.toJSONString(requestBase));
        request.addParam("riskControlInfo", JSON.toJSONString(SecurityGuardManagerWraper.buildWSecurityData()));
        // Paging goes in a separate paginator parameter. For pageSize 20 and begin 0 it serializes
        // to an object holding pageSize 20 and begin 0. The raw reply goes straight to the
        // callback.
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("begin", begin);
        request.addParam("paginator", JSON.toJSONString(map));
        request.requestSite = DataProviderFactory.getDataProvider().getSite();
        sendRequest(request, new MtopDMDeviceListResponseData(), callback);
    }

    /**
     * 解析多端互踢状态
     *
     * @param returnValue
     * @return
     */
    public final int parseDeviceStatus(MtopDMGetDeviceStatusResponseData returnValue) {
        try {
            // Master wins over trusted. With masterDevice and trustDevice both true the result is
            // MASTER_DEVICE, yet trustDevice is still cached as true. With both false the result
            // is NORMAL_DEVICE.
            if (returnValue != null && returnValue.code == 3000) {
                statusFetched = true;
                DeviceStatusModel statusModel = returnValue.returnValue;
                int status = DeviceStatus.NORMAL_DEVICE;
                // A 3000 reply with no body throws NullPointerException on this read, and the
                // catch turns it into EXCEPTION.
                if (statusModel.masterDevice) {
                    status = DeviceStatus.MASTER_DEVICE;
                } else {
                    if (statusModel.trustDevice) {
                        status = DeviceStatus.TRUST_DEVICE;
                    } else {
                        status = DeviceStatus.NORMAL_DEVICE;
                    }
                }
                // Caches the trusted flag for the fast path in ensureTrustDevice.
                trustDevice = statusModel.trustDevice;
                return status;
            }
        } catch (Exception e) {
        }
        return DeviceStatus.EXCEPTION;
    }

    /**
     * 检查设备属性
     *
     * @param callback
     */
    public final void checkDeviceStatusRequest(RpcRequestCallback callback) {
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.taobao.havana.mdevice.check";
        request.VERSION = "1.0";
        request.NEED_ECODE = true;
        request.NEED_SESSION = true;
        request.addParam("baseInfo", JSON.toJSONString(createLoginBase()));
        request.addParam("riskControlInfo", JSON.toJSONString(SecurityGuardManagerWraper.buildWSecurityData()));
        // The ext parameter holds a single key, targetAction, with an empty value, serialized as
        // its own JSON parameter.
        Map<String, Object> map = new HashMap<>();
        map.put("targetAction", "");
        request.addParam("ext", JSON.toJSONString(map));
        request.requestSite = DataProviderFactory.getDataProvider().getSite();
        sendRequest(request, new MtopDMGetDeviceStatusResponseData(), callback);
    }

    /**
     * 检查主设备接口
     *
     * @param callback
     */
    public final void getMasterDeviceRequest(RpcRequestCallback callback) {
        LoginRequestBase requestBase = createLoginBase();
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.taobao.havana.mdevice.master.get";
        request.VERSION = "1.0";
        request.NEED_ECODE = true;
        request.NEED_SESSION = true;
        request.addParam("baseInfo", JSON.toJSONString(requestBase));
        request.addParam("riskControlInfo", JSON.toJSONString(SecurityGuardManagerWraper.buildWSecurityData()));
        Map<String, Object> map = new HashMap<>();
        map.put("targetAction", "");
        request.addParam("ext", JSON.toJSONString(map));
        request.requestSite = DataProviderFactory.getDataProvider().getSite();
        sendRequest(request, new MtopDMCheckMasterDeviceResponseData(), callback);
    }

    /**
     * Must be called before closeMasterDevice or setMasterDevice is used with needVerify true.
     */
    public void setDeviceVerification(IDeviceVerification deviceVerification) {
        this.deviceVerification = deviceVerification;
    }

    /**
     * 设置主设备
     */
    public void setMasterDevice(final Context context, boolean needVerify, final DeviceManagerCallback callback) {
        // Stored first because changeMasterDevice, the last step of every success path here,
        // reports only to this field. A later call replaces it.
        masterDeviceCallback = callback;
        if (needVerify) {
            if (deviceVerification == null) {
                if (callback != null) {
                    callback.onFail(DeviceManagerErrorCode.VERIFICATION_IS_NULL, "didn't set deviceVerification");
                }
                return;
            }
            if (!deviceVerification.isVerificationSet()) {
                if (callback != null) {
                    callback.onFail(DeviceManagerErrorCode.VERIFICATION_NOT_SET, "verification not set");
                }
                return;
            }

            // The context is read here for the prompt text, so it must be non-null when needVerify
            // is true.
            deviceVerification.verify(context.getString(R.string.com_ali_user_device_manager_set_master_device),
                    new VerificationCallback() {

                        @Override
                        public void onFail(int errorCode, String msg) {
                            if (callback != null) {
                                callback.onFail(errorCode, msg);
                            }
                        }

                        @Override
                        public void onSuccess() {
                            ensureTrustDevice(context, callback);
                        }
                    });
        } else {
            ensureTrustDevice(context, callback);
        }
    }

    /**
     * The response instance is used only for its runtime class, which tells the RPC service what
     * type to build. The relay calls callback without a null check, so every caller must pass one.
     */
    public final <V extends RpcResponse<?>> void sendRequest(final RpcRequest request, V response, final RpcRequestCallback callback) {
        ServiceFactory.getService(RpcService.class)
                .remoteBusiness(request, response.getClass(), new RpcRequestCallback() {
                    @Override
                    public void onError(RpcResponse rpcResponse) {
                        callback.onError(rpcResponse);
                    }

                    @Override
                    public void onSuccess(RpcResponse rpcResponse) {
                        callback.onSuccess(rpcResponse);
                    }
                });
    }

    /**
     * 变更主设备接口
     *
     * @param callback
     */
    public final void changeMasterDeviceRequest(RpcRequestCallback callback) {
        LoginRequestBase requestBase = createLoginBase();
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.taobao.havana.mdevice.master.change";
        request.VERSION = "1.0";
        request.NEED_ECODE = true;
        request.NEED_SESSION = true;
        request.addParam("baseInfo", JSON.toJSONString(requestBase));
        request.addParam("riskControlInfo", JSON.toJSONString(SecurityGuardManagerWraper.buildWSecurityData()));
        request.requestSite = DataProviderFactory.getDataProvider().getSite();
        // The reply is parsed as MtopDMSetMasterDeviceResponseData; changeMasterDevice checks its
        // code.
        sendRequest(request, new MtopDMSetMasterDeviceResponseData(), callback);
    }

    /**
     * 设置当前设备为主设备
     */
    public final void changeMasterDevice() {
        try {
            // The result goes only to masterDeviceCallback. A 3000 response is reported as
            // success; anything else as NETWORK_EXCEPTION.
            changeMasterDeviceRequest(new RpcRequestCallback() {
                @Override
                public void onSuccess(RpcResponse response) {
                    MtopDMSetMasterDeviceResponseData returnValue = (MtopDMSetMasterDeviceResponseData) response;
                    if (returnValue != null && returnValue.code == 3000) {
                        if (masterDeviceCallback != null) {
                            masterDeviceCallback.onSuccess();
                        } else {
                            return;
                        }
                    } else {
                        if (masterDeviceCallback != null) {
                            masterDeviceCallback.onFail(DeviceManagerErrorCode.NETWORK_EXCEPTION, "network exception");
                        }
                    }
                }

                @Override
                public void onError(RpcResponse response) {
                    if (masterDeviceCallback != null) {
                        masterDeviceCallback.onFail(DeviceManagerErrorCode.NETWORK_EXCEPTION, "network exception");
                    } else {
                        return;
                    }
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown on this thread while the request is built or sent.
            if (masterDeviceCallback != null) {
                masterDeviceCallback.onFail(DeviceManagerErrorCode.NETWORK_EXCEPTION, "network exception");
            }
        }
    }

    public final void ensureTrustDevice(final Context context, final DeviceManagerCallback callback) {
        // The first call after login asks the server. After that, the trustDevice value cached by
        // the last successful parse decides, with no network request.
        if (!statusFetched) {
            getDeviceStatus(new DeviceStatusCallback() {

                @Override
                public void getStatus(int status) {
                    // EXCEPTION also takes the add-trust branch. A device that is already master
                    // reports success at once.
                    if (status == DeviceStatus.MASTER_DEVICE) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else if (status == DeviceStatus.TRUST_DEVICE) {
                        changeMasterDevice();
                    } else {
                        // Adding trust opens the web page, and changeMasterDevice runs only if the
                        // token round trip succeeds; failures go to the caller's callback. This
                        // wrapper replaces addTrustCallback.
                        addTrustDevice(context, new DeviceManagerCallback() {
                            @Override
                            public void onSuccess() {
                                changeMasterDevice();
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                if (callback != null) {
                                    callback.onFail(errorCode, msg);
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // Cached path: a trusted device goes straight to changeMasterDevice, and any other
            // device goes through the add-trust web flow.
            if (trustDevice) {
                changeMasterDevice();
            } else {
                addTrustDevice(context, new DeviceManagerCallback() {
                    @Override
                    public void onSuccess() {
                        changeMasterDevice();
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        if (callback != null) {
                            callback.onFail(errorCode, msg);
                        }
                    }
                });
            }
        }
    }

    public final void openWebView(Context context, String url) {
        Intent intent = new Intent(context, DeviceManagerWebViewActivity.class);
        intent.putExtra("UrlKey", url);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
