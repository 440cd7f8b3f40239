/*
 * Receives callbacks from the ACCS connection layer: it answers which handler class serves a given
 * service id, and it logs bind, unbind and send results under the "accs_" tag. The id-to-class
 * table is filled once in a static block when the class loads, and getService is the only method
 * that reads it.
 */
package com.alibaba.aliyun.component;

import android.text.TextUtils;

import com.alibaba.aliyun.component.log.AccsTlogService;
import com.alibaba.aliyun.component.push.AliyunAccsService;
import com.alibaba.android.utils.app.Logger;
import com.taobao.accs.IAppReceiver;
import com.taobao.android.verification.auth.LoginAccsService;
import com.taobao.orange.accssupport.OrangeAccsService;

import java.util.HashMap;
import java.util.Map;

import org.android.agoo.accs.AgooService;

public class AccsAppReceiver implements IAppReceiver {
    /**
     * Keys are ACCS service ids and values are fully qualified class names taken from getName();
     * getService looks them up here.
     */
    public static Map<String, String> services = new HashMap<>();

    static {
        // The three agoo ids all map to the same class name.
        services.put("agooSend", AgooService.class.getName());
        services.put("agooAck", AgooService.class.getName());
        services.put("agooTokenReport", AgooService.class.getName());
        services.put("motu-remote", AccsTlogService.class.getName());
        services.put("aliyun-msg", AliyunAccsService.class.getName());
        services.put("login", LoginAccsService.class.getName());
        services.put("orange", OrangeAccsService.class.getName());
    }

    @Override
    public void onBindApp(int code) {
        Logger.debug("accs_", "onBindApp, code=" + code);
    }

    @Override
    public void onBindUser(String userId, int code) {
        Logger.debug("accs_", "onBindUser, userId=" + userId + ", code=" + code);
    }

    @Override
    public void onData(String serviceId, String dataId, byte[] data) {

    }

    @Override
    public String getService(String serviceId) {
        Logger.debug("accs_", "getServices:id=" + serviceId);
        // An unknown id, such as "foo", gets null from the map and is turned into "" below, so
        // callers never receive null.
        String param = services.get(serviceId);
        if (TextUtils.isEmpty(param)) {
            param = "";
        }
        return param;
    }

    @Override
    public Map<String, String> getAllServices() {
        return null;
    }

    @Override
    public void onSendData(String dataId, int code) {
        Logger.debug("accs_", "onSendData, code=" + code + ", dataId=" + dataId);
    }

    @Override
    public void onUnbindApp(int code) {
        Logger.debug("accs_", "onUnbindApp, code=" + code);
    }

    @Override
    public void onUnbindUser(int code) {
        Logger.debug("accs_", "onUnbindUser, code=" + code);
    }
}
