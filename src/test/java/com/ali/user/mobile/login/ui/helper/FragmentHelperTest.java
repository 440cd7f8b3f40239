/*
 * Runs the helper's two switches on a bare activity: the SDK switch adds the password page under a
 * fixed tag and, if that page is hidden, shows the same instance again; the custom switch puts the
 * host's page class, taken from the static widget extension, under the same tag. The extension is
 * cleared after each test.
 */
package com.ali.user.mobile.login.ui.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ali.user.mobile.base.BaseFragment;
import com.ali.user.mobile.login.ui.TaobaoUserLoginFragment;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.WidgetExtension;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The sign-in host's page switch: the SDK's password page, shown again when hidden, or the host's own page. */
@RunWith(RobolectricTestRunner.class)
public class FragmentHelperTest {
    /**
     * A minimal host with one frame carrying the SDK's loginContainer id; the AppCompat theme is
     * set before super.onCreate so it applies before anything is inflated.
     */
    public static class Host extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.loginContainer);
            setContentView(container);
        }
    }

    public static class HostPage extends BaseFragment {
    }

    @After
    public void tearDown() {
        // widgetExtension is static, so leaving it set would hand the host page to later tests.
        WidgetExtension.widgetExtension = null;
    }

    @Test
    public void theSdkPageIsAddedAndAHiddenOneIsShownAgain() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        FragmentManager fm = host.getSupportFragmentManager();
        // Idling the looper lets the helper's transaction run before the lookup by tag.
        FragmentHelper.switchTaobaoFragment(fm);
        ShadowLooper.idleMainLooper();
        Fragment page = fm.findFragmentByTag("aliuser_taobao_login");
        assertTrue(page instanceof TaobaoUserLoginFragment);

        // commitNow hides the page at once, so the second switch sees a hidden page.
        fm.beginTransaction().hide(page).commitNow();
        FragmentHelper.switchTaobaoFragment(fm);
        ShadowLooper.idleMainLooper();
        assertSame(page, fm.findFragmentByTag("aliuser_taobao_login"));
        assertFalse(page.isHidden());
    }

    @Test
    public void theHostsOwnPageTakesTheSdkPagesPlace() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        FragmentManager fm = host.getSupportFragmentManager();
        FragmentHelper.switchTaobaoFragment(fm);
        ShadowLooper.idleMainLooper();
        WidgetExtension.widgetExtension = new WidgetExtension();
        WidgetExtension.widgetExtension.setFullyCustomizeLoginFragment(HostPage.class);
        FragmentHelper.switchTaobaoCustomFragment(fm);
        ShadowLooper.idleMainLooper();
        assertTrue(fm.findFragmentByTag("aliuser_taobao_login") instanceof HostPage);
    }
}
