/*
 * Runs the facade end to end on Robolectric's MediaPlayer. A request carrying a video id and a
 * preload address goes to setVideoInfo, and each listener callback is recorded as a string. One
 * test registers media info for the address and expects preparing, prepared and started in that
 * order, along with the registered duration and the play URL. The other clears the id and expects
 * no callback and no stored request.
 */
package com.alipay.playerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.os.Looper;

import com.alipay.playerservice.listeners.SimplePlayerEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The video widget's player facade: a video whose address came with the request is prepared and plays, its listeners told each step. */
@RunWith(RobolectricTestRunner.class)
public class BasePlayerImplTest {

    /**
     * Copy-on-write so that the test thread can read and compare the list while callbacks append
     * to it from whatever thread calls them.
     */
    private final List<String> told = new CopyOnWriteArrayList<>();

    private BasePlayerImpl player() {
        BasePlayerImpl p = new BasePlayerImpl(RuntimeEnvironment.getApplication(), new PlayerConfig());
        p.setEventListener(new SimplePlayerEventListener() {
            @Override public void onPreparing() { told.add("preparing"); }
            @Override public void onPrepared(MediaPlayer mp) { told.add("prepared"); }
            @Override public void onRealVideoStart(int width, int height) { told.add("started"); }
            // Any error adds an entry starting with "error ", which would make the exact list
            // comparison in the first test fail.
            @Override public boolean onError(MediaPlayer mp, int what, int extra) { told.add("error " + what); return true; }
        });
        return p;
    }

    /**
     * Builds a request with the id "clip-1" and the address in preloadData. The first test later
     * reads the same address back through getPlayUrl.
     */
    private PlayVideoInfo request(String url) {
        PlayVideoInfo info = new PlayVideoInfo();
        info.setVid("clip-1");
        info.preloadData = url;
        return info;
    }

    private void waitFor(String what) throws InterruptedException {
        // Waits up to 200 × 10 ms, idling the main looper each round so that callbacks posted
        // there run. The failure message lists everything received so far.
        for (int i = 0; i < 200 && !told.contains(what); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what + " in " + told, told.contains(what));
    }

    @Test
    public void aVideoWithItsAddressPlays() throws InterruptedException {
        String url = "https://media.example/clip.mp4";
        // Robolectric's MediaPlayer plays only data sources that have registered media info. This
        // one is given a 30000 ms duration and no preparation delay, and getDuration later returns
        // that 30000.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30000, 0));
        BasePlayerImpl p = player();
        p.setVideoInfo(request(url));
        waitFor("started");
        assertEquals(List.of("preparing", "prepared", "started"), told);
        assertEquals(30000, p.getDuration());
        assertEquals(url, p.getPlayUrl());
        p.stop();
    }

    @Test
    public void aRequestWithoutVideoIdIsNotPlayed() throws InterruptedException {
        BasePlayerImpl p = player();
        PlayVideoInfo info = request("https://media.example/clip.mp4");
        // The id is now empty while the address is still present, and that alone keeps the request
        // from being used. After a 50 ms sleep and one idle, nothing has been reported and
        // getPlayVideoInfo is null.
        info.setVid("");
        p.setVideoInfo(info);
        Thread.sleep(50);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(told.isEmpty());
        assertEquals(null, p.getPlayVideoInfo());
    }
}
