/*
 * Checks the service's error path and its release rule. With an error listener and a data source
 * set, start reports error -1 with the service itself as the player, stores the same code in
 * getError() and is not playing. release keeps the data source in the default mode and clears it
 * only after setPlayerMode(2).
 */
package com.alipay.multimedia.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.alipay.multimedia.mediaplayer.service.APBaseMediaPlayerService;
import com.alipay.multimedia.mediaplayer.service.APMediaPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The media player service: with no media engine a start is reported as an error; release only in plug-and-play mode. */
@RunWith(RobolectricTestRunner.class)
public class APBaseMediaPlayerServiceTest {

    @Test
    public void startWithoutAnEngineIsAnErrorAndReleaseWaitsForPlugAndPlay() {
        APBaseMediaPlayerService service = new APBaseMediaPlayerService();
        // One-element arrays let the lambda store values that the test reads afterwards, because
        // locals captured by a lambda must be effectively final.
        APMediaPlayerService[] told = new APMediaPlayerService[1];
        int[] what = new int[1];
        service.addOnErrorListener((player, w, extra) -> {
            told[0] = player;
            what[0] = w;
        });
        service.setDataSource("https://media.example/song.mp3");
        service.start();
        assertSame(service, told[0]);
        assertEquals(-1, what[0]);
        assertEquals(-1, service.getError().code);
        assertFalse(service.isPlaying());

        // This is the first release, before any mode change, and the next assertion shows it
        // leaves the data source in place.
        service.release();
        assertEquals("https://media.example/song.mp3", service.getDataSource());
        service.setPlayerMode(2);
        service.release();
        assertNull(service.getDataSource());
    }
}
