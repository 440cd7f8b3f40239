/*
 * Builds the view with a config holding only an address, plays it and polls until a condition
 * holds. It checks controls by name: the centre play button, the error hint and the network
 * prompt, plus the error text and the continue button.
 */
package com.alipay.mobile.beehive.video.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beevideo.R;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/** The widget's player view with its plugins: the centre play button shows until play starts; an error shows the error hint; on the mobile network the prompt holds play until the user goes on. */
@RunWith(RobolectricTestRunner.class)
public class BeeVideoPlayerViewTest {

    private BeeVideoPlayerView view(String url) {
        return view(url, new UIConfig());
    }

    /**
     * Creates the view with the argument 3, sets only the videoId on the config and passes the
     * given UI config alongside.
     */
    private BeeVideoPlayerView view(String url, UIConfig ui) {
        BeeVideoPlayerView v = new BeeVideoPlayerView(RuntimeEnvironment.getApplication(), 3);
        VideoConfig config = new VideoConfig();
        config.videoId = url;
        v.setPlayerConfig(config, ui);
        return v;
    }

    /**
     * Checks the condition up to 300 times, with a 10 ms sleep and a main looper run in between,
     * then asserts it using the label as the message.
     */
    private void waitUntil(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what, done.getAsBoolean());
    }

    @Test
    public void thePlayButtonGoesOnceTheVideoPlays() throws InterruptedException {
        String url = "https://media.example/clip.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30000, 0));
        BeeVideoPlayerView v = view(url);
        assertTrue(v.isControlShowing("center_play_btn"));
        v.play();
        // A duration of 30000 means the player was prepared from the registered media info. By
        // then the play button is hidden and no error hint shows.
        waitUntil("prepared", () -> v.getDuration() == 30000);
        assertFalse(v.isControlShowing("center_play_btn"));
        assertFalse(v.isControlShowing("error_hint"));
        // Released here because this test prepared a player.
        v.release();
    }

    @Test
    public void anErrorShowsTheErrorHint() throws InterruptedException {
        BeeVideoPlayerView v = view("https://media.example/missing.mp4");
        v.play();
        waitUntil("error hint", () -> v.isControlShowing("error_hint"));
        assertEquals("The video could not be played(1)", ((TextView) v.findViewById(R.id.tv_error_hint)).getText().toString());
    }

    @Test
    public void onTheMobileNetworkThePromptHoldsPlayUntilTheUserGoesOn() throws InterruptedException {
        String url = "https://media.example/clip.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30000, 0));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected mobile connection before the view is built and
        // played.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        UIConfig ui = new UIConfig();
        // With mobileNetHintLevel at 2 on that connection, play stops at the prompt.
        ui.mobileNetHintLevel = 2;
        BeeVideoPlayerView v = view(url, ui);
        v.play();
        waitUntil("mobile prompt", () -> v.isControlShowing("network_prompt"));
        // A duration of 0 shows nothing was prepared while the prompt is up.
        assertEquals(0, v.getDuration());
        // Tapping continue lets play go on, so the media prepares to 30000 ms and the prompt is
        // hidden.
        v.findViewById(R.id.tv_continue_play).performClick();
        waitUntil("prepared", () -> v.getDuration() == 30000);
        assertFalse(v.isControlShowing("network_prompt"));
        v.release();
    }
}
