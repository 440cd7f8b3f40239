/*
 * Tests HCWeexPageFragment, created through WeexPageFragment.newInstance with a page URL and a
 * separate render URL and attached with commitNow. One test follows the nav bar adapter into the
 * fragment's HCWXSDKInstance and into WXSDKEngine's activity setter, which pausing clears, and
 * also checks the back listener. Another drives HCWXLocationModule against the fragment's
 * instance. The last gives a render URL that UrlValidate rejects.
 */
package com.alibaba.aliweex.hc;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The navigable Weex page: its bar adapter while it is in front, its back listener, and the location module's reload/replace. */
@RunWith(RobolectricTestRunner.class)
public class HCWeexPageFragmentTest {

    /**
     * Page address marked with wh_weex=true; the script actually rendered is RENDER_URL.
     */
    private static final String URL = "https://m.example.com/console?wh_weex=true";
    private static final String RENDER_URL = "https://m.example.com/console.js";

    @Test
    public void rendersWithItsBarAdapterAndHandsBackToItsListener() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        WXNavBarAdapter bar = new WXNavBarAdapter();
        HCWeexPageFragment page = (HCWeexPageFragment) WeexPageFragment.newInstance(controller.get(), HCWeexPageFragment.class, URL, RENDER_URL);
        // Set before the fragment is attached; the asserts below find it on the instance created
        // during the commit.
        page.setNavBarAdapter(bar);
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        WXSDKInstance instance = page.getWXSDKInstance();
        assertSame(bar, ((HCWXSDKInstance) instance).getWXNavBarAdapter());
        assertEquals(RENDER_URL, page.getRenderUrl());
        assertSame(bar, WXSDKEngine.getActivityNavBarSetter());

        List<Integer> backs = new ArrayList<>();
        page.setBackPressedListener(backs::add);
        // The press is reported handled, and the listener receives 0.
        assertTrue(page.onBackPressed());
        assertEquals(0, (int) backs.get(0));

        controller.pause();
        assertNull(WXSDKEngine.getActivityNavBarSetter());
    }

    @Test
    public void locationReloadAndReplaceRenderThePageAgain() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HCWeexPageFragment page = (HCWeexPageFragment) WeexPageFragment.newInstance(activity, HCWeexPageFragment.class, URL, RENDER_URL);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        HCWXLocationModule location = new HCWXLocationModule();
        // The module is bound by hand and acts on whichever instance this field names.
        location.mWXSDKInstance = page.getWXSDKInstance();

        // An empty address leaves the page on its current instance.
        location.replace("");
        assertSame(location.mWXSDKInstance, page.getWXSDKInstance());

        // Reload builds a new instance but keeps the same render URL.
        location.reload(false);
        WXSDKInstance reloaded = page.getWXSDKInstance();
        assertNotSame(location.mWXSDKInstance, reloaded);
        assertEquals(RENDER_URL, page.getRenderUrl());

        // Rebound because the module still names the instance that reload replaced.
        location.mWXSDKInstance = reloaded;
        location.replace("https://m.example.com/other.js");
        assertEquals("https://m.example.com/other.js", page.getRenderUrl());
    }

    @Test
    public void aRenderUrlThatIsNotAWebAddressRendersTheErrorPageInstead() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String fileUrl = "file:///sdcard/console.js";
        HCWeexPageFragment page = (HCWeexPageFragment) WeexPageFragment.newInstance(activity, HCWeexPageFragment.class, URL, fileUrl);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        // A file: address is not kept; the page switches to a render URL that UrlValidate accepts.
        assertNotEquals(fileUrl, page.getRenderUrl());
        assertTrue(UrlValidate.isValid(page.getRenderUrl()));
    }
}
