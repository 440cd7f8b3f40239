/*
 * One Robolectric test calls the bind, unbind and trust-login bridge methods directly, with an
 * ApiContext around a plain activity, and reads the error each one sends to its callback. Bind and
 * unbind with a site are expected to fail with messages from the extension. Trust login without a
 * site is expected to be refused with code 1108.
 */
package com.alibaba.triver.alibaba;

import android.app.Activity;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.alibaba.api.ucc.UccBridgeExtension;
import com.alibaba.triver.inside.impl.TriverEnvProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The mini-app account-binding JS APIs, called as the bridge calls them; no binding service is behind the SDK here. */
@RunWith(RobolectricTestRunner.class)
public class UccBridgeTest {

    /**
     * Keeps the last bridge response cast to an error, so a success response would throw
     * ClassCastException here and the test would fail loudly; JSON responses are ignored.
     */
    private static final class Answer implements BridgeCallback {
        BridgeResponse.Error error;

        @Override
        public void sendBridgeResponse(BridgeResponse response) {
            error = (BridgeResponse.Error) response;
        }

        @Override
        public void sendJSONResponse(JSONObject response) {
        }
    }

    @Test
    public void aBindForASiteIsRefusedByTheSdkAndOneWithoutASiteIsAskedForIt() {
        // The environment proxy goes into the shared RVProxy registry before any bridge call.
        RVProxy.set(RVEnvironmentService.class, new TriverEnvProxy());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApiContext context = new ApiContext("3000000002", null, activity, activity);
        UccBridgeExtension bridge = new UccBridgeExtension();

        JSONObject params = new JSONObject();
        params.put("site", "taobao");
        Answer bind = new Answer();
        bridge.uccBind(context, params, bind);
        // The SDK's failure, with the extension's own words when the SDK gives none.
        assertEquals(-1, bind.error.getErrorCode());
        assertEquals("绑定失败", bind.error.getErrorMessage());

        Answer unbind = new Answer();
        // The same params, still holding the site, are reused, and unbind answers with its own
        // failure message.
        bridge.uccUnbind(context, params, unbind);
        assertEquals("解绑失败", unbind.error.getErrorMessage());

        Answer noSite = new Answer();
        // An empty params object has no site, which is the case the expected 1108 error names.
        bridge.uccTrustLogin(context, new JSONObject(), noSite);
        assertEquals(1108, noSite.error.getErrorCode());
        assertEquals("site不能为空", noSite.error.getErrorMessage());
    }
}
