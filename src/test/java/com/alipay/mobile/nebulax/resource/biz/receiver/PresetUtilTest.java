/*
 * Stubs the network proxy to report a gateway URL and the preset proxy to count reads of the
 * preset app infos. It then calls PresetUtil.handlePresetData with the client version name set
 * through Robolectric's package manager shadow. The read count shows whether the presets were
 * taken, and the preset package map feeds getPresetVersion.
 */
package com.alipay.mobile.nebulax.resource.biz.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageDownloadRequest;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy;
import com.alipay.mobile.nebulax.resource.api.NXResourceNetworkProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

/** The apps shipped with the client are taken into the container once a client version, on the production gateway. */
@RunWith(RobolectricTestRunner.class)
public class PresetUtilTest {

    /**
     * Read by the proxy on every getGatewayUrl call, so a test that reassigns it before
     * handlePresetData changes what PresetUtil sees.
     */
    private String gateway = "https://mobilegw.example/mgw.htm";
    /**
     * Number of getPresetAppInfos calls, taken as the sign that the presets were taken in.
     */
    private int asked;

    private void clientVersion(String version) {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the versionName that the app's PackageInfo reports, so the next handlePresetData
        // sees a changed client version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
    }

    @Before
    public void container() {
        RVProxy.set(NXResourceNetworkProxy.class, new NXResourceNetworkProxy() {
            public Future addDownload(PackageDownloadRequest request, PackageDownloadCallback callback) { return null; }
            public String getGatewayUrl() { return gateway; }
        });
        RVProxy.set(RVResourcePresetProxy.class, new RVResourcePresetProxy() {
            public Map<String, AppModel> getPresetAppInfos() {
                asked++;
                return Collections.singletonMap("2021001", new AppModel());
            }

            public Map<String, PresetPackage> getPresetPackage() {
                Map<String, PresetPackage> packages = new HashMap<>();
                // Version 1.2.0 for app 2021001 is what getPresetVersion is expected to return;
                // the third argument is left null.
                packages.put("2021001", new PresetPackage("2021001", "1.2.0", null));
                return packages;
            }
        });
    }

    @Test
    public void presetAppsAreTakenOnceAClientVersion() {
        clientVersion("10.1.0");
        PresetUtil.handlePresetData();
        // A second call under the same client version must not read the preset apps again.
        PresetUtil.handlePresetData();
        assertEquals(1, asked);
        // A new version name makes handlePresetData take the presets once more, which raises the
        // count to 2.
        clientVersion("10.2.0");
        PresetUtil.handlePresetData();
        assertEquals(2, asked);
        assertEquals("1.2.0", PresetUtil.getPresetVersion("2021001"));
        // An app id missing from the preset packages gives null.
        assertNull(PresetUtil.getPresetVersion("2021002"));
    }

    @Test
    public void anotherGatewayTakesNone() {
        clientVersion("10.1.0");
        // A gateway other than the default, for which handlePresetData is expected to skip the
        // presets, so the counter stays at 0.
        gateway = "https://mobilegw-pre.example/mgw.htm";
        PresetUtil.handlePresetData();
        assertEquals(0, asked);
    }
}
