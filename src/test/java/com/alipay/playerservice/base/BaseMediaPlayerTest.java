package com.alipay.playerservice.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alipay.playerservice.PlayerConfig;
import com.alipay.playerservice.data.SdkVideoInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The video widget's player thread: a video's address is prepared on the engine stand-in (the platform player) and played. */
@RunWith(RobolectricTestRunner.class)
public class BaseMediaPlayerTest {

    private final List<String> told = new CopyOnWriteArrayList<>();

    /**
     * Each player gets a default config, the default data source processor and a video info
     * holding the address. Every listener appends to told, and the error entry joins what and
     * extra with a slash so that one string carries both.
     */
    private BaseMediaPlayer player(String url) {
        BaseMediaPlayer p = new BaseMediaPlayer();
        p.setPlayerConfig(new PlayerConfig());
        p.setDataSourceProcessor(new DefaultDataSourceProcessor());
        p.setVideoInfo(new SdkVideoInfo(url, false));
        p.setPreparedListener(mp -> told.add("prepared"));
        p.setRealVideoStartListener((w, h) -> told.add("started"));
        p.setErrorListener((mp, what, extra) -> told.add("error " + what + "/" + extra));
        return p;
    }

    private void waitFor(String what) throws InterruptedException {
        for (int i = 0; i < 200 && !told.contains(what); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what + " in " + told, told.contains(what));
    }

    @Test
    public void aVideoAddressIsPreparedAndPlays() throws InterruptedException {
        String url = "https://media.example/clip.mp4";
        // Registers a 60000 ms duration with no preparation delay, and getDuration is expected to
        // report the same number.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        BaseMediaPlayer p = player(url);
        p.start();
        waitFor("started");
        assertEquals(List.of("prepared", "started"), told);
        assertEquals(60000, p.getDuration());
        p.release2();
    }

    @Test
    public void anAddressThePlayerCannotOpenIsAnError() throws InterruptedException {
        // No media info is registered for this address, so Robolectric's player cannot open it.
        // The test expects this to be reported with what -100001 and extra 1.
        BaseMediaPlayer p = player("https://media.example/unknown.mp4");
        p.start();
        waitFor("error -100001/1");
        p.release2();
    }

    @Test
    public void aSeekMadeWhileTheAddressIsFetchedIsKept() throws InterruptedException {
        String url = "https://media.example/long.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // fetching opens once getDataSource has been entered, and seekSent keeps that method
        // blocked until the test has made its seek. The two-second cap means a missed countDown
        // delays the test but cannot hang it.
        CountDownLatch fetching = new CountDownLatch(1);
        CountDownLatch seekSent = new CountDownLatch(1);
        BaseMediaPlayer p = player(url);
        p.setDataSourceProcessor(new DefaultDataSourceProcessor() {
            @Override
            public String getDataSource(SdkVideoInfo item) {
                fetching.countDown();
                try {
                    seekSent.await(2, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and then falls through to produce the normal
                    // address.
                    Thread.currentThread().interrupt();
                }
                return super.getDataSource(item);
            }
        });
        p.setSeekCompleteListener(mp -> told.add("seeked"));
        p.start();
        // Waiting here makes sure the seek below happens while the address is still being
        // produced.
        assertTrue(fetching.await(2, TimeUnit.SECONDS));
        p.seekTo(20000);
        seekSent.countDown();
        waitFor("seeked");
        // A position of at least the 20000 ms target shows that the seek made before preparation
        // was carried through and not dropped.
        assertTrue("position " + p.getPlaybackPosition(), p.getPlaybackPosition() >= 20000);
        p.release2();
    }
}
