/*
 * Shows two toasts through NebulaToastExtension on a Robolectric activity and switches the shadow
 * NotificationManager's importance between the calls. At IMPORTANCE_DEFAULT the text appears as a
 * system toast. At IMPORTANCE_NONE it appears in a PopupWindow, which hideToast then closes.
 */
package com.alipay.mobile.nebulax.integration.mpaas.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** A mini-app's toast: the system toast when notifications are allowed, an in-window toast when they are not. */
@RunWith(RobolectricTestRunner.class)
public class NebulaToastExtensionTest {

    @Test
    public void toastShowsAsSystemToastOrInWindowWhenNotificationsAreOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NebulaToastExtension toasts = new NebulaToastExtension();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The importance is set before the first toast, because the extension chooses the kind of
        // toast from it at each call.
        Shadows.shadowOf(nm).setImportance(NotificationManager.IMPORTANCE_DEFAULT);

        // The arguments after the text are 0, "success", 0 and 0.
        toasts.showToast(activity, "Saved", 0, "success", 0, 0);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        Shadows.shadowOf(nm).setImportance(NotificationManager.IMPORTANCE_NONE);
        toasts.showToast(activity, "Failed", 0, "fail", 0, 0);
        // The popup comes from the application's shadow, the latest popup window Robolectric
        // recorded.
        PopupWindow popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        // The popup's content view is a TextView holding the toast text.
        assertEquals("Failed", ((TextView) popup.getContentView()).getText().toString());
        assertTrue(popup.isShowing());

        // hideToast dismisses the in-window popup shown by the second call.
        toasts.hideToast();
        assertTrue(!popup.isShowing());
    }
}
