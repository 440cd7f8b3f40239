/*
 * Checks which Mtop instance MtopBusinessExtension.getCustomMtopBusiness builds a request on.
 * Requests are answered from a canned file in a temporary folder named by the mtop.answers
 * property, so syncRequest returns its data. A stub MtopService logs every account site it is
 * asked for. Without accountSite the business is built without consulting that service; with one,
 * the service's instance is used, and a site with no instance yields null. The
 * h5_downgradeSendMtop switch yields null before any site lookup.
 */
package com.alipay.mobile.nebulax.integration.mpaas.mtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.ariver.app.api.mtop.SendMtopParams;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.triver.inside.impl.TriverEnvProxy;
import com.alipay.android.phone.mobilesdk.mtop.MtopService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.nebula.provider.H5ConfigProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulax.integration.base.proxy.NXConfigServiceProxy;
import com.taobao.tao.remotebusiness.MtopBusiness;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/** The container's mtop extension: which gateway instance a mini-app request goes through, and the downgrade switch. */
@RunWith(RobolectricTestRunner.class)
public class MtopBusinessExtensionTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Backs the stubbed H5ConfigProvider's getConfig; a test puts switches here before calling the
     * extension.
     */
    private final Map<String, String> config = new HashMap<>();
    /**
     * Every site passed to the stub MtopService, in call order.
     */
    private final List<String> sitesAsked = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        File answers = folder.newFolder("answers");
        System.setProperty("mtop.answers", answers.getPath());
        // Answer for the API and version that itemRequest asks for; the tests expect its success
        // ret and the title Lamp back.
        Files.write(new File(answers, "mtop.miniapp.item.get.json").toPath(),
                ("{\"api\":\"mtop.miniapp.item.get\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"title\":\"Lamp\"}}").getBytes(StandardCharsets.UTF_8));
        RVProxy.set(RVEnvironmentService.class, new TriverEnvProxy());
        RVProxy.set(RVConfigService.class, new NXConfigServiceProxy());
        // Dynamic proxy: getConfig reads the config map, and every other method answers null.
        H5Utils.setProvider(H5ConfigProvider.class.getName(), Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{H5ConfigProvider.class},
                (p, m, args) -> "getConfig".equals(m.getName()) ? config.get((String) args[0]) : null));
        // Only shop maps to an instance, named SHOP; any other site gets null.
        MtopService sites = site -> {
            sitesAsked.add(site);
            return "shop".equals(site) ? Mtop.instance("SHOP", RuntimeEnvironment.getApplication(), "ttid-shop") : null;
        };
        LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .registerService(MtopService.class.getName(), sites);
    }

    @After
    public void tearDown() {
        // Undoes the global property and proxies so later tests start without them.
        System.clearProperty("mtop.answers");
        RVProxy.set(RVEnvironmentService.class, null);
        RVProxy.set(RVConfigService.class, null);
        H5Utils.setProvider(H5ConfigProvider.class.getName(), null);
    }

    /**
     * API name and version match the canned answer file written in setUp.
     */
    private static MtopRequest itemRequest() {
        MtopRequest request = new MtopRequest();
        request.setApiName("mtop.miniapp.item.get");
        request.setVersion("1.0");
        return request;
    }

    @Test
    public void aRequestWithoutSiteGoesThroughTheOpenInstanceAndGetsTheAnswer() {
        MtopBusiness business = new MtopBusinessExtension().getCustomMtopBusiness(itemRequest(), new SendMtopParams());

        MtopResponse response = business.syncRequest();
        assertTrue(response.isApiSuccess());
        assertEquals("Lamp", response.getDataJsonObject().optString("title"));
        // No accountSite was given, so the site service was never consulted.
        assertTrue(sitesAsked.isEmpty());
    }

    @Test
    public void anAccountSiteTakesItsOwnInstanceAndAnUnknownSiteGivesNone() {
        SendMtopParams params = new SendMtopParams();
        params.accountSite = "shop";
        MtopBusiness business = new MtopBusinessExtension().getCustomMtopBusiness(itemRequest(), params);
        assertTrue(business.syncRequest().isApiSuccess());

        // The same params object is reused, and only the site changes.
        params.accountSite = "elsewhere";
        assertNull(new MtopBusinessExtension().getCustomMtopBusiness(itemRequest(), params));
        // Both lookups reached the service, in order, including the one that produced no instance.
        assertEquals("[shop, elsewhere]", sitesAsked.toString());
    }

    @Test
    public void theDowngradeSwitchGivesNoBusinessBeforeAnyInstanceIsLookedUp() {
        config.put("h5_downgradeSendMtop", "TRUE");
        SendMtopParams params = new SendMtopParams();
        params.accountSite = "shop";

        assertNull(new MtopBusinessExtension().getCustomMtopBusiness(itemRequest(), params));
        // The switch is checked before the site lookup: the list stays empty even though shop
        // would resolve.
        assertTrue(sitesAsked.isEmpty());
    }
}
