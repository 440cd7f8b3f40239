/*
 * Exposes audio recording to JavaScript pages through bridge methods. startRecord checks runtime
 * permissions, creates a ChattingRecorder that writes to a randomly named file under the SD path,
 * and streams volume readings back through its own invoke context. A recording ends either when
 * stopRecord is called or when the recorder reaches maxDuration. Both paths stop and drop the
 * recorder, read the file's duration with MediaMetadataRetriever, and reply with the relative path
 * and whole seconds. The fields chattingRecorder and pathName are shared across these calls, so
 * stopRecord has something to finish only after a startRecord on the same bridge instance.
 */
package com.taobao.android.miniaudio.audiorecord;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.android.miniaudio.util.AudioFileUtils;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.rt.file.FileManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioRecordBridge extends JSBridge {
    /**
     * 申请权限的请求码
     */
    private static final int REQUEST_MEDIA_PERMISSION_CODE = 25;
    private static final String TAG = "AudioRecordBridge";
    /**
     * Context of the latest startRecord call. Every volume sample is sent through its success, so
     * it receives repeated callbacks while recording.
     */
    private JSInvokeContext startRecordCallback;
    /**
     * The one active recorder. startRecord replaces it, and the end listener, stopRecord and
     * cancelRecord set it to null once they tear it down.
     */
    private ChattingRecorder chattingRecorder;
    /**
     * Absolute path of the file being written. It is set on each startRecord and read back by both
     * completion paths to get the duration and the relative path.
     */
    private String pathName;


    private Map<Integer, ChattingRecorder> sources = new HashMap<>();

    @JSBridgeMethod
    public void startVoice(JSONObject params, JSInvokeContext context) {
        System.out.println("-------->startVoice");
    }


    //开始录音
    @JSBridgeMethod
    public void startRecord(final JSONObject params, final JSInvokeContext context) {
        startRecordCallback = context;
        final Context appContext = context.getContext();
        // The invoke context must be an Activity, since the cast throws ClassCastException
        // otherwise; the permission check and request both need it.
        requestPermission((Activity) appContext, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                System.out.println("------>申请了权限");
                // The value stays 0 when maxDuration is absent. startRecorder multiplies it by
                // 1000, and MediaRecorder treats a zero limit as no limit.
                int maxDuration = 0;
                if (params.containsKey("maxDuration")) {
                    maxDuration = params.getInteger("maxDuration");
                }
                if (params.containsKey("minDuration")) {
                    int minDuration = params.getInteger("minDuration");
                }
                // A recorder from an earlier start is stopped and its volume polling is cancelled
                // before a new one replaces it.
                if (chattingRecorder != null) {
                    chattingRecorder.stop();
                    chattingRecorder.recycle();
                    chattingRecorder.stopListenerVolume();
                }
                chattingRecorder = new ChattingRecorder();

                pathName = AudioFileUtils.getSDPath(appContext) + AudioFileUtils.getRandomFileName(AudioFileUtils.AUDIO_FILE_SUFFIX);
                chattingRecorder.setAudioFile(new File(pathName));

                // Runs when MediaRecorder reports that the max duration was reached, so the result
                // goes to the startRecord context rather than to any stopRecord call.
                chattingRecorder.setOnRecorderEndListener(new ChattingRecorder.OnRecorderEndListener() {
                    @Override
                    public void onRecordEnd() {
                        //自然结束录音,生成音频
                        MediaMetadataRetriever retr = null;
                        try {
                            // stop already releases and nulls the inner MediaRecorder, so the
                            // recycle call that follows does nothing; stopListenerVolume removes
                            // the pending poll.
                            chattingRecorder.stop();
                            chattingRecorder.recycle();
                            chattingRecorder.stopListenerVolume();
                            chattingRecorder = null;
                            retr = new MediaMetadataRetriever();
                            retr.setDataSource(pathName);
                            // The duration comes back as milliseconds in a string. A null value
                            // makes parseLong throw, which lands in the catch and reports failure.
                            String duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            long second = Long.parseLong(duration);
                            Map<String, String> pathNameJSON = new ArrayMap<>();
                            String relativePath = FileManager.getInstance().getRelativePath(pathName);
                            if (!TextUtils.isEmpty(relativePath)) {
                                pathNameJSON.put("apFilePath", relativePath);//将该路径传入给前端页面
                                // Integer division truncates, so a duration of 4590 ms is reported
                                // as "4".
                                pathNameJSON.put("duration", second / 1000 + "");
                                context.success(pathNameJSON);
                            } else {
                                context.failed("获取音频相对路径失败");
                            }
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                            context.failed("自然结束录制异常");
                        } finally {
                            if (retr != null) {
                                // The platform's release() declares IOException since API 29.
                                try {
                                    retr.release();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                    }
                });
                chattingRecorder.setOnVolumeChangeListener(new ChattingRecorder.OnVolumeChangeListener() {
                    @Override
                    public void onVolumeChange(double value) {
                        System.out.println("-------->监听到的音量是: " + value);
                        Map<String, Double> amplitude = new ArrayMap<>();
                        amplitude.put("averagePower", value);
                        // Each sample calls success again on the same startRecord context, with
                        // averagePower given in decibels.
                        startRecordCallback.success(amplitude);
                    }
                });
                // Failures inside startRecorder are only logged there, so no error reaches the
                // page from this call.
                chattingRecorder.startRecorder(maxDuration);
            }

            // Reports NO_PERMISSION with a message; the denied permission name passed in is not
            // used.
            @Override
            public void onPermissionsDenied(String permission) {
                System.out.println("------>拒绝了权限");
                Log.v(TAG, "AudioRecordBridge,用户拒绝了权限");
                Map<String, Object> pathNameJSON = new ArrayMap<>();
                pathNameJSON.put("msg", "AudioRecordBridge,用户拒绝了权限");
                context.failed(Status.NO_PERMISSION, pathNameJSON);
            }
        }, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);


    }




    //停止录音
    @JSBridgeMethod
    public void stopRecord(final JSONObject params, JSInvokeContext context) throws IOException {
        // Without a recorder the call fails. This also happens after the max-duration path has
        // already nulled it.
        if (chattingRecorder != null) {
            chattingRecorder.stop();
            chattingRecorder.recycle();
            chattingRecorder.stopListenerVolume();
            chattingRecorder = null;

            MediaMetadataRetriever retr = null;
            try {
                retr = new MediaMetadataRetriever();
                retr.setDataSource(pathName);
                String duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                long second = Long.parseLong(duration);
                Map<String, String> pathNameJSON = new ArrayMap<>();
                String relativePath = FileManager.getInstance().getRelativePath(pathName);
                if (!TextUtils.isEmpty(relativePath)) {
                    pathNameJSON.put("apFilePath", relativePath);//将该路径传入给前端页面
                    pathNameJSON.put("duration", second / 1000 + "");
                    context.success(pathNameJSON);
                } else {
                    context.failed("获取音频相对路径失败");
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                context.failed("录音失败");
            } finally {
                if (retr != null) {
                    // release sits outside the try, so an IOException it throws escapes through
                    // the method's throws clause.
                    retr.release();
                }
            }
        } else {
            context.failed("结束录制");
        }
    }




    @JSBridgeMethod
    public void cancelRecord(final JSONObject params, JSInvokeContext context) {
        if (chattingRecorder != null) {
            chattingRecorder.stop();
            chattingRecorder.recycle();
            chattingRecorder.stopListenerVolume();
            chattingRecorder = null;
        }
        // Succeeds with an empty map whether or not a recorder existed; the file at pathName is
        // not deleted here.
        context.success(new ArrayMap<String, String>());
    }

    /**
     * 申请权限，需要实现PermissionCallback接口，回调结果
     */
    private void requestPermission(final Activity activity, final PermissionCallback callback,
                                   final String... permission) {
        // Runtime permissions exist only from API 23. On older versions they are granted at
        // install, so the callback fires at once.
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> requestIgnoredPermissions = new ArrayList<String>();
            // Only permissions not yet held are requested. If all are held, onPermissionsGranted
            // runs synchronously inside startRecord.
            for (String p : permission) {
                if (ActivityCompat.checkSelfPermission(activity, p)
                        != PackageManager.PERMISSION_GRANTED) {
                    // 権限許可がされていない場合、case追加
                    requestIgnoredPermissions.add(p);
                }
            }

            if (requestIgnoredPermissions.size() == 0) {
                // 全てのパーミッションが許可された事を通知
                if (callback != null) {
                    callback.onPermissionsGranted();
                }
            } else {
                // The system dialog answers asynchronously. The result is expected as a local
                // broadcast with action "actionRequestPermissionsResult" that carries requestCode,
                // grantResults and permissions extras, and a new receiver is registered for each
                // request. Any throwable is only logged, and then no callback fires.
                try {
                    // パーミッションをリクエスト
                    ActivityCompat.requestPermissions(activity,
                            requestIgnoredPermissions.toArray(new String[requestIgnoredPermissions.size()]),
                            REQUEST_MEDIA_PERMISSION_CODE);
                    // 許可結果受信待ち
                    LocalBroadcastManager.getInstance(activity).registerReceiver(
                            new PerReceiver(callback),
                            new IntentFilter("actionRequestPermissionsResult")
                    );
                } catch (Throwable t) {
                    Log.e("Bridge", Log.getStackTraceString(t));
                }
            }
        } else {
            if (callback != null) {
                callback.onPermissionsGranted();
            }
        }
    }

    /**
     * One-shot receiver that turns the permission-result broadcast into a PermissionCallback call
     * and then unregisters itself.
     */
    private static class PerReceiver extends BroadcastReceiver {
        PermissionCallback callback;

        PerReceiver(PermissionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A broadcast with another request code triggers no callback and leaves this
                // receiver registered.
                if (intent.getIntExtra("requestCode", 0) == REQUEST_MEDIA_PERMISSION_CODE) {
                    boolean allAllow = true;
                    int[] grantResults = intent.getIntArrayExtra("grantResults");
                    String[] permissions = intent.getStringArrayExtra(("permissions"));

                    // 許可結果チェック
                    for (int i = 0; grantResults != null && i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            allAllow = false;

                            callback.onPermissionsDenied(permissions != null && i < permissions.length ? permissions[i] : null);
                            break;
                        }
                    }

                    // An empty or missing result array counts as a denial with no permission
                    // named. onPermissionsGranted fires only when every entry was granted.
                    if (grantResults == null || grantResults.length == 0) {
                        callback.onPermissionsDenied(null);
                    } else if (allAllow) {
                        // 全てのパーミッションが許可された事を通知
                        callback.onPermissionsGranted();
                    }

                    // 結果受信完了したので受信側を解放
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(PerReceiver.this);
                }

            } catch (Throwable t) {
                Log.e("Bridge", Log.getStackTraceString(t));
            }
        }
    }

    /**
     * Outcome of requestPermission. Each matching result broadcast, or the synchronous path,
     * triggers exactly one of these methods.
     */
    private interface PermissionCallback {
        void onPermissionsGranted();

        void onPermissionsDenied(String permission);
    }

    @Override
    public void onDestroy() {
        // Only recycle runs here. It stops and releases a recorder that is still recording and
        // nulls it, so the next volume poll finds no recorder and does not reschedule.
        super.onDestroy();

        if (chattingRecorder != null) {
            chattingRecorder.recycle();
            chattingRecorder = null;
        }
    }


}
