/*
 * Covers the mini-app network bundle in three tests. A local JDK HttpServer serves /a with a 302
 * to /b and /b with a 301 to /c, checking that AOMPNetworkHandlers follows both hops and carries
 * the first request's headers. NXRpcHelper is driven with Page, App and PageContext proxies built
 * by node(), and AOMPSecurityCloudJudgementExtension answers from the app's start params. Tests
 * that replace the process-wide RVConfigService put the previous one back in a finally block.
 */
package com.alipay.android.phone.wallet.aompnetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.wallet.aompnetwork.request.AOMPNetworkHandlers;
import com.alipay.android.phone.wallet.aompnetwork.request.AOMPSecurityCloudJudgementExtension;
import com.alipay.android.phone.wallet.aompnetwork.rpc.NXRpcHelper;
import com.alipay.mobile.common.transport.h5.H5HttpUrlRequest;
import com.alipay.mobile.common.transport.h5.H5HttpUrlResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The mini-app network bundle: redirects followed, the offline-package response header read, the security-cloud switch. */
@RunWith(RobolectricTestRunner.class)
public class AompNetworkTest {

    @SuppressWarnings("unchecked")
    private static <T> T node(Class<T> type, Map<String, Object> answers) {
        // Each method answers the map entry under its name, or null when absent, which throws for
        // a primitive return type, so only object-returning methods may be called on these nodes.
        return (T) Proxy.newProxyInstance(AompNetworkTest.class.getClassLoader(), new Class<?>[] {type},
                (p, m, a) -> answers.get(m.getName()));
    }

    @Test
    public void redirectsAreFollowedWithTheFirstRequestsHeaders() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A one-element array lets the handler lambda hand the header value back to the test.
        String[] seenHeader = new String[1];
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = new byte[0];
            int code = 200;
            if (path.equals("/a")) {
                exchange.getResponseHeaders().add("Location", base + "/b");
                code = 302;
            } else if (path.equals("/b")) {
                exchange.getResponseHeaders().add("Location", base + "/c");
                code = 301;
            } else {
                // Only the final hop records the header, so the assertion proves it survived both
                // redirects.
                seenHeader[0] = exchange.getRequestHeaders().getFirst("x-city");
                body = "done".getBytes(StandardCharsets.UTF_8);
            }
            // A length of -1 tells HttpServer there is no body, as for the redirect responses.
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            H5HttpUrlRequest request = AOMPNetworkHandlers.requestFactory(base + "/a", "GET",
                    Collections.singletonMap("x-city", "san francisco"), null, null, 0, false, false, null);
            // doRequest does not follow the redirect itself and returns the 302.
            H5HttpUrlResponse first = AOMPNetworkHandlers.doRequest(request, 5000);
            assertEquals(302, first.getStatusLine().getStatusCode());
            H5HttpUrlResponse last = AOMPNetworkHandlers.handleRedirectRequest(first, request, 5000);
            assertEquals(200, last.getStatusLine().getStatusCode());
            assertEquals("done", new String(last.getResData(), StandardCharsets.UTF_8));
            // The space arrives form-encoded as "+".
            assertEquals("san+francisco", seenHeader[0]);
        } finally {
            // stop(0) closes at once, even if an assertion failed.
            server.stop(0);
        }
    }

    @Test
    public void offlinePackageHeaderAsksForAnAsyncUpdateOfAnOlderPackage() {
        // RVProxy is shared by the whole process, so the current config service is saved for the
        // finally block.
        RVConfigService previous = RVProxy.get(RVConfigService.class);
        // An empty answers map makes every config lookup on this proxy return null.
        RVProxy.set(RVConfigService.class, node(RVConfigService.class, new HashMap<>()));
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).get();
            Map<String, Object> appAnswers = new HashMap<>();
            appAnswers.put("getAppId", "2021001");
            appAnswers.put("getAppVersion", "1.0.0");
            Map<String, Object> pageAnswers = new HashMap<>();
            pageAnswers.put("getApp", node(App.class, appAnswers));
            pageAnswers.put("getPageContext", node(PageContext.class, Collections.singletonMap("getActivity", activity)));
            Page page = node(Page.class, pageAnswers);

            // The entry names app 2021001 at 1.2.0, newer than the app's 1.0.0, with 2 as its last
            // field, and the call answers false.
            assertFalse(NXRpcHelper.handleResponseHeader(page, Collections.singletonMap("x-nb-app-resp", "1@2021001,1.2.0,0,999,2")));
            // A sync update, an entry of another app, a package already as new, and a malformed entry go on with the RPC.
            assertTrue(NXRpcHelper.handleResponseHeader(page, Collections.singletonMap("x-nb-app-resp", "1@2021001,1.2.0,0,999,1")));
            assertTrue(NXRpcHelper.handleResponseHeader(page, Collections.singletonMap("x-nb-app-resp", "1@2021002,1.2.0,0,999,2")));
            assertTrue(NXRpcHelper.handleResponseHeader(page, Collections.singletonMap("x-nb-app-resp", "1@2021001,1.0.0,0,999,2")));
            assertTrue(NXRpcHelper.handleResponseHeader(page, Collections.singletonMap("x-nb-app-resp", "1@2021001,1.2.0,0,999,")));

            Map<String, String> headers = new HashMap<>();
            // Returns the app version and fills the nbappid and nbversion headers from the page's
            // app.
            assertEquals("1.0.0", NXRpcHelper.addExtraRequestHeader(page, headers));
            assertEquals("2021001", headers.get("nbappid"));
            assertEquals("1.0.0", headers.get("nbversion"));
        } finally {
            RVProxy.set(RVConfigService.class, previous);
        }
    }

    @Test
    public void securityCloudOnlyWhenTheStartParamsAskForIt() {
        // Holds the last response; each call below overwrites it.
        JSONObject[] answer = new JSONObject[1];
        BridgeCallback callback = (BridgeCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {BridgeCallback.class}, (p, m, a) -> {
                    if (m.getName().equals("sendJSONResponse")) {
                        answer[0] = (JSONObject) a[0];
                    }
                    return null;
                });
        Bundle start = new Bundle();
        start.putString("securityCloud", "YES");
        // An ApiContext built from nulls is enough for this call.
        new AOMPSecurityCloudJudgementExtension().isUseSecurityCloudRequest(callback, new ApiContext(null, null, null, null),
                node(App.class, Collections.singletonMap("getStartParams", start)));
        assertTrue(answer[0].getBooleanValue("isUseSecurityCloudRequest"));
        // Start params without "securityCloud" answer false.
        new AOMPSecurityCloudJudgementExtension().isUseSecurityCloudRequest(callback, new ApiContext(null, null, null, null),
                node(App.class, Collections.singletonMap("getStartParams", new Bundle())));
        assertFalse(answer[0].getBooleanValue("isUseSecurityCloudRequest"));
    }
}
