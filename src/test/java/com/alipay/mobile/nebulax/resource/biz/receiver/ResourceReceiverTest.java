/*
 * Sends LOGIN events through the ResourceReceiver singleton and watches the "nebulax_download"
 * preferences for the check-time key that the pre-download writes, possibly from another thread.
 * The preferences are cleared before each event, so a missing key after the second event shows
 * that it did nothing.
 */
package com.alipay.mobile.nebulax.resource.biz.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.alipay.mobile.nebulax.resource.api.ResourceEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The container's resource event router: a password-free login starts the apps' pre-download once per process. */
@RunWith(RobolectricTestRunner.class)
public class ResourceReceiverTest {

    /**
     * Polls every 20 ms until the key appears or the wait runs out, then reports whether the key
     * is present.
     */
    private static boolean stamped(SharedPreferences prefs, long waitMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + waitMillis;
        while (System.currentTimeMillis() < end && !prefs.contains("last_nebulax_download_check_time")) {
            Thread.sleep(20);
        }
        return prefs.contains("last_nebulax_download_check_time");
    }

    @Test
    public void aPasswordFreeLoginPreDownloadsOnlyTheFirstTime() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("nebulax_download", Context.MODE_PRIVATE);
        prefs.edit().clear().commit();

        ResourceReceiver.getInstance().dispatchEvent(ResourceEvent.LOGIN, new Bundle());
        // Allows up to 5 s for the first login's background work to stamp the time.
        assertTrue(stamped(prefs, 5000));

        prefs.edit().clear().commit();
        ResourceReceiver.getInstance().dispatchEvent(ResourceEvent.LOGIN, new Bundle());
        // A shorter 500 ms wait is enough here, since the second login in the same process is
        // expected never to write the key.
        assertFalse(stamped(prefs, 500));
    }
}
