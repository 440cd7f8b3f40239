/*
 * Builds the controller over its player view, inits it with an address, starts play and polls
 * until the recorder sees the expected callback. An address's media is registered beforehand with
 * Robolectric's ShadowMediaPlayer so that it can be opened.
 */
package com.alipay.mobile.beehive.video.base;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;

import com.alipay.mobile.beehive.video.base.view.YoukuVideoPlayView;
import com.alipay.mobile.beehive.video.listeners.IStateInfoListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The widget's player view and its controller: a video address is prepared and played on the engine stand-in; one it cannot open is an error. */
@RunWith(RobolectricTestRunner.class)
public class YoukuVideoPlayControllerTest {

    /**
     * Callbacks can be added while the test thread polls the list, so a copy-on-write list keeps
     * those reads and writes apart.
     */
    private final List<String> told = new CopyOnWriteArrayList<>();

    /**
     * A fresh controller each time: the recorder is attached, the config's videoId is the address,
     * then init and play run in that order.
     */
    private YoukuVideoPlayController play(String url) {
        YoukuVideoPlayController c = new YoukuVideoPlayController(new YoukuVideoPlayView(RuntimeEnvironment.getApplication()));
        c.setStateInfoListener(new Recorder());
        VideoConfig config = new VideoConfig();
        config.videoId = url;
        c.notifyInited(config);
        c.notifyPlaying();
        return c;
    }

    /**
     * Polls at most 300 times, sleeping 10 ms and running the main looper each round. That gives
     * about three seconds before it fails with the callbacks seen so far in the message.
     */
    private void waitFor(String what) throws InterruptedException {
        for (int i = 0; i < 300 && !told.contains(what); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what + " in " + told, told.contains(what));
    }

    @Test
    public void aVideoAddressIsPreparedAndPlays() throws InterruptedException {
        String url = "https://media.example/clip.mp4";
        // The media info gives a 30000 ms duration with no preparation delay, and onPrepared
        // passes that duration on, so the wait looks for "prepared 30000".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30000, 0));
        YoukuVideoPlayController c = play(url);
        waitFor("prepared 30000");
        // Buffering start is told before preparation completes.
        assertTrue(told.toString(), told.indexOf("buffering") < told.indexOf("prepared 30000"));
        assertTrue(c.isPlaying2());
        // Releasing ends the player at the close of the test.
        c.notifyReleased();
    }

    @Test
    public void anAddressTheEngineCannotOpenIsAnError() throws InterruptedException {
        // No media info is registered for this address, so it cannot be opened and the controller
        // reports error -100001.
        YoukuVideoPlayController c = play("https://media.example/missing.mp4");
        waitFor("error -100001");
        assertTrue(c.isError());
        c.notifyReleased();
    }

    /**
     * Records only preparation with its duration, buffering start and errors with their code;
     * every other callback is ignored.
     */
    private class Recorder implements IStateInfoListener {
        @Override public void onInited() { }
        @Override public void onPrepared(Bundle extra) { told.add("prepared " + extra.getLong("duration")); }
        @Override public void onPlaying() { }
        @Override public void onPaused() { }
        @Override public void onStopped() { }
        @Override public void onReleased() { }
        @Override public void onError(int code, String msg, Bundle extra, boolean upsError) { told.add("error " + code); }
        @Override public void onCompletion(Bundle extra) { }
        @Override public void onProgressUpdate(long val, long buf) { }
        @Override public void onSeekStart() { }
        @Override public void onSeekComplete(Bundle extra) { }
        @Override public void onVideoSizeChanged(int width, int height, Bundle extra) { }
        @Override public void onBufferingStart() { told.add("buffering"); }
        @Override public void onBufferingComplete(Bundle extra) { }
        @Override public void onVideoFileSizeChanged(long size) { }
        @Override public void onRealVideoStart() { }
    }
}
