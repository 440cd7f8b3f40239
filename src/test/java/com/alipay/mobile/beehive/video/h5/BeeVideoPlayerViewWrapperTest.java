/*
 * Builds the wrapper under the id "video-1" and logs each event it sends. It configures the
 * wrapper from a builder with an address, a business id and auto-play, then polls for the expected
 * event.
 */
package com.alipay.mobile.beehive.video.h5;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alipay.mobile.beehive.video.base.BeeVideoPlayerBuilder;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The player as a page embeds it: set up with a video address and auto-play, it tells the page it plays; an engine error is told as an error event. */
@RunWith(RobolectricTestRunner.class)
public class BeeVideoPlayerViewWrapperTest {

    private final List<String> told = new CopyOnWriteArrayList<>();

    private void open(String url) {
        BeeVideoPlayerViewWrapper w = new BeeVideoPlayerViewWrapper(RuntimeEnvironment.getApplication(), "video-1");
        // Events are logged as type and code, so "0/1" is type 0 with code 1 and "-1/-100001" is
        // type -1 with code -100001.
        w.setEventListener(e -> told.add(e.type + "/" + e.code));
        BeeVideoPlayerBuilder b = new BeeVideoPlayerBuilder().setVideoId(url).setBusinessId("page");
        // The final true turns auto-play on, so no separate play call follows.
        w.setPlayerConfig(b.buildVideoConfig(), b.buildUIConfig(), true);
    }

    private void waitFor(String what) throws InterruptedException {
        for (int i = 0; i < 300 && !told.contains(what); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the video's clock runs
        }
        assertTrue(what + " in " + told, told.contains(what));
    }

    @Test
    public void anAddressPlaysAndThePageIsToldPlaying() throws InterruptedException {
        String url = "https://media.example/clip.mp4";
        // A 30000 ms duration with no delay registered for the address lets it open.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30000, 0));
        open(url);
        waitFor("0/1");
    }

    @Test
    public void anEngineErrorIsToldAsAnErrorEvent() throws InterruptedException {
        // Nothing is registered for this address, so opening it fails.
        open("https://media.example/missing.mp4");
        waitFor("-1/-100001");
    }
}
