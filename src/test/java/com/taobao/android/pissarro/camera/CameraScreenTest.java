/*
 * Starts CameraActivity under Robolectric with the camera and storage permissions granted, then
 * drives its views. One test presses the flash button three times and reads its label after each
 * press. The other recreates the activity, counts the camera and bottom-bar fragments in the
 * fragment manager, and checks that the album button starts ImageGalleryActivity.
 */
package com.taobao.android.pissarro.camera;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taobao.android.pissarro.PissarroResources;
import com.taobao.android.pissarro.album.ImageGalleryActivity;
import com.taobao.android.pissarro.album.fragment.CameraBottomFragment;
import com.taobao.android.pissarro.album.fragment.CameraFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The image picker's camera (part sdk-taobao), opened with its permissions granted. */
@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {
    @Test
    public void theFlashButtonStepsThroughOffOnAndAuto() {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted before the activity is built, so they already hold while it
        // sets up.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // Runs the work the activity posted to the main looper during setup before any view is
        // used.
        ShadowLooper.idleMainLooper();
        // Off to start with; each press steps to the next mode and shows its name.
        View flash = camera.findViewById(PissarroResources.IdRes.switch_flash);
        // Starting from off, the first press shows the on label, the second shows auto and the
        // third shows forbid.
        flash.performClick();
        assertEquals(app.getString(PissarroResources.StringRes.pissarro_icon_light), ((TextView) flash).getText().toString());
        flash.performClick();
        assertEquals(app.getString(PissarroResources.StringRes.pissarro_icon_light_auto), ((TextView) flash).getText().toString());
        flash.performClick();
        assertEquals(app.getString(PissarroResources.StringRes.pissarro_icon_light_forbid), ((TextView) flash).getText().toString());
    }

    @Test
    public void afterRecreationOneCameraIsShownAndItsAlbumButtonOpensTheGallery() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // recreate runs the destroy and create cycle. Fragments restored from saved state and any
        // fragments the new instance adds would both end up in the manager.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        CameraActivity camera = controller.get();
        // Counts each kind of fragment. One of each after recreation means the new instance does
        // not add a second copy next to the restored one.
        int cameras = 0;
        int bottomBars = 0;
        for (Fragment fragment : camera.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CameraFragment) {
                cameras++;
            } else if (fragment instanceof CameraBottomFragment) {
                bottomBars++;
            }
        }
        assertEquals(1, cameras);
        assertEquals(1, bottomBars);
        camera.findViewById(PissarroResources.IdRes.album).performClick();
        // Robolectric records started intents instead of launching them; the next one recorded is
        // the album button's.
        Intent started = shadowOf(camera).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), started.getComponent().getClassName());
    }
}
