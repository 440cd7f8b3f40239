/*
 * Checks the two camera preview widgets: which preview view bindCamera shows, and how updateLayout
 * sizes it when given 640 and 480. The dialog widget is reached through a dialog activity started
 * with default params; bound with false, it shows its TextureView and hides its SurfaceView. The
 * full-screen widget is inflated on its own; bound with true, it does the reverse. In both, the
 * preview width is two thirds of a reference width and the height keeps the 640:480 ratio. The
 * full-screen preview also gets a top margin, and a third test repeats its sizing under a Persian
 * default locale.
 */
package com.alibaba.security.biometrics.logic.view.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.activity.ALBiometricsDialogActivity;
import com.alibaba.security.biometrics.build.BiometricManager;
import com.alibaba.security.biometrics.build.CameraCallback;
import com.alibaba.security.biometrics.logic.view.ALBiometricsDialogParentView;
import com.alibaba.security.biometrics.logic.view.widget.dialog.CameraDialogWidgetParent;
import com.alibaba.security.biometrics.params.ALBiometricsParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** The face check's camera widgets (part sdk-alibaba): one preview shown, sized to the check's circle. */
@RunWith(RobolectricTestRunner.class)
public class CameraWidgetsTest {
    /**
     * A do-nothing CameraCallback, since these tests only look at view visibility and layout
     * params and never at surface events.
     */
    private final CameraCallback camera = new CameraCallback() {
        public void onSurfaceCreated(Surface surface, int width, int height) { }
        public void onSurfaceDestroyed() { }
    };

    @Test
    public void dialogScreenShowsTheTexturePreviewSizedToItsCircle() {
        Application app = RuntimeEnvironment.getApplication();
        // start only records an Intent on the shadow application. The screen is then built from
        // that recorded Intent so that its real layout is inflated.
        ALBiometricsDialogActivity.start(app, new BiometricManager(new ALBiometricsParams(), null, null));
        Intent started = shadowOf(app).getNextStartedActivity();
        ALBiometricsDialogActivity screen = Robolectric.buildActivity(ALBiometricsDialogActivity.class, started).setup().get();
        // The dialog's parent container exposes its camera widget as a field, which the test reads
        // directly instead of searching the view tree.
        CameraDialogWidgetParent widget = ((ALBiometricsDialogParentView) screen.findViewById(R.id.ll_parent_container)).cameraWidget;

        widget.bindCamera(camera, false);
        assertEquals(View.VISIBLE, widget.textureView.getVisibility());
        assertEquals(View.GONE, widget.surfaceView.getVisibility());
        widget.updateLayout(640, 480, false, false);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) widget.textureView.getLayoutParams();
        // The division happens before the multiply. A 1080 px width gives 1080 / 3 = 360, then
        // 720. For widths not divisible by 3 the result can differ from width * 2 / 3: 1001 gives
        // 666, not 667.
        int diameter = widget.getWidth() / 3 * 2;
        assertEquals(diameter, params.width);
        // The height follows the ratio of the first two updateLayout arguments: 720 * 640 / 480 =
        // 960.
        assertEquals(diameter * 640 / 480, params.height);
    }

    @Test
    public void screenWidgetShowsTheGlPreviewUnderTheFaceCircle() {
        Application app = RuntimeEnvironment.getApplication();
        // Inflated with a throwaway parent and attachToRoot false, so the root gets layout params
        // from the XML while the widget stays unattached.
        CameraActivityWidgetParent widget = (CameraActivityWidgetParent) LayoutInflater.from(app)
                .inflate(R.layout.rp_face_camera_widget, new FrameLayout(app), false);

        widget.bindCamera(camera, true);
        assertEquals(View.VISIBLE, widget.surfaceView.getVisibility());
        assertEquals(View.GONE, widget.textureView.getVisibility());
        widget.updateLayout(640, 480, true, true);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) widget.surfaceView.getLayoutParams();
        // Unlike the dialog widget, the full-screen widget's size comes from the display metrics
        // rather than from its own measured width.
        int screenWidth = app.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = app.getResources().getDisplayMetrics().heightPixels;
        int diameter = screenWidth / 3 * 2;
        assertEquals(diameter, params.width);
        assertEquals(diameter * 640 / 480, params.height);
        // The margin puts the circle's centre a third of the way down the screen. For a 1920 px
        // tall screen and a 720 px circle, it is 640 - 360 = 280.
        assertEquals(screenHeight / 3 - diameter / 2, params.topMargin);
    }

    @Test
    public void screenWidgetSizesItsPreviewUnderALocaleWithOtherDigits() {
        Application app = RuntimeEnvironment.getApplication();
        CameraActivityWidgetParent widget = (CameraActivityWidgetParent) LayoutInflater.from(app)
                .inflate(R.layout.rp_face_camera_widget, new FrameLayout(app), false);
        widget.bindCamera(camera, true);
        Locale before = Locale.getDefault();
        // The Persian locale is set only around updateLayout and restored in finally, so later
        // tests keep the original default. The assertion then shows the height is the same number
        // as under the default locale.
        Locale.setDefault(new Locale("fa"));
        try {
            widget.updateLayout(640, 480, true, true);
        } finally {
            Locale.setDefault(before);
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) widget.surfaceView.getLayoutParams();
        int diameter = app.getResources().getDisplayMetrics().widthPixels / 3 * 2;
        assertEquals(diameter * 640 / 480, params.height);
    }
}
