/*
 * Shows one full-size image above the player and hides itself with GONE once start is called. Both
 * load calls give a key to a fresh BeeImageLoader and share one listener shape: a loaded bitmap is
 * set on the inner ImageView on the main thread, and a failure is only logged.
 */
package com.alipay.mobile.beehive.video.h5;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.utils.BeeImageLoader;

/**
 * The poster over the player before it plays: a picture from the poster address or a frame of the video; it goes
 * once play starts.
 */
public class PlayerPosterView extends RelativeLayout {
    private static final String TAG = "PlayerPosterView";

    private final ImageView imageView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UIConfig config;

    public PlayerPosterView(Context context) {
        this(context, null);
    }

    public PlayerPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // CENTER_CROP with MATCH_PARENT fills the whole poster, cropping the picture's edges
        // instead of letterboxing when its shape differs from the player's.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setConfig(UIConfig config) {
        this.config = config;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /** Play has started: the poster goes. */
    public void start() {
        hide();
    }

    public void loadFrameFromUrl(String url, String size) {
        // Nothing here cancels an earlier load, so with two loads in flight the bitmap posted last
        // is the one left showing.
        new BeeImageLoader(TAG).loadBitmap(url, listener());
    }

    /** A frame of the video (an address or a local file) as the poster. */
    public void loadFrameFromVideo(String videoId, String ccode, boolean needWaterMark, boolean isLocal, String size) {
        new BeeImageLoader(TAG).loadBitmap(videoId, listener());
    }

    private BeeImageLoader.ILoadListener listener() {
        return new BeeImageLoader.ILoadListener() {
            @Override
            public void onLoaded(String loadKey, final Bitmap bitmap) {
                // The loader may answer off the main thread. Posting to the main looper's handler
                // keeps setImageBitmap on the UI thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }

            @Override
            public void onError2(int error, Exception e) {
                // On failure the image stays as it was, empty if nothing loaded before, and the
                // poster's visibility is untouched.
                LogUtils.w(TAG, "poster not loaded, error=" + error);
            }
        };
    }
}
