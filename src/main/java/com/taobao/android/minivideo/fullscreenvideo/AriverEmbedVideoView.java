/*
 * Embeds a video player in a rendered page and drives it from an attribute map, render payloads
 * and named bridge messages. onCreate stores the page's activity in a weak reference. getView,
 * onReceivedMessage and onReceivedRender read that reference, so onCreate must run first. URL,
 * loop, mute, controls, object fit and poster are kept in fields and applied to the player again
 * on each setup or render pass. Posters are downloaded, or a first frame is extracted, on
 * background threads, and the image is set on the UI thread. Storage permissions are requested
 * when the view is created, and the answer arrives either as a local broadcast or through
 * onRequestPermissionResult.
 */
package com.taobao.android.minivideo.fullscreenvideo;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.commonability.file.proxy.a_2;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.engine.api.embedview.IEmbedCallback;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.fastjson.JSONObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.miniapp.bridge.RpcClientBridge;
import com.taobao.android.minivideo.R;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 内嵌视频组件：根据 Render 传来的属性和消息控制视频播放器
 */
public class AriverEmbedVideoView extends BaseEmbedView
{
    private static final String       TAG                = "MiniAppEmbedVideoView";

    /**
     * Request code sent with the permission request. PerReceiver ignores broadcasts with a
     * different requestCode extra, and a missing extra reads as 0, which never matches.
     */
    private static final int          PERMISSION_REQUEST_CODE = 33;
    /**
     * Player source. applyAttributes, the setup message and onReceivedRender each replace it with
     * a value passed through decodeToPath.
     */
    private String                    videoUrl           = "/mnt/sdcard/MyRecordVideo/VID_20180829_105423.mp4";
    /**
     * Expected to hold contain, fill or cover. Any other value, including null, leaves the
     * player's display type as it was.
     */
    private String                    objectFit;
    /**
     * Starts true, but applyAttributes sets it to false unless the loop attribute is exactly
     * "true".
     */
    private boolean                   loop               = true;
    private View                      rootView;
    /**
     * Player found in the inflated layout by getView. The showStatusBar, changeControllerStatus,
     * mute, setup and stop messages use it without a null check, so getView must have run before
     * those messages arrive.
     */
    MyTBMiniAppVideoStd videoView;
    /**
     * Starts true. applyAttributes sets it true only for the attribute value "1", and the mute
     * message copies the ison boolean into it.
     */
    private boolean                   muted              = true;
    /**
     * Copied onto the player's shouldShowControls string as "1" or "0".
     */
    private boolean                   showControls       = false;
    /**
     * Last requested full-screen state: 1 after requestFullScreen, 0 after exitFullScreen, and -1
     * from applyAttributes when the attribute is absent.
     */
    private int                       fullScreenStatus;
    /**
     * Set in getView. Used for the toasts and for posting bitmaps back to the UI thread.
     */
    private Activity                  activity;

    private static final String       SEEK_POSITION_KEY  = "SEEK_POSITION_KEY";
    /**
     * contain, fill and cover map to player display types 0, 1 and 2 in playVideo, in the setup
     * message and in onReceivedRender.
     */
    private static final String       OBJECT_FIT_CONTAIN = "contain";
    private static final String       OBJECT_FIT_FILL    = "fill";
    private static final String       OBJECT_FIT_COVER   = "cover";

    /**
     * Poster URL. A value starting with // gets "http:" prepended before it is used.
     */
    private String                    videoPoster;
    /**
     * Set in onCreate. It stays null if the page context was null at that point, and get() can
     * return null once the activity has been collected.
     */
    private WeakReference<Context>    contextRef;

    /**
     * Result of checkAndRequestPermissions. The granted method runs when the checked permissions
     * are held; the denied method receives the first denied permission name, or null.
     */
    private interface PermissionCallback
    {
        void onPermissionsGranted();

        void onPermissionsDenied(String deniedPermission);
    }

    /**
     * Receives a decoded frame from getKeyFrames on its worker thread, so implementations post any
     * view work to the activity.
     */
    private interface UpdateFramesListener
    {
        void update(Bitmap bitmap);
    }

    /**
     * Inflates the layout, applies the initial attributes, then starts the permission check and
     * returns the root view. The player gets its data source in the granted callback: at once if
     * the permissions are already held, otherwise when the result comes back.
     */
    @Override
    public View getView(int viewId, int embedId, String embedType, String embedClass, Map<String, String> params)
    {
        // Reads the activity stored by onCreate. A null contextRef here throws, so onCreate must
        // run first.
        activity = (Activity)contextRef.get();
        rootView = LayoutInflater.from(activity).inflate(R.layout.activity_main_mini_app, null);
        videoView = (MyTBMiniAppVideoStd)rootView.findViewById(R.id.jz_video);
        if (params != null)
        {
            applyAttributes(params);
        }
        // The granted decision inside checkAndRequestPermissions checks only the two storage
        // permissions. All three permissions are passed on to the system request.
        checkAndRequestPermissions(activity, new PermissionCallback()
        {
            @Override
            public void onPermissionsGranted()
            {
                videoView.setUp(videoUrl, "小明快长大", 0, true);
            }

            @Override
            public void onPermissionsDenied(String deniedPermission)
            {
                Toast.makeText(activity,"您拒绝了本次服务所需要的权限,本次服务无法正常提供", Toast.LENGTH_LONG).show();
                // INVISIBLE hides the player but keeps its layout space.
                rootView.setVisibility(View.INVISIBLE);
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        return rootView;
    }

    @Override
    public String getType()
    {
        // sendEvent splices this name into event names, for example
        // nbcomponent.video.onChangeState.
        return "video";
    }

    @Override
    public void onCreate(Map<String, String> params)
    {
        // The super call comes first because this method reads mOuterPage right after it, and
        // sendEvent requires mOuterPage to be set.
        super.onCreate(params);
        // The activity is held only weakly, so this component does not keep it reachable.
        PageContext pageContext = mOuterPage.getPageContext();
        if (pageContext != null)
        {
            contextRef = new WeakReference<>(pageContext.getActivity());
        }
    }

    /**
     * Fills the fields from the embed attributes. A missing key becomes "" through getParam, so
     * the boolean checks yield false and the poster check sees an empty string.
     */
    private void applyAttributes(Map<String, String> params)
    {
        loop = TextUtils.equals(getParam(params, "loop"), "true");
        videoUrl = getParam(params, "url");
        // Converted by decodeToPath before it is stored, the same way the setup message and
        // onReceivedRender convert it.
        videoUrl = a_2.get().decodeToPath(videoUrl);
        objectFit = getParam(params, "objectFit");
        videoPoster = getParam(params, "videoPoster");
        if (videoPoster.startsWith("//"))
        {
            videoPoster = "http:" + videoPoster;
        }
        // Each flag matches a different spelling: muted matches "1", while loop and controls match
        // "true". So muted="true" gives false.
        muted = TextUtils.equals(getParam(params, "muted"), "1");
        showControls = TextUtils.equals(getParam(params, "controls"), "true");
        // A missing key gives -1. A present but non-numeric value makes Integer.valueOf throw
        // NumberFormatException out of getView.
        fullScreenStatus = Integer.valueOf(getParamOrDefault(params, "fullScreenStatus", "-1"));
    }

    /**
     * Loads videoUrl into the player with the current loop, controls and mute settings. It
     * substitutes a fixed remote clip when the URL is empty.
     */
    private void setUpVideo(MyTBMiniAppVideoStd videoView)
    {
        if(TextUtils.isEmpty(videoUrl)){
            videoUrl = "https://media.example/images/pages/apps-mobile-screens-cn.mp4";
        }
        videoView.setUp(videoUrl, "小明快长大", 0, loop);
        if (showControls)
        {
            videoView.shouldShowControls = "1";
        }
        else
        {
            videoView.shouldShowControls = "0";
        }
        videoView.setMuted(muted);
    }

    /**
     * A missing key yields "". A present key is converted with String.valueOf, so a null value
     * becomes "null" and the number 1 becomes "1".
     */
    private String getParam(Map params, String key)
    {
        return params.containsKey(key) ? String.valueOf(params.get(key)) : "";
    }

    private String getParamOrDefault(Map params, String key, String defaultValue)
    {
        return params.containsKey(key) ? String.valueOf(params.get(key)) : defaultValue;
    }

    /**
     * Plays or resumes the player, applies the object fit, hides the control view and reports
     * success. The Wi-Fi check can stop it early without any reply.
     */
    private void playVideo(RpcClientBridge mClientBridge)
    {
        // Sends onChangeState before anything else, even when videoView is null or the Wi-Fi
        // dialog later stops playback.
        notifyStateChanged();
        if (videoView != null)
        {
            if (!TextUtils.isEmpty(videoUrl))
            {
                videoView.setUp(this.videoUrl, "小明快长大", 0, loop);
            }
            // State 0 starts playback, state 5 resumes it, and any other state goes straight to
            // the display settings.
            if (videoView.currentState == 0)
            {
                // For an https URL on mobile data, when the tip has not been shown yet, all four
                // conditions hold, so the dialog is shown and playback does not start. A file URL
                // or an absolute path skips the check.
                if (!videoView.TBMiniAppDataSource.getCurrentUrl().toString().startsWith("file")
                        && !videoView.TBMiniAppDataSource.getCurrentUrl().toString().startsWith("/")
                        && !BridgeUtils.isWifiConnected(videoView.getContext()) && !TBMiniAppVideo.WIFI_TIP_DIALOG_SHOWED)
                {
                    videoView.showWifiDialog();
                    // Returning here skips the display type, the control hiding and the success
                    // reply.
                    return;
                }
                videoView.startVideo();
                videoView.onStatePlaying();
                videoView.onEvent(0);

            }
            else if (videoView.currentState == 5)
            {
                videoView.onEvent(4);
                videoView.startVideo();
                videoView.onStatePlaying();
            }

            if (OBJECT_FIT_CONTAIN.equals(objectFit))
            {
                videoView.setVideoImageDisplayType(0);
            }
            else if (OBJECT_FIT_FILL.equals(objectFit))
            {
                videoView.setVideoImageDisplayType(1);
            }
            else if (OBJECT_FIT_COVER.equals(objectFit))
            {
                videoView.setVideoImageDisplayType(2);
            }
            videoView.dissmissControlView();
            // Success is reported only when videoView exists and the Wi-Fi dialog did not stop
            // playback.
            mClientBridge.success();
        }
    }

    // Render 调用 bridge 方法，操作内嵌组件的入口函数
    @Override
    public void onReceivedMessage(String actionType, JSONObject params, final BridgeCallback callback)
    {
        // The bridge reads the activity from contextRef. In this method it is used only to report
        // failure: for null params, an unknown action or an exception.
        RpcClientBridge mClientBridge = new RpcClientBridge(callback, (Activity)contextRef.get());

        try
        {
            if (params != null)
            {
                // The pause and full-screen branches check videoView for null. Later branches use
                // it directly, so a null player lands in the catch and is reported as a failure.
                if ("pause".equals(actionType))
                {
                    if (videoView != null)
                    {
                        videoView.onStatePause();
                        PlaybackController.pause();
                    }
                }
                else if ("requestFullScreen".equals(actionType))
                {
                    // The status is recorded even when videoView is null.
                    fullScreenStatus = 1;
                    if (videoView != null)
                    {
                        videoView.startWindowFullscreen();
                    }
                }
                else if ("exitFullScreen".equals(actionType))
                {
                    fullScreenStatus = 0;
                    if (videoView != null)
                    {
                        TBMiniAppVideo.backPress();
                    }
                }
                else if ("showStatusBar".equals(actionType))
                {
                    showControls = true;
                    videoView.shouldShowControls = "1";
                }
                else if ("changeControllerStatus".equals(actionType))
                {
                    // The raw status string goes to the player as given, while showControls
                    // becomes true only for "1". For example, "0" or "true" both give false.
                    String shouldShowControls = params.getString("status");
                    showControls = TextUtils.equals(shouldShowControls, "1");
                    videoView.shouldShowControls = shouldShowControls;
                }
                else if ("mute".equals(actionType))
                {
                    muted = params.getBoolean("ison");
                    videoView.setMuted(muted);
                }
                else if ("setup".equals(actionType))
                {
                    // Unlike onReceivedRender, this message only reconfigures the player and loads
                    // a thumbnail; it never calls playVideo.
                    videoUrl = params.getString("videoUrl");
                    videoUrl = a_2.get().decodeToPath(videoUrl);
                    // Optional keys keep their previous values when absent.
                    if (params.containsKey("isLoop"))
                    {
                        loop = params.getBoolean("isLoop");
                    }
                    if (params.containsKey("objectFit"))
                    {
                        objectFit = params.getString("objectFit");
                    }
                    if (params.containsKey("poster"))
                    {
                        videoPoster = params.getString("poster");
                        if (!TextUtils.isEmpty(videoPoster) && videoPoster.startsWith("//"))
                        {
                            videoPoster = "http:" + videoPoster;
                        }
                    }
                    // muted and showControls are applied again from the fields; this message does
                    // not change them.
                    videoView.setMuted(muted);
                    if (showControls)
                    {
                        videoView.shouldShowControls = "1";
                    }
                    else
                    {
                        videoView.shouldShowControls = "0";
                    }
                    if (OBJECT_FIT_CONTAIN.equals(objectFit))
                    {
                        videoView.setVideoImageDisplayType(0);
                    }
                    else if (OBJECT_FIT_FILL.equals(objectFit))
                    {
                        videoView.setVideoImageDisplayType(1);
                    }
                    else if (OBJECT_FIT_COVER.equals(objectFit))
                    {
                        videoView.setVideoImageDisplayType(2);
                    }
                    // A non-empty poster takes priority. The first video frame is used as the
                    // thumbnail only when no poster is set.
                    if (!TextUtils.isEmpty(videoPoster))
                    {
                        loadPosterFromUrl();
                    }
                    else if (!TextUtils.isEmpty(videoUrl))
                    {
                        // The listener runs on the getKeyFrames worker thread, hence the switch to
                        // the UI thread.
                        getKeyFrames(videoUrl, new UpdateFramesListener()
                        {
                            @Override
                            public void update(final Bitmap bitmap)
                            {
                                activity.runOnUiThread(new Runnable()
                                {
                                    public void run()
                                    {
                                        videoView.thumbImageView.setImageBitmap(bitmap);
                                    }
                                });
                            }
                        });
                    }
                }
                else if ("stop".equals(actionType))
                {
                    videoView.onStateStop();
                    videoView.release();
                }
                else
                {
                    // seek 及其他未支持的消息
                    mClientBridge.failed();
                }
            }
            else
            {
                mClientBridge.failed();
            }
        }
        catch (Exception e)
        {
            // Any exception from a branch, such as a null videoView or a parameter of the wrong
            // type, ends here and is reported as a failure.
            ThrowableExtension.printStackTrace(e);
            mClientBridge.failed();
        }
    }

    /**
     * Sends onChangeState with state 5 to the render. The response callback only calls toString on
     * the reply, which discards the result.
     */
    private void notifyStateChanged()
    {
        JSONObject data = new JSONObject();
        data.put("state", 5);
        sendEvent("onChangeState", data, new IEmbedCallback()
        {

            @Override
            public void onResponse(JSONObject jsonObject)
            {
                jsonObject.toString();
            }
        });
    }

    /**
     * Example: event onChangeState, data {state:5} and mViewId 3 reach the render as
     * nbcomponent.video.onChangeState with {data:{state:5, element:3}}. The name
     * onToWebViewMessage is sent without the prefix.
     */
    @Override
    public void sendEvent(String event, JSONObject data, final IEmbedCallback callback)
    {
        if (mOuterPage == null)
        {
            // mOuterPage is expected to be set by the base onCreate, so this method cannot be used
            // before onCreate has run.
            throw new IllegalStateException("You should call super.onCreate first!!!");
        }
        JSONObject event1 = new JSONObject();
        if (!event.equals("onToWebViewMessage"))
        {
            event = "nbcomponent." + this.getType() + "." + event;
        }

        // Null data sends an empty payload with no data key.
        if (data != null)
        {
            data.put("element", mViewId);
            event1.put("data", data);
        }
        Render render = this.mOuterPage.getRender();
        // The message goes to the worker bound to this render, which is looked up through the
        // engine router.
        EngineUtils.sendToRender(render, render.getEngine().getEngineRouter().getWorkerById(EngineUtils.getWorkerId(render)), event, event1,
                new SendToRenderCallback()
                {
                    public void onCallBack(JSONObject jsonObject)
                    {
                        // A null callback is allowed; the reply is then dropped.
                        if (callback != null)
                        {
                            callback.onResponse(jsonObject);
                        }
                    }
                });
    }

    /**
     * Applies a render payload, loads a thumbnail, then plays the video through playVideo.
     */
    @Override
    public void onReceivedRender(JSONObject jsonObject, final BridgeCallback callback)
    {
        // src is read on every pass. loop, objectFit and poster are optional and keep their
        // previous values when absent.
        videoUrl = jsonObject.getString("src");
        videoUrl = a_2.get().decodeToPath(videoUrl);
        if (jsonObject.containsKey("loop"))
        {
            loop = jsonObject.getBoolean("loop");
        }
        if (jsonObject.containsKey("objectFit"))
        {
            objectFit = jsonObject.getString("objectFit");
        }
        if (jsonObject.containsKey("poster"))
        {
            videoPoster = jsonObject.getString("poster");
            if (!TextUtils.isEmpty(videoPoster) && videoPoster.startsWith("//"))
            {
                videoPoster = "http:" + videoPoster;
            }
        }

        // Mute and controls are not read from the payload; the stored values from the attributes
        // or messages are applied again.
        videoView.setMuted(muted);
        if (showControls)
        {
            videoView.shouldShowControls = "1";
        }
        else
        {
            videoView.shouldShowControls = "0";
        }
        if (OBJECT_FIT_CONTAIN.equals(objectFit))
        {
            videoView.setVideoImageDisplayType(0);
        }
        else if (OBJECT_FIT_FILL.equals(objectFit))
        {
            videoView.setVideoImageDisplayType(1);
        }
        else if (OBJECT_FIT_COVER.equals(objectFit))
        {
            videoView.setVideoImageDisplayType(2);
        }
        // The poster download and the frame extraction run on background threads and may finish
        // after playVideo below has started.
        if (!TextUtils.isEmpty(videoPoster))
        {
            loadPosterFromUrl();
        }
        else if (!TextUtils.isEmpty(videoUrl))
        {
            getKeyFrames(videoUrl, new UpdateFramesListener()
            {
                @Override
                public void update(final Bitmap bitmap)
                {
                    activity.runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            videoView.thumbImageView.setImageBitmap(bitmap);
                        }
                    });
                }
            });
        }
        // playVideo reports success through this bridge only when it reaches its end.
        RpcClientBridge mClientBridge = new RpcClientBridge(callback, (Activity)contextRef.get());
        playVideo(mClientBridge);
    }

    /**
     * Does nothing. A player released in onWebViewPause gets a data source again only through
     * onEmbedViewVisibilityChanged(1), playVideo or the permission path.
     */
    @Override
    public void onWebViewResume()
    {

    }

    @Override
    public void onAttachedToWebView()
    {

    }

    /**
     * Releases the player when the web view pauses. Errors are logged and swallowed.
     */
    @Override
    public void onWebViewPause()
    {
        try
        {
            if (videoView != null)
            {
                videoView.release();
            }
        }
        catch (Exception e)
        {
            ThrowableExtension.printStackTrace(e);
        }

    }

    @Override
    public void onDetachedToWebView()
    {

    }

    @Override
    public Bitmap getSnapshot()
    {
        return null;
    }

    // 0 时释放播放器，1 时重新设置数据源
    @Override
    public void onEmbedViewVisibilityChanged(int visibility)
    {
        // Values other than 0 and 1 are ignored. Errors from release or setUp are only logged.
        try
        {
            if (visibility == 0)
            {
                if (videoView != null)
                {
                    videoView.release();
                }
            }
            else if (visibility == 1)
            {
                if (videoView != null)
                {
                    videoView.setUp(videoUrl, "小明快长大", 0, loop);
                }
            }
        }
        catch (Exception e)
        {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Downloads the poster on a new thread and sets it as the player's thumbnail. Any failure
     * leaves the thumbnail unchanged.
     */
    private void loadPosterFromUrl()
    {
        new Thread(new Runnable()
        {
            // Kept as a field of the runnable so the finally block can disconnect it even when a
            // step after openConnection throws.
            HttpURLConnection connection = null;
            @Override
            public void run()
            {
                try
                {
                    URL url = new URL(videoPoster);
                    connection = (HttpURLConnection)url.openConnection();
                    // The 5000 ms limit applies to connecting; no read timeout is set here.
                    connection.setConnectTimeout(5000);
                    connection.connect();
                    // The status code is compared as text: 200 or 206 start with "2" and are
                    // decoded, while 304 or 404 do not and leave the thumbnail unchanged.
                    String responseCode = connection.getResponseCode() + "";
                    if (responseCode.startsWith("2"))
                    {
                        InputStream inputStream = connection.getInputStream();
                        final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        // Decoding happens on this worker thread; only the image assignment moves
                        // to the UI thread.
                        activity.runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                videoView.thumbImageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                }
                catch (Exception e)
                {
                    ThrowableExtension.printStackTrace(e);
                }
                finally
                {
                    if (connection != null)
                    {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Calls the granted method directly if the two storage permissions are already held or the OS
     * is older than API 23. Otherwise it starts a system request and registers a receiver for the
     * answer.
     */
    private void checkAndRequestPermissions(Activity activity, PermissionCallback callback, String... permissions)
    {
        try
        {
            // Runtime permissions were introduced in API 23; on older versions the permissions are
            // treated as granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {

                // Checks through the activity field rather than the parameter; getView passes the
                // same object for both.
                int readPermission = PermissionChecker.checkSelfPermission(this.activity, Manifest.permission.READ_EXTERNAL_STORAGE);
                int writePermission = PermissionChecker.checkSelfPermission(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (readPermission == PermissionChecker.PERMISSION_GRANTED
                        && writePermission == PermissionChecker.PERMISSION_GRANTED)
                {
                    callback.onPermissionsGranted();
                }
                else
                {
                    // The system dialog is asynchronous. The answer comes later through the
                    // broadcast receiver registered below, or through onRequestPermissionResult.
                    ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_CODE);
                    IntentFilter filter = new IntentFilter("actionRequestPermissionsResult");
                    // The result arrives as a local broadcast on "actionRequestPermissionsResult".
                    // A new receiver is registered per request and removes itself on the first
                    // broadcast with its request code.
                    LocalBroadcastManager.getInstance(activity).registerReceiver(new PerReceiver(callback), filter);
                }
            }
            else if (callback != null)
            {
                callback.onPermissionsGranted();
            }
        }
        catch (Throwable throwable)
        {
            // Any failure is logged under the Bridge tag and the callback is not called, which
            // leaves the player without a data source.
            Log.e("Bridge", Log.getStackTraceString(throwable));
        }

    }

    /**
     * Receiver that turns one permission-result broadcast into one PermissionCallback call. It
     * holds only the callback.
     */
    private static class PerReceiver extends BroadcastReceiver
    {
        PerReceiver(PermissionCallback callback)
        {
            this.callback = callback;
        }

        PermissionCallback callback;

        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                // Broadcasts with another request code are ignored and leave the receiver
                // registered.
                if (intent.getIntExtra("requestCode", 0) == PERMISSION_REQUEST_CODE)
                {
                    boolean isAllGranted = true;
                    int[] results = intent.getIntArrayExtra("grantResults");
                    String[] permissions = intent.getStringArrayExtra("permissions");
                    // A missing or empty grantResults array counts as denied.
                    for (int i = 0; results != null && i < results.length; i++)
                    {
                        if (results[i] == PackageManager.PERMISSION_GRANTED)
                        {
                            continue;
                        }
                        else
                        {
                            isAllGranted = false;
                            // Only the first denied permission is reported, and the scan stops
                            // there. A missing or shorter permissions array reports null.
                            callback.onPermissionsDenied(permissions != null && i < permissions.length ? permissions[i] : null);
                            break;
                        }
                    }
                    // A denial found in the loop has already been reported, so this branch handles
                    // only a missing or empty array. For example, {0,0} calls granted, while
                    // {0,-1} reports permissions[1] from the loop.
                    if (results == null || results.length == 0)
                    {
                        callback.onPermissionsDenied(null);
                    }
                    else if (isAllGranted)
                    {
                        callback.onPermissionsGranted();
                    }
                    // Unregisters after the broadcast with its own request code, so each receiver
                    // handles at most one result.
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                }
            }
            catch (Throwable throwable)
            {
                Log.e("Bridge", Log.getStackTraceString(throwable));
            }

        }
    }

    // 权限申请之后的回调 , 为了在授权后执行操作 , 此方法相当于Activity的onRequestPermissionResult(int, String[], int[])方法
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults)
    {
        boolean isAllGranted = grantResults != null && grantResults.length > 0;
        // The same rule holds here: null or empty grantResults means denied, and the first
        // denial stops the scan.
        for (int i = 0; grantResults != null && i < grantResults.length; i++)
        {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
            {
                continue;
            }
            else
            {
                isAllGranted = false;
                break;
            }
        }
        if (isAllGranted)
        {
            videoView.setUp(videoUrl, "小明快长大", 0, true);
        }
        else
        {
            Toast.makeText(activity,"您拒绝了本次服务所需要的权限,本次服务无法正常提供", Toast.LENGTH_LONG).show();
            rootView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy()
    {
        // Runs the base teardown first, then releases the player if getView created one.
        super.onDestroy();
        if (videoView != null)
        {
            videoView.release();
        }
    }

    /**
     * Extracts a frame near the start of url on a new thread and hands it to listener. Any failure
     * is only logged.
     */
    public void getKeyFrames(final String url, final UpdateFramesListener listener)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                MediaMetadataRetriever retriever = null;
                try
                {
                    retriever = new MediaMetadataRetriever();
                    // URLs starting with http, which includes https, use the header-map overload
                    // with an empty map. Anything else goes to the path overload, and an exception
                    // there is caught and the listener is not called.
                    if (!TextUtils.isEmpty(url) && url.startsWith("http"))
                        retriever.setDataSource(url, new HashMap<String, String>());
                    else
                        retriever.setDataSource(url);
                    // Time 0 with OPTION_CLOSEST_SYNC picks the sync frame nearest the start. The
                    // listener is called on this worker thread and may receive null if no frame
                    // could be produced.
                    Bitmap bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (listener != null)
                        listener.update(bitmap);
                }
                catch (Exception ex)
                {
                    ThrowableExtension.printStackTrace(ex);
                }
                finally
                {
                    // Errors from release are swallowed so they cannot escape the worker thread.
                    try
                    {
                        if (retriever != null)
                            retriever.release();
                    }
                    catch (RuntimeException | java.io.IOException ex)
                    {
                    }
                }
            }
        }).start();
    }
}
