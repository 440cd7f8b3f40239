/*
 * Covers both sides of code consult. Without authorisation, starting the SDK and creating a
 * consult call each throw an exception with the message "scanSdk auth failed". A consult call
 * built directly and pointed at a local JDK HTTP server turns a 200 JSON answer carrying route
 * support and a scheme into ALIPAY_SUPPORT with that scheme, and the posted body must include the
 * scanned text. A 500 with no body becomes ALIPAY_RPC_ERROR.
 */
package com.alipay.scansdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alipay.scansdk.consult.CodeConsultRequest;
import com.alipay.scansdk.consult.CodeConsultResult;
import com.alipay.scansdk.consult.CodeConsultService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/** The scan SDK's code consult: its authorisation gate and its reading of the consult answer. */
@RunWith(RobolectricTestRunner.class)
public class ScanSdkTest {

    @Test
    public void anUnauthorisedHostCannotStartTheSdkNorConsult() {
        try {
            // fail() throws AssertionError, which is an Error and so is not caught by the
            // Exception catch below. A start that succeeds therefore still fails the test.
            ScanSdkService.getInstance().initScanSdk(RuntimeEnvironment.getApplication(), "oaid");
            fail("the SDK started without authorisation");
        } catch (Exception e) {
            assertEquals("scanSdk auth failed", e.getMessage());
        }
        CodeConsultRequest request = new CodeConsultRequest();
        request.maText = "https://qr.example/abc";
        request.maType = "QR";
        try {
            // The static factory must refuse in the same way, and only the exception message is
            // checked.
            CodeConsultService.newCall(request);
            fail("a consult ran without authorisation");
        } catch (Exception e) {
            assertEquals("scanSdk auth failed", e.getMessage());
        }
    }

    @Test
    public void aSupportedRouteFromTheConsultServerIsOpened() throws Exception {
        AtomicReference<String> posted = new AtomicReference<>();
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // URL is built. A backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/consult", exchange -> {
            // The whole request body is kept so the test can check what the consult posted.
            posted.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // The answer has success and routeSupport as the string "true", resultCode 1000 and
            // the scheme inside supportParams. The test expects this to be read as ALIPAY_SUPPORT.
            byte[] body = ("{\"success\":\"true\",\"resultCode\":1000,\"routeSupport\":\"true\","
                    + "\"supportParams\":{\"alipayRouteScheme\":\"alipays://platformapi/startapp?appId=1\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            // The content length is set to the exact body size before writing, and closing the
            // body stream ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            CodeConsultRequest request = new CodeConsultRequest();
            request.maText = "https://qr.example/abc";
            request.paiType = "qrCode";
            request.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/consult";

            // The call is built directly instead of through newCall, which the first test shows
            // refuses without authorisation. syncFetchResponse hands back the result here for the
            // assertions.
            CodeConsultResult result = new CodeConsultService.CodeConsultCall(request).syncFetchResponse(request);

            assertEquals(CodeConsultResult.ConsultStatus.ALIPAY_SUPPORT, result.status);
            assertEquals("alipays://platformapi/startapp?appId=1", result.routeScheme);
            // The posted JSON escapes each slash as \/, so the check looks for the code field
            // holding the scanned text in that escaped form.
            assertTrue(posted.get(), posted.get().contains("\"code\":\"https:\\/\\/qr.example\\/abc\""));
        } finally {
            // stop(0) shuts the server down without a grace period. Because it sits in finally, a
            // failed assertion does not leave the port bound.
            server.stop(0);
        }
    }

    @Test
    public void aFailedConsultIsAnRpcError() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/consult", exchange -> {
            // A response length of -1 sends no body, and the exchange is closed at once.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            CodeConsultRequest request = new CodeConsultRequest();
            // Only maText and serverUrl are set here. The server's 500 is expected to come back as
            // ALIPAY_RPC_ERROR.
            request.maText = "6901234567892";
            request.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/consult";

            CodeConsultResult result = new CodeConsultService.CodeConsultCall(request).syncFetchResponse(request);

            assertEquals(CodeConsultResult.ConsultStatus.ALIPAY_RPC_ERROR, result.status);
        } finally {
            server.stop(0);
        }
    }
}
