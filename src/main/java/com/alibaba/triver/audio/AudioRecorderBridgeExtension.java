/*
 * Records microphone audio into an .m4a file for a mini-app bridge and reports the file back to
 * the page. startAudioRecord asks requestPermission for storage and audio permissions. That either
 * answers at once or requests them from the activity and waits for a local broadcast handled by
 * PerReceiver. On a grant, initRecorder builds a MediaRecorder writing to a timestamped path,
 * starts it, and schedules a StopRecordTask after maxTime milliseconds. Recording ends through
 * stopAudioRecord, that timer, or the recorder's limit listener, and all three go through the
 * synchronized stop, which releases the recorder and answers with the file. The shared fields
 * recorder, isRecording, stopTimer and audioFilePath carry state between these calls, and a null
 * recorder means idle.
 */
package com.alibaba.triver.audio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.ariver.commonability.file.proxy.LocalIdProxy;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.embed.video.util.VideoStorageUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AudioRecorderBridgeExtension implements BridgeExtension {

    private static final int STATUS_ERROR = -2;
    private static final int STATUS_CANCEL = -1;
    private static final int STATUS_SUCCESS = 0;

    private static final String AUDIO_SRC_AUTO = "auto";
    private static final String AUDIO_SRC_CAMCORDER = "camcorder";
    private static final String AUDIO_SRC_MIC = "mic";
    private static final String AUDIO_SRC_VOICE_COMMUNICATION = "voice_communication";
    private static final String AUDIO_SRC_VOICE_RECOGNITION = "voice_recognition";

    private static final String AUDIO_FORMAT_AAC = "aac";
    private static final String AUDIO_FORMAT_MP3 = "mp3";
    private static final String AUDIO_FORMAT_SILK = "silk";

    /**
     * Event names passed to ApiContext.sendEvent; this class sends recordStart, recordStop and
     * recordError.
     */
    private static final String EVENT_ON_RECORD_START = "recordStart";
    private static final String EVENT_ON_RECORD_PAUSE = "recordPause";
    private static final String EVENT_ON_RECORD_RESUME = "recordResume";
    private static final String EVENT_ON_RECORD_STOP = "recordStop";
    private static final String EVENT_ON_RECORD_ERROR = "recordError";
    private static final String EVENT_ON_FRAME_RECORD = "recordFrameRecorded";

    private static final String RESULT_IDENTIFIER = "identifier";
    /**
     * Passed to ActivityCompat.requestPermissions and compared by PerReceiver, so result
     * broadcasts carrying any other request code are ignored.
     */
    public static final int REQUEST_AUDIO_RECORD_PERMISSION_CODE = 111;

    private static final String RESULT_PATH = "apFilePath";
    private final static String RESULT_ERROR = "error";
    private static final String PARAM_KEY = "text";
    /**
     * Also the request key read in startAudioRecord as the recording limit in milliseconds.
     */
    private static final String RESULT_DURATION = "duration";
    private final static String RESULT_ERROR_MSG = "errorMessage";


    /**
     * Turns a permission-result broadcast with requestCode, permissions and grantResults extras
     * into a PermissionCallback call. For grantResults {0, -1} the loop stops at i=1 and reports
     * permissions[1]. allGranted is then false because 1 < 2, so no second call is made.
     */
    private static  class PerReceiver extends BroadcastReceiver {
        PermissionCallback permissionCallback;

        PerReceiver(PermissionCallback callback) {
            this.permissionCallback = callback;
        }


        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing extra reads as 0, which never matches, so such a broadcast is ignored
                // and the receiver stays registered.
                int reqCode = intent.getIntExtra("requestCode", 0);
                boolean allGranted = false;
                if (reqCode == REQUEST_AUDIO_RECORD_PERMISSION_CODE) {
                    int[] grantResults = intent.getIntArrayExtra("grantResults");
                    int i = 0;
                    String[] permissions = intent.getStringArrayExtra("permissions");
                    while (grantResults != null && i < grantResults.length) {
                        // An entry other than granted is a denial. Only the first denied
                        // permission is reported, and the granted callback is then skipped.
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            this.permissionCallback.onPermissionsDenied(permissions != null && i < permissions.length ? permissions[i] : null);
                            break;
                        }
                        i++;
                    }
                    // granted only when results are present and the loop ran to the end without a denial
                    allGranted = grantResults != null && grantResults.length > 0 && i >= grantResults.length;
                    if (allGranted) {
                        this.permissionCallback.onPermissionsGranted();
                    } else if (grantResults == null || grantResults.length == 0) {
                        this.permissionCallback.onPermissionsDenied(null);
                    }
                }
                // Unregisters after the broadcast with its own request code, so each receiver
                // serves at most one permission request.
                if (reqCode == REQUEST_AUDIO_RECORD_PERMISSION_CODE) {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                }
            } catch (Throwable tx) {
                Log.e("Bridge", Log.getStackTraceString(tx));
            }
        }
    }

    /**
     * Runs on the Timer's own thread rather than the UI thread, which is why stop is synchronized.
     */
    private class StopRecordTask extends TimerTask {

        private ApiContext apiContext;
        private BridgeCallback callback;

        public StopRecordTask(ApiContext apiContext, BridgeCallback callback) {
            this.apiContext = apiContext;
            this.callback = callback;
        }

        @Override
        public void run() {
            stop(apiContext, callback);
        }
    }

    /**
     * Receives the outcome of requestPermission, either directly or through PerReceiver.
     */
    private interface PermissionCallback {
        void onPermissionsGranted();

        void onPermissionsDenied(String str);
    }


    /**
     * Created for each successful start and cancelled in stop; it caps a recording at maxTime
     * milliseconds.
     */
    private Timer stopTimer;

    /**
     * In milliseconds. A request's duration overwrites it, and because the field persists, later
     * starts without a duration reuse that value.
     */
    private int maxTime = 10000;

    private int minTime = 1;

    private int audioRate = 8000;

    private int numberOfChannels = 2;

    private int encodeBitRate = 48000;



    private String audioFormat = "acc";

    /**
     * audio file
     */
    private String audioFilePath;


    /**
     * record
     */
    private MediaRecorder recorder;


    /**
     * Volatile because it is read on the UI thread and cleared by stop on the timer thread.
     */
    private volatile boolean isRecording;//标记，判断是否是在录音状态

    /**
     * MediaRecorder needs source, output format, encoder and output file set in this order before
     * prepare is called.
     */
    private void initRecorder(ApiContext context, BridgeCallback callback) {

        recorder = new MediaRecorder();
        //从麦克风源进行录音
        recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        //设置输出格式
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        //设置编码格式
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        audioFilePath = generatedFilePath(context);

        recorder.setOutputFile(audioFilePath);
        //监听录音时间

        int seconds = maxTime > 1000 ? maxTime : 10000;

        recorder.setMaxDuration(seconds);

        recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                // Reaching either the duration or the file-size limit ends the recording through
                // the same stop path as a manual stop; other info codes are only logged.
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    stop(context, callback);
                    Log.e("recordStop","Yes");
                } else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                    stop(context, callback);
                    Log.e("recordStop","Yes1");
                } else {
                    JSONObject result = new JSONObject();
                    result.put(RESULT_ERROR_MSG, what);
                    Log.e("recordStop",result.toJSONString());
                }
            }
        });
    }

    /**
     * Stop the recording, answer the callback with the file and send the stop event
     */
    private synchronized void stop(ApiContext context, BridgeCallback callback) {
        // releaseRecord nulls recorder, so after the first stop, later calls from the timer, the
        // listener or stopAudioRecord do nothing. Being synchronized keeps two threads from both
        // passing this check.
        if (recorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured.
                // Catching it lets cleanup, the response and the stop event still happen.
                recorder.stop();
            } catch (RuntimeException e) {
                Log.e("AudioRecord", Log.getStackTraceString(e));
            }
            isRecording = false;
            releaseRecord();
            JSONObject result = new JSONObject();
            // The absolute path is encoded into a local id before it goes to the page.
            result.put("tempFilePath", LocalIdProxy.get().encodeToLocalId(audioFilePath));
            callback.sendBridgeResponse(new BridgeResponse(result));
            JSONObject meta = new JSONObject();
            meta.put("data", result);
            context.sendEvent(EVENT_ON_RECORD_STOP, meta, null);
            // Cancelling drops any pending StopRecordTask, so it does not fire after a manual or
            // limit stop.
            if (stopTimer != null) {
                stopTimer.cancel();
            }
        }
    }

    @Override
    public void onInitialized() {

    }

    /**
     * generated unique file path for audio
     */
    private String generatedFilePath(ApiContext apiContext) {
        // When getSDPath gives null, the app cache directory is used instead.
        String sdcardDir = VideoStorageUtils.getSDPath(apiContext.getAppContext());
        if (sdcardDir == null) {
            sdcardDir = apiContext.getAppContext().getCacheDir().getAbsolutePath();
        }
        // The name is the current time in milliseconds, giving a path of the form
        // directory/millis.m4a.
        return sdcardDir + File.separator + System.currentTimeMillis() + ".m4a";
    }


    @ActionFilter
    @ThreadType(com.alibaba.ariver.kernel.common.service.executor.ExecutorType.UI)
    public BridgeResponse startAudioRecord(@BindingApiContext ApiContext apiContext, @BindingRequest JSONObject request, @BindingCallback BridgeCallback callback) {

        Log.d("AudioRecord", "startAudioRecord, apiContext=" + apiContext + ", params=" + request +
                ", bridgeCallback=" + callback);
        // A second start while recording is rejected with an error event and an error response.
        if (isRecording) {
            apiContext.sendEvent(EVENT_ON_RECORD_ERROR, null, null);
            return BridgeResponse.Error.UNKNOWN_ERROR;
        } else {
            // SUCCESS is returned at once; the real outcome reaches the page later through
            // callback, from the permission flow.
            requestPermission(apiContext.getActivity(), new PermissionCallback() {
                public void onPermissionsGranted() {
                    if (request != null && request.size() != 0 && request.containsKey(RESULT_DURATION)) {
                        // The duration is taken in milliseconds and drives both the recorder limit
                        // and the stop timer.
                        maxTime = request.getInteger(RESULT_DURATION);
                    }
                    // When a recorder still exists, the grant does nothing further.
                    if (recorder == null) {
                        initRecorder(apiContext, callback);
                        try {
                            recorder.prepare();
                            recorder.start();   // Recording is now started
                            apiContext.sendEvent(EVENT_ON_RECORD_START, null, null);
                            // isRecording is set only after start() succeeds. If prepare or start
                            // throws, the flag stays false and an error is sent.
                            isRecording = true;
                            JSONObject result = new JSONObject();
                            result.put("success", true);
                            callback.sendJSONResponse(result);
                            // Schedules a stop after maxTime ms, independent of the recorder's own
                            // limit.
                            stopTimer = new Timer();
                            stopTimer.schedule(new StopRecordTask(apiContext, callback), maxTime);
                        } catch (IOException | RuntimeException e) {
                            ThrowableExtension.printStackTrace(e);
                            isRecording = false;
                            // Releasing clears recorder, so the next start passes the null check
                            // and builds a fresh recorder.
                            releaseRecord();
                            apiContext.sendEvent(EVENT_ON_RECORD_ERROR, null, null);
                            callback.sendBridgeResponse(BridgeResponse.Error.UNKNOWN_ERROR);
                        }
                    }
                }

                public void onPermissionsDenied(String str) {
                    // Shows a long toast to the user, then answers the call with an error.
                    Toast.makeText(apiContext.getActivity(), "您拒绝了本次服务所需要的权限,本次服务无法正常提供", Toast.LENGTH_LONG).show();
                    callback.sendBridgeResponse(BridgeResponse.Error.UNKNOWN_ERROR);
                }
            }, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO");
            return BridgeResponse.SUCCESS;
        }
    }

    @ActionFilter
    @AutoCallback
    @ThreadType(com.alibaba.ariver.kernel.common.service.executor.ExecutorType.UI)
    public void stopAudioRecord(@BindingApiContext ApiContext apiContext, @BindingCallback BridgeCallback callback) {
        Log.d("AudioRecord", "stopAudioRecord, apiContext=" + apiContext + ", bridgeCallback=" + callback);
        // stop sends the response itself; with no recorder only a log line is written.
        if (recorder != null) {
            stop(apiContext, callback);
        } else {
            Log.e("AudioRecord", "stopAudioRecord called when RecordService NULL!");
        }
    }

    @ActionFilter
    @AutoCallback
    @ThreadType(com.alibaba.ariver.kernel.common.service.executor.ExecutorType.UI)
    public BridgeResponse resumeAudioRecord(@BindingApiContext ApiContext apiContext, @BindingCallback BridgeCallback callback) {
        // Pause and resume are not offered on this platform, so both always return an error.
        Log.d("AudioRecord", "cancelRecord, apiContext=" + apiContext + ", bridgeCallback=" + callback);
        Log.e("AudioRecord", "Android platform do not support Pause and Resume Record operation ");
        return BridgeResponse.Error.UNKNOWN_ERROR;
    }

    @ActionFilter
    @AutoCallback
    @ThreadType(com.alibaba.ariver.kernel.common.service.executor.ExecutorType.UI)
    public BridgeResponse pauseAudioRecord(@BindingApiContext ApiContext apiContext, @BindingCallback BridgeCallback callback) {
        Log.d("AudioRecord", "pauseRecord, apiContext=" + apiContext + ", bridgeCallback=" + callback);
       Log.e("AudioRecord", "Android platform do not support Pause and Resume Record operation ");
        return BridgeResponse.Error.UNKNOWN_ERROR;
    }



    /**
     * Clearing recorder after release is what marks the idle state that stop and startAudioRecord
     * check.
     */
    private void releaseRecord() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    @Override
    public void onFinalized() {
        // Releases the recorder without stopping it through stop, so no response or stop event is
        // sent from here.
        releaseRecord();
    }

    @Override
    public Permission permit() {
        return null;
    }



    /**
     * Checks three fixed permissions, whatever is passed in permissions, and requests the whole
     * permissions list when any of them is missing. Below API 23 runtime permissions do not exist,
     * so access is granted at once.
     */
    private void requestPermission(Activity activity, PermissionCallback permissionCallback, String... permissions) {
        try {
            if (Build.VERSION.SDK_INT < 23) {
                if (permissionCallback != null) {
                    permissionCallback.onPermissionsGranted();
                }
            } else if (PermissionChecker.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") != PermissionChecker.PERMISSION_GRANTED || PermissionChecker.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PermissionChecker.PERMISSION_GRANTED || PermissionChecker.checkSelfPermission(activity, "android.permission.RECORD_AUDIO") != PermissionChecker.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_AUDIO_RECORD_PERMISSION_CODE);
                // The result is read only from a local broadcast with this action. A new
                // PerReceiver is registered for each request and removes itself once it has
                // handled its result.
                LocalBroadcastManager.getInstance(activity).registerReceiver(new PerReceiver(permissionCallback), new IntentFilter("actionRequestPermissionsResult"));
            } else {
                permissionCallback.onPermissionsGranted();
            }
        } catch (Throwable tx) {
            Log.e("Bridge", Log.getStackTraceString(tx));
        }
    }
}
