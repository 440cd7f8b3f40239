/*
 * Exposes two bridge actions to mini-app pages: picking or recording a video, and inserting a
 * video file into the media store. chooseVideo saves the caller's callback, duration limit and
 * source list in fields, registers one broadcast receiver on the Application, asks for
 * permissions, then either launches the recording or album activity directly or shows a source
 * dialog. Each launch tags its intent with a fresh sequence id kept in sequenceIds. The receiver
 * accepts only result broadcasts carrying a stored id and reports the video's encoded local id,
 * width, height, duration and size through the saved RpcClientBridge. Permission results arrive as
 * a LocalBroadcastManager action handled by PerReceiver.
 */
package com.taobao.android.minivideo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bridge.callback.RpcClientBridge;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.taobao.android.minivideo.album.SelectVideoActivity;
import com.taobao.android.minivideo.video.RecordVideoActivity;
import com.taobao.android.minivideo.video.VideoMediaStore;
import com.taobao.android.minivideo.video.VideoModel;
import com.taobao.windmill.module.base.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import org.json.JSONObject;

public class AriverVideoExtension implements BridgeExtension {
    public static final String NAME = "video";
    /**
     * Set by each chooseVideo call, or by saveVideoToPhotosAlbum while still null; used to
     * register and unregister the receiver, start activities and build the dialog.
     */
    private Activity activity;
    /**
     * Wraps the callback of the latest chooseVideo call; receiver results and dialog cancels
     * report through it, so a newer call redirects any results still pending from an older one.
     */
    private RpcClientBridge context;
    /**
     * Parallel arrays: sourceNames[i] is the display label for sourceItems[i], and the dialog maps
     * a tapped label back to an activity.
     */
    private String[] sourceItems;
    private String[] sourceNames;

    /**
     * Passed to the recording activity and compared with each album pick's duration in the
     * receiver.
     */
    private int maxDuration;

    private static final String TAG = "VideoBridge";
    /**
     * Three actions: the album-selection result, plus two result actions that the receiver's
     * second branch handles the same way.
     */
    private IntentFilter filter = new IntentFilter("select_video_info");
    { filter.addAction("get_vedio_info_action"); filter.addAction("get_vedio_info_from_album_action"); }

    /**
     * Turns result broadcasts into bridge replies; the first branch reads the id from
     * VIDEO_SELECT_SEQ_ID, the second from VIDEO_SEQ_ID.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("select_video_info".equals(intent.getAction())) {
                String seqId = intent.getStringExtra("VIDEO_SELECT_SEQ_ID");
                // Broadcasts without a pending id are ignored, so results meant for others, or
                // repeats of an already answered request, produce no callback.
                if (TextUtils.isEmpty(seqId) || !sequenceIds.contains(seqId)) {
                    return;
                }
                // Removing the id before replying lets each request answer at most once.
                sequenceIds.remove(seqId);
                VideoModel videoModel = (VideoModel) intent.getExtras().get("video_model");

                // With maxDuration 15 and a picked video of duration 20, no reply is sent yet; the
                // path, both durations and the same id go to the activity registered for this
                // action string.
                if (videoModel.duration > maxDuration) {
                    Intent videoActivityIntent = new Intent("com.taobao.miniapp.video.videoactivity");
                    videoActivityIntent.putExtra("path", videoModel.apFilePath);
                    videoActivityIntent.putExtra("maxDuration", maxDuration);
                    videoActivityIntent.putExtra("duration", videoModel.duration);
                    videoActivityIntent.putExtra("VIDEO_SEQ_ID", seqId);
                    // The id is put back so a later broadcast carrying it under VIDEO_SEQ_ID still
                    // passes the check in the second branch.
                    sequenceIds.add(seqId);
                    activity.startActivity(videoActivityIntent);
                } else {
                    Map map = new HashMap();

                    // Converts the absolute path into an id the page can use; an empty result is
                    // reported as PARAM_ERR rather than success.
                    String encodedLocalId = com.alibaba.ariver.commonability.file.proxy.a_2.get()
                            .encodeToLocalId(videoModel.apFilePath);
                    if (!TextUtils.isEmpty(encodedLocalId)) {
                        map.put("apFilePath", encodedLocalId);
                        // Numeric fields are sent as strings, built by concatenation with an empty
                        // string.
                        map.put("width", "" + videoModel.width);
                        map.put("height", "" + videoModel.height);
                        map.put("duration", "" + videoModel.duration);
                        map.put("size", "" + videoModel.size);

                        AriverVideoExtension.this.context.success(map);
                    } else {
                        Map<String, Object> result = new HashMap<String, Object>();
                        result.put("msg", "获取视频文件相对路径失败");
                        AriverVideoExtension.this.context.failed(Status.PARAM_ERR, result);
                    }
                }

            } else {
                // No duration check here: recording results and both other actions reply directly.
                String seqId = intent.getStringExtra("VIDEO_SEQ_ID");
                if (TextUtils.isEmpty(seqId) || !sequenceIds.contains(seqId)) {
                    return;
                }
                sequenceIds.remove(seqId);
                VideoModel videoModel = (VideoModel) intent.getExtras().get("video_model");

                Map map = new HashMap();

                String encodedLocalId = com.alibaba.ariver.commonability.file.proxy.a_2.get()
                        .encodeToLocalId(videoModel.apFilePath);
                if (!TextUtils.isEmpty(encodedLocalId)) {
                    map.put("apFilePath", encodedLocalId);
                    map.put("width", "" + videoModel.width);
                    map.put("height", "" + videoModel.height);
                    map.put("duration", "" + videoModel.duration);
                    map.put("size", "" + videoModel.size);

                    AriverVideoExtension.this.context.success(map);
                } else {
                    Map<String, Object> result = new HashMap<String, Object>();
                    result.put("msg", "获取视频文件相对路径失败");
                    AriverVideoExtension.this.context.failed(Status.PARAM_ERR, result);
                }

            }
        }
    };

    /**
     * Ids are added just before an activity launches and removed when its result broadcast is
     * accepted.
     */
    private List<String> sequenceIds = new Vector<>();

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {
        // activity is null if neither bridge action ran, so nothing was registered; the catch
        // covers unregistering a receiver that the Application no longer holds.
        if (activity != null) {
            try {
                activity.getApplication().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public Permission permit() {
        return null;
    }

    @ActionFilter
    public void chooseVideo(@BindingApiContext ApiContext apiContext, @BindingParam("sourceType") String[] sourceType, @BindingParam("compressed") boolean compressed, @BindingParam("maxDuration") final int maxDuration, @BindingRequest JSONObject request, @BindingCallback BridgeCallback callback) {
        // Fields are overwritten on every call, so only the newest request's settings apply to
        // pending results.
        activity = apiContext.getActivity();
        this.context = new RpcClientBridge(callback, apiContext.getActivity());
        // Below Jelly Bean the call fails with NOT_SUPPORTED before the duration limit or sources
        // are stored or any receiver is registered.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            Map<String, Object> result = new HashMap<String, Object>();
            result.put("msg", "当前的系统版本暂不支持chooseVideo API");
            this.context.failed(Status.NOT_SUPPORTED, result);
            return;
        }
        this.maxDuration = maxDuration;
        int length = sourceType.length;
        sourceItems = new String[length];
        sourceNames = new String[length];
        // For ["album","camera","video"] the labels become the album label, the camera label and
        // the other-source label; tapping the third row later only shows a toast.
        for (int i = 0; i < length; i++) {
            sourceItems[i] = sourceType[i];
            if ("album".equals(sourceItems[i])) {
                sourceNames[i] = "相册";
            } else if ("camera".equals(sourceItems[i])) {
                sourceNames[i] = "相机";
            } else {
                sourceNames[i] = "其他来源";
            }
        }
        try {
            // Registered before permissions are asked, so a result can be received once an
            // activity launches; an exception anywhere in this block is only printed and the page
            // gets no callback.
            activity.getApplication().registerReceiver(receiver, filter);
            final Activity currentActivity = activity;
            // All four permissions are asked for, whichever sources were requested.
            requestPermission(activity, new PermissionCallback() {
                @Override
                public void onPermissionsGranted() {
                    Intent intent = null;
                    String seqId = null;
                    // A single source skips the dialog; a single source that is neither camera nor
                    // album leaves intent null, so nothing launches.
                    if (sourceItems.length == 1) {
                        if ("camera".equals(sourceItems[0])) {
                            intent = new Intent(currentActivity, RecordVideoActivity.class);
                            intent.putExtra("maxDuration", maxDuration);
                            seqId = "video_record_" + UUID.randomUUID().toString();
                            intent.putExtra("VIDEO_SEQ_ID", seqId);

                        } else if ("album".equals(sourceItems[0])) {
                            intent = new Intent(currentActivity, SelectVideoActivity.class);
                            seqId = "video_select_" + UUID.randomUUID().toString();
                            intent.putExtra("VIDEO_SELECT_SEQ_ID", seqId);
                        }
                        if (intent != null && !TextUtils.isEmpty(seqId)) {
                            // The id is stored before the launch so the result broadcast can match
                            // it.
                            sequenceIds.add(seqId);
                            currentActivity.startActivity(intent);
                        }
                    } else {
                        // Two or more sources go to the dialog, and so does an empty sourceType,
                        // which shows a dialog with no rows.
                        showSelectDialog(sourceNames);
                    }
                }

                @Override
                public void onPermissionsDenied(String perm) {
                    Map<String, Object> result = new android.support.v4.util.ArrayMap();
                    result.put("msg", "VideoBridge 没有权限进行录制操作");
                    context.failed(Status.NO_PERMISSION, result);
                }
            }, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ActionFilter
    public void saveVideoToPhotosAlbum(@BindingApiContext ApiContext apiContext, @BindingParam("filePath") final String filePath, @BindingRequest JSONObject request, @BindingCallback BridgeCallback callback) {
        // Each save uses its own bridge, so it leaves the chooseVideo callback held in context
        // untouched.
        final RpcClientBridge bridge = new RpcClientBridge(callback, apiContext.getActivity());
        // If chooseVideo never ran, the bridge's activity is adopted and the receiver registered,
        // so onFinalized later has something to unregister.
        if (activity == null) {
            activity = bridge.getContext();
            activity.getApplication().registerReceiver(receiver, filter);
        }
        requestPermission(activity, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                // Runs only once storage permissions are held; success carries an empty map.
                VideoMediaStore.insertVideoToMediaStore(activity, filePath, System.currentTimeMillis(), 0L);
                Map<String, Object> result = new android.support.v4.util.ArrayMap();
                bridge.success(result);
            }

            @Override
            public void onPermissionsDenied(String perm) {
                Log.e(TAG, "Permission denied");
                Map<String, Object> result = new android.support.v4.util.ArrayMap();
                result.put("msg", "VideoBridge 没有权限进行录制操作");
                bridge.failed(Status.NO_PERMISSION, result);
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    /**
     * Delivers one permission request's outcome to its callback, then removes itself.
     */
    private static class PerReceiver extends BroadcastReceiver {
        PermissionCallback callback;

        PerReceiver(PermissionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Broadcasts with another request code, or none (read as 0), are skipped and the
                // receiver stays registered.
                int requestCode = intent.getIntExtra("requestCode", 0);
                if (requestCode == REQUEST_VIDEO_PERMISSION_CODE) {
                    int[] results = intent.getIntArrayExtra("grantResults");
                    String[] permissions = intent.getStringArrayExtra("permissions");
                    boolean allGranted = true;
                    // Stops at the first result that is not granted, reporting that permission's
                    // name when the arrays line up, else null.
                    for (int i = 0; results != null && i < results.length; i++) {
                        if (results[i] != PackageManager.PERMISSION_GRANTED) {
                            allGranted = false;
                            callback.onPermissionsDenied(permissions != null && i < permissions.length ? permissions[i] : null);
                            break;
                        }
                    }
                    // Null or empty results count as denial; with null results the loop never
                    // runs, so allGranted stays true and this branch is the one that reports.
                    if (results == null || results.length == 0) {
                        callback.onPermissionsDenied(null);
                    } else if (allGranted) {
                        callback.onPermissionsGranted();
                    }
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                }
            } catch (Throwable e) {
               Log.e("Bridge", Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Marks this class's permission requests so PerReceiver can tell its own result from others.
     */
    private static final int REQUEST_VIDEO_PERMISSION_CODE = 32;

    /**
     * Calls the callback at once when nothing is missing; otherwise asks only for the missing
     * permissions and waits for the result broadcast.
     */
    private void requestPermission(Activity context, PermissionCallback callback, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean allGranted = true;
            ArrayList<String> needRequestPermissionList = new ArrayList<>();
            for (String perm : permissions) {
                // With RECORD_AUDIO and CAMERA granted but both storage permissions missing, only
                // the two storage permissions are requested.
                if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(context, perm)) {
                    needRequestPermissionList.add(perm);
                    allGranted = false;
                }
            }
            if (allGranted) {
                if (callback != null) {
                    callback.onPermissionsGranted();
                }
            } else {
                try {
                    ActivityCompat.requestPermissions(context, needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]), REQUEST_VIDEO_PERMISSION_CODE);
                    // A result is only delivered if something sends actionRequestPermissionsResult
                    // with requestCode, grantResults and permissions extras; this receiver is
                    // registered right after the request is made.
                    LocalBroadcastManager.getInstance(context).registerReceiver(new PerReceiver(callback), new IntentFilter("actionRequestPermissionsResult"));

                } catch (Throwable e) {
                    Log.e("Bridge", Log.getStackTraceString(e));
                }
            }
        } else {
            if (callback != null) {
                callback.onPermissionsGranted();
            }
        }
    }

    /**
     * Exactly one method is called per request, except when requestPermissions throws, where
     * neither runs.
     */
    private interface PermissionCallback {
        void onPermissionsGranted();

        void onPermissionsDenied(String perm);
    }

    /**
     * Rows are the labels from sourceNames; the chosen row is matched by its label text, not by
     * its position.
     */
    private void showSelectDialog(final String[] names) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("请选择视频来源");
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent;
                // Each launch adds a fresh id just as the single-source path does, so replies
                // arrive through the same receiver.
                if ("相册".equals(names[which])) {
                    intent = new Intent(activity, SelectVideoActivity.class);

                    String seq = "video_select_" + UUID.randomUUID().toString();
                    intent.putExtra("VIDEO_SELECT_SEQ_ID", seq);
                    sequenceIds.add(seq);

                    activity.startActivity(intent);
                } else if ("相机".equals(names[which])) {
                    intent = new Intent(activity, RecordVideoActivity.class);
                    intent.putExtra("maxDuration", maxDuration);
                    String seq = "video_record_" + UUID.randomUUID().toString();
                    intent.putExtra("VIDEO_SEQ_ID", seq);
                    sequenceIds.add(seq);

                    activity.startActivity(intent);
                } else {
                    // Rows with the other-source label only show a toast; the dialog closes and no
                    // reply is sent.
                    Toast.makeText(activity, "暂不支持该来源", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The cancel action sits on the positive button and reports USER_CANCELED through the
        // chooseVideo callback.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Map<String, Object> result = new HashMap<String, Object>();
                result.put("msg", "用户取消操作");
                context.failed(Status.USER_CANCELED, result);
            }
        });
        builder.create().show();
    }
}
