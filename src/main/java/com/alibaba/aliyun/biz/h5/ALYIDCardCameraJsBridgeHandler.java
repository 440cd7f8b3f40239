/*
 * Lets a web page open an ID card camera screen and get the captured photo back as a base64 data
 * URL. openIDCardCamera checks the arguments, starts the camera activity with request code 101003
 * and answers the bridge call at once. The photo arrives later in onActivityResult, which hands
 * the saved file path to ImageBase64Task. That task reads and encodes the file in the background,
 * then posts the result to the page under the event name the page supplied.
 */
package com.alibaba.aliyun.biz.h5;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.alibaba.aliyun.uikit.cameraview.AliyunIDCardCameraActivity;
import com.alibaba.aliyun.uikit.dialog.WaitingDialog;
import com.alibaba.aliyun.windvane.annotation.ALYWVEvent;
import com.alibaba.aliyun.windvane.handler.AbstractJsBridgeBizHandler;
import com.alibaba.aliyun.windvane.uc.AliyunWVUCWebview;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONObject;

public class ALYIDCardCameraJsBridgeHandler extends AbstractJsBridgeBizHandler {

    /**
     * Holds the most recently started encoding task; each new photo result replaces it.
     */
    public ImageBase64Task encodeTask;
    public WaitingDialog waitingDialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101003 is the request code openIDCardCamera starts the camera with, so only that
        // activity's results are handled; a canceled result or a missing or empty file path is
        // dropped without notifying the page.
        if (requestCode == 101003) {
            if (data != null) {
                if (Activity.RESULT_OK == resultCode) {
                    String filePath = data.getStringExtra("file");
                    if (!TextUtils.isEmpty(filePath)) {
                        // The event name is read from the result intent, so each photo is posted
                        // under the name carried back with it; if the extra is absent it is null.
                        String callBackEvent = data.getStringExtra("callBackEvent");
                        encodeTask = new ImageBase64Task(webview, callBackEvent);
                        encodeTask.execute(new File(filePath));
                    }
                }
            }
        }
    }

    @ALYWVEvent
    public void openIDCardCamera(@NonNull Map<String, String> argument, WVCallBackContext callback) {
        int maxSize;

        String scanSide = argument.get("scanSide");
        if (TextUtils.isEmpty(scanSide)) {
            callback.error(WVResult.RET_PARAM_ERR);
            return;
        }

        try {
            String temp = argument.get("maxSize");
            if (!TextUtils.isEmpty(temp)) {
                // A non-numeric value such as "abc" throws here and ends the call with a parameter
                // error.
                maxSize = Integer.valueOf(temp);

            } else {
                maxSize = -1;
            }
        } catch (Exception e) {
            callback.error(WVResult.RET_PARAM_ERR);
            return;
        }

        Intent intent = new Intent(activity, AliyunIDCardCameraActivity.class);
        intent.putExtra("scanSide", scanSide);
        // Zero, negative or absent sizes (absent is stored as -1) leave the maxSize extra out of
        // the intent.
        if (maxSize > 0) {
            intent.putExtra("maxSize", maxSize);
        }
        intent.putExtra("callBackEvent", argument.get("callBackEvent"));
        activity.startActivityForResult(intent, 101003);
        // Success only means the camera was started; the photo itself reaches the page later
        // through notifyToJs.
        callback.success(WVResult.RET_SUCCESS);
    }

    public static class ImageBase64Task extends AsyncTask<File, Void, String> {

        public AliyunWVUCWebview webview;
        public String callBackEvent;

        public ImageBase64Task(AliyunWVUCWebview webview, String callBackEvent) {
            this.webview = webview;
            this.callBackEvent = callBackEvent;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(File... params) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(params[0]);
                byte[] bytes = new byte[1024];
                int len = -1;
                while ((len = inputStream.read(bytes)) != -1) {
                    outputStream.write(bytes, 0, len);
                }
                return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
            } catch (Exception e) {
            } finally {
                try {
                    outputStream.close();
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                JSONObject jsonObject = new JSONObject();
                if (s == null) {
                    jsonObject.put("error", "image read failed");
                } else {
                    jsonObject.put("ret", "data:image/jpeg;base64," + s);
                }
                webview.notifyToJs(callBackEvent, jsonObject.toString());
            } catch (Exception e) {

            } finally {
                webview = null;
            }
        }

    }

}
