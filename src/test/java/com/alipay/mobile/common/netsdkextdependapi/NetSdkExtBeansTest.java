/*
 * Checks two extension beans of the network SDK under Robolectric. The misc manager factory has no
 * default class to load, so it hands back a MiscManagerAdapter as its backup, and it returns that
 * same instance when asked again. The default device info manager reports the platform's
 * Build.BRAND and the width in pixels from the application's display metrics, and reports success
 * when asked to re-initialise.
 */
package com.alipay.mobile.common.netsdkextdependapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.alipay.mobile.common.netsdkextdepend.deviceinfo.DefaultDeviceInfoManager;
import com.alipay.mobile.common.netsdkextdependapi.misc.MiscManager;
import com.alipay.mobile.common.netsdkextdependapi.misc.MiscManagerAdapter;
import com.alipay.mobile.common.netsdkextdependapi.misc.MiscManagerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The network SDK's extension beans: the misc factory falls back to its backup bean; the device info manager answers the device's facts. */
@RunWith(RobolectricTestRunner.class)
public class NetSdkExtBeansTest {

    @Test
    public void miscFactoryMakesItsBackupOnceWhenNoDefaultClassIsThere() {
        MiscManager bean = MiscManagerFactory.getInstance().getDefaultBean();
        assertTrue(bean instanceof MiscManagerAdapter);
        // assertSame, not assertEquals, shows the factory keeps the bean it made instead of
        // building a new adapter on each call.
        assertSame(bean, MiscManagerFactory.getInstance().getDefaultBean());
    }

    @Test
    public void deviceInfoManagerAnswersTheDevicesFacts() {
        DefaultDeviceInfoManager manager = new DefaultDeviceInfoManager();
        assertEquals(Build.BRAND, manager.getMobileBrand());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels,
                manager.getScreenWidth());
        assertTrue(manager.reInitDeviceInfo());
    }
}
