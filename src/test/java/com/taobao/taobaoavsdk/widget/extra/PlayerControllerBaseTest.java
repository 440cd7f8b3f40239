/*
 * Tests the controller bar on a stub player whose playing and playback state are plain fields and
 * which records each rate it is given. setDefaultControllerHolder places the bar's layout inside
 * the player's view and fills holder with the bar's widgets. The tests click the play button and
 * the rate view, then check drawables, texts and the rates passed on.
 */
package com.taobao.taobaoavsdk.widget.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.taobaoavsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The player SDK's controller bar, on a player that a test drives (there is no player engine here). */
@RunWith(RobolectricTestRunner.class)
public class PlayerControllerBaseTest {
    /** A player as the SDK's subclasses are: its view, and whether it plays. */
    static class Player extends PlayerControllerBase {
        /**
         * The container the bar's layout is added to; the test finds the layout in it by id.
         */
        final FrameLayout view;
        boolean playing;
        /**
         * Gates the rate view: while this is false, clicks pass no rate.
         */
        boolean inPlayback;
        /**
         * Every rate handed to setPlayRate, in call order.
         */
        final List<Float> rates = new ArrayList<>();

        Player(Activity activity) {
            super(activity);
            view = new FrameLayout(activity);
        }

        @Override
        public View getView() {
            return view;
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public void start() {
            // Called by the play button when isPlaying is false, as the first test shows.
            playing = true;
        }

        @Override
        public boolean hasVideoView() {
            return true;
        }

        @Override
        public boolean isInPlaybackState() {
            return inPlayback;
        }

        @Override
        public void setPlayRate(float playRate) {
            rates.add(playRate);
        }
    }

    @Test
    public void theBarShowsOnThePlayerAndItsPlayButtonStartsPlayback() {
        // setup() takes the activity through create, start and resume before views are built on
        // it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Player player = new Player(activity);
        player.setDefaultControllerHolder();
        assertNotNull(player.view.findViewById(R.id.video_controller_layout));
        assertTrue(player.isVisible());
        assertEquals("00:00", player.holder.currentTimeTv.getText().toString());
        // Before playback the button shows the start drawable. The shadow reports which resource
        // created that drawable.
        assertEquals(R.drawable.avsdk_video_btn_start, shadowOf(player.holder.playOrPauseButton.getDrawable()).getCreatedFromResId());

        player.holder.playOrPauseButton.performClick();
        assertTrue(player.playing);
        // After the click the button shows the pause drawable.
        assertEquals(R.drawable.avsdk_video_btn_pause, shadowOf(player.holder.playOrPauseButton.getDrawable()).getCreatedFromResId());
        // 125000 ms is 2 min 5 s, shown as 02:05. 3725000 ms is 1 h 2 min 5 s, shown as 01:02:05,
        // so an hours field appears once there is at least one hour.
        assertEquals("02:05", player.formatTime(125000));
        assertEquals("01:02:05", player.formatTime(3725000));
    }

    @Test
    public void thePlayRateStepsThroughTheRatesOnlyWhilePlaying() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Player player = new Player(activity);
        List<Integer> told = new ArrayList<>();
        // The listener receives the index of each new rate.
        player.setPlayRateListener(told::add);
        player.showPlayRate = true;
        player.setDefaultControllerHolder();

        player.holder.mPlayRateView.performClick();
        // The player is not in playback, so the click passes no rate.
        assertTrue(player.rates.isEmpty());

        player.inPlayback = true;
        player.holder.mPlayRateView.performClick();
        player.holder.mPlayRateView.performClick();
        player.holder.mPlayRateView.performClick();
        // Three clicks step through 1.5, 2.0 and then back to 1.0. The listener gets the indexes
        // 1, 2, 0, and the label returns to 1.0X.
        assertEquals(List.of(1.5f, 2.0f, 1.0f), player.rates);
        assertEquals(List.of(1, 2, 0), told);
        assertEquals("1.0X", player.holder.mPlayRateView.getText().toString());
    }
}
