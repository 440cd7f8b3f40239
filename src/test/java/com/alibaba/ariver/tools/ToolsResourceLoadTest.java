/*
 * Feeds RVToolsResourceLoadExtension the way the engine does: a load for a URL, then response
 * headers, then the response. It expects exactly one RESOURCE_INFO message, sent to a fake tools
 * manager that records what it receives and reports a fixed page URL. The message must carry the
 * resource URL, status, MIME type, page URL, an offline flag and the headers. When no load, header
 * or response ever names a URL, nothing is sent.
 */
package com.alibaba.ariver.tools;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.extensions.ResourceResponseInfo;
import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.tools.core.RVToolsManager;
import com.alibaba.ariver.tools.extension.RVToolsResourceLoadExtension;
import com.alibaba.ariver.tools.message.MessageType;
import com.alibaba.ariver.tools.message.OperationMessage;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The debugging tools' resource extension, fed as the engine feeds it: a load, the response headers, the response. */
@RunWith(RobolectricTestRunner.class)
public class ToolsResourceLoadTest {

    private static final class Tools implements RVToolsManager {
        final List<OperationMessage> sent = new ArrayList<>();

        @Override
        public void setPage(Page page) {
        }

        @Override
        public void uninstall() {
        }

        @Override
        public String getCurrentPageUrl() {
            // Reported as the message's pageUrl.
            return "https://m.example.test/pages/index";
        }

        @Override
        public void dispatchOperationMessage(OperationMessage message) {
            sent.add(message);
        }
    }

    @After
    public void unregister() {
        RVProxy.set(RVToolsManager.class, null);
    }

    @Test
    public void aFinishedResponseIsReportedToTheToolsWithItsStatusAndHeaders() {
        Tools tools = new Tools();
        RVProxy.set(RVToolsManager.class, tools);
        RVToolsResourceLoadExtension extension = new RVToolsResourceLoadExtension();
        // The extension gets a node reference that holds nothing, so no page is attached.
        extension.setNode(new WeakReference<>(null));

        String url = "https://m.example.test/app.js";
        // Load answers null here; the call is made so the extension sees the URL before the
        // headers arrive.
        assertNull(extension.load(ResourceLoadContext.newBuilder().originUrl(url).build()));
        Map<String, List<String>> headers = new HashMap<>();
        // This header carries the resource URL, tying the header map to that resource.
        headers.put("RVToolsAssociateUrlForResponseHeader", Collections.singletonList(url));
        headers.put("Content-Length", Collections.singletonList("42"));
        extension.onReceivedResponseHeader(headers);
        ResourceResponseInfo response = new ResourceResponseInfo();
        response.mUrl = url;
        response.mStatusCode = 200;
        response.mMimeType = "application/javascript";
        extension.onResourceResponse(response);

        assertEquals(1, tools.sent.size());
        OperationMessage message = tools.sent.get(0);
        assertEquals(MessageType.RESOURCE_INFO, message.getType());
        JSONObject data = message.getData();
        assertEquals(url, data.getString("resourceUrl"));
        // Keys are read exactly as the extension writes them, including "status code" with a
        // space.
        assertEquals(200, data.getIntValue("status code"));
        assertEquals("application/javascript", data.getString("MimeType"));
        assertEquals("https://m.example.test/pages/index", data.getString("pageUrl"));
        // The flag is false for this resource.
        assertFalse(data.getBooleanValue("isOffLineResource"));
        assertTrue(data.containsKey("response header"));
    }

    @Test
    public void aResponseWithoutAnyRecordOfItsAddressIsNotReported() {
        Tools tools = new Tools();
        RVProxy.set(RVToolsManager.class, tools);
        RVToolsResourceLoadExtension extension = new RVToolsResourceLoadExtension();
        // An empty header map, no prior load and a response without mUrl leave no address to
        // report.
        extension.onReceivedResponseHeader(new HashMap<>());
        ResourceResponseInfo response = new ResourceResponseInfo();
        extension.onResourceResponse(response);
        assertTrue(tools.sent.isEmpty());
    }
}
