/*
 * Connects the H5 page to two native features: the device id, and a QR code scan whose result
 * comes back to the page later. getDeviceId answers at once with the id and a "SUCCESS" status.
 * scan saves the page's callback in the shared field callback and starts AlipayScanQrActivity with
 * request code 101023. onActivityResult then answers that saved callback with a fastjson object
 * holding "code" and clears the field. Only one pending scan is tracked, so a second scan call
 * replaces the callback saved by the first.
 */
package com.alibaba.aliyun.biz.h5;

import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import androidx.annotation.NonNull;

import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.component.qrcode.AlipayScanQrActivity;
import com.alibaba.aliyun.windvane.annotation.ALYWVEvent;
import com.alibaba.aliyun.windvane.handler.AbstractJsBridgeBizHandler;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Windvane JS bridge 的H5扫码-业务 实现.
 */
public class ScanJsBridgeHandler extends AbstractJsBridgeBizHandler {

    /**
     * Pending scan callback. scan sets it before launching the scanner. It is cleared after
     * onActivityResult answers, or when parsing scanType throws.
     */
    public WVCallBackContext callback;

    /**
     * 获取当前设备的id.
     * <p>
     * convertData:
     * {
     * "deviceID":"xxx","status":"SUCCESS"
     * }
     *
     * @param params          JSBridge入参
     * @param wvCallBackContext JSBridge回调对象
     */
    @ALYWVEvent
    public void getDeviceId(@NonNull Map<String, String> params, WVCallBackContext wvCallBackContext) {
        // The device id comes from AppService through ARouter. The reply data has the shape
        // {"deviceID":id,"status":"SUCCESS"} and is set on a WVResult already marked as success.
        String deviceId = ARouter.getInstance().navigation(AppService.class).getDeviceId();
        WVResult result = new WVResult();
        result.setSuccess();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceID", deviceId).put("status", "SUCCESS");
            result.setData(jsonObject);
            wvCallBackContext.success(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only 101023 is handled, the same request code that scan passes to the scanner.
        switch (requestCode) {
            case 101023: {

                // With no pending callback, nobody is waiting for the result, so the result is
                // dropped.
                if (callback == null) {
                    return;
                }

                //返回的是JSONString
                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();

                // A missing intent and a non-OK result both answer success with {"code":""}. The
                // page tells "no result" apart by the empty code, not by an error. Clearing
                // callback stops a later result from answering the same page twice.
                if (data == null) {
                    jsonObject.put("code", "");
                    callback.success(jsonObject.toString());
                    callback = null;
                    return;
                }

                if (Activity.RESULT_OK != resultCode) {
                    jsonObject.put("code", "");
                    callback.success(jsonObject.toString());
                    callback = null;
                    return;
                }

                // The scanned text is read from the "SCAN_RESULT" extra, for example
                // {"code":"<scanned text>"}.
                jsonObject.put("code", data.getStringExtra("SCAN_RESULT"));
                callback.success(jsonObject.toString());

                callback = null;
            }
            break;
            default:
                break;
        }
    }


    /**
     * 扫码.
     */
    @ALYWVEvent
    public void scan(@NonNull Map<String, String> params, WVCallBackContext wvCallBackContext) {

        // A null params map is rejected with RET_PARAM_ERR before any callback is stored.
        if (params == null) {
            wvCallBackContext.error(WVResult.RET_PARAM_ERR);
            return;
        }

        //指定扫码类型
        String scanType = params.get("scanType");
        if (scanType != null) {
            try {
                //scanType 为 JSON 字符串数组
                callback = wvCallBackContext;
                // scanType must be a JSON string array such as ["qr","bar"]. The cast to ArrayList
                // sits inside the try, so a ClassCastException is reported the same way as a
                // format error.
                List<String> scanTypes = JSON.parseArray(scanType, String.class);
                if(scanTypes != null) {
                    AlipayScanQrActivity.launchForCodeResult(activity, (ArrayList<String>)scanTypes, 101023);
                }
                else {
                    // A null list reports a parameter error and does not open the scanner.
                    wvCallBackContext.error(WVResult.RET_PARAM_ERR);
                }
                return;
            } catch (Exception e) {
                //格式错误
                wvCallBackContext.error(WVResult.RET_PARAM_ERR);
                callback = null;
                return;
            }
        }

        //未指定扫码类型，使用默认类型
        callback = wvCallBackContext;
        // With no scanType, null is passed as the type list and the scanner opens with its own
        // defaults.
        AlipayScanQrActivity.launchForCodeResult(activity, null, 101023);
    }

}
