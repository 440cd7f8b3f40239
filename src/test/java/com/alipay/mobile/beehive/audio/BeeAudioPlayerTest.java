/*
 * Checks that the audio player runs on the platform MediaPlayer as shadowed by Robolectric. One
 * test prepares a registered source and expects the player to report itself to the prepared
 * listener, then checks its duration, its playing state and whether a seek counts as being at the
 * start or the end. The other test feeds errors straight into the underlying engine and expects
 * one of them to be filtered out before it reaches the error listener.
 */
package com.alipay.mobile.beehive.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** The audio player plays a source on the platform player and reports itself to its listeners. */
@RunWith(RobolectricTestRunner.class)
public class BeeAudioPlayerTest {
    /**
     * This is the only source the shadow player knows; setUp registers it with a 10000 ms duration
     * and no preparation delay.
     */
    private static final String SRC = "https://media.example/song.mp3";
    private final List<ShadowMediaPlayer> engines = new ArrayList<>();

    @Before
    public void setUp() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SRC), new ShadowMediaPlayer.MediaInfo(10000, 0));
        // Every MediaPlayer created during a test is recorded, so the error test can reach the
        // engine that the player made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> engines.add(shadow));
    }

    @After
    public void tearDown() {
        // The media info and the create listener are static, so they are reset to keep them out of
        // other tests.
        ShadowMediaPlayer.resetStaticState();
    }

    @Test
    public void playsSourceAndReportsItselfWhenPrepared() {
        BeeAudioPlayer player = new BeeAudioPlayer();
        List<IMediaPlayer> prepared = new ArrayList<>();
        player.setOnPreparedListener(prepared::add);
        player.setDataSource(SRC);
        player.prepareAsync();
        // Preparation completes through the main looper, so the looper is idled before the
        // listener is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, prepared.size());
        assertSame(player, prepared.get(0));
        assertEquals(10000, player.getDuration());
        player.start();
        assertTrue(player.isPlaying());

        // A seek to 10000, the full duration, counts as the end and not the start; a seek to 0
        // flips both.
        player.seekTo(10000);
        assertTrue(player.isSeekToTheEnd());
        assertFalse(player.isSeekToTheStart());
        player.seekTo(0);
        assertTrue(player.isSeekToTheStart());
        assertFalse(player.isSeekToTheEnd());
    }

    @Test
    public void renderErrorIsDroppedOtherErrorsReachTheListener() {
        BeeAudioPlayer player = new BeeAudioPlayer();
        List<String> errors = new ArrayList<>();
        player.setOnErrorListener((p, what, extra) -> {
            errors.add(what + "/" + extra + (p == player ? " self" : ""));
            return true;
        });
        player.setDataSource(SRC);
        // Setting the data source has already created the engine, so the first recorded shadow
        // belongs to this player.
        ShadowMediaPlayer engine = engines.get(0);

        // The 3002/0 error must be dropped, while 1/-1004 is passed on with the player itself as
        // its source, so the list holds only the second.
        engine.invokeErrorListener(3002, 0);
        engine.invokeErrorListener(1, -1004);

        assertEquals(List.of("1/-1004 self"), errors);
    }
}
