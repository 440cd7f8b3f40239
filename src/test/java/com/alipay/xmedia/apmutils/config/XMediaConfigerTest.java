/*
 * Drives the converge-domain lookup through the platform config service. After registerConfig, a
 * JSON map saved under the converge key makes getConvergeTargetDomain return the mapped target for
 * a listed source and null for any other.
 */
package com.alipay.xmedia.apmutils.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The media SDK's configs: once registered, the converge-domain config sends a source domain to its target. */
@RunWith(RobolectricTestRunner.class)
public class XMediaConfigerTest {

    @Test
    public void convergeDomainFollowsItsConfig() {
        ConfigService service = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());
        // Registration comes first and the save comes later, so the final lookups depend on a
        // value saved after registration being picked up.
        XMediaConfiger.getInstance().registerConfig();
        assertNull(XMediaConfiger.getConvergeTargetDomain("img.example.test"));

        // The value is a JSON object whose keys are source domains and whose values are their
        // targets.
        service.saveConfig(XMediaConfiger.MULTIMEDIA_CONVERGE_DOMAIN, "{\"img.example.test\":\"media.example.test\"}");

        assertEquals("media.example.test", XMediaConfiger.getConvergeTargetDomain("img.example.test"));
        assertNull(XMediaConfiger.getConvergeTargetDomain("other.example.test"));
    }
}
