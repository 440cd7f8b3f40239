/*
 * Exposes audio playback to script callers. playVoice first checks storage permissions, then
 * resolves the "src" argument to a file path. It picks or creates a ChattingPlayer keyed by
 * instance id and starts or resumes it on a new thread. The bridge is every player's
 * IPlayerListener, so onPlay reports duration through the context saved by the latest playVoice. A
 * per-call completion listener reports the end through that call's own context. pauseVoice and
 * stopVoice act only on the player last chosen by playVoice, and page hide and destroy release the
 * players held in the map.
 */
package com.taobao.android.miniaudio.audioplayer;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.miniaudio.util.AudioFileUtils;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.rt.file.FileManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioPlayerBridge extends JSBridge implements IPlayerListener {

    private static final String TAG = "AudioPlayerBridge";
    /**
     * Player chosen by the most recent playVoice; pauseVoice and stopVoice act on this one only,
     * not on every entry in sources.
     */
    ChattingPlayer chattingPlayer;
    /**
     * Context of the most recent playVoice; onPlay answers through it, so once a newer call
     * arrives, durations go to the newer caller.
     */
    private JSInvokeContext context;
    public String mPathName;
    private BroadcastReceiver receiver;
    private static final int REQUEST_AUDIO_PLAYER_PERMISSION_CODE = 34;
    Context activity;
    /**
     * Players keyed by the instance id as a decimal string, e.g. "1". Entries are never removed in
     * this class, so a recycled player is found again and reused by a later playVoice.
     */
    Map<String, ChattingPlayer> sources = new HashMap<>();

    @JSBridgeMethod
    public void playVoice(final JSONObject object, final JSInvokeContext context) {
        Log.v(TAG, "AudioPlayerBridge playVoice");
        this.context = context;
        activity = context.getContext();
        // The invoke context must supply an Activity, since it is cast here for the permission
        // check.
        requestPermission((Activity) activity, new PermissionCallback() {
            // Held as a field of the callback so the completion listener below can read the
            // resolved id.
            int instanceId;

            @Override
            public void onPermissionsGranted() {
                Log.v(TAG, "AudioPlayerBridge申请了权限");
                instanceId = 0;
                String filePathName = object.getString("src");
                // A "tmp/" path is first resolved by FileManager; if that gives an empty result,
                // the prefix is dropped and the rest appended to the SD path, e.g. "tmp/a.amr"
                // becomes getSDPath(activity) + "a.amr".
                if (filePathName.startsWith("tmp/")) {
                    mPathName = FileManager.getInstance().getAbsolutePath(filePathName);
                    if (TextUtils.isEmpty(mPathName)) {
                        filePathName = filePathName.replace("tmp/", "");
                        mPathName = AudioFileUtils.getSDPath(activity) + filePathName;
                    }
                } else {
                    mPathName = filePathName;
                }
                // An empty path ends the call without calling either success or failed on the
                // context.
                if (TextUtils.isEmpty(mPathName)) {
                    return;
                }
                if (object.containsKey("instanceId")) {
                    instanceId = object.getInteger("instanceId");
                }
                // A missing id and an id of 0 both map to 1, so calls without an id share one
                // player.
                if (instanceId == 0) {
                    instanceId = 1;
                }
                if (sources.get(instanceId + "") == null) {
                    chattingPlayer = new ChattingPlayer(activity, AudioPlayerBridge.this);
                    sources.put(instanceId + "", chattingPlayer);
                } else {
                    chattingPlayer = sources.get(instanceId + "");
                }
                // Replaced on every call, so a completion reports only to the latest caller for
                // this instance, carrying that caller's instanceId.
                chattingPlayer.setOnCompletedListener(new ChattingPlayer.OnCompletedListener() {
                    @Override
                    public void onCompleted() {
                        ArrayMap<String, Object> data = new ArrayMap<>();
                        data.put("isComplete", 1);
                        data.put("instanceId", instanceId);
                        context.success(data);
                    }
                });
                // Copied into finals because the worker thread starts later and the chattingPlayer
                // and mPathName fields may change meanwhile.
                final ChattingPlayer player = chattingPlayer;
                final String path = mPathName;
                // Resumes only when this player is paused on the same path; anything else resets
                // and prepares the source again. E.g. paused on "/a.mp3": a call with "/a.mp3"
                // resumes, one with "/b.mp3" restarts.
                if (player.mPlayerStatus == ChattingPlayer.PAUSE && path.equals(player.mPlayUrl)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            player.play();
                        }
                    }).start();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            player.play(path);
                        }
                    }).start();
                }
            }

            @Override
            public void onPermissionsDenied(String permission) {
                Log.v(TAG, "AudioPlayerBridge,用户拒绝了权限");
                ArrayMap<String, Object> kv = new ArrayMap<>();
                kv.put("msg", "AudioPlayerBridge,用户拒绝了权限");
                context.failed(Status.NO_PERMISSION, kv);
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    /**
     * Always reports success with an empty map, even when no player exists yet.
     */
    @JSBridgeMethod
    public void pauseVoice(JSONObject object, JSInvokeContext context) {
        Log.v(TAG, "AudioPlayerBridge pauseVoice");
        if (chattingPlayer != null) {
            chattingPlayer.pause();
        }
        ArrayMap<String, Object> data = new ArrayMap<>();
        context.success(data);
    }

    /**
     * Stopping releases the MediaPlayer and sets END, so a later playVoice on the same path takes
     * the restart branch.
     */
    @JSBridgeMethod
    public void stopVoice(JSONObject object, JSInvokeContext context) {
        Log.v(TAG, "AudioPlayerBridge stoe");
        if (chattingPlayer != null) {
            chattingPlayer.stop();
        }
        ArrayMap<String, Object> data = new ArrayMap<>();
        context.success(data);
    }

    /**
     * Below API 23 permissions are granted at install, so the callback runs at once. Otherwise
     * only the permissions not yet held are requested, and the answer arrives later through a
     * PerReceiver.
     */
    private void requestPermission(Activity activity, PermissionCallback callback, String... permissions) {
        if (Build.VERSION.SDK_INT < 23) {
            if (callback != null) { // 否则自动调用 callback
                callback.onPermissionsGranted();
            }
        } else {

            final List<String> deniedPermissions = new ArrayList<String>();
            for (String perm : permissions) {
                if (ActivityCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(perm);
                }

            }

            if (deniedPermissions.size() == 0) { // 说明权限已经申请了，否则自动调用 callback
                if (callback != null) {
                    callback.onPermissionsGranted();
                }
            } else { // 注册广播监听权限回调错信息
                try {
                    // 申请权限
                    ActivityCompat.requestPermissions(activity, deniedPermissions.toArray(new String[deniedPermissions
                        .size()]), REQUEST_AUDIO_PLAYER_PERMISSION_CODE);
                    // A new receiver is registered for each request. If requestPermissions throws,
                    // this line is skipped, the error is only logged and the callback is never
                    // called.
                    LocalBroadcastManager.getInstance(activity).registerReceiver(new PerReceiver(callback),
                        new IntentFilter("actionRequestPermissionsResult"));
                } catch (Throwable e) {
                    Log.e("Bridge", Log.getStackTraceString(e));
                }
            }
        }
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onPlay(int duration) {
        // Null until the first playVoice. Each start, resume included, reports the duration in
        // whole seconds rounded up by ChattingPlayer.
        if (context != null) {
            ArrayMap<String, Object> data = new ArrayMap<>();
            data.put("duration", duration);
            context.success(data);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // Every player is recycled but left in the map under its key.
        for (String key : sources.keySet()) {
            ChattingPlayer chattingPlayer = sources.get(key);
            if (chattingPlayer != null) {

                chattingPlayer.recycle();
            }
        }
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        // A paused player is kept, so playVoice on the same path resumes it.
        for (String key : sources.keySet()) {
            ChattingPlayer chattingPlayer = sources.get(key);
            if (chattingPlayer != null && chattingPlayer.mPlayerStatus != ChattingPlayer.PAUSE) {

                chattingPlayer.recycle();
            }
        }
    }

    /**
     * Waits for a local broadcast with the action "actionRequestPermissionsResult" whose extras
     * carry requestCode, grantResults and permissions, and forwards the outcome to one callback.
     */
    private static class PerReceiver extends BroadcastReceiver {
        PermissionCallback callback;

        PerReceiver(PermissionCallback cb) {
            callback = cb;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int requestCode = intent.getIntExtra("requestCode", 0);
                // Other request codes are ignored. The receiver is unregistered below only after
                // its own, so it handles at most one result.
                if (requestCode == REQUEST_AUDIO_PLAYER_PERMISSION_CODE) {
                    boolean ok = true;
                    int[] grantResults = intent.getIntArrayExtra("grantResults");
                    String[] permissions = intent.getStringArrayExtra("permissions");
                    // The first refused permission is reported and ends the loop. A missing or
                    // empty results array counts as refused.
                    for (int i = 0; grantResults != null && i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            ok = false;
                            callback.onPermissionsDenied(permissions != null && i < permissions.length ? permissions[i] : null);
                            break;
                        }
                    }

                    if (grantResults == null || grantResults.length == 0) {
                        callback.onPermissionsDenied(null);
                    } else if (ok) {
                        // Reached only when every entry in grantResults is granted.
                        callback.onPermissionsGranted();
                    }
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                }
            } catch (Throwable e) {
                android.util.Log.e("Bridge", Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Each PerReceiver calls at most one of these methods, and only once.
     */
    interface PermissionCallback {
        void onPermissionsGranted();

        void onPermissionsDenied(String permission);
    }

}
