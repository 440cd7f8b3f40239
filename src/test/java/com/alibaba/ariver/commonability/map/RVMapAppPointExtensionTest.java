/*
 * Checks that RVMapAppPointExtension passes an app's start to the H5MapPreloadManager singleton
 * only when the project manifest set on RVInitializer has an embed view entry "map". With that
 * entry, destroying the app makes the preloader stop reporting the app as running.
 */
package com.alibaba.ariver.commonability.map;

import com.alibaba.ariver.AriverManifest;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.commonability.map.app.core.H5MapPreloadManager;
import com.alibaba.ariver.integration.RVInitializer;
import com.alibaba.ariver.kernel.api.extension.registry.EmbedViewMetaInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Part sdk-alibaba: an app's start and end reach the map preloader only when the host's manifest registers the map view. */
@RunWith(RobolectricTestRunner.class)
public class RVMapAppPointExtensionTest {
    /**
     * Stub app with a fixed id and no active page; the preloader's state is looked up by that id.
     */
    private final App app = new App() {
        @Override
        public String getAppId() {
            return "3000001";
        }

        @Override
        public Page getActivePage() {
            return null;
        }
    };

    @After
    public void clearManifest() {
        // The manifest is held statically, so it is cleared after the test to keep it from
        // reaching other tests.
        RVInitializer.setProjectManifest(null);
    }

    @Test
    public void theMapPreloaderHearsOfAppsOnlyWithAMapView() {
        RVMapAppPointExtension extension = new RVMapAppPointExtension();
        // No manifest is set yet, so starting the app must not start the preloader.
        extension.onAppStart(app);
        assertFalse(H5MapPreloadManager.INSTANCE.isRunning("3000001"));

        RVInitializer.setProjectManifest(new AriverManifest() {
            @Override
            public Map<String, EmbedViewMetaInfo> getEmbedViews() {
                // The only embed view registered is "map", backed by "RVEmbedMapView".
                return Collections.singletonMap("map", new EmbedViewMetaInfo("map", "RVEmbedMapView"));
            }
        });
        extension.onAppStart(app);
        assertTrue(H5MapPreloadManager.INSTANCE.isRunning("3000001"));
        // Destroying the app ends the preloader's run for the same id.
        extension.onAppDestroy(app);
        assertFalse(H5MapPreloadManager.INSTANCE.isRunning("3000001"));
    }
}
