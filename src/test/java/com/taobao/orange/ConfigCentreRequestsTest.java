/*
 * Runs the config centre's request classes against a local HTTP server that serves a fixed index
 * and one group file. The anet.base property points at that server, and the tests rely on requests
 * to cdn.example URLs being answered by it. The tests cover parsing, the MD5 check, a missing
 * file, and a gateway query that gets no usable answer. After each test the property is cleared
 * and the server is stopped.
 */
package com.taobao.orange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.taobao.orange.model.ConfigDO;
import com.taobao.orange.model.IndexDO;
import com.taobao.orange.request.CdnConfigResourceRequest;
import com.taobao.orange.request.CdnIndexResourceRequest;
import com.taobao.orange.request.IndexRequest;
import com.taobao.orange.util.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The config centre's requests: the index and a group's settings from the CDN (checked by MD5), and the gateway's index query. */
@RunWith(RobolectricTestRunner.class)
public class ConfigCentreRequestsTest {
    /**
     * The index body. The first test passes its MD5 as the expected digest and reads
     * appIndexVersion 1203 back.
     */
    private static final String INDEX = "{\"appIndexVersion\":\"1203\",\"versionIndexVersion\":\"88\",\"cdn\":\"cdn.example\"}";
    /**
     * The group body, holding one setting: update_frequency is 2, and that value is read back from
     * the parsed content map.
     */
    private static final String GROUP = "{\"name\":\"aliyun_config\",\"version\":\"7\",\"content\":{\"update_frequency\":\"2\"}}";
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port. The real port is read back when the property is
        // set.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        serve("/index.json", INDEX);
        serve("/aliyun_config.json", GROUP);
        server.start();
        // Set after both paths are registered, so every request made by a test finds its file.
        System.setProperty("anet.base", "http://localhost:" + server.getAddress().getPort());
    }

    private void serve(String path, String body) {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        server.createContext(path, exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            // The length passed is the byte count of the UTF-8 body, not its character count.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @After
    public void tearDown() {
        System.clearProperty("anet.base");
        server.stop(0);
    }

    @Test
    public void theIndexAndAGroupComeFromTheCdnWhenTheirMd5Matches() {
        CdnIndexResourceRequest index = new CdnIndexResourceRequest("https://cdn.example/index.json", MD5Util.md5(INDEX));
        IndexDO indexDO = index.syncRequest();
        assertTrue(index.mIsSucess);
        assertEquals("1203", indexDO.appIndexVersion);

        CdnConfigResourceRequest group = new CdnConfigResourceRequest("https://cdn.example/aliyun_config.json", MD5Util.md5(GROUP));
        ConfigDO configDO = group.syncRequest();
        assertNotNull(configDO);
        assertEquals("2", configDO.content.get("update_frequency"));
    }

    @Test
    public void aCdnFileWithAnotherMd5IsRefused() {
        // This digest does not match the served body, so the request returns null and reports code
        // 8004.
        CdnIndexResourceRequest index = new CdnIndexResourceRequest("https://cdn.example/index.json", "0123");
        assertNull(index.syncRequest());
        assertFalse(index.mIsSucess);
        assertEquals(8004, index.mErrorCode);
    }

    @Test
    public void aMissingCdnFileReportsItsStatus() {
        // No context serves this path, so the server answers 404. A null MD5 is passed here.
        CdnIndexResourceRequest index = new CdnIndexResourceRequest("https://cdn.example/none.json", null);
        assertNull(index.syncRequest());
        assertEquals(404, index.mErrorCode);
        // The message begins with cdn 404:: and also serves as the assertion's failure text.
        assertTrue(index.mErrorMsg, index.mErrorMsg.startsWith("cdn 404::"));
    }

    @Test
    public void theGatewaysIndexQueryWithNoAnswerFails() {
        // No context serves the gateway's query, so it fails, with a message starting
        // mtopResCode=.
        IndexRequest request = new IndexRequest("1200", "80");
        assertNull(request.syncRequest());
        assertFalse(request.mIsSucess);
        assertTrue(request.mErrorMsg, request.mErrorMsg.startsWith("mtopResCode="));
    }
}
