/*
 * Tests SendMtopProxyImpl.requestSync with every service it reaches through RVProxy replaced by
 * recording fakes. Monitor flow events collect in flow, count-dispatcher subtypes in counts, and
 * key-value storage in stored. Gateway answers are files in a temporary directory, named after the
 * API and located through the mtop.answers system property. Each test writes an answer, sends the
 * request with a null node, and checks the response along with what was counted and logged. @After
 * clears the property and every registration.
 */
package com.alibaba.ariver.mtop;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.app.api.mtop.SendMtopParams;
import com.alibaba.ariver.app.api.mtop.SendMtopResponse;
import com.alibaba.ariver.jsapi.mtop.MtopHeadUtils;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.mtop.monitor.RVCountDispatcher;
import com.alibaba.ariver.mtop.monitor.TRVMonitor;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.inside.impl.TriverEnvProxy;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Part sdk-alibaba: the mini-app API's mtop proxy sends a page's request through the gateway and counts it. */
@RunWith(RobolectricTestRunner.class)
public class SendMtopProxyImplTest {
    /**
     * Event names from flowLog, in call order; the message and extras are dropped.
     */
    private final List<String> flow = new ArrayList<>();
    /**
     * The subtype of each dispatched MtopEvent, in order.
     */
    private final List<Integer> counts = new ArrayList<>();
    /**
     * Keyed as appId + "/" + key; app 3000001 and key "12345token" give "3000001/12345token".
     */
    private final Map<String, String> stored = new HashMap<>();
    /**
     * Fresh for each test; answer() writes its files here.
     */
    private File answers;

    @Before
    public void registerProxies() throws Exception {
        answers = Files.createTempDirectory("answers").toFile();
        System.setProperty("mtop.answers", answers.getPath());
        RVProxy.set(RVEnvironmentService.class, new TriverEnvProxy());
        RVProxy.set(IEnvProxy.class, new IEnvProxy() {
            @Override
            public String getEnvValue(String key) {
                // Every environment key answers null.
                return null;
            }

            @Override
            public String getAppGroup() {
                // Every request reports its app group as "AliApp".
                return "AliApp";
            }
        });
        RVProxy.set(RVMonitor.class, new RVMonitor() {
            @Override
            public void flowLog(String event, String msg, String group, String appId, String pageUrl, Map<String, Object> ext) {
                flow.add(event);
            }

            @Override
            public void errorLog(String event, String msg, String group, String appId, String pageUrl, Map<String, Object> ext) {
            }

            @Override
            public void performanceLog(String msg, String stage, String appId, String pageUrl, Map<String, String> ext) {
            }

            @Override
            public void performance(String name, Map<String, Object> values) {
            }

            @Override
            public void error(com.alibaba.ariver.app.api.Page node, String code, String subCode, String msg, Map<String, Object> ext, Map<String, Object> track) {
            }
        });
        RVProxy.set(RVCountDispatcher.class, new RVCountDispatcher() {
            @Override
            public void dispatch(MtopEvent event) {
                counts.add(event.subtype);
            }
        });
        RVProxy.set(TRVMonitor.class, new TRVMonitor() {
            @Override
            public void trackAlarm(boolean success, String module, String point, String errorCode, String errorMsg, String arg) {
            }

            @Override
            public void trackStat(String module, String point, JSONObject dimensions, JSONObject measures) {
            }
        });
        RVProxy.set(KVStorageProxy.class, new KVStorageProxy() {
            @Override
            public void putString(String appId, String key, String value) {
                stored.put(appId + "/" + key, value);
            }

            @Override
            public String getString(String appId, String key) {
                return stored.get(appId + "/" + key);
            }

            @Override
            public void remove(String appId, String key) {
                stored.remove(appId + "/" + key);
            }
        });
    }

    @After
    public void clearProxies() {
        System.clearProperty("mtop.answers");
        RVProxy.set(RVEnvironmentService.class, null);
        RVProxy.set(IEnvProxy.class, null);
        RVProxy.set(RVMonitor.class, null);
        RVProxy.set(RVCountDispatcher.class, null);
        RVProxy.set(TRVMonitor.class, null);
        RVProxy.set(KVStorageProxy.class, null);
    }

    /**
     * Every request carries version 1.0, data itemId 42, and headers naming app id 3000001 and app
     * key 12345; only the API varies.
     */
    private SendMtopParams params(String api) {
        SendMtopParams params = new SendMtopParams();
        params.api = api;
        params.v = "1.0";
        params.getDataMap().put("itemId", "42");
        // The expired-token test expects the token stored under app id 3000001 with key app key +
        // "token" to be removed, so these two headers select it.
        params.getHeaders().put(MtopHeadUtils.KEY_APP_ID, "3000001");
        params.getHeaders().put(MtopHeadUtils.KEY_APP_KEY, "12345");
        return params;
    }

    private void answer(String api, String body) throws Exception {
        // An answer is found by its API name plus ".json"; its body is written in UTF-8.
        Files.write(new File(answers, api + ".json").toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aPagesRequestIsAnsweredByTheGatewayAndCounted() throws Exception {
        // A success answer carries a ret entry "SUCCESS::ok" and the data the page receives.
        answer("mtop.demo.item.get", "{\"api\":\"mtop.demo.item.get\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"title\":\"Demo\"}}");

        SendMtopResponse response = new SendMtopProxyImpl().requestSync(null, params("mtop.demo.item.get"));

        assertTrue(response.success);
        assertEquals("Demo", JSONObject.parseObject(new String(response.data)).getJSONObject("data").getString("title"));
        // A successful request dispatches subtype 1 and then subtype 3, and logs one success flow
        // event.
        assertEquals(java.util.Arrays.asList(1, 3), counts);
        assertEquals(java.util.Arrays.asList("MTOP_REQUEST_SUCCESS"), flow);
    }

    @Test
    public void anExpiredTokenAnswerDropsTheAppsStoredToken() throws Exception {
        // A stored token whose expireTime is 0 is seeded under the key these headers select.
        stored.put("3000001/12345token", "{\"accessToken\":\"t1\",\"expireTime\":0}");
        // The part of the ret entry before "::" becomes the response's errorCode.
        answer("mtop.demo.item.get", "{\"ret\":[\"FAIL_SYS_TOPAUTH_ACCESSTOKENEXPIRED_ERROR::expired\"]}");

        SendMtopResponse response = new SendMtopProxyImpl().requestSync(null, params("mtop.demo.item.get"));

        assertFalse(response.success);
        assertEquals("FAIL_SYS_TOPAUTH_ACCESSTOKENEXPIRED_ERROR", response.errorCode);
        assertNull(stored.get("3000001/12345token"));
        // This failure dispatches only subtype 2.
        assertEquals(java.util.Arrays.asList(2), counts);
        assertEquals(java.util.Arrays.asList("MTOP_REQUEST_FAILED"), flow);
    }

    @Test
    public void aGatewayErrorPageIsAnsweredAsAFailedRequest() throws Exception {
        // A body that is not JSON must still produce a failed response and not an exception.
        answer("mtop.demo.item.get", "<html>502 Bad Gateway</html>");

        SendMtopResponse response = new SendMtopProxyImpl().requestSync(null, params("mtop.demo.item.get"));

        assertFalse(response.success);
        assertEquals(java.util.Arrays.asList("MTOP_REQUEST_FAILED"), flow);
    }

    @Test
    public void aRequestWithoutAnApiIsRefusedWithCodeTwo() {
        // An empty API name is refused with error code "2" in string form.
        SendMtopResponse response = new SendMtopProxyImpl().requestSync(null, params(""));

        assertEquals("2", response.errorCode);
        assertEquals("invalid parameter!", response.errorMsg);
    }
}
