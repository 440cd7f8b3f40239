/*
 * Serves two bridge calls for a page: chooseVideo, which gets audio, storage and camera
 * permissions and then opens a recording or album-picking activity, and saveVideoToPhotosAlbum,
 * which inserts a video into the media store. chooseVideo tags each launched activity with a fresh
 * sequence id kept in sequenceIds. Broadcasts carrying those ids are handled by an
 * application-level receiver, which answers only pending ids and replies through the callback
 * stored by the latest call. Permission results arrive as a local broadcast handled by
 * PerReceiver, which then drives a PermissionCallback. The result receiver is registered on the
 * first chooseVideo and removed in onFinalized.
 */
package com.alibaba.triver.embed.video;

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
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.embed.video.album.SelectVideoActivity;
import com.alibaba.triver.embed.video.video.RecordVideoActivity;
import com.alibaba.triver.embed.video.video.VideoMediaStoreHelper;
import com.alibaba.triver.embed.video.video.VideoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

public class TriverVideoBridgeExtension implements BridgeExtension {

    private static final String TAG = "VideoBridge";

    /**
     * Error code sent when an album video's duration exceeds maxDuration; the error message is
     * that duration as text.
     */
    private static final int OVER_MAX_DURATION = -1;

    /**
     * Request code 0x20, i.e. 32, passed to requestPermissions; PerReceiver acts only on result
     * broadcasts carrying this same code.
     */
    private static final int REQUEST_VIDEO_PERMISSION_CODE = 0x00000020;

    public static final String NAME = "video";

    /**
     * Activity of the latest call, taken from the page or else the top activity; used to launch
     * activities, show the dialog and unregister the receiver.
     */
    private Activity activity;

    /**
     * Callback of the latest chooseVideo or saveVideoToPhotosAlbum call; the receiver and the
     * dialog answer through whatever is stored here when they fire, so a newer call replaces the
     * target of results still pending.
     */
    private BridgeCallback response_callback;

    /**
     * Source keys copied from the sourceType argument, index-aligned with sourceNames.
     */
    private String[] sourceItems;

    /**
     * Dialog labels for sourceItems at the same index; the dialog routes by matching these label
     * strings, not the keys.
     */
    private String[] sourceNames;

    /**
     * Duration limit from the latest chooseVideo call, 60 until one sets it; compared with an
     * album pick's duration and passed to the recorder.
     */
    private int maxDuration =  60;

    /**
     * Non-null exactly while receiver is registered with the application, so chooseVideo registers
     * only once and onFinalized unregisters only once.
     */
    private IntentFilter filter;

    /**
     * The select_video_info action carries VIDEO_SELECT_SEQ_ID; every other action the filter
     * admits is read as a recording result keyed by VIDEO_SEQ_ID.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (("select_video_info").equals(intent.getAction())) {
                String videoSelectSequenceId = intent.getStringExtra("VIDEO_SELECT_SEQ_ID");

                // Broadcasts without an id, or with one this instance did not issue or has already
                // answered, get no response.
                if (TextUtils.isEmpty(videoSelectSequenceId)
                    || !sequenceIds.contains(videoSelectSequenceId)) {
                    return;
                }

                // Removing the id means a repeated broadcast with the same id gets no second
                // answer.
                sequenceIds.remove(videoSelectSequenceId);

                Bundle videoInfo = intent.getExtras();
                VideoModel mediaFiles = (VideoModel) videoInfo.get("vedio_model");
                // Only album picks are checked against the limit: with maxDuration 60, a duration
                // of 75 yields Error(-1, "75") and no complete message.
                if (mediaFiles.duration > maxDuration) {
                    response_callback.sendBridgeResponse(new BridgeResponse.Error(OVER_MAX_DURATION,String.valueOf(mediaFiles.duration)));

                } else {
                    // getRelativePath returns its argument unchanged, so the fail branch is taken
                    // only when apFilePath is null or empty.
                    String reLocalFilePath = getRelativePath(mediaFiles.apFilePath);
                    if (!TextUtils.isEmpty(reLocalFilePath)) {
                        JSONObject responseData = new JSONObject();
                        // The path is encoded into a local id by the file proxy's encodeToLocalId
                        // before it is handed to the page.
                        responseData.put("tempFilePath", com.alibaba.ariver.commonability.file.proxy.a_2.get().encodeToLocalId(reLocalFilePath));
                        responseData.put("width", mediaFiles.width);
                        responseData.put("height", mediaFiles.height);
                        responseData.put("duration", mediaFiles.duration);
                        responseData.put("size", mediaFiles.size);
                        response_callback.sendJSONResponse(responseData);

                    } else {
                        JSONObject response = new JSONObject();
                        JSONObject fail = new JSONObject();
                        fail.put("error", "获取视频文件相对路径失败");
                        response.put("fail", fail);
                        response_callback.sendJSONResponse(response);
                    }
                    // A separate complete message follows either the success data or the fail
                    // object.
                    JSONObject response = new JSONObject();
                    response.put("complete", "");
                    response_callback.sendJSONResponse(response);
                }
            } else {
                // Recording results get no duration check here; the recorder receives maxDuration
                // as an intent extra instead.
                String videoSequenceId = intent.getStringExtra("VIDEO_SEQ_ID");

                if (TextUtils.isEmpty(videoSequenceId)
                    || !sequenceIds.contains(videoSequenceId)) {
                    return;
                }

                sequenceIds.remove(videoSequenceId);

                Bundle videoInfo = intent.getExtras();
                VideoModel mediaFiles = (VideoModel) videoInfo.get("vedio_model");

                String reLocalFilePath = getRelativePath(mediaFiles.apFilePath);
                if (!TextUtils.isEmpty(reLocalFilePath)) {
                    JSONObject responseData = new JSONObject();
                    responseData.put("tempFilePath", com.alibaba.ariver.commonability.file.proxy.a_2.get().encodeToLocalId(reLocalFilePath));
                    responseData.put("width", mediaFiles.width);
                    responseData.put("height", mediaFiles.height);
                    responseData.put("duration", mediaFiles.duration);
                    responseData.put("size", mediaFiles.size);
                    response_callback.sendJSONResponse(responseData);

                } else {
                   JSONObject response = new JSONObject();
                   JSONObject fail = new JSONObject();
                   fail.put("error", "获取视频文件相对路径失败");
                   response.put("fail", fail);
                   response_callback.sendJSONResponse(response);

                }

                JSONObject response = new JSONObject();
                response.put("complete", "");
                response_callback.sendJSONResponse(response);
            }
        }
    };


    /**
     * Ids issued for launched activities and not yet answered; Vector's methods are synchronized.
     */
    private List<String> sequenceIds = new Vector<>();

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void chooseVideo(@BindingParam(value = "sourceType") String[] sourceType,
                            @BindingParam("compressed") boolean compressed,
                            @BindingParam("maxDuration") int maxDuration,
                            @BindingNode(Page.class) Page page,
                            @BindingCallback BridgeCallback callback) {
        // Both fields are overwritten per call, and the later receiver and dialog callbacks read
        // them, not these parameters.
        this.response_callback = callback;
        if(page.getPageContext() != null && page.getPageContext().getActivity() != null) {
            this.activity = page.getPageContext().getActivity();
        } else {
            this.activity = RVProxy.get(RVEnvironmentService.class).getTopActivity().get();
        }
        // Below API 16 the call is answered with error 2 and nothing is launched.
        if (Build.VERSION.SDK_INT < 16) {
            callback.sendBridgeResponse(new BridgeResponse.Error(2,"当前的系统版本暂不支持chooseVideo API"));

        } else {
            this.maxDuration = maxDuration;
            sourceItems = new String[sourceType.length];
            sourceNames = new String[sourceType.length];
            // Example: ["album", "camera"] yields the album and camera labels and later a two-item
            // dialog; any other key gets the other-source label, which the dialog answers with a
            // toast.
            for (int index = 0; index < sourceType.length; ++index){
                sourceItems[index] = sourceType[index];
                if ("album".equals(sourceItems[index])) {
                    sourceNames[index] = "相册";
                } else if ("camera".equals(sourceItems[index])) {
                    sourceNames[index] = "相机";
                } else {
                    sourceNames[index] = "其他来源";
                }
            }

            try {
                final Activity currentActivity = activity;

                // Registering on the application context ties the receiver to the app rather than
                // to this activity; filter stays set until onFinalized clears it.
                if (filter == null) {
                    filter = new IntentFilter();
                    filter.addAction("get_vedio_info_action");
                    filter.addAction("get_vedio_info_from_album_action");
                    filter.addAction("select_video_info");
                    activity.getApplication().registerReceiver(receiver, filter);
                }

                // Audio, storage and camera permissions are requested for either source; a grant
                // runs the launch and a denial sends error 4.
                requestPermission(activity, new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted() {
                         /*If only one sourceType, do not display the type selection dialog*/
                        if (sourceItems.length == 1) {
                            Intent intent = null;
                            String videoSequenceId = null;
                            if ("camera".equals(sourceItems[0])) {
                                intent = new Intent(currentActivity, RecordVideoActivity.class);
                                intent.putExtra("maxDuration", TriverVideoBridgeExtension.this.maxDuration);
                                videoSequenceId = newSequenceId("video_record_");
                                intent.putExtra("VIDEO_SEQ_ID", videoSequenceId);
                            } else if ("album".equals(sourceItems[0])) {
                                intent = new Intent(currentActivity, SelectVideoActivity.class);
                                videoSequenceId = newSequenceId("video_select_");
                                intent.putExtra("VIDEO_SELECT_SEQ_ID", videoSequenceId);
                            }

                            // The id is recorded before the launch so the receiver will accept its
                            // result; a single source other than camera or album leaves intent
                            // null, and no activity starts.
                            if (intent != null && !TextUtils.isEmpty(videoSequenceId)) {
                                sequenceIds.add(videoSequenceId);
                                currentActivity.startActivity(intent);
                            }
                        } else {
                            showSelectDialog(sourceNames);
                        }
                    }

                    @Override
                    public void onPermissionsDenied(String name) {
                        if (response_callback != null) {
                            response_callback.sendBridgeResponse(new BridgeResponse.Error(4,"VideoBridge 没有权限进行录制操作"));
                        }
                    }
                }, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            } catch (Exception e) {
                // Exceptions here are only printed, and the callback gets no answer.
                e.printStackTrace();
            }
        }
    }

    /**
     * Continuation for requestPermission, run on grant, or on denial with the first denied
     * permission's name, which may be null.
     */
    private interface PermissionCallback {
        void onPermissionsGranted();

        void onPermissionsDenied(String name);
    }

    /**
     * On API 23 and above only permissions not yet held are requested; if all are held, or on
     * older versions, onPermissionsGranted runs at once on the calling thread.
     */
    private void requestPermission(Activity activity, final PermissionCallback callback, final String... permissions) {
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> deniedPermissions = new ArrayList<String>();
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            }
            if (deniedPermissions.size() == 0) {
                if (callback != null) {
                    callback.onPermissionsGranted();
                }
                return;
            }

            try {
                ActivityCompat.requestPermissions(activity, deniedPermissions.toArray(new String[deniedPermissions.size()]),
                    REQUEST_VIDEO_PERMISSION_CODE);
                // Each request registers a new PerReceiver that waits for a local
                // actionRequestPermissionsResult broadcast with requestCode 32.
                LocalBroadcastManager.getInstance(activity).registerReceiver(new PerReceiver(callback),
                    new IntentFilter("actionRequestPermissionsResult"));

            } catch (Throwable e) {
                Log.e("Bridge",Log.getStackTraceString(e));
            }

        } else {
            if (callback != null) {
                callback.onPermissionsGranted();
            }
        }
    }

    /**
     * Static, so it keeps a reference only to the callback, not to the extension.
     */
    private static class PerReceiver extends BroadcastReceiver {
        PermissionCallback callback;
        PerReceiver(PermissionCallback callback) {
            this.callback = callback;
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The receiver unregisters itself after the broadcast with its own requestCode.
                // Broadcasts with another code are ignored.
                if (intent.getIntExtra("requestCode", 0) == (REQUEST_VIDEO_PERMISSION_CODE)) {
                    boolean granted = true;
                    int[] grantResults = intent.getIntArrayExtra("grantResults");
                    String[] permissions = intent.getStringArrayExtra("permissions");

                    // The first non-granted entry reports that permission and stops the loop. A
                    // missing or empty grantResults array counts as denied.
                    for (int i = 0; grantResults != null && i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            granted = false;
                            callback.onPermissionsDenied(permissions != null && i < permissions.length ? permissions[i] : null);
                            break;
                        }
                    }
                    // With a null or empty array the loop does nothing, so denial is reported here
                    // with no name; when the loop already reported a denial, granted is false and
                    // neither branch runs.
                    if (grantResults == null || grantResults.length == 0) {
                        callback.onPermissionsDenied(null);
                    } else if (granted) {
                        callback.onPermissionsGranted();
                    }
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                }
            } catch (Throwable e) {
                Log.e("Bridge",Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Items are the labels from sourceNames; a tap launches the same activities as the
     * single-source path, each with its own new id.
     */
    private void showSelectDialog(String[] items) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("请选择视频来源");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                dialog.dismiss();
                if ("相册".equals(items[index])) {
                    Intent intent = new Intent(activity, SelectVideoActivity.class);
                    String videoSelectSequenceId = newSequenceId("video_select_");
                    intent.putExtra("VIDEO_SELECT_SEQ_ID", videoSelectSequenceId);
                    sequenceIds.add(videoSelectSequenceId);
                    activity.startActivity(intent);
                } else if ("相机".equals(items[index])) {
                    Intent intent = new Intent(activity, RecordVideoActivity.class);
                    intent.putExtra("maxDuration", maxDuration);
                    String videoSequenceId = newSequenceId("video_record_");
                    intent.putExtra("VIDEO_SEQ_ID", videoSequenceId);
                    sequenceIds.add(videoSequenceId);
                    activity.startActivity(intent);
                } else {
                    // An unrecognised label only shows a toast, and the callback is not answered.
                    Toast.makeText(activity, "暂不支持该来源", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Cancelling dismisses the dialog and answers the caller with a cancel error.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Error 11 is sent through the stored callback of the latest call.
                response_callback.sendBridgeResponse(new BridgeResponse.Error(11, "用户取消操作"));
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void saveVideoToPhotosAlbum(@BindingParam(value = "src") final String src,
                                       @BindingRequest JSONObject requestData,
                                       @BindingNode(Page.class) Page page,
                                       @BindingCallback BridgeCallback callback){
        // Same activity resolution as chooseVideo: page activity first, top activity as fallback.
        this.response_callback = callback;
        if (page.getPageContext() != null && page.getPageContext().getActivity() != null) {
            this.activity = page.getPageContext().getActivity();
        } else {
            this.activity = RVProxy.get(RVEnvironmentService.class).getTopActivity().get();
        }
        // Only the two storage permissions are requested here.
        requestPermission(activity, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                // src is decoded from a local id back to a file path, and the current time in
                // milliseconds is passed along with it.
                VideoMediaStoreHelper.insertVideoToMediaStore(activity, com.alibaba.ariver.commonability.file.proxy.a_2.get().decodeToPath(src),
                    System.currentTimeMillis(), 0L);

                // Success and complete go out as two separate JSON messages through the same
                // callback.
                JSONObject response = new JSONObject();
                response.put("success", true);
                response_callback.sendJSONResponse(response);

                JSONObject response_complete = new JSONObject();
                response_complete.put("complete", "");
                response_callback.sendJSONResponse(response_complete);
            }
            @Override
            public void onPermissionsDenied(String name) {
                Log.e(TAG, "Permission denied" );
                JSONObject response_fail = new JSONObject();
                // Denial is reported as a fail object with code 4 and a message, followed by
                // complete, the same fail-then-complete shape chooseVideo's receiver uses.
                response_fail.put("error", 4);
                response_fail.put("errorMessage", "没有权限");
                JSONObject response = new JSONObject();
                response.put("fail", response_fail);
                response_callback.sendJSONResponse(response);

                JSONObject response_complete = new JSONObject();
                response_complete.put("complete", "");
                response_callback.sendJSONResponse(response_complete);
            }
            }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Example: prefix video_select_ gives video_select_<millis>_<random UUID>; the UUID keeps two
     * ids made in the same millisecond distinct.
     */
    private static String newSequenceId(String prefix) {
        return prefix + System.currentTimeMillis() + "_" + UUID.randomUUID().toString();
    }

    /**
     * Returns the text after the last separator, or the whole string when there is none.
     */
    private String getFileName(String res) {
        final int pos = res.lastIndexOf(File.separator);
        if (pos != -1) {
            return res.substring(pos + 1);
        }
        return res;
    }

    /**
     * Returns the path unchanged; callers treat an empty or null result as failure.
     */
    private String getRelativePath(String absolutePath) {
        return absolutePath;
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
        // Unregisters only if chooseVideo registered the receiver; clearing filter lets a later
        // chooseVideo register again, and errors from unregistering are logged and dropped.
        if (filter != null && activity != null) {
            try {
                activity.getApplication().unregisterReceiver(receiver);
            } catch (Throwable e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
            filter = null;
        }
    }

    @Override
    public Permission permit() {
        return null;
    }

}
