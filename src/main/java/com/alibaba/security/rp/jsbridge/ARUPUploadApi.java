package com.alibaba.security.rp.jsbridge;

import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.security.rp.track.RPEasyTrack;
import com.alibaba.security.rp.utils.RPPhotoCache;
import com.alibaba.security.rp.utils.RPUploadTaskCache;
import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderManager;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.uploader.export.UploaderCreator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * java call js method for js call java method with aruploader
 */
public class ARUPUploadApi extends RPJSApi {

    private static final String TAG = ARUPUploadApi.class.getSimpleName();

    /**
     * Returns false only when no local file is cached for the photo id, after sending an error.
     * Otherwise it returns true as soon as the upload is queued, and the result reaches the page
     * later through mWVCallBack.
     */
    @Override
    protected final boolean rpApiImpl(String params) {
        String photoId = null;
        String photoType = null;
        final JSONObject jsonObject = JSON.parseObject(params);
        if (jsonObject != null && jsonObject.containsKey("photoId")) photoId = jsonObject.getString("photoId");
        if (jsonObject != null && jsonObject.containsKey("photoType")) photoType = jsonObject.getString("photoType");
        // These are final copies so the anonymous listener below can capture the id and type.
        final String fphotoId = photoId, fphotoType = photoType;
        // A null path means nothing is cached for this id (or the id is null). The page then gets
        // an error whose errorMsg is empty.
        final String localFilePath = RPPhotoCache.getInstance().get(photoId);
        if (localFilePath == null) {
            Log.e(TAG, "localFilePath null");
            WVResult wvr = new WVResult();
            wvr.addData("photoType", fphotoType);
            wvr.addData("photoId", fphotoId);
            wvr.addData("errorMsg", "");
            mWVCallBack.error(wvr);
            return false;
        }

        // The MD5 may be null, in which case the sourceUrl sent on success has no sign suffix.
        final String finalFileMd5 = RPPhotoCache.getInstance().getMd5(photoId);


        // The size is read once, before the upload starts. onProgress uses it to turn a percentage
        // into a byte count.
        final long totalBytesExpectedToSend = getFileSize(new File(localFilePath));


        IUploaderManager manager = UploaderCreator.get();
        // The task always reports biz type "rp_asset" and file type "jpeg", whatever the file
        // really contains, and has no meta info.
        IUploaderTask aTask = new IUploaderTask() {

            public final Map<String, String> getMetaInfo() {
                return null;
            }

            public final String getBizType() {
                return "rp_asset";
            }

            public final String getFilePath() {
                return localFilePath;
            }

            public final String getFileType() {
                return "jpeg";
            }
        };
        // Only onStart, onSuccess, onFailure and onProgress do anything. A wait, pause, resume or
        // cancel sends nothing to the page.
        manager.uploadAsync(aTask, new ITaskListener() {

            public final void onWait(IUploaderTask task) {
            }

            public final void onStart(IUploaderTask task) {
                Log.e(TAG, "arup start upload");
            }

            public final void onResume(IUploaderTask task) {
            }

            public final void onPause(IUploaderTask task) {
            }


            // Success counts only if the result map has an "x-arup-biz-ret" entry holding JSON
            // with both ossBucketName and ossObjectKey.
            public final void onSuccess(IUploaderTask task, ITaskResult result) {
                RPUploadTaskCache.getInstance().remove(fphotoId);
                String remoteName = null;
                Map<String, String> map = result.getResult();//TODO 上传回来的是否一定要放到x-arup-biz-ret，而且是json格式？
                Log.i(TAG, "arup ITaskResult:" + result.getResult());
                if (map != null && map.containsKey("x-arup-biz-ret")) {
                    String data = map.get("x-arup-biz-ret");
                    JSONObject jsonObject = JSON.parseObject(data);
                    String bukcket = null;
                    String osskey = null;
                    if (jsonObject != null && jsonObject.containsKey("ossBucketName")) bukcket = jsonObject.getString("ossBucketName");
                    if (jsonObject != null && jsonObject.containsKey("ossObjectKey")) osskey = jsonObject.getString("ossObjectKey");
                    if (bukcket != null && osskey != null) {
                        remoteName = "oss://" + bukcket + ":" + osskey;//TODO 对两个参数做URL编码？
                    }
                }
                // If the bucket or key is missing, the page gets an error with an empty errorMsg,
                // even though the uploader reported success.
                if (remoteName == null) {
                    Log.e(TAG, "remoteName:" + remoteName);
                    WVResult wvr = new WVResult();
                    wvr.addData("photoType", fphotoType);
                    wvr.addData("photoId", fphotoId);
                    wvr.addData("errorMsg", "");
                    mWVCallBack.error(wvr);
                } else {
                    if (finalFileMd5 != null) {
                        String signStr = "sign=" + finalFileMd5;
                        try {
                            signStr = URLEncoder.encode(signStr, "UTF-8");
                        } catch (UnsupportedEncodingException e) {

                        }
                        remoteName = remoteName + "@" + signStr;
                    }
                    final String remoteFileName = remoteName;
                    // The success payload is built by hand as JSON text holding photoType and
                    // sourceUrl, without the photo id.
                    String wvCallBackResult = "{\"photoType\":\"" + fphotoType + "\",\"sourceUrl\":\"" + remoteFileName + "\"}";
                    Log.i(TAG, "upload success,json:" + wvCallBackResult);
                    mWVCallBack.success(wvCallBackResult);

                }

            }

            public final void onFailure(IUploaderTask task, TaskError code) {
                Log.e(TAG, "arup  upload fail.");
                RPUploadTaskCache.getInstance().remove(fphotoId);
                WVResult wvr = new WVResult();
                wvr.addData("photoType", fphotoType);
                wvr.addData("photoId", fphotoId);
                wvr.addData("errorMsg", code.info);
                // The uploader's error code goes to tracking, while its info text goes to the page
                // as errorMsg.
                RPEasyTrack.sdkTrace("RPException", "RPUpload", "upload fail.", code.code, null, null);
                mWVCallBack.error(wvr);
            }

            public final void onCancel(IUploaderTask task) {

            }

            public final void onProgress(IUploaderTask task, int progress) {
                // Progress is treated as a percentage from 0 to 100. For example, 40 on a
                // 2,000,000-byte file gives 800000.0 bytes sent, as a float.
                float percent = progress / 100.0f;
                float totalBytesSent = totalBytesExpectedToSend * percent;
                WVResult wvResult = new WVResult();
                wvResult.addData("totalBytesSent", String.valueOf(totalBytesSent));
                wvResult.addData("totalBytesExpectedToSend", String.valueOf(totalBytesExpectedToSend));
                wvResult.setSuccess();

                Log.i(TAG, "upload progress-totalByteSent:" + totalBytesSent);
                Log.i(TAG, "uplaod progress-totalByteExpectedToSend:" + totalBytesExpectedToSend);
                // Progress is posted as the "rpUploadProgress" event rather than through
                // mWVCallBack, which carries only the final success or error.
                WVStandardEventCenter.postNotificationToJS(mWVWebview, "rpUploadProgress", wvResult.toJsonString());
            }
        }, null);
        // The task is stored after uploadAsync has been called. Both onSuccess and onFailure
        // remove it by the same photo id.
        RPUploadTaskCache.getInstance().put(photoId, aTask);

        return true;
    }

    /**
     * Returns 0 if the file does not exist or cannot be opened. Otherwise it uses
     * FileInputStream.available(), which for a local file gives the bytes left to read, so the
     * value is an int and stops at Integer.MAX_VALUE. The stream is closed in finally on every
     * path.
     */
    private static long getFileSize(File f) {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                size = fis.available();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return size;
    }
}
