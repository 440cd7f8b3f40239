/*
 * A demo screen renders a preview player onto a TextureView and starts or stops it from two
 * buttons. The player is created at the end of onCreate with the first URL. The texture listener
 * wraps each available SurfaceTexture in a new Surface, releasing any earlier one, and passes it
 * to the player together with its size. previewSurface is the only Surface the activity owns, and
 * it is released when the texture is destroyed. onPause pauses and sets a flag, onResume resumes
 * only when that flag is set, and onDestroy stops, releases and nulls the player; the pause and
 * destroy paths log how many milliseconds they took.
 */
package com.alipay.mobile.beehive.video;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;

import com.alipay.mediaflow.MFVPreviewPlayer;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beevideo.R;

/**
 * 预览播放器测试Activity
 */
public class VPreviewTestActivity extends Activity {

    private TextureView textureView;
    private MFVPreviewPlayer previewPlayer;
    /**
     * Owned by this activity: created from the current SurfaceTexture, and released when the
     * texture is replaced or destroyed.
     */
    private Surface previewSurface;
    private Button playButton;
    private Button stopButton;

    /**
     * Set only when onPause actually paused a player; onResume resumes once and clears it.
     */
    private boolean wasPaused = false;
    private String[] videoUrls = new String[]{
            "https://video.example/play/sample.mp4",
            "http://live.example/stream/first_merge.m3u8",
            "http://live.example/stream/second_merge.m3u8"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview_test_activity);
        textureView = (TextureView) findViewById(R.id.texture_preview);
        playButton = (Button) findViewById(R.id.action_play);
        stopButton = (Button) findViewById(R.id.action_stop);

        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                LogUtils.log("[MFlow]VPreviewTestActivity", "onSurfaceTextureAvailable");
                // A new texture can become available after an earlier Surface was made, so the old
                // one is released before it is replaced.
                if (previewSurface != null) {
                    previewSurface.release();
                }
                final Surface surface1 = new Surface(surface);
                previewSurface = surface1;
                // The texture's width and height go with the Surface, so the player learns the
                // output size.
                previewPlayer.setSurface(surface1, width, height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                LogUtils.log("[MFlow]VPreviewTestActivity", "onSurfaceTextureSizeChanged");
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                LogUtils.log("[MFlow]VPreviewTestActivity", "onSurfaceTextureDestroyed");
                if (previewSurface != null) {
                    previewSurface.release();
                    previewSurface = null;
                }
                // Returning true lets the TextureView release the SurfaceTexture itself, since
                // nothing renders to it once the wrapping Surface is released above.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewPlayer != null) {
                    previewPlayer.startPreview();
                }
            }
        });

        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewPlayer != null) {
                    previewPlayer.stopPreview();
                }
            }
        });

        // Created after the listeners are installed; setParams gets the first URL and the flag
        // true.
        previewPlayer = new MFVPreviewPlayer();
        previewPlayer.setParams(videoUrls[0], true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Start time for the cost figure logged at the end of the method.
        long s = System.currentTimeMillis();
        if (previewPlayer != null) {
            previewPlayer.pausePreview();
            wasPaused = true;
        }
        LogUtils.log("[MFlow]VPreviewTestActivity", "onPause cost " + (System.currentTimeMillis() - s) + " ms");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wasPaused) {
            wasPaused = false;
            if (previewPlayer != null) {
                previewPlayer.resumePreview();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        long s = System.currentTimeMillis();
        if (previewPlayer != null) {
            // Stop runs before release; nulling the field afterwards makes both button handlers
            // skip their calls.
            previewPlayer.stopPreview();
            previewPlayer.release();
            previewPlayer = null;
        }
        LogUtils.log("[MFlow]VPreviewTestActivity", "onDestroy cost " + (System.currentTimeMillis() - s) + " ms");
    }
}
