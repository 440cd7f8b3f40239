/*
 * Exposes four bridge actions for a cloud shell feature, each handing its work to the
 * HybridManager singleton and answering through the supplied BridgeCallback, mostly wrapped in an
 * RpcClientBridge bound to the calling activity. Key-value strings go through HybridManager's
 * loadDecrypt and saveEncrypt. Showing the SSH list is asynchronous: the callback is parked in
 * AliyunCallBackServer under a random request code, and HybridManager receives that same code so a
 * later result can be matched to it. Opening an SSH container takes its connection settings from a
 * JSON params object.
 */
package com.alibaba.aliyun.hybrid.extensions;

import android.text.TextUtils;

import com.bridge.callback.RpcClientBridge;
import com.alibaba.aliyun.hybrid.manager.HybridManager;
import com.alibaba.aliyun.hybrid.server.AliyunCallBackServer;
import com.alibaba.aliyun.hybrid.server.CallBackHolder;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;

public class CloudShellExtension implements BridgeExtension {
    @Override
    public Permission permit() {
        return null;
    }

    /**
     * Replies with an object whose single key is the requested key, mapped to a JSON array that is
     * empty when loadDecrypt returns null and otherwise holds the one stored string; for key
     * "shell" with stored "abc" the reply is {"shell":["abc"]}. Both branches report success, so a
     * missing entry is told apart only by the empty array.
     */
    @ActionFilter
    public void getCloudShellString(@BindingApiContext ApiContext apiContext,
                                    @BindingParam("key") String key,
                                    @BindingParam("value") String value,
                                    @BindingCallback BridgeCallback callback) {
        RpcClientBridge bridge = new RpcClientBridge(callback, apiContext.getActivity());
        String string = HybridManager.getInstance().loadDecrypt(key);
        JSONObject jsonObject = new JSONObject();
        JSONArray value1 = new JSONArray();
        if (string == null) {
            jsonObject.put(key, value1);
            bridge.success(jsonObject);
        } else {
            value1.add(string);
            jsonObject.put(key, value1);
            bridge.success(jsonObject);
        }
    }

    /**
     * Stores the value under the key through saveEncrypt and reports success or failure from its
     * boolean result, with no payload either way.
     */
    @ActionFilter
    public void setCloudShellString(@BindingApiContext ApiContext apiContext,
                                    @BindingParam("key") String key,
                                    @BindingParam("value") String value,
                                    @BindingCallback BridgeCallback callback) {
        RpcClientBridge bridge = new RpcClientBridge(callback, apiContext.getActivity());
        if (HybridManager.getInstance().saveEncrypt(key, value)) {
            bridge.success();
        } else {
            bridge.failed();
        }
    }

    @ActionFilter
    public void presentSSHList(@BindingApiContext ApiContext apiContext,
                               @BindingCallback BridgeCallback callback) {
        // The holder turns the raw result string into a JSON object; text that fastjson cannot
        // parse yields null instead of an exception.
        CallBackHolder holder = new CallBackHolder() {
            @Override
            public JSONObject parse(String result) {
                JSONObject object = null;
                try {
                    object = JSON.parseObject(result);
                } catch (Exception ignore) {
                } catch (Throwable ignore) {
                }
                return object;
            }
        };
        // The action itself never answers the callback; it is handed to the holder so the reply
        // can follow once a result arrives for the request code.
        holder.callback = callback;
        long time = System.currentTimeMillis();
        // The request code, from 0 to 999999, comes from a Random seeded with the current time;
        // the holder is registered under it before presentSSHList runs, so it is already in place
        // when a result for that code comes back.
        int requestCode = new Random(time).nextInt(1000000);
        AliyunCallBackServer.addCallBack(requestCode, holder);
        HybridManager.getInstance().presentSSHList(requestCode);
    }

    @ActionFilter
    public void presentSSHContainer(@BindingApiContext ApiContext apiContext,
                                    @BindingParam("params") JSONObject params,
                                    @BindingCallback BridgeCallback callback) {
        RpcClientBridge bridge = new RpcClientBridge(callback, apiContext.getActivity());
        if (null != params) {
            try {
                // Each field is read with fastjson's getString, so a numeric port such as 22
                // arrives as "22" and an absent field as null.
                String host = params.getString("host");
                String port = params.getString("port");
                String uName = params.getString("uName");
                String uPassword = params.getString("uPassword");
                String privateKey = params.getString("privateKey");
                String passphrase = params.getString("passphrase");

                // 将它们传到本地容器进行处理
                if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(port) && !TextUtils.isEmpty(uName)) {
                    // Only host, port and uName must be non-empty; the password, private key and
                    // passphrase are passed on as read and may be null.
                    HybridManager.getInstance().presentSSHContainer(host, port, uName, uPassword, privateKey, passphrase);
                    bridge.success();
                } else {
                    bridge.failed();
                }
            } catch (Exception ignore) {
                // Any exception while reading the fields or starting the container turns into a
                // failed reply.
                bridge.failed();
            }
        }
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
