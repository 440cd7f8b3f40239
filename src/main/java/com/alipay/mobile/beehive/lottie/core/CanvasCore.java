/*
 * Plays a Lottie animation on a canvas-based view. Calls from the player interface are forwarded
 * to a CanvasAnimationView, and failures are reported back to the owning LottiePlayer. The
 * constructor registers this object as the view's error and render listener and installs a
 * per-frame result callback. initialize hands scene parameters to initCanvas. setPlayerParams
 * binds image assets, then loads either pre-parsed frames or raw JSON. A fatal canvas error (level
 * 100), at init or on any frame, stops the view and downgrades the player to its placeholder.
 * Level 100 and 101 failures are sent as events, with per-frame reports capped by a configurable
 * count.
 */
package com.alipay.mobile.beehive.lottie.core;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.mobile.canvas.view.CanvasRenderListener;
import com.alibaba.mobile.canvas.view.CanvasCommonResult;
import com.alibaba.mobile.canvas.view.CanvasDrawFrameCallback;
import com.alibaba.mobile.canvas.view.CanvasDrawFrameResult;
import com.airbnb.lottie.LottieListener;
import com.alipay.mobile.base.config.SwitchConfigUtils;
import com.alipay.mobile.beehive.lottie.canvas.CanvasAnimationView;
import com.alipay.mobile.beehive.lottie.player.AbstractLottieAsset;
import com.alipay.mobile.beehive.lottie.player.FramePlayController;
import com.alipay.mobile.beehive.lottie.player.LottieParams;
import com.alipay.mobile.beehive.lottie.player.LottiePlayer;
import com.alipay.mobile.beehive.lottie.util.LogUtils;
import com.alipay.mobile.common.logging.LogCatLog;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: Canvas 内核播放组件
 */
public class CanvasCore extends CanvasRenderListener implements LottieListener<Throwable>,
        ICorePlayer<CanvasAnimationView, String> {

    private static final String TAG = "LottiePlayer:CanvasCore";

    /**
     * Canvas内核播放组件
     */
    private CanvasAnimationView mCanvasAnimatorView;

    /**
     * 所属的播放器
     */
    private LottiePlayer mPlayer;

    /**
     * 帧播放控制
     */
    private FramePlayController mPlayController;

    /**
     * Animator监听器
     */
    private AnimatorListenerProxy mListenerProxy;

    /**
     * Cap on per-frame error events. It defaults to 5 and can be overridden by the switch config
     * read in the static block below.
     */
    private static int logCountSwitch = 5;

    static {
        try {
            // A null or empty value keeps the default. A non-numeric value makes parseInt throw,
            // and the catch restores 5.
            String logCountStr = SwitchConfigUtils.getConfigValue("LottiePlayer_CanvasCore_logCount");
            if (!TextUtils.isEmpty(logCountStr)) {
                logCountSwitch = Integer.parseInt(logCountStr);
            }
        } catch (Exception e) {
            logCountSwitch = 5;
        }
    }

    public CanvasCore(Context context, LottiePlayer player) {
        mCanvasAnimatorView = new CanvasAnimationView(context);
        mCanvasAnimatorView.setErrorListener(this);
        mCanvasAnimatorView.setRenderListener(this);
        mCanvasAnimatorView.setDrawFrameCallback(new CanvasDrawFrameCallback() {
            // This counter lives in the callback instance, so each CanvasCore counts its own frame
            // errors.
            int errorLogCount = 0;
            @Override
            public void onDrawFrameFinished(CanvasDrawFrameResult opFrameResult) {
                // Only failed frame results are handled, and each null level is guarded before
                // opResult fields are read.
                if (opFrameResult != null && opFrameResult.opResult != null && !opFrameResult.opResult.success) {
                    // 100: 致命错误, 101: 普通错误
                    if (opFrameResult.opResult.errorLevel == 100) {
                        LogCatLog.w(TAG,
                                "onDrawFrameFinished with fatal Error, errorCode=" + opFrameResult.opResult.errorCode + ",errorMessage=" + opFrameResult.opResult.errorMessage);
                        // A fatal frame error cancels the view's animation and replaces it with
                        // the player's placeholder. This runs before the log cap below, so it
                        // still happens after events stop being sent.
                        mCanvasAnimatorView.cancelAnimation();
                        mPlayer.downgradeToPlaceholder();
                    }

                    if (opFrameResult.opResult.errorLevel == 100 || opFrameResult.opResult.errorLevel == 101) {
                        // The counter is checked before it is incremented. With logCountSwitch at
                        // 5, events go out while the count is 0 through 5, which is six events,
                        // and later errors are dropped.
                        if (errorLogCount > logCountSwitch) {
                            return;
                        }
                        eventLog(opFrameResult.opResult, "CavnasException");
                        errorLogCount++;
                    }
                }
            }
        });
        mPlayer = player;
    }

    /**
     * Sends an AntEvent only for a failed result whose level is 100 or 101. Any other level or a
     * success is ignored, whatever the caller passes.
     */
    private void eventLog(CanvasCommonResult opResult, String type) {
        if (opResult != null && !opResult.success && (opResult.errorLevel == 100 || opResult.errorLevel == 101)) {
            AntEvent.Builder builder = new AntEvent.Builder();
            builder.setEventID("102034");
            builder.setBizType("middle");
            builder.setLoggerLevel(2);
            builder.addExtParam("source_appid", "lottieplayer");
            builder.addExtParam("type", type);
            // The current scene is URI-encoded before it is attached as referer_url.
            builder.addExtParam("referer_url", Uri.encode(mPlayer.getCurrentScene()));
            builder.addExtParam("success", String.valueOf(opResult.success));
            builder.addExtParam("errorLevel", String.valueOf(opResult.errorLevel));
            builder.addExtParam("errorMessage", opResult.errorMessage);
            builder.build().send();
        }
    }

    @Override
    public void setPlayController(FramePlayController playController) {
        mPlayController = playController;
    }

    @Override
    public void setAnimationSource(String source) {
        mCanvasAnimatorView.setAnimationJson(source);
    }

    /**
     * Without a FramePlayController this does nothing. The frame and progress range overloads
     * below call the view directly and never go through the controller.
     */
    @Override
    public void play() {
        if (mPlayController != null) {
            mPlayController.play();
        }
    }

    @Override
    public void play(int startFrame, int endFrame) {
        mCanvasAnimatorView.playAnimation(startFrame, endFrame);
    }

    @Override
    public void play(float startFrameProgress, float endFrameProgress) {
        mCanvasAnimatorView.playAnimation(startFrameProgress, endFrameProgress);
    }

    @Override
    public void pause() {
        mCanvasAnimatorView.pauseAnimation();
    }

    @Override
    public void stop() {
        // The controller is stopped first, then the view, so both are stopped even when no
        // controller is set.
        if (mPlayController != null) {
            mPlayController.stop();
        }
        mCanvasAnimatorView.stopAnimation();
    }

    @Override
    public void initialize() {
        Map<String, Object> params = new HashMap<>();
        params.put("canvasBizId", mPlayer.getCurrentScene());
        // renderScene is added only when the player's render scene is exactly "web". Otherwise the
        // key is absent.
        if ("web".equals(mPlayer.getCanvasRenderScene())) {
            params.put("renderScene", "web");
        }
        // extraInfo is a JSON string built by concatenation. bizData is URI-encoded, while bizType
        // is inserted as returned by getSource.
        params.put("extraInfo", "{\"bizType\":\""+mPlayer.getSource()+"\",\"bizData\":\"" + Uri.encode(mPlayer.getCurrentScene()) + "\"}");
        mCanvasAnimatorView.initCanvas(params);
    }

    @Override
    public void destroy() {
        // Any exception during teardown is swallowed, so destroy returns normally even if the view
        // is already unusable.
        try {
            mCanvasAnimatorView.cancelAnimation();
            mCanvasAnimatorView.removeAllAnimatorListeners();
            mCanvasAnimatorView.destroy();
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public void goToAndStop(float frameProgress) {
        // Cancelling first leaves the view stopped at the requested progress. goToAndPlay below
        // does the same, then restarts with playAnimation.
        mCanvasAnimatorView.cancelAnimation();
        setProgress(frameProgress);
    }

    @Override
    public void goToAndPlay(float frameProgress) {
        mCanvasAnimatorView.cancelAnimation();
        setProgress(frameProgress);
        mCanvasAnimatorView.playAnimation();
    }

    @Override
    public void setProgress(float progress) {
        mCanvasAnimatorView.setProgress(progress);
    }

    @Override
    public float getProgress() {
        return mCanvasAnimatorView.getProgress();
    }

    @Override
    public void setSpeed(float speed) {
        mCanvasAnimatorView.setSpeed(speed);
    }

    @Override
    public void setRepeatCount(int repeatCount) {
        mCanvasAnimatorView.setRepeatCount(repeatCount);
    }

    @Override
    public long getDuration() {
        return mCanvasAnimatorView.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return mCanvasAnimatorView.isAnimating();
    }

    @Override
    public boolean hasPlayController() {
        return mPlayController != null;
    }

    @Override
    public void hide() {
        // Cancels the animation before hiding the view with GONE, so the view does not keep
        // animating while hidden.
        mCanvasAnimatorView.cancelAnimation();
        mCanvasAnimatorView.setVisibility(View.GONE);
    }

    @Override
    public void setAnimatorListenerProxy(AnimatorListenerProxy listener) {
        // Every listener already held by the proxy is copied onto the view. The proxy must be
        // non-null, because it is dereferenced without a check here and in the add and remove
        // methods below.
        mListenerProxy = listener;
        setupAnimatorListener();
    }

    private void setupAnimatorListener() {
        for (Animator.AnimatorListener animeListener : mListenerProxy.mListener) {
            mCanvasAnimatorView.addAnimatorListener(animeListener);
        }
    }

    @Override
    public void addAnimatorListener(Animator.AnimatorListener listener) {
        // The listener goes to both the proxy and the view, keeping the proxy's list the same as
        // the view's.
        mListenerProxy.addAnimatorListener(listener);
        mCanvasAnimatorView.addAnimatorListener(listener);
    }

    @Override
    public void addAnimatorUpdateListener(ValueAnimator.AnimatorUpdateListener updateListener) {
        // Update listeners are registered only on the view and are not tracked by the proxy.
        mCanvasAnimatorView.addAnimatorUpdateListener(updateListener);
    }

    @Override
    public void removeAnimatorListener(Animator.AnimatorListener listener) {
        mListenerProxy.removeAnimatorListener(listener);
        mCanvasAnimatorView.removeAnimatorListener(listener);
    }

    @Override
    public CanvasAnimationView getView() {
        return mCanvasAnimatorView;
    }

    @Override
    public void setPlayerParams(LottieParams params) {
        LogUtils.i(TAG, "setPlayerParams,params is set:" + (params != null) + " @" + getLottieSource());
        // Null params report an error through the player. Empty JSON downgrades to the placeholder
        // and returns before any asset is bound or animation is set.
        if (params != null) {
            String jsonObject = params.getLottieJson();
            if (TextUtils.isEmpty(jsonObject)) {
                LogUtils.i(TAG, "setPlayerParams,jsonObject is null,downgradeToPlaceholder@" + getLottieSource());
                mPlayer.downgradeToPlaceholder();
                return;
            }

            HashMap<String, AbstractLottieAsset> assets = params.getAssets();
            if (assets != null && !assets.isEmpty()) {
                for (Map.Entry<String, AbstractLottieAsset> entry : assets.entrySet()) {
                    // A null asset entry still binds its key, with a null bitmap.
                    Bitmap bitmap = entry.getValue() == null ? null : entry.getValue().getBitmap();
                    bindImage(entry.getKey(), bitmap);
                }
            }
            // The frames path is taken only when width, height and fps are all positive and the
            // frame list is non-empty. For example, width 0 with valid frames still falls back to
            // parsing the JSON string.
            if (params.getWidth() > 0 && params.getHeight() > 0 && params.getFps() > 0 && params.getFrames() != null && !params.getFrames().isEmpty()) {
                mCanvasAnimatorView.setCanvasParams(params.getWidth(),params.getHeight(), params.getFps());
                mCanvasAnimatorView.setAnimation(params.getFrames());
            } else {
                mCanvasAnimatorView.setAnimationJson(jsonObject);
            }
        } else {
            mPlayer.processError("CanvasCore setPlayerParams,params is null");
        }
    }

    @Override
    public String getLottieSource() {
        return mPlayer.getLottieSource();
    }

    @Override
    public void onResult(Throwable result) { //json解析失败,json数据加载失败
        mPlayer.processError("CanvasCore 数据解释失败:" + result);
    }

    @Override
    public void onCanvasInit(CanvasCommonResult opResult) {
        // canvas 初始化失败
        if (opResult != null && !opResult.success) {
            // Only a fatal init failure marks the view as init-failed and downgrades the player.
            // Every failed result is still passed to eventLog, which sends only level 100 or 101,
            // and init events are not capped.
            if (opResult.errorLevel == 100) {
                LogCatLog.w(TAG,
                        "onCanvasInit with fatal Error, errorCode=" + opResult.errorCode + ",errorMessage=" + opResult.errorMessage);
                mCanvasAnimatorView.setInitFailed();
                mPlayer.downgradeToPlaceholder();
            }
            eventLog(opResult, "CanvasNotReady");
        }
    }

    /**
     * Surface lifecycle callbacks from the render listener are deliberately left empty.
     */
    @Override
    public void onCanvasSurfaceAvailable(CanvasCommonResult opResult) {

    }

    @Override
    public void onCanvasSurfaceDestroyed(CanvasCommonResult opResult) {
    }

    @Override
    public void onCanvasSurfaceSizeChanged(int width, int height, CanvasCommonResult opResult) {
    }

    @Override
    public String toString() {
        // Returns the fixed tag rather than any per-instance state.
        return TAG;
    }

    public void bindImages(Map<String, Bitmap> bitmapMaps) {
        // Passes the whole map to the view in one call, without the per-image logging done by
        // bindImage.
        mCanvasAnimatorView.bindImages(bitmapMaps);
    }

    public void bindImage(String imageFileName, Bitmap bitmap) {
        // Logs the bitmap's byte count, or null when no bitmap is given.
        LogUtils.i(TAG, " bindImage=" + imageFileName + " bitmap = " + (bitmap == null ? null : bitmap.getByteCount()));
        mCanvasAnimatorView.bindImage(imageFileName, bitmap);
    }
}
