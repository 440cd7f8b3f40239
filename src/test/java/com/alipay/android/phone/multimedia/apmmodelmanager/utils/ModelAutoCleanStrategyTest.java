/*
 * Places a 16-byte model in the apmmodel folder on external storage, sets the clean limit to 4096
 * MB, and checks that doClean returns 0 and leaves the file in place.
 */
package com.alipay.android.phone.multimedia.apmmodelmanager.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The model folder's automatic clean keeps the models that fit under the configured size. */
@RunWith(RobolectricTestRunner.class)
public class ModelAutoCleanStrategyTest {

    @Test
    public void aLimitOf4096MBKeepsASmallModel() throws Exception {
        // Marks external storage as mounted and grants write permission, the conditions under
        // which this folder is used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        File model = new File(Environment.getExternalStorageDirectory(), "alipay/apmmodel/face/face.bin");
        // mkdirs returning true asserts the folder did not exist before.
        assertTrue(model.getParentFile().mkdirs());
        Files.write(model.toPath(), new byte[16]);
        ConfigService config = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());
        config.saveConfig("XMEDIA_CLEAN_STRATEGY_CONFIG", "{\"maxSizeInMB\":4096}");

        // 16 bytes is far below 4096 MB, so nothing is removed.
        assertEquals(0, new ModelAutoCleanStrategy().doClean(null));
        assertTrue(model.exists());
    }
}
