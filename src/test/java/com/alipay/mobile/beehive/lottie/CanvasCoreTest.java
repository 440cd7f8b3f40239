/*
 * Checks the canvas core of a lottie player using a JSON whose canvas array holds one draw command
 * per frame; the view reports the command it last drew. Each test gets its own activity, player
 * and core. give mounts the core's view at 100 by 100, sets the JSON and waits until a frame is
 * drawn or the player records an error. The tests cover first-frame drawing, frame rate and
 * duration, one full play with its start and end callbacks, jumping to the end, and the error and
 * placeholder paths for a bad or missing JSON.
 */
package com.alipay.mobile.beehive.lottie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.widget.FrameLayout;

import com.alipay.mobile.beehive.lottie.core.AnimatorListenerProxy;
import com.alipay.mobile.beehive.lottie.core.CanvasCore;
import com.alipay.mobile.beehive.lottie.player.LottieParams;
import com.alipay.mobile.beehive.lottie.player.LottiePlayer;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A lottie player's canvas core: a canvas animation's JSON is parsed into frames, which are drawn in order. */
@RunWith(RobolectricTestRunner.class)
public class CanvasCoreTest {
    /**
     * JUnit creates a new instance for each test, so these fields are rebuilt every time.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final LottiePlayer player = new LottiePlayer(activity, "home", "scene-1", "anim.json");
    private final CanvasCore core = new CanvasCore(activity, player);

    private void give(String json) throws InterruptedException {
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(core.getView(), new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(parent);
        LottieParams params = new LottieParams();
        params.setLottieJson(json);
        core.setAnimatorListenerProxy(new AnimatorListenerProxy());
        core.setPlayerParams(params);
        // Parsing finishes asynchronously. Each pass sleeps 20 ms and drains the main looper, for
        // up to 100 passes, and the loop stops once a frame is drawn or the player holds an error.
        for (int i = 0; i < 100 && core.getView().getDrawnFrame() == null && player.getError() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void theFramesOfTheJsonAreDrawnInOrderOnceAndTheListenersHearStartAndEnd() throws Exception {
        List<String> heard = new ArrayList<>();
        give("{\"w\":300,\"h\":200,\"fr\":25,\"canvas\":[\"fillRect 0\",\"fillRect 1\",\"fillRect 2\"],\"v\":1}");
        assertEquals("fillRect 0", core.getView().getDrawnFrame());
        assertEquals(25, core.getView().getRenderFps());
        // Three frames at 25 fps last 3 * 1000 / 25 = 120 ms.
        assertEquals(120, core.getDuration());
        core.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                heard.add("start " + core.getView().getDrawnFrame());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                heard.add("end");
            }
        });

        // Playing from progress 0 to 1 runs once through every frame; idling the looper for one
        // second covers the 120 ms.
        core.play(0f, 1f);
        assertTrue(core.isPlaying());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Start must be heard while frame 0 is shown and end must be heard once, leaving the last
        // frame on the view.
        assertEquals(List.of("start fillRect 0", "end"), heard);
        assertEquals("fillRect 2", core.getView().getDrawnFrame());
        assertFalse(core.isPlaying());
    }

    @Test
    public void progressOneShowsTheLastFrame() throws Exception {
        give("{\"w\":300,\"h\":200,\"fr\":25,\"canvas\":[\"fillRect 0\",\"fillRect 1\",\"fillRect 2\"]}");
        // Progress 1 maps to the last of the three frames, index 2.
        core.setProgress(1f);
        ShadowLooper.idleMainLooper();
        assertEquals("fillRect 2", core.getView().getDrawnFrame());
    }

    @Test
    public void aJsonWithoutSizeIsAnErrorAndNoJsonFallsBackToThePlaceholder() throws Exception {
        // A width of 0 must fail parsing with an error whose text starts with CanvasCore, and the
        // placeholder stays hidden.
        give("{\"w\":0,\"h\":200,\"fr\":25,\"canvas\":[\"fillRect 0\"]}");
        assertTrue(player.getError().startsWith("CanvasCore"));
        assertFalse(player.isPlaceholderShown());

        // Parameters with no JSON must show the placeholder at once, without idling the looper.
        core.setPlayerParams(new LottieParams());
        assertTrue(player.isPlaceholderShown());
    }
}
