/*
 * Checks the lazy config loader against the platform config service. A class marked with
 * XMediaLazyConfig is registered on its first getConfig and parsed from its key's saved value,
 * either as JSON into its fields or by the parser the mark names. Saving the key again refreshes
 * the config and hands the new object to the mark's update listener. An unmarked class is refused
 * with IllegalArgumentException and adds no entry.
 */
package com.alipay.xmedia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.xmedia.common.basicmodule.configloader.anonation.XMediaLazyConfig;
import com.alipay.xmedia.common.basicmodule.configloader.config.APMConfigParser;
import com.alipay.xmedia.common.basicmodule.configloader.config.APMConfigUpdate;
import com.alipay.xmedia.common.basicmodule.configloader.loader.ConfigLazyLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The media SDK's cloud configs: a marked class is registered on its first read, follows its key's changes, and tells its listener. */
@RunWith(RobolectricTestRunner.class)
public class ConfigLazyLoaderTest {

    /**
     * Uses no custom parser: the saved JSON field chunkKb is expected to set the field of the same
     * name, and UploadUpdates receives each new instance.
     */
    @XMediaLazyConfig(key = "APM_TEST_UPLOAD", updateListener = UploadUpdates.class)
    public static class UploadConf {
        /**
         * 64 is the field's own default; the saved value 128 must replace it.
         */
        public int chunkKb = 64;
    }

    public static class UploadUpdates implements APMConfigUpdate<UploadConf> {
        /**
         * Static so the test can read the last config handed over; nothing resets it between runs.
         */
        static UploadConf last;

        @Override
        public void onUpdate(UploadConf config) {
            last = config;
        }
    }

    /**
     * Names a custom parser because the saved value is a bare number, not JSON.
     */
    @XMediaLazyConfig(key = "APM_TEST_LIMIT", configParser = LimitParser.class)
    public static class Limit {
        public int value;
    }

    public static class LimitParser implements APMConfigParser<Limit> {
        @Override
        public Limit parseConfig(String config) {
            Limit limit = new Limit();
            // The trim lets a value saved with spaces, such as " 7 ", parse as 7; any other
            // non-numeric text makes parseInt throw NumberFormatException.
            limit.value = Integer.parseInt(config.trim());
            return limit;
        }
    }

    public static class Unmarked {
    }

    @Test
    public void markedConfigsFollowTheirKeys() {
        ConfigService service = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());
        ConfigLazyLoader loader = ConfigLazyLoader.getIns();
        // The loader is one shared instance, so it is cleared first to make the registration check
        // and the final size start from nothing.
        loader.clear();
        service.saveConfig("APM_TEST_UPLOAD", "{\"chunkKb\":128}");
        service.saveConfig("APM_TEST_LIMIT", " 7 ");

        assertFalse(loader.isRegistered(UploadConf.class));
        // The first read both parses the saved value and registers the class.
        assertEquals(128, loader.getConfig(UploadConf.class).chunkKb);
        assertTrue(loader.isRegistered(UploadConf.class));
        assertEquals(7, loader.getConfig(Limit.class).value);

        // Saving again under the same key must refresh the config, and the listener receives the
        // very object that getConfig now returns.
        service.saveConfig("APM_TEST_UPLOAD", "{\"chunkKb\":256}");
        assertEquals(256, loader.getConfig(UploadConf.class).chunkKb);
        assertSame(loader.getConfig(UploadConf.class), UploadUpdates.last);

        try {
            loader.getConfig(Unmarked.class);
            throw new AssertionError("an unmarked class is no cloud config");
        } catch (IllegalArgumentException expected) {
            // Only the two marked classes are registered; the refused class adds no entry.
            assertEquals(2, loader.size());
        }
    }
}
