/*
 * Checks that AES, once started by the app's account service through ARouter, records the resumed
 * activity as its current page and the one before it as previous. It also checks that its view
 * tree can find a view again from its xpath. The first test resets AES's static core and page
 * fields first, since these survive between tests in one JVM. The second takes whatever current
 * page name AES holds at that moment.
 */
package com.alibaba.aes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.alibaba.aes.autolog.util.AESUtil;
import com.alibaba.aes.autolog.visual.ViewTreeStatusObservable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;

/** Automatic page views: the app's account service starts AES with its config; each resumed screen becomes the page. */
@RunWith(RobolectricTestRunner.class)
public class AesPageTrackingTest {

    @Test
    public void resumedScreensBecomeTheCurrentPageInTurn() {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh process: another test of this JVM may have started AES on its own application.
        AES.core.destroy();
        // After destroy, clearing the lifecycle callback and both page fields leaves nothing from
        // an earlier test for the asserts to match by accident.
        AES.core.lifeCycleCallback = null;
        AES.currentPage = null;
        AES.previousPage = null;
        // The app's account service starts AES when it starts.
        com.alibaba.android.arouter.launcher.ARouter.init(app);
        ((com.alibaba.android.arouter.facade.template.IProvider) com.alibaba.android.arouter.launcher.ARouter.getInstance()
                .build("/account/service").navigation()).init(app);

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertNotNull(AES.currentPage);
        assertSame(first.get(), AES.currentPage.pageReference.get());
        assertEquals(10, AES.currentPage.pageState);

        // Pausing the first activity before the second resumes acts as a screen switch: the second
        // becomes current and the first moves to previous.
        first.pause();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertSame(second.get(), AES.currentPage.pageReference.get());
        assertSame(first.get(), AES.previousPage.pageReference.get());

        // These common params come from the config the account service passes when it starts AES.
        assertEquals("prod", AES.core.commonParams().get("env"));
        assertEquals("AYUN", AES.core.commonParams().get("user_type"));
    }

    @Test
    public void aRebuiltTreeFindsAViewByItsPathIndexAndPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView text = new TextView(activity);
        text.setText("Buy");
        activity.setContentView(text);
        // Idling lets the new content view attach before its xpath is taken.
        ShadowLooper.idleMainLooper();
        String xpath = AESUtil.getXpath(text);
        ViewTreeStatusObservable tree = ViewTreeStatusObservable.getInstance();
        tree.rebuildTree(text.getRootView());
        // Lookup by weak reference, xpath, a null index and the current page name must return the
        // node for this same TextView.
        assertSame(text, tree.getViewNode(new WeakReference<>(text), xpath, null, AES.getCurrentPageName()).getView().get());
    }
}
