package com.alipay.mobile.perf.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone maker's performance kit: on a device without it the wrapper is unavailable and gives no advice. */
@RunWith(RobolectricTestRunner.class)
public class HwExperienceKitWrapperTest {

    @Test
    public void withoutTheKitNothingIsAdvised() {
        HwExperienceKitWrapper kit = HwExperienceKitWrapper.getInstance();
        kit.init(RuntimeEnvironment.getApplication());
        kit.registerAppWithScene(1);
        kit.addVipThreads(new long[]{Thread.currentThread().getId()});

        assertFalse(kit.isAvailable());
        assertNull(kit.getSpeedLoader());
        assertEquals(-1, kit.getBestPoolSize());
    }
}
