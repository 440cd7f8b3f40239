/*
 * Checks SystemProperties.get against the platform. A set key returns its value, matching the SDK
 * level from Build, and an unset key returns the supplied default.
 */
package org.android.agoo.assist.util;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The push helper's reader of the platform's system properties. */
@RunWith(RobolectricTestRunner.class)
public class SystemPropertiesTest {
    @Test
    public void aSetPropertyIsReadAndAnUnsetOneGivesTheDefault() {
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), SystemProperties.get("ro.build.version.sdk"));
        assertEquals("none", SystemProperties.get("persist.push.no_such_key", "none"));
    }
}
