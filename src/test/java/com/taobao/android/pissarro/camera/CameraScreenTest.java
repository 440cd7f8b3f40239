package com.taobao.android.pissarro.camera;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.pissarro.PissarroResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The image picker's camera (part sdk-taobao), opened with its permissions granted. */
@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {
    @Test
    public void theFlashButtonStepsThroughOffOnAndAuto() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Off to start with; each press steps to the next mode and shows its name.
        View flash = camera.findViewById(PissarroResources.IdRes.switch_flash);
        flash.performClick();
        assertEquals(app.getString(PissarroResources.StringRes.pissarro_icon_light), ((TextView) flash).getText().toString());
        flash.performClick();
        assertEquals(app.getString(PissarroResources.StringRes.pissarro_icon_light_auto), ((TextView) flash).getText().toString());
        flash.performClick();
        assertEquals(app.getString(PissarroResources.StringRes.pissarro_icon_light_forbid), ((TextView) flash).getText().toString());
    }
}
