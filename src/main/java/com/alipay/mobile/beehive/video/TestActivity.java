/*
 * A demo screen hosts one video player wrapper in a container and drives it from buttons: play,
 * pause, stop, restart, reattach, and moving the player into and out of a floating window.
 * configurePlayer builds UI and video configs from one builder and hands them to the wrapper. It
 * also installs a listener that counts loop events and stops playback once the count passes
 * maxLoopCount. wasPlayingBeforePause is shared by onPause, the floating-window removal callback
 * and onResume, so playback paused by either path starts again when the activity resumes.
 * onDestroy leaves floating mode, stops and destroys the wrapper, then nulls it, after which the
 * null-checked handlers skip their calls.
 */
package com.alipay.mobile.beehive.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alipay.mobile.beehive.utils.floating.DefaultFloatingListener;
import com.alipay.mobile.beehive.utils.floating.FloatingParams;
import com.alipay.mobile.beehive.video.base.BeeVideoPlayerBuilder;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.h5.BeeVideoPlayerViewWrapper;
import com.alipay.mobile.beehive.video.h5.H5Event;
import com.alipay.mobile.beevideo.R;

public class TestActivity extends Activity {


    private BeeVideoPlayerViewWrapper playerView;
    private Button playButton;
    private Button pauseButton;
    private Button stopButton;
    private Button createPlayerButton;
    private Button destroyPlayerButton;
    private Button switchToFloatingButton;
    private Button switchToInnerButton;
    private LinearLayout playerContainer;
    /**
     * Set by onPause, or by the floating window being removed for BACKGROUND, only while playing;
     * onResume reads and clears it.
     */
    private boolean wasPlayingBeforePause = false;
    /**
     * configurePlayer sets this to 2 and resets loopCount before playback starts, so the running
     * limit is 2.
     */
    private int maxLoopCount = 5;
    /**
     * Counts loop events since the last configurePlayer call. configurePlayer resets it.
     */
    private int loopCount = 0;
    private UIConfig uiConfig;
    private VideoConfig videoConfig;

    /**
     * configurePlayer passes only index 0 as the video id.
     */
    private String[] videoUrls = new String[]{
            "https://video.example/play/sample.mp4",
            "http://live.example/stream/first_merge.m3u8",
            "http://live.example/stream/second_merge.m3u8",
            "https://resource/Yzew9izeSBSHNaZnL0wACQAAACMAAQED|KX8qWRINSIGz__6Al_UxQAAAACMAAQED.video"
    };

    /**
     * configurePlayer wraps this back to 0 once it reaches the array length of 4.
     */
    private int urlIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_video);
        playerContainer = (LinearLayout) findViewById(R.id.ll_player_container);
        playButton = (Button) findViewById(R.id.action_play);
        pauseButton = (Button) findViewById(R.id.action_pause);
        stopButton = (Button) findViewById(R.id.action_stop);
        createPlayerButton = (Button) findViewById(R.id.action_create_player);
        destroyPlayerButton = (Button) findViewById(R.id.action_destroy_player);
        switchToFloatingButton = (Button) findViewById(R.id.action_switch_to_floating_window);
        switchToInnerButton = (Button) findViewById(R.id.action_switch_to_inner_view);

        // The wrapper is added at full size before it has any config; configurePlayer at the end
        // of onCreate supplies one.
        playerView = new BeeVideoPlayerViewWrapper(this, "123");
        playerContainer.addView(playerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerView != null) {
                    // Reconfiguring before each start resets loopCount, so every press gets the
                    // full loop allowance again.
                    configurePlayer(true);
                    playerView.startPlay(0L);
                }
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerView != null) {
                    playerView.pausePlay();
                }
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerView != null) {
                    // Stop comes before destroy, and the wrapper stays referenced, so play can
                    // configure and start it again.
                    playerView.stopPlay();
                    playerView.destroyPlay();
                }
            }
        });
        createPlayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerView != null) {
                    playerView.stopPlay();
                    playerView.destroyPlay();
                }
                configurePlayer(true);
                playerView.startPlay(0L);
            }
        });
        destroyPlayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes every child from the container and re-adds the same wrapper with
                // match-parent params before reconfiguring and starting.
                playerContainer.removeAllViews();
                playerContainer.addView(playerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                configurePlayer(true);
                playerView.startPlay(0L);


            }
        });
        switchToFloatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerView.enterFloatingWindow(new DefaultFloatingListener() {
                    @Override
                    public void onRemoved(View view, FloatingParams.RemovedReason reason) {
                        // Only removal for BACKGROUND matters here: a playing player is paused and
                        // flagged so onResume restarts it, and removal for any other reason leaves
                        // playback as it is.
                        if (reason == FloatingParams.RemovedReason.BACKGROUND) {
                            if (playerView != null && playerView.isPlaying()) {
                                playerView.pausePlay();
                                wasPlayingBeforePause = true;
                            }
                        }
                    }
                });
            }
        });
        switchToInnerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses reason USER, which the BACKGROUND-only check in the floating listener
                // ignores.
                playerView.exitFloatingWindow(FloatingParams.RemovedReason.USER);
            }
        });
        // Initial setup, with autoPlay true passed through to setPlayerConfig.
        configurePlayer(true);
    }

    /**
     * Each call makes a fresh builder, resets the loop counter and limit, builds the UI config and
     * then the video config from that same builder, and applies both with autoPlay. It then
     * installs a new event listener and keeps urlIndex in range.
     */
    private void configurePlayer(boolean autoPlay) {
        BeeVideoPlayerBuilder builder = new BeeVideoPlayerBuilder();
        builder.setLooping(true);
        maxLoopCount = 2;
        loopCount = 0;
        builder.setMuteWhenStartPlaying(true);
        builder.setNeedBottomToolBar(false, false);
        builder.setNeedCenterPlayBtn(true, true);
        builder.setAlwaysShowBottomBar(false);
        builder.setMobileNetHintLevel(2);
        builder.setNeedSliceProgressBar(true);
        builder.setSeekbarForeColor("#FF0000");
        uiConfig = builder.setNeedCloseBtn(false, 0, true)
                .setNeedBufferingView(true)
                .setToolbarStyle(false, false, false)
                .showFirstFrameAsPoster(false)
                .setPlaceHolderDrawable("", null)  // 封面图片
                .buildUIConfig();

        videoConfig = builder
                .setVideoId(videoUrls[0])
                .setBusinessId("HomeFooter")
                .setKeepScreenOn(false)
                .buildVideoConfig();

        if (playerView != null) {
            playerView.setPlayerConfig(videoConfig, uiConfig, autoPlay);
        }
        // The listener reads the loopCount and maxLoopCount fields rather than copies, so the
        // reset above applies to it.
        playerView.setEventListener(new BeeVideoPlayerViewWrapper.IEventListener() {
            @Override
            public void onReceiveNativeEvent(H5Event h5Event) {
                // 5: loop event, stop after maxLoopCount loops
                if (h5Event.type == 5) {
                    loopCount++;
                    // With a limit of 2, loop events one and two keep looping, and the third makes
                    // loopCount 3, which is above 2, so playback stops.
                    if (loopCount > maxLoopCount) {
                        playerView.stopPlay();
                    }
                }
            }
        });
        // Keeps urlIndex within 0..3, the valid indexes of the four-entry array.
        if (urlIndex >= videoUrls.length) {
            urlIndex = 0;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a player that is actually playing gets flagged, so a video the user paused stays
        // paused after resume.
        if (playerView != null && playerView.isPlaying()) {
            playerView.pausePlay();
            wasPlayingBeforePause = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wasPlayingBeforePause) {
            // Clearing the flag before restarting means one pause leads to at most one restart.
            wasPlayingBeforePause = false;
            if (playerView != null) {
                playerView.startPlay(0L);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerView != null) {
            // Floating mode is left before stop and destroy, and the reference is then dropped so
            // the null-checked paths do nothing.
            playerView.exitFloatingWindow(FloatingParams.RemovedReason.BACKGROUND);
            playerView.stopPlay();
            playerView.destroyPlay();
            playerView = null;
        }
    }
}
