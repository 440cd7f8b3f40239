/*
 * A TextureView that sizes itself through MeasureHelper and supplies a Surface to
 * YoukuVideoPlayView. setPlayerView installs the listener. When the SurfaceTexture becomes
 * available, a Surface is built on it and passed to setPlayerSurface. The config
 * "beevideo_use_new_texture_method" (default "true") chooses between two paths. The new path keeps
 * the first SurfaceTexture and swaps it back into the view on later availability. The old path
 * builds a new Surface each time and releases the previous one. realRelease frees the stored
 * Surface and SurfaceTexture. It is called from releaseSurface when the API level is at least the
 * configured level (default 21), and from onDetachedFromWindow when the API level is below it.
 */
package com.alipay.mobile.beehive.video.base.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.alipay.mobile.beehive.urltransform.ConfigUtils;
import com.alipay.mobile.beehive.utils.LogUtils;

public class YoukuTextureView extends TextureView {

    private final String logTag = "[YoukuContainerView]YoukuTextureView[" + this.hashCode() + "]";
    private MeasureHelper measureHelper = new MeasureHelper();
    /**
     * The SurfaceTexture this view keeps across listener callbacks; it is null until the first
     * availability and again after realRelease.
     */
    private SurfaceTexture surfaceTexture = null;
    private Surface playerSurface;
    private YoukuVideoPlayView playerView;

    public YoukuTextureView(Context context) {
        super(context);
    }

    public YoukuTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YoukuTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setRendMode(String mode) {
        measureHelper.setRenderMode(mode);
    }

    /**
     * The listener is installed only here, so no Surface ever reaches the player unless this is
     * called.
     */
    public void setPlayerView(YoukuVideoPlayView playerView) {
        this.playerView = playerView;
        setSurfaceTextureListener(surfaceTextureListener);
    }

    public void setVideoSize(int width, int height) {
        measureHelper.setVideoSize(width, height);
        // Triggers onMeasure, which recomputes the size through MeasureHelper with the new video
        // dimensions.
        requestLayout();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LogUtils.info(logTag, "onMeasure, size=" + MeasureSpec.getSize(widthMeasureSpec) + "x" + MeasureSpec.getSize(heightMeasureSpec));

        measureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);

        // Before any video size is set, this applies MeasureHelper's starting 0x0.
        setMeasuredDimension(measureHelper.getMeasuredWidth(), measureHelper.getMeasuredHeight());
    }

    private SurfaceTextureListener surfaceTextureListener = new SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            LogUtils.info(logTag, "onSurfaceTextureAvailable, surfaceTexture=" + surfaceTexture + ", dimension=" + width + "x" + height);

            String useNewSurfaceTexture = ConfigUtils.getConfigOrDefault("beevideo_use_new_texture_method", "true");
            if("true".equals(useNewSurfaceTexture)) {
                LogUtils.debug(logTag, "onSurfaceTextureAvailable, use new method");

                // 已有 SurfaceTexture 时重新绑定到当前 View
                if(YoukuTextureView.this.surfaceTexture != null) {
                    YoukuTextureView.this.setSurfaceTexture(YoukuTextureView.this.surfaceTexture);
                }

                // 首次可用时创建 Surface 并交给播放器
                if(YoukuTextureView.this.surfaceTexture == null) {
                    YoukuTextureView.this.surfaceTexture = surfaceTexture;
                    YoukuTextureView.this.playerSurface = new Surface(surfaceTexture);
                    if(playerView != null) {
                        playerView.setPlayerSurface(playerSurface);
                    }
                }
            } else {
                LogUtils.debug(logTag, "onSurfaceTextureAvailable, use old method");

                // The new Surface is handed to the player before the previous objects are
                // released. releaseSurface frees them only on API levels at or above the
                // configured minimum; below that, the fields are simply overwritten here.
                Surface playerSurface = new Surface(surfaceTexture);
                if(playerView != null) {
                    playerView.setPlayerSurface(playerSurface);
                }

                releaseSurface();

                YoukuTextureView.this.surfaceTexture = surfaceTexture;
                YoukuTextureView.this.playerSurface = playerSurface;
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            LogUtils.info(logTag, "onSurfaceTextureSizeChanged, surfaceTexture=" + surfaceTexture + ", dimension=" + width + "x" + height);
        }

        // Counts frames so the update log is written only on every tenth frame.
        int frameCount = 0;
        @Override
        public boolean onSurfaceTextureDestroyed(final SurfaceTexture surfaceTexture) {
            LogUtils.info(logTag, "onSurfaceTextureDestroyed, surfaceTexture=" + surfaceTexture);

            String useNewSurfaceTexture = ConfigUtils.getConfigOrDefault("beevideo_use_new_texture_method", "true");
            if("true".equals(useNewSurfaceTexture)) {
                LogUtils.debug(logTag, "onSurfaceTextureDestroyed, use new method");
            } else {
                LogUtils.debug(logTag, "onSurfaceTextureDestroyed, use old method");

                String delayApiLevelConfig = ConfigUtils.getConfigOrDefault("beevideo_delay_release_level", "28");
                String currentAndroidApi = String.valueOf(Build.VERSION.SDK_INT);
                // The config is matched with a substring test against the current API level, so
                // the default "28" applies on API 28.
                if (!TextUtils.isEmpty(delayApiLevelConfig) && !TextUtils.isEmpty(currentAndroidApi) && delayApiLevelConfig.contains(currentAndroidApi)) {
                    // 在配置的系统版本上延迟释放 SurfaceTexture
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (surfaceTexture != null) {
                                try {
                                    LogUtils.debug(logTag, "onSurfaceTextureDestroyed, delayed task, do release surface=" + String.valueOf(surfaceTexture));
                                    surfaceTexture.release();
                                } catch (Throwable throwable) {
                                    LogUtils.warn(logTag, "onSurfaceTextureDestroyed, delayed task, do release Exception occurs!!!");
                                    LogUtils.error(logTag, throwable);
                                }
                            }
                        }
                    }, 500);
                }
            }

            // 返回 false：SurfaceTexture 由自身负责释放
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            frameCount++;

            if(frameCount % 10 == 0) {
                LogUtils.debug(logTag, "onSurfaceTextureUpdated, surface=" + surface);
            }
        }
    };

    /**
     * Parses the minimum level from config. A value that is not a number throws; the Throwable is
     * logged and nothing is released. At or above that level the release happens right away; below
     * it, the release waits for onDetachedFromWindow. This method is synchronized, while the call
     * from onDetachedFromWindow is not.
     */
    public synchronized void releaseSurface() {
        try {
            String minApiLevelConfig = ConfigUtils.getConfigOrDefault("beevideo_delay_release_on_detached_api_level", "21");
            int minApiLevel = Integer.valueOf(minApiLevelConfig);
            LogUtils.debug(logTag, "releaseSurface called, minApiLevel=" + minApiLevel);
            if (Build.VERSION.SDK_INT >= minApiLevel) {
                LogUtils.debug(logTag, "releaseSurface， call realRelease");
                realRelease();
            }
        }catch (Throwable e) {
            LogUtils.error(logTag, e);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        LogUtils.warn(logTag, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        LogUtils.warn(logTag, "onDetachedFromWindow");
        super.onDetachedFromWindow();

        try {
            String minApiLevelConfig = ConfigUtils.getConfigOrDefault("beevideo_delay_release_on_detached_api_level", "21");
            int minApiLevel = Integer.valueOf(minApiLevelConfig);
            LogUtils.debug(logTag, "onDetachedFromWindow called, minApiLevel=" + minApiLevel);
            // This is the complement of releaseSurface: on API levels below the configured
            // minimum, the release happens here when the view is detached.
            if (Build.VERSION.SDK_INT < minApiLevel) {
                LogUtils.debug(logTag, "onDetachedFromWindow， call realRelease");
                realRelease();
            }
        }catch (Throwable e) {
            LogUtils.error(logTag, e);
        }
    }

    /**
     * Releases the Surface first and then its SurfaceTexture, nulling each field. A repeated call
     * then does nothing, and the next availability on the new path builds fresh objects.
     */
    private void realRelease() {

        if(this.playerSurface != null) {
            LogUtils.debug(logTag, "realRelease called, call Surface.release(), mPlayerSurface=" + this.playerSurface);
            this.playerSurface.release();
            this.playerSurface = null;
        }

        if(this.surfaceTexture != null) {
            LogUtils.debug(logTag, "realRelease called, call SurfaceTexture.release(), mSurfaceTexture=" + this.surfaceTexture);
            this.surfaceTexture.release();
            this.surfaceTexture = null;
        }
    }
}
