/*
 * Checks that ConfigManager keeps one GifConf and drops it after a CONFIG_CHANGE local broadcast
 * or a newly saved APMULTIMEDIA_GIF_CONF value. Identity checks tell a cached object from a reread
 * one. Each test begins with the singleton reset, so both tests start from a new manager.
 */
package com.alipay.multimedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.multimedia.widget.config.ConfigManager;
import com.alipay.multimedia.widget.config.GifConf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The widgets' GIF settings are read once and read again after a config change is announced or synced. */
@RunWith(RobolectricTestRunner.class)
public class MultimediaConfigTest {
    /** The manager is made once per process and registers then: as in a new process, this test makes it. */
    @Before
    public void freshManager() throws Exception {
        // Nulls the private static instance field by name, so the next ConfigManager.get() builds
        // a new manager. Renaming that field breaks this setup.
        Field instance = ConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void gifSettingsAreCachedUntilTheConfigChanges() {
        GifConf first = ConfigManager.get().getGifConfig();
        assertNotNull(first);
        assertSame(first, ConfigManager.get().getGifConfig());

        // sendBroadcastSync delivers to receivers before returning, so the next read already sees
        // the dropped cache.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcastSync(new Intent("com.alipay.mobile.client.CONFIG_CHANGE"));
        GifConf second = ConfigManager.get().getGifConfig();
        assertNotSame(first, second);

        ConfigService config = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());
        // Saving the key through ConfigService forces a reread on its own, with no broadcast.
        config.saveConfig("APMULTIMEDIA_GIF_CONF", "{}");
        assertNotSame(second, ConfigManager.get().getGifConfig());
    }

    @Test
    public void aConfigThatDoesNotParseGivesTheDefaults() {
        ConfigService config = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());
        // cacheNum given as a word cannot be read as a number, so the defaults apply and cacheNum
        // is 20.
        config.saveConfig("APMULTIMEDIA_GIF_CONF", "{\"cacheNum\":\"twenty\"}");
        assertEquals(20, ConfigManager.get().getGifConfig().cacheNum);
        config.saveConfig("APMULTIMEDIA_GIF_CONF", null);
    }
}
