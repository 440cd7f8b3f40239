/*
 * Embeds a video player in a page drawn by the hosting engine and relays playback commands between
 * the render side and that player. The engine calls onCreate first, which keeps a weak reference
 * to the page's activity. Next comes getView, which creates the player once and checks storage
 * permissions before the first setUp. Then onReceivedRender reads the render options, starts a
 * thumbnail load and either starts playback or answers the render callback. After that,
 * onReceivedMessage dispatches named commands such as play, pause, seek, setup and fullscreen, and
 * state changes go back to the page through sendEvent. Fields such as videoUrl, loop, muted,
 * controlsVisible and objectFit are shared state: params, render options and the setup command
 * overwrite them, and startPlayback reads them.
 */
package com.alibaba.triver.embed.video.fullscreenvideo;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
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
import android.view.View;
import android.widget.Toast;

import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.commonability.file.proxy.FileProxyProvider;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.engine.api.embedview.IEmbedCallback;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.fastjson.JSONObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class TriverEmbedVideoView extends BaseEmbedView {
    public static final String TYPE = "video";
    /**
     * Used both when asking for permissions and to filter the result broadcast in PerReceiver, so
     * the two values must stay the same constant.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x21;

    private static final String LOG_TAG = "AriverVideoComp";

    public static final int ERROR_CODE_SUCCESS = 0;
    public static final int ERROR_CODE_FAIL = 12;
    public static final int ERROR_CODE_NO_PERMISSION = 13;
    public static final int ERROR_CODE_TIMEOUT = 14;
    public static final int ERROR_CODE_NOT_SUPPORTED = 15;

    /**
     * These codes travel as the "state" value of onChangeState events through postMessage; in this
     * class, STATE_STOP is sent after the stop command and STATE_RENDER_START whenever
     * hideThumbnail runs.
     */
    public static final int STATE_STOP = 0;
    public static final int STATE_PLAY = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_LOADING = 3;
    public static final int STATE_ENDED = 4;
    public static final int STATE_RENDER_START = 5;

    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";
    /**
     * startPlayback and the setup command map these object-fit values to display types 0, 1 and 2,
     * in that order.
     */
    private static final String OBJECT_FIT_CONTAIN = "contain";
    private static final String OBJECT_FIT_FILL = "fill";
    private static final String OBJECT_FIT_COVER = "cover";


    /**
     * Weak, so this view does not keep the page's activity alive. It is set only in onCreate, so
     * getView depends on onCreate having run first with a non-null page context.
     */
    private WeakReference<Context> contextRef;

    /**
     * Default source, kept until params, render options or the setup command replace it.
     */
    private String videoUrl = "https://media.example/images/pages/apps-mobile-screens-cn.mp4";
    /**
     * Both defaults are true, but applyParams always overwrites them; a missing key there turns
     * each one false.
     */
    private boolean loop = true;
    private boolean muted = true;

    private Activity activity;
    private View containerView;

    /**
     * Created once in getView and also stored as containerView, so the two always refer to the
     * same object.
     */
    MyTBMiniAppVideoStd videoPlayer;

    private String videoPoster;

    private String objectFit;
    private boolean controlsVisible = false;

    private int initialTime = 0;
    private boolean progressGestureEnabled = false;
    private boolean muteButtonVisible = false;
    private boolean centerPlayButtonVisible = false;
    private boolean pageGestureEnabled = false;

    private boolean autoPlay = false;
    private int duration = 0;
    private int mobileNetHintType = 0;

    private boolean playButtonVisible = false;
    private boolean showThinProgressBar = false;
    private boolean fullScreenButtonVisible = false;

    private int direction = 0;

    /**
     * 1 after requestFullScreen and 0 after exitFullScreen; starts from the fullScreenStatus
     * param, or -1 when that key is absent. Repeating the current state returns early without a
     * response.
     */
    private int fullScreenStatus;

    /**
     * Keeps only the first callback passed to onReceivedRender; onAttachedToWebView answers it
     * again later.
     */
    BridgeCallback renderCallback = null;

    @Override
    public View getView(int i, int i1, String s, String s1, Map<String, String> params) {
        Log.d(LOG_TAG, "getView: ");
        Log.d(LOG_TAG, "getView Params :" + params);
        // The cast holds because onCreate stored the page's activity in contextRef.
        activity = (Activity) contextRef.get();
        // The player is built only on the first call, so a repeated getView returns the same
        // player with its current state.
        if (containerView == null) {
            videoPlayer = new MyTBMiniAppVideoStd(contextRef.get());
            containerView = videoPlayer;
        }

        // Params are applied before the permission check, so the setUp in the granted callback
        // uses the URL taken from params.
        if (params != null) {
            applyParams(params);
        }

        // On M and later with both storage permissions already granted, this callback runs
        // synchronously, so setUp happens before getView returns. Otherwise the result arrives
        // later through the PerReceiver broadcast or onRequestPermissionResult.
        checkAndRequestPermissions(activity, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                // The loop argument is fixed at true here, whatever the loop field holds;
                // startPlayback calls setUp again with the loop field.
                videoPlayer.setUp(videoUrl, "\u997a\u5b50\u5feb\u957f\u5927", 0, true);
            }

            @Override
            public void onPermissionsDenied(String denied) {
                // INVISIBLE hides the player but keeps its space in the layout. The view is still
                // returned below.
                Toast.makeText(activity, "\u60a8\u62d2\u7edd\u4e86\u672c\u6b21\u670d\u52a1\u6240\u9700\u8981\u7684\u6743\u9650,\u672c\u6b21\u670d\u52a1\u65e0\u6cd5\u6b63\u5e38\u63d0\u4f9b", Toast.LENGTH_LONG).show();
                containerView.setVisibility(View.INVISIBLE);
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);

        return containerView;
    }


    @Override
    public String getType() {
        Log.d(LOG_TAG, "getType: ");
        // TYPE also forms the middle segment of prefixed event names in sendEvent, for example
        // "nbcomponent.video.onChangeState".
        return TYPE;
    }

    @Override
    public void onCreate(Map<String, String> params) {
        Log.d(LOG_TAG, "onCreate: ");
        Log.d(LOG_TAG, "onCreate Params :" + params);
        // Must run before mOuterPage is read below; sendEvent throws IllegalStateException while
        // mOuterPage is null.
        super.onCreate(params);


        // When the page context is null, contextRef stays unset.
        PageContext pageContext = mOuterPage.getPageContext();
        if (pageContext != null) {
            contextRef = new WeakReference<>(pageContext.getActivity());
        }
    }

    /**
     * Params arrive as strings and the checks are exact and case-sensitive. loop is true only for
     * "true", muted only for "1", controls only for "true"; for example, loop "True" gives false.
     * getParam returns "" for a missing key, so the startsWith check below never sees null.
     */
    private void applyParams(Map params) {
        String isLoop = getParam(params, "loop");
        loop = TextUtils.equals(isLoop, "true");
        videoUrl = getParam(params, "url");
        objectFit = getParam(params, "objectFit");
        videoPoster = getParam(params, "videoPoster");

        if (videoPoster.startsWith("//")) {
            videoPoster = "http:" + videoPoster;
        }

        String ismuted = getParam(params, "muted");
        muted = TextUtils.equals(ismuted, "1");

        String showControl = getParam(params, "controls");
        controlsVisible = TextUtils.equals(showControl, "true");
        // A missing key yields -1. A non-numeric value makes Integer.valueOf throw
        // NumberFormatException out of getView.
        fullScreenStatus = Integer.valueOf(getParamOrDefault(params, "fullScreenStatus", "-1"));

    }

    /**
     * Returns 0 when the key is missing or cannot be converted. For a missing key, fastjson's
     * getInteger returns null, and unboxing that null throws, which is caught here.
     */
    private int getIntOption(String key, JSONObject option) {
        int data = 0;
        try {
            data = option.getInteger(key);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return data;
    }

    /**
     * Returns false for a missing or unconvertible key, by the same unboxing-and-catch route as
     * getIntOption.
     */
    private boolean getBooleanOption(String key, JSONObject option) {
        boolean data = false;
        try {
            data = option.getBoolean(key);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return data;
    }


    /**
     * Only keys that are present change fields, so absent keys keep the values from params or
     * earlier calls; src is the exception and is always read. Visibility keys push straight to the
     * player. One try covers every key, so an exception stops the remaining keys but keeps those
     * already applied.
     */
    private void applyOptions(JSONObject option) {

        try {
            videoUrl = option.getString("src");
            // Sources starting with "apml" are resolved to a local path through FileProxyProvider
            // before use.
            if (!TextUtils.isEmpty(videoUrl) && videoUrl.startsWith("apml")) {
                videoUrl = FileProxyProvider.get().decodeToPath(videoUrl);
            }
            if (option.containsKey("loop")) {
                loop = getBooleanOption("loop", option);
            }
            if (option.containsKey("object-fit")) {
                objectFit = option.getString("object-fit");
            }
            if (option.containsKey("poster")) {
                videoPoster = option.getString("poster");
                if (!TextUtils.isEmpty(videoPoster) && videoPoster.startsWith("//")) {
                    videoPoster = "http:" + videoPoster;
                }
            }
            if (option.containsKey("initial-time")) {
                initialTime = getIntOption("initial-time", option);
            }
            if (option.containsKey("enable-progress-gesture")) {
                progressGestureEnabled = getBooleanOption("enable-progress-gesture", option);
            }
            if (option.containsKey("controls")) {
                controlsVisible = getBooleanOption("controls", option);
                // Hidden controls become INVISIBLE, not GONE, so their layout space stays; the
                // same applies to the other visibility keys below.
                videoPlayer.setControlsVisibility(controlsVisible ? View.VISIBLE : View.INVISIBLE);

            }
            if (option.containsKey("showMuteBtn")) {
                muteButtonVisible = getBooleanOption("showMuteBtn", option);
                videoPlayer.setMuteButtonVisibility(muteButtonVisible ? View.VISIBLE : View.INVISIBLE);
            }
            if (option.containsKey("show-center-play-btn")) {
                centerPlayButtonVisible = getBooleanOption("show-center-play-btn", option);
                videoPlayer.setCenterPlayButtonVisibility(centerPlayButtonVisible ? View.VISIBLE : View.INVISIBLE);
            }
            if (option.containsKey("page-gesture")) {
                pageGestureEnabled = getBooleanOption("page-gesture", option);
            }
            if (option.containsKey("autoplay")) {
                autoPlay = getBooleanOption("autoplay", option);
            }
            if (option.containsKey("duration")) {
                duration = getIntOption("duration", option);
            }
            if (option.containsKey("mobilenet-hint-type")) {
                mobileNetHintType = getIntOption("mobilenet-hint-type", option);
            }
            if (option.containsKey("show-fullscreen-btn")) {
                fullScreenButtonVisible = getBooleanOption("show-fullscreen-btn", option);
                videoPlayer.setFullScreenButtonVisibility(fullScreenButtonVisible ? View.VISIBLE : View.INVISIBLE);
            }
            if (option.containsKey("show-play-btn")) {
                playButtonVisible = getBooleanOption("show-play-btn", option);
                videoPlayer.setBottomPlayVisibility(playButtonVisible ? View.VISIBLE : View.INVISIBLE);
            }
            if (option.containsKey("showThinProgressBar")) {
                showThinProgressBar = getBooleanOption("showThinProgressBar", option);
            }
            if (option.containsKey("muted")) {
                muted = getBooleanOption("muted", option);
            }
            if (option.containsKey("direction")) {
                direction = getIntOption("direction", option);
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    /**
     * Returns "" for a missing key. A key that is present with a null value becomes the string
     * "null" through String.valueOf.
     */
    private String getParam(Map params, String key) {
        String data = "";
        if (params.containsKey(key)) {
            data = String.valueOf(params.get(key));
        }
        return data;
    }

    /**
     * Like getParam, but returns the given default instead of "" for a missing key.
     */
    private String getParamOrDefault(Map params, String key, String defaultVal) {
        String data = defaultVal;
        if (params.containsKey(key)) {
            data = String.valueOf(params.get(key));
        }
        return data;
    }

    /**
     * Returns without answering the callback when there is no player. Otherwise, it hides the
     * thumbnail and posts STATE_RENDER_START first, then applies mute and the controls flag, calls
     * setUp, starts according to the current state, and answers success.
     */
    private void startPlayback(BridgeCallback callback) {
        if (containerView == null || videoPlayer == null) {
            return;
        }
        hideThumbnail();
        if (videoPlayer != null) {
            videoPlayer.setMuted(muted);

            if (controlsVisible) {
                videoPlayer.shouldShowControls = "1";
            } else {
                videoPlayer.shouldShowControls = "0";
            }
            // An empty URL skips setUp, so the player keeps its previous source.
            if (!TextUtils.isEmpty(videoUrl)) {
                videoPlayer.setUp(videoUrl, "\u997a\u5b50\u5feb\u957f\u5927", 0, loop);
            }


            // State 0 takes the fresh-start path and state 5 the resume path. Any other state
            // starts nothing here but still applies object-fit and answers success.
            if (videoPlayer.currentState == 0) {
                // Remote sources ask for confirmation first when not on Wi-Fi
                if (!videoPlayer.TBMiniAppDataSource.getCurrentUrl().toString().startsWith("file") &&
                        !videoPlayer.TBMiniAppDataSource.getCurrentUrl().toString().startsWith("/") &&
                        !BridgeUtils.isWifiConnected(videoPlayer.getContext()) && !TBMiniAppVideo.WIFI_TIP_DIALOG_SHOWED) {
                    // Returning here leaves the callback unanswered for this call.
                    videoPlayer.showWifiDialog();
                    return;
                }
                videoPlayer.startVideo();
                videoPlayer.onStatePlaying();
                videoPlayer.onEvent(0);
            } else if (videoPlayer.currentState == 5) {
                videoPlayer.onEvent(4);
                videoPlayer.startVideo();
                videoPlayer.onStatePlaying();
            }

            // A null or unrecognised objectFit leaves the display type unchanged. The setter is
            // called on the class, not on this player instance.
            if (OBJECT_FIT_CONTAIN.equals(objectFit)) {
                MyTBMiniAppVideoStd.setVideoImageDisplayType(0);
            } else if (OBJECT_FIT_FILL.equals(objectFit)) {
                MyTBMiniAppVideoStd.setVideoImageDisplayType(1);
            } else if (OBJECT_FIT_COVER.equals(objectFit)) {
                MyTBMiniAppVideoStd.setVideoImageDisplayType(2);
            }
            videoPlayer.dissmissControlView();

            JSONObject result = new JSONObject();
            // success is sent as the string "true", not a boolean, as in the other responses here.
            result.put("success", "true");
            callback.sendJSONResponse(result);
        }
    }

    @Override
    public void onReceivedMessage(String event, JSONObject param, BridgeCallback callback) {
        Log.d(LOG_TAG, "onReceivedMessage action = " + event + " json=" + param);
        try {
            if (param != null) {
                if ("play".equals(event)) {
                    // In state 5 playback resumes through RpcClientBridge.start without another
                    // setUp, unlike startPlayback.
                    if (videoPlayer.currentState == 5) {

                        RpcClientBridge.start();
                        videoPlayer.onStatePlaying();
                        videoPlayer.dissmissControlView();
                        JSONObject callbackData = new JSONObject();
                        callbackData.put("success", "true");
                        callback.sendJSONResponse(callbackData);
                    } else {
                        startPlayback(callback);
                    }

                } else if ("pause".equals(event)) {
                    // Only state 3 is paused; in any other state this command does nothing.
                    if (videoPlayer != null && videoPlayer.currentState == 3) {
                        videoPlayer.onStatePause();
                        RpcClientBridge.pause();
                    }
                } else if ("requestFullScreen".equals(event)) {

                    // A second request while fullScreenStatus is already 1 returns with no
                    // response.
                    if (fullScreenStatus != 1) {
                        fullScreenStatus = 1;
                    } else {
                        return;
                    }

                    if (videoPlayer != null) {
                        // This local shadows the direction field; a missing key gives 0. -90 maps
                        // to landscape, 90 to reverse landscape, and anything else keeps the
                        // sensor orientation. For example, 0 gives sensor and "vertical", while 45
                        // gives sensor and "horizontal".
                        int direction = getIntOption("direction", param);
                        videoPlayer.startWindowFullscreen();
                        int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                        if (-90 == direction) {
                            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        } else if (90 == direction) {
                            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        }
                        BridgeUtils.setRequestedOrientation(videoPlayer.getContext(), orientation);
                        JSONObject paramObj = new JSONObject();
                        paramObj.put("fullScreen", true);
                        paramObj.put("direction", direction == 0 ? "vertical" : "horizontal");
                        // The same payload goes to the page as an event and is echoed in the
                        // callback response.
                        sendEvent("onFullScreenChange", paramObj, null);
                        JSONObject json = new JSONObject();
                        json.put("onFullScreenChange", paramObj);
                        json.put("success", "true");
                        callback.sendJSONResponse(json);
                    }

                } else if ("exitFullScreen".equals(event)) {

                    // A second exit while fullScreenStatus is already 0 returns with no response.
                    if (fullScreenStatus != 0) {
                        fullScreenStatus = 0;
                    } else {
                        return;
                    }

                    if (videoPlayer != null) {

                        TBMiniAppVideo.backPress();

                        JSONObject paramObj = new JSONObject();
                        paramObj.put("fullScreen", false);
                        // Exit always reports "vertical", whatever direction was used on entry.
                        paramObj.put("direction", "vertical");
                        JSONObject json = new JSONObject();
                        sendEvent("onFullScreenChange", paramObj, null);


                        json.put("onFullScreenChange", paramObj);

                        json.put("success", "true");
                        callback.sendJSONResponse(json);
                    }

                } else if ("showStatusBar".equals(event)) {
                    // These commands only set the flags; startPlayback and the setup command read
                    // them when they next run.
                    controlsVisible = true;
                    videoPlayer.shouldShowControls = "1";
                } else if ("hideStatusBar".equals(event)) {
                    controlsVisible = false;
                    videoPlayer.shouldShowControls = "0";
                } else if ("changeControllerStatus".equals(event)) {
                    // The status string is passed to the player unchanged; controlsVisible is true
                    // only when it is "1".
                    String status = param.getString("status");
                    controlsVisible = TextUtils.equals(status, "1");
                    videoPlayer.shouldShowControls = status;
                } else if ("mute".equals(event)) {
                    // getBoolean returns a Boolean, so a missing "ison" unboxes null, throws, and
                    // leads to the fail response.
                    muted = param.getBoolean("ison");
                    hideThumbnail();
                    videoPlayer.setMuted(muted);
                } else if ("setup".equals(event)) {
                    // A missing videoUrl sets the field to null. setup does not call setUp on the
                    // player; the next startPlayback does, and it skips an empty URL.
                    videoUrl = param.getString("videoUrl");
                    if (param.containsKey("isLoop")) {
                        loop = param.getBoolean("isLoop");
                    }
                    if (param.containsKey("object-fit")) {
                        objectFit = param.getString("object-fit");
                    }
                    if (param.containsKey("poster")) {
                        videoPoster = param.getString("poster");
                        if (!TextUtils.isEmpty(videoPoster) && videoPoster.startsWith("//")) {
                            videoPoster = "http:" + videoPoster;
                        }
                    }
                    videoPlayer.setMuted(muted);

                    if (controlsVisible) {
                        videoPlayer.shouldShowControls = "1";
                    } else {
                        videoPlayer.shouldShowControls = "0";
                    }

                    if (OBJECT_FIT_CONTAIN.equals(objectFit)) {
                        MyTBMiniAppVideoStd.setVideoImageDisplayType(0);
                    } else if (OBJECT_FIT_FILL.equals(objectFit)) {
                        MyTBMiniAppVideoStd.setVideoImageDisplayType(1);
                    } else if (OBJECT_FIT_COVER.equals(objectFit)) {
                        MyTBMiniAppVideoStd.setVideoImageDisplayType(2);
                    }
                    // A poster, when present, is preferred over extracting the first video frame.
                    if (!TextUtils.isEmpty(videoPoster)) {
                        loadPosterImage();
                    } else if (!TextUtils.isEmpty(videoUrl)) {
                        getKeyFrames(videoUrl, new UpdateFramesListener() {
                            @Override
                            public void update(final Bitmap bitmap) {
                                // getKeyFrames calls back on its worker thread, so the bitmap is
                                // set on the UI thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (videoPlayer != null && videoPlayer.thumbImageView != null) {
                                            videoPlayer.thumbImageView.setImageBitmap(bitmap);
                                        }
                                    }
                                });
                            }
                        });
                    }

                } else if ("stop".equals(event)) {
                    // The player is released after stopping, then STATE_STOP goes to the page.
                    videoPlayer.onStateStop();
                    videoPlayer.release();
                    postMessage(STATE_STOP);
                } else if ("seek".equals(event)) {

                    if (param.containsKey("time")) {
                        // time is read as a string of whole seconds, and seekTo receives
                        // milliseconds: "12" becomes 12000. A non-integer string throws and leads
                        // to the fail response.
                        int time = Integer.parseInt(param.getString("time"));
                        if (videoPlayer != null) {
                            RpcClientBridge.seekTo(time * 1000);
                            videoPlayer.onSeekComplete();
                            videoPlayer.seekToChangeView(time);
                        }
                    }
                } else if ("playbackRate".equals(event)) {
                    // getFloatValue returns 0 when "rate" is missing.
                    RpcClientBridge.setSpeed(param.getFloatValue("rate"));
                }
            }

        } catch (Exception e) {
            Log.e(LOG_TAG, "onReceivedMessage Error = " + e.getMessage());
            ThrowableExtension.printStackTrace(e);
            JSONObject failRes = new JSONObject();
            failRes.put("fail", "true");
            callback.sendJSONResponse(failRes);
        }

        return;

    }

    /**
     * STATE_RENDER_START is posted even when no player exists.
     */
    private void hideThumbnail() {
        if (null != videoPlayer) {
            videoPlayer.thumbImageView.setVisibility(View.INVISIBLE);
        }
        postMessage(STATE_RENDER_START);
    }

    /**
     * The response callback reads the reply and does nothing with it.
     */
    public void postMessage(int code) {
        JSONObject json = new JSONObject();
        json.put("state", code);
        sendEvent("onChangeState", json, new IEmbedCallback() {
            @Override
            public void onResponse(JSONObject response) {
                response.toString();
            }
        });

    }

    @Override
    public void sendEvent(String event, JSONObject params, final IEmbedCallback callback) {
        if (mOuterPage == null) {
            throw new IllegalStateException("You should call super.onCreate first!!!");
        }
        JSONObject dataObj = new JSONObject();
        if (!event.equals("onToWebViewMessage")) {
            event = "nbcomponent." + getType() + "." + event;
        }
        if (params != null) {
            params.put("element", mViewId);
            dataObj.put("data", params);
        }
        Render render = mOuterPage.getRender();
        // The message goes to the worker that belongs to this page's render.
        EngineUtils.sendToRender(
                render,
                render.getEngine().getEngineRouter().getWorkerById(EngineUtils.getWorkerId(render)),
                event,
                dataObj, new SendToRenderCallback() {
                    @Override
                    public void onCallBack(JSONObject result) {
                        if (callback != null) {
                            callback.onResponse(result);
                        }
                    }
                });
    }

    @Override
    public void onReceivedRender(JSONObject params, BridgeCallback renderCallback) {
        Log.d(LOG_TAG, "onReceivedRender");
        Log.d(LOG_TAG, "onReceivedParams :" + params);
        // Later render callbacks are ignored; only the first is kept and answered.
        if (this.renderCallback == null) {
            this.renderCallback = renderCallback;
        }
        // The thumbnail source comes from fields as they stand before applyOptions below reads src
        // and poster.
        if (!TextUtils.isEmpty(videoPoster)) {
            loadPosterImage();
        } else if (!TextUtils.isEmpty(videoUrl)) {
            getKeyFrames(videoUrl, new UpdateFramesListener() {
                @Override
                public void update(final Bitmap bitmap) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (videoPlayer != null && videoPlayer.thumbImageView != null) {
                                videoPlayer.thumbImageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            });
        }

        applyOptions(params);
        // prepare runs before any autoplay start below.
        RpcClientBridge.instance().prepare();
        if (videoPlayer != null) {
            // Hands the render callback and this view to the player.
            videoPlayer.setGlobalBridge(renderCallback, this);
        }

        Log.d(LOG_TAG, "onReceivedRender autoPlay = " + autoPlay);
        // With autoplay, startPlayback answers the callback itself; otherwise it is answered with
        // success here.
        if (autoPlay) {
            startPlayback(renderCallback);
        } else {
            Log.e(LOG_TAG, "onReceivedRender: should not exec here .Not autoplay!!");
            JSONObject result = new JSONObject();
            result.put("success", "true");
            renderCallback.sendJSONResponse(result);
        }
    }

    /**
     * Downloads the poster image in the background and shows it as the thumbnail.
     */
    private void loadPosterImage() {
        new Thread(new Runnable() {
            // A field of the runnable, so the finally block can reach and disconnect it.
            HttpURLConnection connection = null;

            @Override
            public void run() {
                try {
                    connection = (HttpURLConnection) new URL(videoPoster).openConnection();
                    // Only the connect timeout is set, at 5000 ms.
                    connection.setConnectTimeout(5000);
                    connection.connect();
                    // Any 2xx status passes, for example 200 or 206. Other codes leave the
                    // thumbnail unchanged.
                    if (("" + connection.getResponseCode()).startsWith("2")) {
                        final Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (videoPlayer != null && videoPlayer.thumbImageView != null) {
                                    videoPlayer.thumbImageView.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }


    /**
     * The granted path leads to the player's setUp; the denied path receives the first refused
     * permission name, or null.
     */
    private interface PermissionCallback {
        void onPermissionsGranted();

        void onPermissionsDenied(String denied);
    }

    /**
     * Reads the permission result from a local broadcast carrying requestCode, permissions and
     * grantResults. It ignores broadcasts with another request code and unregisters itself after
     * its own.
     */
    private static class PerReceiver extends BroadcastReceiver {
        PermissionCallback callback;

        PerReceiver(PermissionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing requestCode extra reads as 0, which does not match 0x21, so the
                // broadcast is ignored and the receiver stays registered.
                if (intent.getIntExtra("requestCode", 0) == PERMISSION_REQUEST_CODE) {
                    int[] grantResults = intent.getIntArrayExtra("grantResults");
                    String[] perms = intent.getStringArrayExtra("permissions");
                    boolean granted = true;
                    // A null or empty grantResults counts as denied.
                    for (int i = 0; grantResults != null && i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            granted = false;
                            // Reports the first refused permission by index, or null if the
                            // permissions array is shorter, then stops scanning.
                            callback.onPermissionsDenied(perms != null && i < perms.length ? perms[i] : null);
                            break;

                        }

                    }

                    if (grantResults == null || grantResults.length == 0) {
                        callback.onPermissionsDenied(null);
                    } else if (granted) {
                        callback.onPermissionsGranted();
                    }
                    // Unregisters only after handling a matching broadcast, so each receiver
                    // handles at most one result.
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                }
            } catch (Throwable t) {
                Log.e("Bridge", Log.getStackTraceString(t));
            }
        }
    }

    /**
     * On M and later, only the two storage permissions are checked, but the request asks for every
     * permission passed in, INTERNET included. Below M, the callback runs at once as granted. Any
     * exception is only logged, and the callback may then never run.
     */
    private void checkAndRequestPermissions(Activity activity, PermissionCallback callback, String... permissions) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // The check uses the activity field, while the request below uses the parameter;
                // getView passes the same object for both.
                if (PermissionChecker.checkSelfPermission(this.activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && PermissionChecker.checkSelfPermission(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    callback.onPermissionsGranted();

                } else {
                    ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_CODE);
                    // The result arrives as a local broadcast
                    LocalBroadcastManager.getInstance(activity).registerReceiver(new PerReceiver(callback),
                            new IntentFilter("actionRequestPermissionsResult"));
                }
            } else if (null != callback) {
                callback.onPermissionsGranted();
            }
        } catch (Throwable t) {
            Log.e("Bridge", Log.getStackTraceString(t));
        }
    }

    @Override
    public void onDestroy() {
        Log.d(LOG_TAG, "onDestroy");
        // Releases the player when the view is destroyed; the same call runs in
        // onDetachedToWebView.
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    /**
     * Same outcome as the broadcast path: a null or empty grantResults counts as denied, and
     * setUp always loops here.
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

        // requestCode is not checked here. For example, grantResults {0, -1} gives false because
        // the second entry is not PERMISSION_GRANTED.
        boolean granted = grantResults != null && grantResults.length > 0;
        for (int i = 0; grantResults != null && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            videoPlayer.setUp(videoUrl, "\u997a\u5b50\u5feb\u957f\u5927", 0, true);
        } else {
            Toast.makeText(activity, "\u60a8\u62d2\u7edd\u4e86\u672c\u6b21\u670d\u52a1\u6240\u9700\u8981\u7684\u6743\u9650,\u672c\u6b21\u670d\u52a1\u65e0\u6cd5\u6b63\u5e38\u63d0\u4f9b", Toast.LENGTH_LONG).show();
            containerView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public Bitmap getSnapshot() {
        // No snapshot is produced; callers get null.
        return null;
    }

    @Override
    public void onEmbedViewVisibilityChanged(int visible) {
        try {
            if (View.VISIBLE == visible) {
                Log.e(LOG_TAG, "onEmbedViewVisibilityChanged 0");
                if (videoPlayer != null) {
                }
            } else if (1 == visible) {
                Log.e(LOG_TAG, "onEmbedViewVisibilityChanged 1");
                if (videoPlayer != null) {
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    private interface UpdateFramesListener {
        void update(Bitmap bitmap);
    }


    /**
     * Runs on a new thread. http sources use the overload that takes a header map, and other paths
     * are passed as they are. The frame is the nearest sync frame at time 0 and may be null; the
     * callback runs on this worker thread. Failures are logged and skip the callback.
     */
    public void getKeyFrames(final String videoPath, final UpdateFramesListener callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    if (!TextUtils.isEmpty(videoPath) && videoPath.startsWith("http")) {
                        mmr.setDataSource(videoPath, new HashMap<String, String>());
                    } else {
                        mmr.setDataSource(videoPath);
                    }
                    Bitmap bitmap = mmr.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (null != callback) {
                        callback.update(bitmap);
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                } finally {
                    try {
                        if (mmr != null) {
                            // The retriever is released whether or not extraction worked, and
                            // errors from release are ignored.
                            mmr.release();
                        }
                    } catch (RuntimeException | java.io.IOException e) {
                    }
                }
            }
        }).start();
    }

    @Override
    public void onWebViewResume() {
        // Resuming does nothing here, so playback paused in onWebViewPause stays paused.
        Log.d(LOG_TAG, "onWebViewResume[TODO]");
    }

    @Override
    public void onWebViewPause() {
        Log.d(LOG_TAG, "onWebViewPause[TODO]");
        try {
            // Pauses only when the bridge reports playing, so an already paused player is left as
            // it is.
            if (videoPlayer != null && RpcClientBridge.isPlaying()) {
                RpcClientBridge.pause();
                videoPlayer.onStatePause();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    /**
     * Answers the pending render callback and tells the render side the view can be drawn.
     */
    @Override
    public void onAttachedToWebView() {
        Log.d(LOG_TAG, "onAttachedToWebView[TODO]");
        if (renderCallback != null) {
            JSONObject result = new JSONObject();
            result.put("success", "true");
            renderCallback.sendJSONResponse(result);
        }
        JSONObject obj = new JSONObject();
        // This message uses the key "elementid", while sendEvent adds "element".
        obj.put("elementid", mViewId);
        // Unlike sendEvent, this call names no worker and sends no component prefix.
        EngineUtils.sendToRender(mOuterPage.getRender(), "nbcomponent.canrender", obj, new SendToRenderCallback() {
            @Override
            public void onCallBack(JSONObject result) {
                Log.d("TriverVideoView", result.toString());
            }
        });
    }

    @Override
    public void onDetachedToWebView() {
        Log.d(LOG_TAG, "onDetachedToWebView[TODO]");

        // Releases the player on detach; the player object is kept, and getView reuses it if
        // called again.
        if (videoPlayer != null) {
            videoPlayer.release();
        }

    }
}
