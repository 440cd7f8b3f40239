/*
 * Exercises SendMtopProxyImpl with every collaborator it reaches registered in RVProxy before each
 * test and cleared after. The gateway answers from files in a temp directory named by the
 * "mtop.answers" system property; each file is named after its api plus ".json". The monitor
 * records flow-log event names, and the count dispatcher records duration subtypes. Async requests
 * need the main looper idled before their callback has run. Inner requests go through the
 * registered network proxy and write no flow logs.
 */
package com.alibaba.triver.inside.impl;

import android.os.Looper;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.mtop.IMtopProxy;
import com.alibaba.ariver.kernel.common.mtop.SendMtopParams;
import com.alibaba.ariver.kernel.common.mtop.SendMtopResponse;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alibaba.triver.kit.api.proxy.INetworkProxy;
import com.alibaba.triver.kit.api.proxy.ITriverCountDispatcherProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Part sdk-alibaba: the kit's mtop proxy answers a mini app's request from the gateway, the inner one through the kit's network proxy. */
@RunWith(RobolectricTestRunner.class)
public class SendMtopProxyTest {
    /**
     * Event names from flowLog calls only; the other monitor methods record nothing.
     */
    private final List<String> flow = new ArrayList<>();
    /**
     * Subtypes of dispatched events. The cast means any event that is not a DurationCountEvent
     * would throw here.
     */
    private final List<Integer> counts = new ArrayList<>();
    private File answers;

    @Before
    public void registerProxies() throws Exception {
        // A fresh directory each test, so an answer file from one test never serves another.
        answers = Files.createTempDirectory("answers").toFile();
        System.setProperty("mtop.answers", answers.getPath());
        RVProxy.set(RVEnvironmentService.class, new TriverEnvProxy());
        RVProxy.set(IEnvProxy.class, new IEnvProxy() {
            @Override
            public String getEnvValue(String key) {
                return null;
            }

            @Override
            public String getAppGroup() {
                return "AliApp";
            }
        });
        // Inner requests are routed through this network proxy.
        RVProxy.set(INetworkProxy.class, new MtopProxyImpl());
        RVProxy.set(ITriverCountDispatcherProxy.class, new ITriverCountDispatcherProxy() {
            @Override
            public void dispatch(CountEvent event) {
                counts.add(((DurationCountEvent) event).subtype);
            }

            @Override
            public void addListener(int type, Listener listener) {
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
    }

    @After
    public void clearProxies() {
        // The property is cleared so later tests do not read answers from a directory that no
        // longer matters.
        System.clearProperty("mtop.answers");
        RVProxy.set(RVEnvironmentService.class, null);
        RVProxy.set(IEnvProxy.class, null);
        RVProxy.set(INetworkProxy.class, null);
        RVProxy.set(ITriverCountDispatcherProxy.class, null);
        RVProxy.set(RVMonitor.class, null);
    }

    /**
     * Writes a success answer for mtop.demo.item.get v1.0, then builds a request for that api with
     * one data entry. Calling it again rewrites the file.
     */
    private SendMtopParams params() throws Exception {
        Files.write(new File(answers, "mtop.demo.item.get.json").toPath(),
                "{\"api\":\"mtop.demo.item.get\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"title\":\"Demo\"}}"
                        .getBytes(StandardCharsets.UTF_8));
        SendMtopParams params = new SendMtopParams();
        params.api = "mtop.demo.item.get";
        params.v = "1.0";
        params.getDataMap().put("itemId", "42");
        return params;
    }

    @Test
    public void aMiniAppsRequestIsAnsweredByTheGatewayAndCounted() throws Exception {
        // A one-element array lets the anonymous callback hand its result back to the test.
        final SendMtopResponse[] answered = new SendMtopResponse[1];
        new SendMtopProxyImpl().requestAsync(params(), new IMtopProxy.Callback() {
            @Override
            public void onResult(SendMtopResponse response) {
                answered[0] = response;
            }
        });
        // Runs what the request posted to the main looper, so the callback has fired before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(answered[0].success);
        // The response data holds the answer file's JSON, so the title is read from its "data"
        // object.
        assertEquals("Demo", JSONObject.parseObject(new String(answered[0].data)).getJSONObject("data").getString("title"));
        // A successful request dispatches exactly two duration events, with subtypes 1 then 3.
        assertEquals(Arrays.asList(1, 3), counts);
        // Exactly one flow log, MTOP_REQUEST_SUCCESS.
        assertEquals(Arrays.asList("MTOP_REQUEST_SUCCESS"), flow);
    }

    @Test
    public void aRequestWithoutAnApiGetsTheInvalidParameterCode() {
        // Params with no api fail at once, without any gateway lookup, with code "2" and message
        // "invalid parameter!".
        SendMtopResponse response = new SendMtopProxyImpl().requestSync(new SendMtopParams());
        assertFalse(response.success);
        assertEquals("2", response.errorCode);
        assertEquals("invalid parameter!", response.errorMsg);
    }

    @Test
    public void anInnerRequestGoesThroughTheKitsNetworkProxy() throws Exception {
        SendMtopParams params = params();
        // With the answer file present, the inner request succeeds.
        assertTrue(new SendMtopProxyImpl().requestInnerSync(params).success);

        // Deleting the answer file leaves the gateway nothing to answer with.
        assertTrue(new File(answers, "mtop.demo.item.get.json").delete());
        SendMtopResponse failed = new SendMtopProxyImpl().requestInnerSync(params);
        assertFalse(failed.success);
        // A missing answer surfaces as ANDROID_SYS_NETWORK_ERROR.
        assertEquals("ANDROID_SYS_NETWORK_ERROR", failed.errorCode);
        // Inner requests, whether they succeed or fail, write no flow log.
        assertTrue(flow.isEmpty());
    }
}
