/*
 * Launches SGProxyActivity with extras that name a plugin and a page class, neither of them
 * loaded. It checks that the screen finishes itself during setup without adding any content view.
 */
package com.alibaba.wireless.security.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The security guard's plugin host screen (part sdk-alibaba): no guard plugin is loaded here, so it closes. */
@RunWith(RobolectricTestRunner.class)
public class SGProxyActivityTest {
    @Test
    public void screenForAPluginThatIsNotLoadedCloses() {
        // The plugin name and class extras tell the screen which plugin page to host.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SGProxyActivity.class)
                .putExtra("sg.extra.pluginname", "main").putExtra("sg.extra.class", "com.example.PluginPage");
        // setup drives the activity through create, start and resume, so a finish requested during
        // creation is already visible.
        SGProxyActivity screen = Robolectric.buildActivity(SGProxyActivity.class, intent).setup().get();
        assertTrue(screen.isFinishing());
        // No view was added under the content root before the screen closed.
        assertEquals(0, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
    }
}
