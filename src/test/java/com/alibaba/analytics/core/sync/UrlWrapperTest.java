/*
 * Starts a local JDK HTTP server on a free port, points the anet.base system property at it, and
 * checks that UrlWrapper.sendRequest posts the bytes as a form body to /upload and returns the
 * server's reply as a BizResponse. The property's earlier value is restored in finally, so later
 * tests see it unchanged.
 */
package com.alibaba.analytics.core.sync;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Part sdk-alibaba: an analytics upload is posted as a form to the upload host and the server's answer comes back. */
@RunWith(RobolectricTestRunner.class)
public class UrlWrapperTest {

    @Test
    public void anUploadIsPostedAndTheAnswerReturned() throws Exception {
        // Filled on the server's handler thread: slot 0 holds the method and content type, slot 1
        // the body.
        final String[] received = {null, null};
        // Port 0 lets the system pick a free port, which getAddress reports afterwards.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/upload", exchange -> {
            received[0] = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type");
            received[1] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = "accepted".getBytes(StandardCharsets.UTF_8);
            // The content length must be sent before the body; closing the body stream then ends
            // the exchange.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        String before = System.getProperty("anet.base");
        System.setProperty("anet.base", "http://localhost:" + server.getAddress().getPort());
        try {
            BizResponse response = UrlWrapper.sendRequest("logs=1".getBytes(StandardCharsets.UTF_8));

            assertEquals("POST application/x-www-form-urlencoded", received[0]);
            assertEquals("logs=1", received[1]);
            // A 200 reply is expected to map to RESULT_OK, with the body text as data.
            assertEquals(UrlWrapper.RESULT_OK, response.errCode);
            assertEquals("accepted", response.data);
        } finally {
            server.stop(0);
            if (before == null) {
                System.clearProperty("anet.base");
            } else {
                System.setProperty("anet.base", before);
            }
        }
    }
}
