/*
 * Exposes cloud shell actions to mini programs through the bridge. It reads and stores encrypted
 * strings via TinyConfig, opens a native picker for an SSH instance, and opens an SSH connection
 * page. presentSSHList registers its callback in BridgeCallbackRegistry under a random request
 * code and launches ResultActivity with that code. The picked instance is later turned into JSON
 * by the registered parse method. The other actions reply directly on the BridgeCallback they
 * receive.
 */
package com.alibaba.aliyun.tiny.bridgeExtensions;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.aliyun.ssh.org.connectbot.entity.DescribeInstancesResult;
import com.alibaba.aliyun.tiny.BridgeCallback2;
import com.alibaba.aliyun.tiny.ResultActivity;
import com.alibaba.aliyun.tiny.callback.BridgeCallbackRegistry;
import com.alibaba.aliyun.tiny.util.TinyConfig;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;

public class CloudShellExtension implements BridgeExtension {

    @ActionFilter
    public void getCloudShellString(@BindingApiContext ApiContext apiContext,
                                    @BindingParam("key") String key,
                                    @BindingParam("value") String value,
                                    @BindingCallback BridgeCallback callback){
        // Replies with the key mapped to an array: empty when loadDecrypt returns null, otherwise
        // holding the one decrypted string, e.g. {"k":["v"]}.
        String ret = TinyConfig.loadDecrypt(key);
        JSONObject result = new JSONObject();
        JSONArray valueArray = new JSONArray();
        if(ret == null){
            result.put(key,valueArray);
            callback.sendJSONResponse(result);
        }else {
            valueArray.add(ret);
            result.put(key,valueArray);
            callback.sendJSONResponse(result);
        }
    }

    @ActionFilter
    public void setCloudShellString(@BindingApiContext ApiContext apiContext,
                                    @BindingParam("key") String key,
                                    @BindingParam("value") String value,
                                    @BindingCallback BridgeCallback callback){
        // SUCCESS is sent only when saveEncrypt returns true; a false result maps to
        // UNKNOWN_ERROR.
        boolean ret = TinyConfig.saveEncrypt(key,value);
        if(ret){
            callback.sendBridgeResponse(BridgeResponse.SUCCESS);
        }else{
            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
        }
    }


    @ActionFilter
    public void presentSSHList(@BindingApiContext ApiContext apiContext,
                                    @BindingCallback BridgeCallback callback){

        // Converts the chosen instance into JSON for the waiting bridge callback; a null result or
        // any object that is not InstanceSimpleAttributes yields null.
        BridgeCallback2 bdCallback = new BridgeCallback2() {
            @Override
            public JSONObject parse(Object result) {
                JSONObject data = null;
                try {
                    if (result != null) {
                        if (result instanceof DescribeInstancesResult.InstanceSimpleAttributes) {
                            data = new JSONObject();
                            DescribeInstancesResult.InstanceSimpleAttributes bridgeResult =
                                    (DescribeInstancesResult.InstanceSimpleAttributes) result;
                            data.put("regionId",bridgeResult.regionId);
                            data.put("instanceId",bridgeResult.instanceId);
                            // The public IP is picked in order: the first entry of the public IP
                            // list when that list is non-empty, then the elastic IP address, else
                            // an empty string.
                            if (bridgeResult.publicIpAddress != null && bridgeResult.publicIpAddress.ipAddress != null
                                    && !bridgeResult.publicIpAddress.ipAddress.isEmpty()) {
                                data.put("publicIp",bridgeResult.publicIpAddress.ipAddress.get(0));
                            } else if (bridgeResult.eipAddress != null && bridgeResult.eipAddress.ipAddress != null) {
                                data.put("publicIp", bridgeResult.eipAddress.ipAddress);
                            } else {
                                data.put("publicIp", "");
                            }
                        }
                    }
                } catch (Exception e) {
                } catch (Throwable e) {
                }
                // Exceptions and errors raised during conversion are caught, and whatever data
                // holds at that point is returned.
                return data;
            }

        };
        // Stores this action's bridge callback in the wrapper that the registry entry holds.
        bdCallback.callback = callback;

        // The request code is drawn from 0 to 999999 by a generator seeded with the current time;
        // the same code keys the registry entry and is passed to ResultActivity.
        long currTime = System.currentTimeMillis();
        Random random = new Random(currTime);
        int reqCode = random.nextInt(1000000);
        BridgeCallbackRegistry.addBridgeCallback(reqCode, bdCallback);
        Activity activity = apiContext.getActivity();
        // Without an activity nothing is launched and no response is sent from here.
        if (activity != null) {
            ResultActivity.launch(activity, 100, reqCode);
        }

    }

    @ActionFilter
    public void presentSSHContainer(@BindingApiContext ApiContext apiContext,
                               @BindingParam("params") JSONObject params,
                               @BindingCallback BridgeCallback callback){
        // A null params object returns without any response, as do an empty host, port or user
        // name below.
        if (params == null) {
            return;
        }
        try {
            String host = params.getString("host");
            String port = params.getString("port");
            String uName = params.getString("uName");
            String uPassword = params.getString("uPassword");
            String privateKey = params.getString("privateKey");
            String passphrase = params.getString("passphrase");

            if(TextUtils.isEmpty(host) || TextUtils.isEmpty(port) || TextUtils.isEmpty(uName)) {
                return;
            }

            // Routes to the SSH connect page with host as both subtitle and host; Integer.valueOf
            // throws on a non-numeric port such as "22a", which the catch turns into
            // UNKNOWN_ERROR, while a successful navigation sends no response.
            ARouter.getInstance().build("/ssh/connect").
                    withString("subTitle", host).
                    withString("host", host).
                    withInt("port", Integer.valueOf(port)).
                    withString("user", uName).
                    withInt("type",3).
                    navigation();
        } catch (Exception e) {
            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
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
