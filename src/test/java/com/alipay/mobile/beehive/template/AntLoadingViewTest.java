/*
 * Builds the view on the Robolectric application and drives its text, colour style, height and
 * pull callbacks, then reads the vibration back through the vibrator's shadow. The second test
 * writes a switch into the shared config service before building the view and puts it back
 * afterwards.
 */
package com.alipay.mobile.beehive.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.beehive.template.view.AntLoadingView;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pull-to-refresh loading view: its title, colour styles and height, and one vibration a full pull unless config closes it. */
@RunWith(RobolectricTestRunner.class)
public class AntLoadingViewTest {

    /**
     * Fetches the system vibrator so Robolectric's shadow can report whether it is running and for
     * how long.
     */
    private static Vibrator vibrator() {
        return (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Test
    public void titleStyleHeightAndOneVibrationAPull() {
        AntLoadingView view = new AntLoadingView(RuntimeEnvironment.getApplication());
        view.setLoadingText("Refreshing");
        assertEquals(View.VISIBLE, view.getTitleView().getVisibility());
        assertEquals("Refreshing", view.getTitleView().getText().toString());
        // An empty text hides the title instead of leaving a blank line.
        view.setLoadingText("");
        assertEquals(View.GONE, view.getTitleView().getVisibility());

        view.initAnimation(AntLoadingView.STYLE_WHITE);
        // The white style gives the title white with alpha 0x9A, and the blue style switches it to
        // opaque grey.
        assertEquals(0x9AFFFFFF, view.getTitleView().getCurrentTextColor());
        view.setAntColor(AntLoadingView.STYLE_BLUE);
        assertEquals(0xFF999999, view.getTitleView().getCurrentTextColor());

        float d = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        // The raw height is 68 dp rounded to pixels, so 68 at density 1 and 204 at density 3.
        assertEquals(Math.round(68 * d), view.getRawHeight());

        // A pull of 50 out of 100 stays below the threshold; only a pull of 100 out of 100 starts
        // the 20 ms vibration.
        view.onPullOver(50, 100);
        assertFalse(shadowOf(vibrator()).isVibrating());
        view.onPullOver(100, 100);
        assertTrue(shadowOf(vibrator()).isVibrating());
        assertEquals(20, shadowOf(vibrator()).getMilliseconds());
    }

    @Test
    public void configClosesThePullVibration() {
        ConfigService config = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .getExtServiceByInterface(ConfigService.class.getName());
        config.saveConfig("AntLoadingView_closePullRefreshVibrator", "true");
        try {
            AntLoadingView view = new AntLoadingView(RuntimeEnvironment.getApplication());
            view.onPullOver(120, 100);
            assertFalse(shadowOf(vibrator()).isVibrating());
        } finally {
            config.saveConfig("AntLoadingView_closePullRefreshVibrator", "false");
        }
    }
}
