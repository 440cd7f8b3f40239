/*
 * Lets a mini-program page pick a delivery address on a native screen. chooseAddress first checks
 * on a background thread whether the app may read the address list. It then works on the UI
 * thread: it turns three show/hide options into extras, starts ChooseAddressActivity and registers
 * a broadcast receiver. That receiver accepts only a broadcast tagged with this page's string and
 * this app's package, passes it to onReceiveData and unregisters itself. onReceiveData maps the
 * returned address onto the bridge's field names and answers the callback, or reports a cancel.
 */
package com.alibaba.triver.ebiz.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.triver.ebiz.ChooseAddressActivity;
import com.alibaba.triver.ebiz.utils.AddressResult;
import com.alibaba.triver.ebiz.utils.DeliverAddrProvider;
import com.alibaba.triver.permission.settings.StatusItemEntity;
import com.alibaba.triver.permission.settings.ProxyRequestQueue;

import java.util.Iterator;
import java.util.List;

/**
 * 收货地址管理
 *
 */
public class AddressBridgeExtension implements BridgeExtension {

    public AddressBridgeExtension() {
    }

    /**
     * Each of the three options accepts "hide", "show", null or empty, and all but "hide" show the
     * section. Any other value makes the call fail with INVALID_PARAM before the screen opens. The
     * match is case-sensitive, so "Hide" is rejected.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void chooseAddress(@BindingParam("addAddress") String addAddress, @BindingParam("searchAddress") String searchAddress, @BindingParam("locateAddress") String locateAddress, @BindingNode(Page.class) final Page page, @BindingCallback final BridgeCallback callback) {
        (new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // The permission lookup runs off the UI thread in doInBackground. onPostExecute
                // then runs back on the UI thread, which is where the activity is started and the
                // receiver registered.
                return checkAddressPermission();
            }

            protected void onPostExecute(Boolean isAuthorizedByUser) {
                super.onPostExecute(isAuthorizedByUser);
                // A null result counts as a denial, the same as false.
                if (isAuthorizedByUser != null && isAuthorizedByUser) {
                    try {
                        Intent i = new Intent(page.getPageContext().getActivity(), ChooseAddressActivity.class);
                        boolean showAddAddress;
                        boolean showLocateAddress;
                        boolean showSearchAddress;
                        Bundle data;
                        IntentFilter intentFilter;
                        if (TextUtils.equals(addAddress, "hide")) {
                            showAddAddress = false;
                        } else if (TextUtils.equals(addAddress, "show")) {
                            showAddAddress = true;
                        } else {
                            if (!TextUtils.isEmpty(addAddress)) {
                                callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
                                return;
                            }

                            // An absent or empty option defaults to showing the section.
                            showAddAddress = true;
                        }

                        if (TextUtils.equals(searchAddress, "hide")) {
                            showSearchAddress = false;
                        } else if (TextUtils.equals(searchAddress, "show")) {
                            showSearchAddress = true;
                        } else {
                            if (!TextUtils.isEmpty(searchAddress)) {
                                callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
                                return;
                            }

                            showSearchAddress = true;
                        }

                        if (TextUtils.equals(locateAddress, "hide")) {
                            showLocateAddress = false;
                        } else if (TextUtils.equals(locateAddress, "show")) {
                            showLocateAddress = true;
                        } else {
                            if (!TextUtils.isEmpty(locateAddress)) {
                                callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
                                return;
                            }

                            showLocateAddress = true;
                        }

                        data = new Bundle();
                        data.putBoolean("showSearchAddress", showSearchAddress);
                        data.putBoolean("showAddAddress", showAddAddress);
                        data.putBoolean("showLocateAddress", showLocateAddress);
                        // The page's toString value tags both the request and the reply broadcast.
                        // This lets the receiver below tell its own result apart from one meant
                        // for another page that listens on the same action.
                        data.putString("showAddress_page", page.toString());
                        i.putExtras(data);
                        page.getPageContext().getActivity().startActivity(i);
                        intentFilter = new IntentFilter("com.taobao.triver.api.taobao.chooseAddress.Broadcast");
                        BroadcastReceiver addressReceiver = new BroadcastReceiver() {
                            public void onReceive(Context context, Intent intent) {
                                // Both the page tag and the package must match. Otherwise the
                                // broadcast is ignored and the receiver stays registered.
                                if (intent != null && TextUtils.equals(intent.getStringExtra("showAddress_page"), page.toString()) && TextUtils.equals(intent.getPackage(), page.getPageContext().getActivity().getPackageName())) {
                                    // A missing resultCode extra defaults to 0, which
                                    // onReceiveData reports as a cancel.
                                    AddressBridgeExtension.this.onReceiveData(intent.getIntExtra("resultCode", 0), intent, callback);
                                    // Unregistering after the first matching broadcast gives one
                                    // reply per chooseAddress call and keeps the receiver from
                                    // outliving its use.
                                    page.getPageContext().getActivity().unregisterReceiver(this);
                                }

                            }
                        };
                        // From Android 13 (TIRAMISU), a receiver registered at runtime must state
                        // whether it is exported. RECEIVER_NOT_EXPORTED keeps it from receiving
                        // broadcasts sent by other apps.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            page.getPageContext().getActivity().registerReceiver(addressReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                        } else {
                            page.getPageContext().getActivity().registerReceiver(addressReceiver, intentFilter);
                        }
                    } catch (Throwable e) {
                        // Any failure while reading the page or launching the screen gets the same
                        // unauthorized error as a refused permission, so callers cannot tell the
                        // two apart.
                        RVLogger.w("Triver", e.getMessage());
                        callback.sendBridgeResponse(BridgeResponse.UNAUTHORIZED_USERINFO_ERROR);
                    }
                } else {
                    callback.sendBridgeResponse(BridgeResponse.UNAUTHORIZED_USERINFO_ERROR);
                }

            }

            private Boolean checkAddressPermission() {
                boolean isGranted = false;
                List statusListEntityList;
                // An app whose model has no permission model is granted without a lookup. A null
                // app falls through to the else branch, where reading its id throws and the catch
                // leaves the result false.
                if (page.getApp() != null && page.getApp().getData(AppModel.class).getPermissionModel() == null) {
                    isGranted = true;
                } else {
                    try {
                        // Asks for the authorization status of this app id and app key. Access is
                        // granted only if a returned entry has hasAccess set for the scope
                        // "scope.addressList". A null list or null entries count as no access.
                        statusListEntityList = ProxyRequestQueue.requestAuthCheck(page.getApp().getAppId(), page.getApp().getData(AppModel.class).getAppInfoModel().getAppKey());
                        if (statusListEntityList != null) {
                            Iterator iterator = statusListEntityList.iterator();

                            while (iterator.hasNext()) {
                                StatusItemEntity entity = (StatusItemEntity) iterator.next();
                                if (entity != null && entity.hasAccess && TextUtils.equals("scope.addressList", entity.scopeName)) {
                                    isGranted = true;
                                    break;
                                }
                            }
                        }
                    } catch (Throwable e) {
                    }
                }

                // Exceptions during the lookup are swallowed, so any error reads as a denial.
                return isGranted;
            }
        }).execute();
    }

    /**
     * Called by the receiver with the broadcast's result code and intent. -1 is Android's
     * RESULT_OK: the serialized "address" extra is read, and each non-empty field is copied under
     * the bridge's name. For example, tel becomes telNumber, area becomes countyName, address
     * becomes detailInfo and areaCode becomes nationalCode. Empty or null fields are left unset on
     * AddressResult. Any other code answers with error 11 and a user-cancelled message.
     */
    public void onReceiveData(int resultCode, Intent data, final BridgeCallback callback) {
        if (resultCode == -1) {
            DeliverAddrProvider.ArriveAddressInfo arriveAddressInfo = (DeliverAddrProvider.ArriveAddressInfo) data.getExtras().getSerializable("address");
            AddressResult addressResult = new AddressResult();
            if (!TextUtils.isEmpty(arriveAddressInfo.name)) {
                addressResult.name = arriveAddressInfo.name;
            }

            if (!TextUtils.isEmpty(arriveAddressInfo.tel)) {
                addressResult.telNumber = arriveAddressInfo.tel;
            }

            if (!TextUtils.isEmpty(arriveAddressInfo.province)) {
                addressResult.provinceName = arriveAddressInfo.province;
            }

            if (!TextUtils.isEmpty(arriveAddressInfo.area)) {
                addressResult.countyName = arriveAddressInfo.area;
            }

            if (!TextUtils.isEmpty(arriveAddressInfo.city)) {
                addressResult.cityName = arriveAddressInfo.city;
            }

            if (!TextUtils.isEmpty(arriveAddressInfo.cityCode)) {
                addressResult.cityCode = arriveAddressInfo.cityCode;
            }

            if (!TextUtils.isEmpty(arriveAddressInfo.street)) {
                addressResult.streetName = arriveAddressInfo.street;
            }

            if (!TextUtils.isEmpty(arriveAddressInfo.streetCode)) {
                addressResult.streetCode = arriveAddressInfo.streetCode;
            }

            if (!TextUtils.isEmpty(arriveAddressInfo.address)) {
                addressResult.detailInfo = arriveAddressInfo.address;
            }

            if (!TextUtils.isEmpty(arriveAddressInfo.lat)) {
                addressResult.latitude = arriveAddressInfo.lat;
            }

            if (!TextUtils.isEmpty(arriveAddressInfo.lon)) {
                addressResult.longitude = arriveAddressInfo.lon;
            }

            if (!TextUtils.isEmpty(arriveAddressInfo.areaCode)) {
                addressResult.nationalCode = arriveAddressInfo.areaCode;
            }

            if (!TextUtils.isEmpty(arriveAddressInfo.type)) {
                addressResult.type = arriveAddressInfo.type;
            }

            // Serializing to a string and parsing it back produces the JSONObject that
            // sendJSONResponse takes, shaped by how fastjson reads AddressResult's fields.
            callback.sendJSONResponse(JSON.parseObject(JSON.toJSONString(addressResult)));
        } else {
            callback.sendBridgeResponse(BridgeResponse.newError(11, "用户取消"));
        }

    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }

    @Override
    public Permission permit() {
        return null;
    }
}
