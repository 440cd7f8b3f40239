/*
 * Checks the tracker's settings against the app's config service under the antlog SPM tracker key.
 * The torch guide path length, the Nebula SPM behaviour switch and its black list are parsed from
 * the saved JSON. The assertions show that each getter on one TrackConfigImpl instance reflects
 * the most recent save, both before and after the page config is queried through isIPVPage.
 */
package com.alipay.mobile.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.monitor.track.tracker.config.TrackConfigImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tracker's settings: read from the config service on first use, and followed once the page config has been asked for. */
@RunWith(RobolectricTestRunner.class)
public class TrackConfigTest {

    /**
     * Builds a config with the guide path length set to maxLength, the Nebula behaviour switch on
     * and a black list holding only "h5". Only maxLength varies, so getGPathMaxLength shows which
     * save is in effect: 100, then 200, then 300.
     */
    private static String antlog(int maxLength) {
        return "{\"torchGuidePathConfig\":{\"max_length\":" + maxLength + "},"
                + "\"spmBuilderLoggerForNebulaConfig\":{\"isEnable\":\"YES\",\"blackList\":[\"h5\"]}}";
    }

    @Test
    public void settingsFollowTheConfigAfterThePageConfigIsRead() {
        ConfigService service = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());
        service.saveConfig(TrackConfigImpl.CONFIG_KEY_ANTLOG_SPMTRACKER_CONFIG, antlog(100));
        TrackConfigImpl config = new TrackConfigImpl();
        assertEquals(100, config.getGPathMaxLength());
        assertTrue(config.enableNebulaSpmBehavior());
        assertTrue(config.isInNebulaSpmBehaviorBlackList("h5"));
        // An empty page name is not on the list, even though the list itself is non-empty.
        assertFalse(config.isInNebulaSpmBehaviorBlackList(""));

        service.saveConfig(TrackConfigImpl.CONFIG_KEY_ANTLOG_SPMTRACKER_CONFIG, antlog(200));
        assertEquals(200, config.getGPathMaxLength());

        // The saved config lists no IPV pages, so a1.b2 is not one.
        assertFalse(config.isIPVPage("a1.b2"));
        service.saveConfig(TrackConfigImpl.CONFIG_KEY_ANTLOG_SPMTRACKER_CONFIG, antlog(300));
        assertEquals(300, config.getGPathMaxLength());
        // The torch path config sets only max_length, and the path is reported as not disabled.
        assertFalse(config.disableTorchGPath());
    }
}
