/*
 * Sends real HTTP requests through the Mercury fetch path to a local HttpServer on a free port.
 * One route answers with a JSON array of two alarms and the other answers 503 with no body. setUp
 * registers the annotated components of the impl package once per JVM. Each test then fetches
 * through a CommonJsonAPI and polls the main looper until the callback records an event. Exactly
 * one event must arrive: the parsed list, an exception for the error status, or a fail when no
 * server is listening.
 */
package com.alibaba.aliyun.component.datasource;

import com.alibaba.aliyun.component.datasource.entity.alarm.AlarmEntity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.CommonJsonAPI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.core.Container;
import com.alibaba.android.mercury.launcher.Mercury;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A request through Mercury: param set, requester and parser found by the @Component scan, the
 * answer parsed into the callback's type; and the failure paths.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestPipelineTest {

    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/alarms.json", exchange -> {
            byte[] body = "[{\"alertName\":\"cpu high\",\"instanceId\":\"i-1\"},{\"alertName\":\"disk full\",\"instanceId\":\"i-2\"}]"
                    .getBytes(StandardCharsets.UTF_8);
            // The content length is the UTF-8 byte count, which is what the client reads.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/broken.json", exchange -> {
            // A length of -1 means no response body; close then ends the exchange.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
        // A null from Container.getRequest(2) is taken to mean the package scan has not run yet;
        // the registration outlives the test, so the scan runs only once.
        if (Container.getRequest(2) == null) {
            Mercury.getInstance().enableAnnotationDriven(RuntimeEnvironment.getApplication(),
                    "com.alibaba.aliyun.component.datasource.impl");
        }
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Records every callback in arrival order, so a test can check that exactly one of the three
     * paths ran; the generic type names what the answer is parsed into.
     */
    private static final class Outcome extends GenericsCallback<List<AlarmEntity>> {
        final List<Object> events = new ArrayList<>();

        @Override
        public void onSuccess(List<AlarmEntity> result) {
            events.add(result);
        }

        @Override
        public void onFail(Object result) {
            events.add("fail:" + result);
        }

        @Override
        public void onException(HandlerException exception) {
            events.add("exception:" + exception.getMessage());
        }
    }

    /**
     * Up to 250 rounds of 20 ms (about 5 seconds), stopping once an event arrives. The final idle
     * lets a second callback posted meanwhile show up, which the size checks would catch.
     */
    private static void await(Outcome outcome) throws InterruptedException {
        for (int i = 0; i < 250 && outcome.events.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void answerReachesTheCallbackParsed() throws Exception {
        Outcome outcome = new Outcome();
        Mercury.getInstance().fetchData(new CommonJsonAPI(base + "/alarms.json"), Conditions.make(false, false, false), outcome);
        await(outcome);

        assertEquals(1, outcome.events.size());
        @SuppressWarnings("unchecked")
        List<AlarmEntity> alarms = (List<AlarmEntity>) outcome.events.get(0);
        assertEquals(2, alarms.size());
        assertEquals("cpu high", alarms.get(0).alertName);
        assertEquals("i-2", alarms.get(1).instanceId);
    }

    @Test
    public void errorStatusGoesToOnException() throws Exception {
        Outcome outcome = new Outcome();
        Mercury.getInstance().fetchData(new CommonJsonAPI(base + "/broken.json"), Conditions.make(false, false, false), outcome);
        await(outcome);

        assertEquals(1, outcome.events.size());
        // The exception's message must begin with the status code the server sent.
        assertTrue(String.valueOf(outcome.events.get(0)), String.valueOf(outcome.events.get(0)).startsWith("exception:503"));
    }

    @Test
    public void noServerGoesToOnFail() throws Exception {
        // Stopping the server before the request means nothing listens on the port, so the fetch
        // fails before any status is received.
        server.stop(0);
        Outcome outcome = new Outcome();
        Mercury.getInstance().fetchData(new CommonJsonAPI(base + "/alarms.json"), Conditions.make(false, false, false), outcome);
        await(outcome);

        assertEquals(1, outcome.events.size());
        assertNotNull(outcome.events.get(0));
        assertTrue(String.valueOf(outcome.events.get(0)).startsWith("fail:"));
    }
}
