/*
 * Uploads the video files listed in the start intent and stops the service once no upload index
 * remains tracked. onStartCommand reads the token, the sessionless flag and the parallel path and
 * type arrays. It records one text id per index in uploadIds, then queues each file through
 * uploadVideo. uploadVideo builds a dated directory and a task id, passes an UploadTask and an
 * UploadCallback to the uploader manager, and caches the task under that id. If anything fails, it
 * drops the index with removeVideo. removeVideo and reportEvent are package-visible and use the
 * same token and flag.
 */
package com.alibaba.security.rp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.security.rp.utils.FileUtils2;
import com.alibaba.security.rp.utils.MtopHelper;
import com.alibaba.security.rp.utils.TaskCache;
import com.uploader.export.IUploaderManager;
import com.uploader.export.d_2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 上传视频服务
 */
public class UploadVideoService extends Service {

    private static final String TAG = "UploadVideoService";

    /**
     * Captured once in onCreate, so every upload directory carries the date the service was
     * created, not the date each upload starts.
     */
    private Calendar calendar;
    
    private IUploaderManager uploaderManager;

    /**
     * Overwritten by each start intent, so later uploads and reportEvent calls use the values from
     * the latest start.
     */
    private String verifyToken;
    private boolean sessionless;

    /**
     * Text indices of uploads still pending; null before the first batch and again after the last
     * index is removed.
     */
    private List<String> uploadIds;

    @Override
    public void onCreate() {
        super.onCreate();
        calendar = Calendar.getInstance();
        uploaderManager = d_2.get();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand start ...");
        verifyToken = intent.getStringExtra("verifyToken");
        sessionless = intent.getBooleanExtra("sessionless", false);
        String[] paths = intent.getStringArrayExtra("videoPaths");
        String[] types = intent.getStringArrayExtra("videoTypes");
        Log.d(TAG, "... verifyToken set=" + (verifyToken != null) + " sessionless=" + sessionless);
        Log.d(TAG, "... videoPaths=" + Arrays.toString(paths));
        Log.d(TAG, "... videoTypes=" + Arrays.toString(types));
        // A missing or empty path array queues nothing and leaves uploadIds unchanged.
        if (paths != null && paths.length > 0) {
            uploadIds = new ArrayList<String>();
            // All ids are listed before any upload starts, so one that ends early does not empty
            // the list while later ones are still to be queued.
            for (int i = 0; i < paths.length; ++i) {
                uploadIds.add("" + i);
            }
            for (int i = 0; i < paths.length; ++i) {
                // types is read with the same index as paths, so it must be at least as long.
                uploadVideo(paths[i], types[i], i);
            }
        }
        // If the process is killed, the system does not recreate the service to redeliver this
        // intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void uploadVideo(String path, String fileType, int index) {
        // Without a token this path is skipped entirely and nothing is queued or removed.
        if (verifyToken != null) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                String dateStr = format.format(calendar.getTime());
                String fileName = new File(path).getName();
                String arupDirectory = "biometric/video/" + dateStr + "/" +
                                       verifyToken + "/" + fileType;
                // For index 0, type "face" and path "/a/clip.mp4", the directory is
                // "biometric/video/<yyyyMMdd>/<token>/face" and the id is
                // "0_biometric/video/<yyyyMMdd>/<token>/face/clip.mp4".
                String uploadTaskId = index + "_" + arupDirectory + "/" + fileName;

                long fileLength = FileUtils2.getFileSize(path);
                Map<String, String> arupMap = new HashMap<String, String>();
                arupMap.put("arup-directory", arupDirectory);
                arupMap.put("arup-file-name", fileName);
                UploadTask uploadTask = new UploadTask(this, path, arupMap);
                uploaderManager.uploadAsync(uploadTask, new UploadCallback(this, uploadTaskId, index, fileType, path, fileLength), null);
                // The task is cached under the same id that was handed to the callback.
                TaskCache.getInstance().put(uploadTaskId, uploadTask);
            } catch (Exception e) {
                Log.e(TAG, "" + e.getLocalizedMessage());
                removeVideo(index);
            }
        }
    }

    final void removeVideo(int index) {
        if (uploadIds != null) {
            // entries hold the upload index as text, so remove by value rather than by position
            uploadIds.remove("" + index);
            // When the last index goes, the list is cleared and the service stops itself; later
            // calls find null and do nothing.
            if (uploadIds.size() <= 0) {
                uploadIds = null;
                /*
                 * 视频上传任务完成，停止服务
                 */
                stopSelf();
            }
        }
    }

    /**
     * 将视频上传事件同步给端云
     *
     * @param videoType 视频类型
     * @param url 视频URL
     */
    final void reportEvent(String videoType, String url) {
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("verifyToken", verifyToken);
        requestParams.put("eventCode", "4");
        JSONObject eventData = new JSONObject();
        // The timestamp is the wall-clock time in milliseconds when the event is sent, not when
        // the upload finished.
        eventData.put("timestamp", Long.valueOf(System.currentTimeMillis()));
        eventData.put("type", videoType);
        eventData.put("url", url);
        requestParams.put("eventData", eventData.toJSONString());
        // The sessionless flag from the start intent picks between the two API names; both use
        // version 1.0.
        MtopResponse response = MtopHelper.callMtopSync(this, sessionless ?
                "mtop.verifycenter.rp.event.sessionless" : "mtop.verifycenter.rp.event",
                "1.0", true, requestParams);
        if (!response.isApiSuccess()) {
            Log.e(TAG, "[reportEvent] " + url + " fail: " + response.getRetCode());
        } else {
            Log.i(TAG, "[reportEvent] " + url + " succeeded.");
        }
    }
}
