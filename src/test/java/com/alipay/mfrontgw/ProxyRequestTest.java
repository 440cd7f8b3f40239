/*
 * Exercises ProxyRequest.delegateRequest in two phases. With no recording service registered, the
 * call returns null. The test then installs an RpcService whose proxy keeps the
 * MiniappHttpProxyRequestPB it is handed, plus a login provider with a fixed user id. It checks
 * the method, JSON body and header entries the gateway built. Both registrations are undone in a
 * finally block, so later tests see the earlier RPC service and no login provider.
 */
package com.alipay.mfrontgw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mfrontgw.biz.gateway.model.EntryStringString;
import com.alipay.mfrontgw.biz.gateway.model.MiniappHttpProxyRequestPB;
import com.alipay.mfrontgw.biz.gateway.model.MiniappHttpProxyResponsePB;
import com.alipay.mfrontgw.biz.gateway.model.ProxyRequest;
import com.alipay.mfrontgw.biz.service.rpc.MiniappProxyService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.nebula.provider.H5LoginProvider;
import com.alipay.mobile.nebula.util.H5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Collections;

/** A mini app's HTTP call through the gateway's proxy: headers encoded, the signed-in user added when asked; no gateway gives none. */
@RunWith(RobolectricTestRunner.class)
public class ProxyRequestTest {

    @Test
    public void requestCarriesEncodedHeadersAndTheUser() {
        assertNull(new ProxyRequest().delegateRequest("2021001", "GET", "https://api.example/a", 3000, null,
                Collections.emptyMap(), false));

        MicroApplicationContext services = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        RpcService previous = services.findServiceByInterface(RpcService.class.getName());
        // A one-element array lets the lambda below store the request it receives, which is read
        // back after the call returns.
        MiniappHttpProxyRequestPB[] sent = new MiniappHttpProxyRequestPB[1];
        MiniappHttpProxyResponsePB answer = new MiniappHttpProxyResponsePB();
        services.registerService(RpcService.class.getName(), new RpcService() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> T getRpcProxy(Class<T> facade) {
                // Whatever facade class is asked for, the same recording MiniappProxyService
                // lambda comes back through the unchecked cast, and it answers with the prepared
                // response object.
                MiniappProxyService service = request -> {
                    sent[0] = request;
                    return answer;
                };
                return (T) service;
            }
        });
        // The dynamic proxy answers getUserId with "2088001" and every other login-provider method
        // with null.
        H5Utils.setProvider(H5LoginProvider.class.getName(), Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {H5LoginProvider.class}, (p, m, a) -> m.getName().equals("getUserId") ? "2088001" : null));
        JSONObject data = new JSONObject();
        data.put("q", 1);
        try {
            // The final true asks for the user to be added, and the header value containing a
            // space checks how values are encoded.
            assertSame(answer, new ProxyRequest().delegateRequest("2021001", "POST", "https://api.example/a", 3000, data,
                    Collections.singletonMap("x-city", "san francisco"), true));
        } finally {
            // When no RpcService was registered before, a fresh RpcService is put back, so the
            // slot is never left holding the recording one.
            services.registerService(RpcService.class.getName(), previous != null ? previous : new RpcService());
            H5Utils.setProvider(H5LoginProvider.class.getName(), null);
        }

        assertEquals("POST", sent[0].method);
        assertEquals("{\"q\":1}", sent[0].dataString);
        EntryStringString header = sent[0].headers.entries.get(0);
        assertEquals("x-city", header.key);
        // The space comes back as '+', so header values are form-URL-encoded before they are sent.
        assertEquals("san+francisco", header.value);
        // The user header follows the caller's own header at index 1, and a third entry with value
        // "Y" sits at index 2.
        assertEquals("su584userid", sent[0].headers.entries.get(1).key);
        assertEquals("2088001", sent[0].headers.entries.get(1).value);
        assertEquals("Y", sent[0].headers.entries.get(2).value);
    }
}
