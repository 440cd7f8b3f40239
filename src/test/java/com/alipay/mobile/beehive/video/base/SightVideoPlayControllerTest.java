/*
 * Wraps a plain play view in the controller and records state-info callbacks and state changes in
 * one list, in call order. One test drives init, play and pause and checks the flags and the whole
 * sequence; the other inits with an empty config.
 */
package com.alipay.mobile.beehive.video.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.alipay.android.phone.mobilecommon.multimedia.widget.SightVideoPlayView;
import com.alipay.mobile.beehive.video.listeners.IStateInfoListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The short-video controller on the plain play view: play and pause reach the listeners, the engine's error marks it failed. */
@RunWith(RobolectricTestRunner.class)
public class SightVideoPlayControllerTest {

    /**
     * The recorder and the state-change lambda both write here, so every callback lands in one
     * ordered list. JUnit builds a new instance for each test, so the list starts empty each time.
     */
    private final List<String> told = new ArrayList<>();

    private SightVideoPlayController controller() {
        SightVideoPlayController c = new SightVideoPlayController(
                new SightVideoPlayView(RuntimeEnvironment.getApplication()));
        c.setStateInfoListener(new Recorder());
        // Each change is logged as previous then new state, so "state 0>1" is a move from 0 to 1.
        c.setStateChangedListener((state, previous) -> told.add("state " + previous + ">" + state));
        return c;
    }

    @Test
    public void playPauseAndTheEngineErrorReachTheListeners() {
        SightVideoPlayController c = controller();
        VideoConfig config = new VideoConfig();
        config.videoId = "https://media.example/clip.mp4";
        c.notifyInited(config);
        c.notifyPlaying();
        // The controller already counts as playing here, before the looper is idled and the error
        // arrives.
        assertTrue(c.isPlaying2());
        Shadows.shadowOf(Looper.getMainLooper()).idle(); // the plain view has no engine and reports it
        assertTrue(c.isError());
        c.notifyPaused();
        assertTrue(c.isPaused());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The sequence traces the run: init, then play with a file size of 0 and a move from 0 to
        // 1, then the error passing through 2 to -1, then pause moving from -1 to 3.
        assertEquals(List.of("inited", "playing", "size 0", "state 0>1",
                "error -1 no video engine", "state 1>2", "state 2>-1", "paused", "state -1>3"), told);
    }

    @Test
    public void aConfigWithoutVideoIdIsAnError() {
        SightVideoPlayController c = controller();
        // Without a videoId the first callback is an error, and the init callback is never sent.
        c.notifyInited(new VideoConfig());
        assertTrue(c.isError());
        assertFalse(told.contains("inited"));
        assertEquals("error -1 Invalid videoId", told.get(0));
    }

    /**
     * Logs lifecycle callbacks, errors and file size. Progress, seek, size and buffering callbacks
     * stay empty, so their timing cannot change the compared list.
     */
    private class Recorder implements IStateInfoListener {
        @Override public void onInited() { told.add("inited"); }
        @Override public void onPrepared(Bundle extra) { told.add("prepared"); }
        @Override public void onPlaying() { told.add("playing"); }
        @Override public void onPaused() { told.add("paused"); }
        @Override public void onStopped() { told.add("stopped"); }
        @Override public void onReleased() { told.add("released"); }
        @Override public void onError(int code, String msg, Bundle extra, boolean upsError) { told.add("error " + code + " " + msg); }
        @Override public void onCompletion(Bundle extra) { told.add("completion"); }
        @Override public void onProgressUpdate(long val, long buf) { }
        @Override public void onSeekStart() { }
        @Override public void onSeekComplete(Bundle extra) { }
        @Override public void onVideoSizeChanged(int width, int height, Bundle extra) { }
        @Override public void onBufferingStart() { }
        @Override public void onBufferingComplete(Bundle extra) { }
        @Override public void onVideoFileSizeChanged(long size) { told.add("size " + size); }
        @Override public void onRealVideoStart() { }
    }
}
