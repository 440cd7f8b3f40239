/*
 * Checks the egg effect helper. A stored setting survives until it is removed, and after that it
 * reads as an empty string. An effect group counts as in time when it has no window, or when now
 * falls between its start and its end.
 */
package com.alipay.mobile.egg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alipay.mobile.egg.util.EggHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** The egg effect's stored settings and its time window. */
@RunWith(RobolectricTestRunner.class)
public class EggHelperTest {

    @Test
    public void settingsAreKeptUntilRemoved() {
        EggHelper.setString(EggHelper.EGG_CONFIG_VERSION, "7");
        assertEquals("7", EggHelper.getString(EggHelper.EGG_CONFIG_VERSION));
        EggHelper.remove(EggHelper.EGG_CONFIG_VERSION);
        assertEquals("", EggHelper.getString(EggHelper.EGG_CONFIG_VERSION));
    }

    @Test
    public void groupShowsOnlyInsideItsWindowOrWithoutOne() {
        EggEffectGroup group = new EggEffectGroup();
        // A fresh group has neither start nor end, and isAtTime treats that as showing.
        assertTrue(EggHelper.isAtTime(group));
        long now = System.currentTimeMillis();
        group.setStartTime(new Date(now - 60_000));
        group.setEndTime(new Date(now + 60_000));
        assertTrue(EggHelper.isAtTime(group));
        // An end one second ago puts now past the window, even though the start is still before
        // now.
        group.setEndTime(new Date(now - 1_000));
        assertFalse(EggHelper.isAtTime(group));
    }
}
