/*
 * Robolectric tests that build the tools screen after stub proxies are registered, then check its
 * action-bar title, the fragment it hosts, how it handles the home item, and that recreating it
 * keeps a single trouble-finder fragment. The @Before method fills the shared RVProxy registry
 * before each test, and the screen is built only after that.
 */
package com.alibaba.triver;

import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.alibaba.triver.triver_tools.tools.TriverAnalyzerActivity;
import com.alibaba.triver.triver_tools.tools.TroubleFinderFragment;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.triver.inside.impl.TriverAppMonitorProxyImpl;
import com.alibaba.triver.inside.impl.TriverEnvProxy;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.proxy.ITriverToolsProxy;
import com.alibaba.triver.triver_tools.tools.TriverToolsProxyImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The mini-app tools' host screen, a support-library AppCompat screen with its action bar. */
@RunWith(RobolectricTestRunner.class)
public class TriverAnalyzerScreenTest {

    @Before
    public void registerProxies() {
        // What the mini-app container's manifest registers for the tools.
        RVProxy.set(RVEnvironmentService.class, new TriverEnvProxy());
        RVProxy.set(ITriverAppMonitorProxy.class, new TriverAppMonitorProxyImpl());
        // Each RVProxy.set binds an interface to one implementation, so the screen finds these
        // when it asks by class.
        RVProxy.set(ITriverToolsProxy.class, new TriverToolsProxyImpl());
        // The config stub answers every group with an empty map and every named lookup with null,
        // so the screen sees no configuration at all.
        RVProxy.set(IConfigProxy.class, new IConfigProxy() {
            @Override
            public java.util.Map<String, String> getConfigsByGroup(String group) {
                return java.util.Collections.emptyMap();
            }

            @Override
            public String getConfigsByGroupAndName(String group, String name) {
                return null;
            }
        });
    }

    @Test
    public void opensTheTroubleFinderUnderItsTitleAndGoesBackFromTheUpArrow() {
        // setup() runs create, start, resume and visible, so the action bar and the first fragment
        // transaction exist before the asserts.
        TriverAnalyzerActivity screen = Robolectric.buildActivity(TriverAnalyzerActivity.class).setup().get();

        assertEquals("TriverTools", screen.getSupportActionBar().getTitle().toString());
        // Reads whatever fragment sits in the container view the screen fills.
        Fragment shown = screen.getSupportFragmentManager().findFragmentById(com.alibaba.aliyun.R.id.container);
        assertTrue(shown instanceof TroubleFinderFragment);

        // A menu item carrying android.R.id.home, the id the action bar gives its up arrow, is
        // handed straight to onOptionsItemSelected with no click involved.
        MenuItem up = new RoboMenuItem(android.R.id.home);
        screen.onOptionsItemSelected(up);
        // isFinishing turns true once finish() has been called, which is how going back is
        // observed here.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRecreatedScreenShowsOneTroubleFinder() {
        org.robolectric.android.controller.ActivityController<TriverAnalyzerActivity> controller =
                Robolectric.buildActivity(TriverAnalyzerActivity.class).setup();
        // recreate() saves state, destroys the activity and rebuilds it, and the restored fragment
        // manager brings the first finder back; a screen that added one again on every create
        // would count two.
        controller.recreate();
        int finders = 0;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof TroubleFinderFragment) {
                finders++;
            }
        }
        assertEquals(1, finders);
    }
}
