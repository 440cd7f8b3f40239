/*
 * Robolectric tests of the network helper's static fetch and upload methods. Each fetch test puts
 * a transport service into RVProxy: one answers with a JSONP body and one throws IOException. Each
 * then waits for the fetch callback while pumping the main looper. The upload test calls
 * uploadWithUploader twice with a bridge callback, first with an empty business type and then with
 * one.
 */
package com.alibaba.triver.alibaba.api.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadCallback;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpResponse;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Part sdk-alibaba: the mini-app network helper fetches through the container's transport and uploads through the uploader. */
@RunWith(RobolectricTestRunner.class)
public class NetworkImplTest {

    @Test
    public void aFetchWithNoPrefetchGoesThroughTheTransportAndItsJsonpAnswerIsParsed() throws Exception {
        // One-element arrays let the anonymous transport and the callback lambda write values the
        // test reads back, since captured locals must be effectively final.
        final String[] asked = {null};
        RVProxy.set(RVTransportService.class, new RVTransportService() {
            @Override
            public RVHttpResponse httpRequest(RVHttpRequest request) {
                asked[0] = request.getUrl();
                RVHttpResponse response = new RVHttpResponse();
                response.setStatusCode(200);
                Map<String, List<String>> headers = new HashMap<>();
                // A JavaScript content type with a callback-wrapped body, cb({...}), is what the
                // jsonp data type is expected to unwrap into a JSON object.
                headers.put("Content-Type", Collections.singletonList("application/javascript; charset=utf-8"));
                response.setHeaders(headers);
                response.setResStream(new ByteArrayInputStream("cb({\"count\":3})".getBytes(StandardCharsets.UTF_8)));
                return response;
            }

            @Override
            public void addDownload(RVDownloadRequest request, RVDownloadCallback callback) {
            }
        });
        final Object[] result = {null};
        final CountDownLatch done = new CountDownLatch(1);

        // The url is expected to reach the transport unchanged, which the first assert checks, and
        // jsonp selects how the body is parsed.
        NetworkImpl.fetch("2021000003", null, "https://m.example.test/list", null, "post", null, 3000, "jsonp",
                answer -> { result[0] = answer; done.countDown(); });
        // The answer may arrive on another thread or through the main looper, so each round idles
        // the looper and then waits up to 20 ms. 100 rounds cap the wait at about two seconds,
        // after which the asserts run on whatever arrived.
        for (int i = 0; i < 100 && done.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            done.await(20, TimeUnit.MILLISECONDS);
        }

        assertEquals("https://m.example.test/list", asked[0]);
        Map<?, ?> answer = (Map<?, ?>) result[0];
        // A 200 from the transport is passed through as the status, with OK as its text.
        assertEquals(200, answer.get(NetworkImpl.STATUS));
        assertEquals("OK", answer.get(NetworkImpl.STATUS_TEXT));
        assertEquals(3, ((JSONObject) answer.get("data")).getIntValue("count"));
    }

    @Test
    public void aFetchWhoseTransportFailsIsAnsweredWithAConnectError() throws Exception {
        RVProxy.set(RVTransportService.class, new RVTransportService() {
            @Override
            public RVHttpResponse httpRequest(RVHttpRequest request) throws java.io.IOException {
                // An IOException from the transport is expected to become status -1 with
                // ERR_CONNECT_FAILED rather than reach the caller as an exception.
                throw new java.io.IOException("connection reset");
            }

            @Override
            public void addDownload(RVDownloadRequest request, RVDownloadCallback callback) {
            }
        });
        // The same latch and array scheme as the first fetch, reused so the failure answer is also
        // awaited.
        final Object[] result = {null};
        final CountDownLatch done = new CountDownLatch(1);

        NetworkImpl.fetch("2021000003", null, "https://m.example.test/list", null, "get", null, 3000, "text",
                answer -> { result[0] = answer; done.countDown(); });
        for (int i = 0; i < 100 && done.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            done.await(20, TimeUnit.MILLISECONDS);
        }

        Map<?, ?> answer = (Map<?, ?>) result[0];
        assertEquals(-1, answer.get(NetworkImpl.STATUS));
        assertEquals("ERR_CONNECT_FAILED", answer.get(NetworkImpl.STATUS_TEXT));
    }

    @Test
    public void anUploadNeedsItsBusinessTypeAndFailsWithTheUploadersError() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        final BridgeResponse[] sent = {null};
        BridgeCallback callback = new BridgeCallback() {
            public void sendBridgeResponse(BridgeResponse response) { sent[0] = response; }
            public void sendJSONResponse(JSONObject response) { }
        };

        // An empty business type is refused synchronously: the assert reads the error with no
        // looper idling in between.
        NetworkImpl.uploadWithUploader(page, callback, "/sdcard/a.png", null, "");
        assertEquals("bieType is null", ((BridgeResponse.Error) sent[0]).getErrorMessage());

        NetworkImpl.uploadWithUploader(page, callback, "/sdcard/a.png", null, "miniapp");
        // Idling first lets any answer posted to the main looper arrive before the error is read.
        shadowOf(Looper.getMainLooper()).idle();
        BridgeResponse.Error error = (BridgeResponse.Error) sent[0];
        assertEquals(NetworkImpl.ERROR_CODE_UPLOAD_FILE_FAILED, error.getErrorCode());
        // Only the prefix of the message is checked, so the rest of the text can vary.
        assertTrue(error.getErrorMessage().startsWith("File upload failed"));
    }
}
