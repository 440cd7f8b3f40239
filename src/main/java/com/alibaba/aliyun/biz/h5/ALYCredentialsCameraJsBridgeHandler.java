/*
 * Lets a web page open the credential camera screen and get the captured images back as Base64
 * data URIs. credentialsCamera turns the page's string parameters into Intent extras and starts
 * the camera activity under request code 101001. It answers the JS callback at once; the images
 * arrive later. onActivityResult matches that code, turns the returned paths into Files and hands
 * them to ImageEncodeTask. The task reads and encodes them off the main thread, then fires the
 * page event named by callbackEvent.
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

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.uikit.cameraview.AliyunCredentialsCameraActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.windvane.annotation.ALYWVEvent;
import com.alibaba.aliyun.windvane.handler.AbstractJsBridgeBizHandler;
import com.alibaba.aliyun.windvane.uc.AliyunWVUCWebview;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 证件拍摄Handler
 */
public class ALYCredentialsCameraJsBridgeHandler extends AbstractJsBridgeBizHandler {

    /**
     * Most recent task started by onActivityResult; each new camera result replaces it.
     */
    public ImageEncodeTask imageTask;
    /**
     * Fallback for maxSize when the page omits it or sends zero or a negative number.
     */
    public final static int DEFAULT_MAX_SIZE = 256;

    /**
     * Reads the whole file with a single read call. Returns null for a null file, an empty file, a
     * read that returns fewer bytes than the file length, or any I/O error, so callers must be
     * ready for null. The cast to int means the length must fit in an int.
     */
    public static byte[] readFile(File file) {
        byte[] input = null;
        FileInputStream byteArrayOutputStream = null;
        if (null == file) {
            return null;
        }
        try {
            byteArrayOutputStream = new FileInputStream(file);
            if (file.length() <= 0L) {
                throw new Exception();
            }
            input = new byte[(int) file.length()];
            int fileLen = byteArrayOutputStream.read(input);
            // A short read is treated as failure and not retried, so input is set to null in the
            // catch.
            if (fileLen != input.length) {
                throw new Exception();
            }
        } catch (Exception e) {
            input = null;
        } finally {
            // 关闭资源
            try {
                if (null != byteArrayOutputStream) {
                    byteArrayOutputStream.close();
                }
            } catch (Exception e) {
            }
        }
        return input;
    }

    /**
     * 摄像头
     */
    @ALYWVEvent
    public void credentialsCamera(@NonNull Map<String, String> params, WVCallBackContext callback) {
        // type and callbackEvent are the two required parameters; an empty type is rejected before
        // anything else is parsed.
        String type = params.get("type");
        if (TextUtils.isEmpty(type)) {
            callback.error(WVResult.RET_PARAM_ERR);
            return;
        }
        Boolean isFrontSide = true;
        Boolean isBothSide = false;
        Boolean needCrop = false;
        Boolean isAutoCrop = false;
        int maxSize = -1;
        double minSize = -1;
        double minPixels = -1;
        Boolean isAllowedImagePicking = false;
        Boolean needPreview = true;

        List<String> promptTitle = new ArrayList<>();
        List<String> promptContent = new ArrayList<>();
        List<String> notes = new ArrayList<>();
        String callbackEvent;

        try {
            // Boolean.valueOf gives true only for "true" in any letter case, so a value such as
            // "1" or "yes" becomes false instead of keeping the default.
            String isFrontSideString = params.get("isFrontSide");
            if (!TextUtils.isEmpty(isFrontSideString)) {
                isFrontSide = Boolean.valueOf(params.get("isFrontSide"));
            }

            String isBothSideString = params.get("isBothSide");
            if (!TextUtils.isEmpty(isBothSideString)) {
                isBothSide = Boolean.valueOf(params.get("isBothSide"));
            }

            String needCropString = params.get("needCrop");
            if (!TextUtils.isEmpty(needCropString)) {
                needCrop = Boolean.valueOf(params.get("needCrop"));
            }

            String isAutoCropString = params.get("isAutoCrop");
            if (!TextUtils.isEmpty(isAutoCropString)) {
                isAutoCrop = Boolean.valueOf(params.get("isAutoCrop"));
            }

            String needPreviewString = params.get("needPreview");
            if (!TextUtils.isEmpty(needPreviewString)) {
                needPreview = Boolean.valueOf(params.get("needPreview"));
            }

            String maxSizeStr = params.get("maxSize");
            if (!TextUtils.isEmpty(maxSizeStr)) {
                // An unparsable maxSize throws into the outer catch and fails the whole call with
                // a parameter error. Parse errors for minSize and minPixels are swallowed instead,
                // and those values stay at -1.
                maxSize = Integer.parseInt(maxSizeStr);
            }

            String minSizeStr = params.get("minSize");
            if (!TextUtils.isEmpty(minSizeStr)) {
                try {
                    minSize = Double.parseDouble(minSizeStr);
                } catch (Exception e) {
                }
            }

            String minPixelsStr = params.get("minPixels");
            if (!TextUtils.isEmpty(minPixelsStr)) {
                try {
                    minPixels = Double.parseDouble(minPixelsStr);
                } catch (Exception e) {
                }
            }

            String isAllowedImagePickingStr = params.get("isAllowedImagePicking");
            if (!TextUtils.isEmpty(isAllowedImagePickingStr)) {
                isAllowedImagePicking = Boolean.valueOf(params.get("isAllowedImagePicking"));
            }

            if (!TextUtils.isEmpty(params.get("promptTitle"))) {
                // promptTitle, promptContent and notes must be JSON arrays of strings; malformed
                // JSON fails the call through the outer catch.
                promptTitle = JSON.parseArray(params.get("promptTitle"), String.class);
            }
            if (!TextUtils.isEmpty(params.get("promptContent"))) {
                promptContent = JSON.parseArray(params.get("promptContent"), String.class);
            }
            if (!TextUtils.isEmpty(params.get("notes"))) {
                notes = JSON.parseArray(params.get("notes"), String.class);
            }
            // 触发事件
            callbackEvent = params.get("callbackEvent");

            // callbackEvent is required because it names the page event that ImageEncodeTask later
            // fires with the images or the error.
            if (TextUtils.isEmpty(callbackEvent)) {
                callback.error(WVResult.RET_PARAM_ERR);
                return;
            }
        } catch (Exception e) {
            callback.error(WVResult.RET_PARAM_ERR);
            return;
        }

        Intent intent = new Intent(activity, AliyunCredentialsCameraActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("isFrontSide", isFrontSide);
        intent.putExtra("isBothSide", isBothSide);
        intent.putExtra("isAllowedImagePicking", isAllowedImagePicking);
        intent.putStringArrayListExtra("promptTitle", (ArrayList<String>) promptTitle);
        intent.putStringArrayListExtra("promptContent", (ArrayList<String>) promptContent);
        intent.putStringArrayListExtra("notes", (ArrayList<String>) notes);

        // Example: an absent maxSize stays -1 and "0" gives 0, so 256 is sent in both cases, while
        // "512" is sent as 512. minSize and minPixels go through unchanged even when still -1.
        if (maxSize > 0) {
            intent.putExtra("maxSize", maxSize);
        } else {
            intent.putExtra("maxSize", DEFAULT_MAX_SIZE);
        }

        intent.putExtra("minSize", minSize);
        intent.putExtra("minPixels", minPixels);
        intent.putExtra("callbackEvent", callbackEvent);
        intent.putExtra("needPreview", needPreview);
        // fileMaxSize is fixed at 20 whatever the page sends.
        intent.putExtra("fileMaxSize", 20);

        // onActivityResult matches request code 101001 to pick up this activity's result.
        activity.startActivityForResult(intent, 101001);
        // Success here only means the camera was launched; images or errors come later through the
        // callbackEvent event.
        callback.success(WVResult.RET_SUCCESS);
    }

    /**
     * 将图片文件编码为Base64后回传给页面
     */
    public static class ImageEncodeTask extends AsyncTask<List<File>, Void, List<String>> {
        /**
         * One element means success, with the event name at index 0; a second element holds an
         * error message and switches onPostExecute to the error shape.
         */
        public String[] callbackParams;
        public AliyunWVUCWebview webview;

        public ImageEncodeTask(AliyunWVUCWebview webview, String[] callbackParams) {
            this.webview = webview;
            this.callbackParams = callbackParams;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public List<String> doInBackground(List<File>... params) {
            List<String> encodedInputImageStreamList = new ArrayList<>();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            try {
                for (File inputStream : params[0]) {
                    try {
                        if (inputStream == null) {
                            continue;
                        }
                        encodedInputImageStreamList.add(Base64.encodeToString(readFile(inputStream), Base64.DEFAULT));
                    } catch (Exception e) {
                        AliyunUI.showNewToast(String.format(Locale.getDefault(), AppContext.getInstance().getString(R.string.h5_upload_read), e.getMessage()), 2);
                        callbackParams = new String[]{callbackParams[0], String.valueOf(e.getMessage())};
                        break;
                    }
                }
            } finally {
                try {
                    baos.close();
                } catch (Exception ignore) {
                }
            }
            return encodedInputImageStreamList;
        }

        @Override
        public void onPostExecute(List<String> list) {
            super.onPostExecute(list);
            try {
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                if (callbackParams.length > 1) {
                    // 不为空 则认为失败
                    jsonObject.put("error", callbackParams[1]);
                } else {
                    for (String i : list) {
                        jsonArray.add("data:image/jpeg;base64," + i);
                    }
                    jsonObject.put("ret", jsonArray);
                }
                webview.notifyToJs(callbackParams[0], jsonObject.toString());
            } catch (Exception e) {

            } finally {
                webview = null;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101001 is handled, and a null Intent ends handling with no page event.
        switch (requestCode) {
            case 101001:
                if (data == null) {
                    return;
                }
                if (Activity.RESULT_OK == resultCode) {
                    List<String> imageList = data.getStringArrayListExtra("file");
                    // A RESULT_OK with a null or empty file list sends no event. Empty paths are
                    // skipped, so the task may get fewer files than paths.
                    if (imageList != null && imageList.size() != 0) {
                        String[] params = new String[]{data.getStringExtra("callbackEvent")};
                        imageTask = new ImageEncodeTask(this.webview, params);
                        List<File> imageFileList = new ArrayList<>();
                        for (String imagePath : imageList) {
                            if (!TextUtils.isEmpty(imagePath)) {
                                File image = new File(imagePath);
                                imageFileList.add(image);
                            }
                        }
                        imageTask.execute(imageFileList);
                    }
                } else if (resultCode == 1) {
                    // Result code 1 carries an error. The task runs with an empty list only so
                    // that onPostExecute posts the error on the main thread through the same event
                    // path.
                    String[] params = new String[]{data.getStringExtra("callbackEvent"), data.getStringExtra("error")};
                    imageTask = new ImageEncodeTask(this.webview, params);
                    List<File> errorList = new ArrayList<>();
                    imageTask.execute(errorList);
                }
                break;
            default:
                break;
        }
    }
}
