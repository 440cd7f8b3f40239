/*
 * Uploads local files chosen by a web page to a URL the page gives, and reports the result back to
 * it. httpUploadFile parses the file list and starts a FileUploadTask, which shows a waiting
 * dialog, builds a multipart or common request and hands it to Mercury. The outcome travels as a
 * Bus message on the uploadNotifyEvent name; the Receiver that initialize registers for this
 * webview turns it into an httpUploadFileResult JS event, and onDestory unregisters it. The bridge
 * callback is used only for parameter errors.
 */
package com.alibaba.aliyun.biz.h5;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.paramset.HttpParamSet;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.uikit.dialog.WaitingDialog;
import com.alibaba.aliyun.windvane.annotation.ALYWVEvent;
import com.alibaba.aliyun.windvane.handler.AbstractJsBridgeBizHandler;
import com.alibaba.aliyun.windvane.uc.AliyunWVUCWebview;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.io.FileUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传JS Bridge
 *
 */
public class ALYUploadJsBridgeHandler extends AbstractJsBridgeBizHandler {
    /**
     * The sending side reads this through getUploadNotifyEvent and the receiving side reads the
     * field directly, so both use the same value.
     */
    public static String uploadNotifyEvent = "message_file_upload_notify";

    public static String getUploadNotifyEvent() {
        return uploadNotifyEvent;
    }

    /**
     * Replaced with a fresh list on each httpUploadFile call; that same list object is handed to
     * the task the call starts.
     */
    public List<FileParams> fileParams = new ArrayList<>();

    /**
     * Mirrors one element of the fileUrls JSON array; upload reads the file from fileName and uses
     * name as the form field key.
     */
    public static class FileParams {
        public String fileUrl;
        public String name;
        public String fileName;
    }

    @ALYWVEvent
    public void httpUploadFile(@NonNull Map<String, String> argument, WVCallBackContext callback) {
        //上传后返回消息的ID 用于回调标记
        String id = argument.get("id");
        //本地的文件地址列表
        String fileUrls = argument.get("fileUrls");
        //文件的类型 例如："image/jpeg", "image/gif", "image/png"
        String mediaType = argument.get("mediaType");
        //要上传的地址
        String uploadUrl = argument.get("uploadUrl");
        //是否要带上当前sessionid
        String isLogin = null != argument.get("isLogin") ? argument.get("isLogin") : "false";
        //请求体的类型 "multipart"：表单类型 "common"：自定义
        String bodyType = argument.get("bodyType");
        // fileUrls and uploadUrl are required. id, mediaType and bodyType may be missing, and a
        // bodyType other than multipart or common makes the task fail later rather than here.
        if (TextUtils.isEmpty(fileUrls) || TextUtils.isEmpty(uploadUrl)) {
            callback.error(WVResult.RET_PARAM_ERR);
            return;
        }

        try {
            // fileUrls must be a JSON array of objects, for example
            // [{"name":"img","fileName":"..."}]; malformed JSON throws and is reported as a
            // parameter error.
            JSONArray fileArray = JSON.parseArray(fileUrls);
            fileParams = new ArrayList<>();
            for (int i = 0; i < fileArray.size(); i++) {
                FileParams file = fileArray.getObject(i, FileParams.class);
                fileParams.add(file);
            }

            // Boolean.valueOf gives true only for a case-insensitive "true", so the default
            // "false" or any other text sets login to false. On success the callback is left
            // unanswered, and the page learns the outcome from httpUploadFileResult.
            new FileUploadTask(activity, id, uploadUrl, Boolean.valueOf(isLogin), bodyType,
                    fileParams, mediaType).execute();
        } catch (Exception e) {
            callback.error(WVResult.RET_PARAM_ERR);
        }
    }

    @Override
    public void initialize(Activity activity, AliyunWVUCWebview webview) {
        super.initialize(activity, webview);
        // The Receiver is keyed by this webview's id, which is also what onDestory passes to
        // unregist.
        Bus.getInstance().regist(activity.getApplicationContext(),
                uploadNotifyEvent, new Receiver(this.getWebviewId()){
            @Override
            public void onReceiver(Map<String, Object> msg, Bundle data) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The request id sent as "id" reaches the page under the key "url", next to
                    // the result flag and the response text.
                    jsonObject.put("url", (String) msg.get("id"));
                    jsonObject.put("result", (Boolean) msg.get("result"));
                    jsonObject.put("response", (String) msg.get("response"));
                    webview.notifyToJs("httpUploadFileResult", jsonObject.toString());
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // Removes the Receiver registered in initialize, so the Bus no longer forwards results to
        // this webview.
        Bus.getInstance().unregist(this.activity.getApplicationContext(),
                this.getWebviewId());
    }

    /**
     * Runs one upload: the constructor shows the dialog, doInBackground builds and dispatches the
     * request, and either the Mercury callback or onPostExecute reports the outcome and dismisses
     * the dialog.
     */
    public static class FileUploadTask extends AsyncTask<Void, Void, Boolean> {

        public WaitingDialog dialog;
        public String requestId;
        public String uploadUrl;
        public boolean isLogin;
        public String bodyType;
        public List<FileParams> files;
        public String mediaType;
        public Context appContext;

        /**
         * Minimal request description: the upload URL doubles as the request id, and the body type
         * chosen in upload is returned as given.
         */
        public static class FileUploadParamSet extends HttpParamSet {

            public String url;
            public PBType requestType;

            public FileUploadParamSet(String url, boolean isLogin, PBType requestType) {
                this.url = url;
                this.requestType = requestType;
                this.setLogin(isLogin);
            }

            @Override
            public String getId() {
                return url;
            }

            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public PBType isRequestBodyType() {
                return requestType;
            }
        }

        /**
         * The dialog is built and shown as soon as the task is constructed, before execute; only
         * the application context is kept for the later Bus message.
         */
        public FileUploadTask(Context context, String requestId, String uploadUrl,
                              boolean isLogin, String bodyType, List<FileParams> files, String mediaType) {
            this.requestId = requestId;
            appContext = context.getApplicationContext();
            this.uploadUrl = uploadUrl;
            this.isLogin = isLogin;
            this.bodyType = bodyType;
            this.files = files;
            this.mediaType = mediaType;
            dialog = WaitingDialog.build(context, dialog
                    , appContext.getResources().getString(R.string.msg_file_uploading));
            dialog.show();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Boolean doInBackground(Void... params) {
           // upload returns true once the request has been handed to Mercury, not when it
           // finishes.
           return upload();
        }

        /**
         * Loads the whole file into memory in 1024-byte reads; returns null if the file cannot be
         * opened or read, which upload treats as a failure.
         */
        public final byte[] readFileBytes(String fileUrl) {

            byte[] fileData = null;
            FileInputStream inputStream = null;
            ByteArrayOutputStream outputStream = null;
            try {
                File file = new File(fileUrl);
                inputStream = new FileInputStream(file);
                outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                fileData = outputStream.toByteArray();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if(inputStream != null) {
                        inputStream.close();
                    }

                    if(outputStream != null) {
                        outputStream.close();
                    }
                } catch (Exception e) {
                }
            }

            return fileData;
        }

        /**
         * Checks isShowing and swallows exceptions, so a second call from another reporting path
         * does nothing.
         */
        public final void dismissDialog() {

            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Only failures are reported here; a true result means the request was dispatched, and
            // its callback will send the result and dismiss the dialog.
            if (aBoolean == null) {
                this.sendResult(false, null);
                dismissDialog();
                return;

            }
            if (!aBoolean) {
                this.sendResult(aBoolean, null);
                dismissDialog();
            }
        }

        /**
         * Wraps the outcome in a Bus message on the upload event; a null or empty response becomes
         * "", so a failure is sent as id, result false and response "".
         */
        public final void sendResult(boolean result, String response) {
            Map<String, Object> data = new HashMap<>();
            data.put("id", requestId);
            data.put("result", result);
            if (TextUtils.isEmpty(response)) {
                data.put("response", "");
            } else {
                data.put("response", response);
            }
            Bus.getInstance().send(appContext, new Message(ALYUploadJsBridgeHandler.getUploadNotifyEvent(), data));
        }

        public final boolean upload() {

            try {
                // An empty or missing list fails the upload before any request is built.
                if (files == null || files.size() == 0) {
                    return false;
                }

                HttpParamSet paramSet;

                // bodyType is compared case-insensitively with the PBType type strings. The common
                // type sends the request with no file data attached, and any other value,
                // including null, fails with false.
                if (HttpParamSet.PBType.TYPE_MULTIPART.getType().equalsIgnoreCase(bodyType)) {
                    // 多文件上传
                    paramSet = new FileUploadParamSet(uploadUrl, isLogin, HttpParamSet.PBType.TYPE_MULTIPART);
                    HttpParamSet.FileData[] fileDatas = new HttpParamSet.FileData[files.size()];
                    int i = 0;
                    for (FileParams file : files) {
                        HttpParamSet.FileData fileData = new HttpParamSet.FileData();
                        fileData.key = TextUtils.isEmpty(file.name) ? "file" : file.name;
                        // Only the last path segment is sent as the file name, so a full path
                        // ending in a.jpg is sent as a.jpg.
                        fileData.fileName = new File(file.fileName).getName();
                        fileData.mediaType = mediaType;
                        // Only the photos the picker leaves in the cache folder go up.
                        if (!new File(file.fileName).getCanonicalPath().startsWith(
                                FileUtil.getCacheDir(appContext).getCanonicalPath() + File.separator)) {
                            // Canonical paths resolve .. segments and symbolic links before the
                            // prefix test, and the trailing separator stops a sibling folder whose
                            // name merely starts with the cache folder's name from matching; one
                            // rejected file cancels the whole upload.
                            return false;
                        }
                        // The path in fileName is read; a null result from a missing or unreadable
                        // file cancels the whole upload.
                        byte[] fileBytes = readFileBytes(file.fileName);
                        if (fileBytes == null) {
                            return false;
                        }
                        fileData.data = fileBytes;
                        // i advances only after a file passes both checks, and any failure returns
                        // early, so the array is always full when it is set.
                        fileDatas[i++] = fileData;
                    }

                    paramSet.setFileDatas(fileDatas);
                } else if (HttpParamSet.PBType.TYPE_COMMON.getType().equalsIgnoreCase(bodyType)) {
                    // 自定义上传
                    paramSet = new FileUploadParamSet(uploadUrl, isLogin, HttpParamSet.PBType.TYPE_COMMON);

                } else {
                    return false;
                }

                paramSet.setConnectTimeout(60);
                paramSet.setReadTimeout(60);
                paramSet.setWriteTimeout(60);

                GenericsCallback callback = new GenericsCallback<InputStream>() {
                    @Override
                    public void onSuccess(InputStream response) {
                        // Reads the whole response body as text with the platform default charset;
                        // if reading fails, result stays null and is sent as an empty response,
                        // still with result true.
                        String result = null;
                        if (response != null) {
                            ByteArrayOutputStream outputStream = null;
                            try {
                                outputStream = new ByteArrayOutputStream();
                                byte[] bytes = new byte[1024];
                                int len = -1;
                                while ((len = response.read(bytes)) != -1) {
                                    outputStream.write(bytes, 0, len);
                                }
                                result = outputStream.toString();
                            } catch (Exception e) {

                            } finally {
                                if (null != outputStream) {
                                    try {
                                        outputStream.close();
                                    } catch (Exception e) {

                                    }
                                }
                                try {
                                    response.close();
                                } catch (Exception e) {

                                }
                            }

                        }

                        // After a request is dispatched, this success path and the two failure
                        // paths below are the only places that close the dialog.
                        sendResult(true, result);
                        dismissDialog();
                    }


                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                        // Both an exception and a failure response from Mercury report result
                        // false with an empty response.
                        sendResult(false, null);
                        dismissDialog();
                    }

                    @Override
                    public void onFail(Object response) {
                        super.onFail(response);
                        sendResult(false, null);
                        dismissDialog();
                    }
                };
                // upload returns true right after this call; the outcome is reported only through
                // the callback above.
                Mercury.getInstance().fetchData(paramSet, Conditions.make(false, false, false),
                        callback);
                return true;
            } catch (Exception e) {

            }

            // Any exception while building the request, such as a failed canonical path lookup,
            // ends here as false, which onPostExecute then reports.
            return false;
        }

    }

    public enum BodyType {
    }

}
