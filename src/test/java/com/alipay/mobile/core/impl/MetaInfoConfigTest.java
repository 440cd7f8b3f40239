/*
 * Checks the framework's bundle registry as its constructor builds it. Descriptions are grouped by
 * bundle name, kept in declaration order and typed by kind, and the configured region is reported.
 * Each getDescriptions call hands out its own lists, so a caller that changes them cannot change
 * the registry.
 */
package com.alipay.mobile.core.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.alipay.mobile.framework.MicroDescription;
import com.alipay.mobile.framework.pipeline.ValveDescription;
import com.alipay.mobile.framework.service.ServiceDescription;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** The framework's bundle registry: each bundle's descriptions in the order written, handed out as a copy. */
public class MetaInfoConfigTest {

    @Test
    public void bundlesListTheirDescriptionsInOrder() {
        MetaInfoConfig registry = new MetaInfoConfig();
        assertTrue(registry.hasDescriptions());
        Map<String, List<MicroDescription<?>>> all = registry.getDescriptions();

        List<MicroDescription<?>> beehive = all.get("android-phone-wallet-beehive");
        assertEquals(6, beehive.size());
        // Index 4 is the fifth of the six beehive entries, so this cast holds only while
        // declaration order is kept.
        ValveDescription valve = (ValveDescription) beehive.get(4);
        assertEquals("com.alipay.mobile.beehive.service.app.InitTask", valve.getClassName());
        assertEquals("com.alipay.mobile.client.STARTED", valve.getPipelineName());

        boolean homeCityPicker = false;
        for (MicroDescription<?> d : all.get("android-phone-wallet-beecitypicker")) {
            // The |= lets any one matching entry set the flag, so the bundle's other services and
            // their order do not matter.
            homeCityPicker |= d instanceof ServiceDescription
                    && "com.alipay.android.phone.home.service.HomeCityPickerServiceImpl".equals(d.getClassName())
                    && "com.alipay.mobile.openplatform.biz.city.HomeCityPickerService".equals(((ServiceDescription) d).getInterfaceClass());
        }
        assertTrue(homeCityPicker);

        all.get("android-phone-wallet-beehive").clear();
        // Clearing the returned list must not reach the registry: a new getDescriptions call
        // yields a different list that still holds all 6 entries.
        assertNotSame(beehive, registry.getDescriptions().get("android-phone-wallet-beehive"));
        assertEquals(6, registry.getDescriptions().get("android-phone-wallet-beehive").size());
        assertEquals("CN", registry.getRegion());
    }
}
