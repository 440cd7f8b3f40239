/*
 * Calls EBizCapabilityBridgeExtension directly, with an ApiContext wrapping a Robolectric activity
 * and a router proxy in RVProxy that records each URL it is asked to open. openDetail is expected
 * to build an item URL from the id and the context's app id and to route it, and to refuse an
 * empty id without routing. favorShop first shows a confirm dialog. Clicking the dialog's buttons
 * produces the answer that reaches the recording callback.
 */
package com.alibaba.triver.ebiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.ebiz.api.EBizCapabilityBridgeExtension;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The mini-app e-commerce JS APIs, called as the bridge calls them: item pages go to the host's router; a follow asks first. */
@RunWith(RobolectricTestRunner.class)
public class EBizCapabilityBridgeTest {

    /**
     * Records only the last response, from either send method.
     */
    private static final class Answer implements BridgeCallback {
        Object answer;

        @Override
        public void sendBridgeResponse(BridgeResponse response) {
            answer = response;
        }

        @Override
        public void sendJSONResponse(JSONObject response) {
            answer = response;
        }
    }

    @After
    public void forget() {
        // Clears the recording router after each test so the lambda, which holds this test's list,
        // is not left registered for later tests.
        RVProxy.set(IRouterProxy.class, null);
    }

    @Test
    public void anItemOpensThroughTheRouterAndAFollowNeedsTheUsersYes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The app id given here is the one expected back as fromAppId in the routed URL.
        ApiContext context = new ApiContext("3000000002", null, activity, activity);
        List<String> opened = new ArrayList<>();
        // The router stub only records the URL; the context and bundle it receives are ignored.
        RVProxy.set(IRouterProxy.class, (ctx, url, bundle) -> opened.add(url));
        EBizCapabilityBridgeExtension bridge = new EBizCapabilityBridgeExtension();

        assertSame(BridgeResponse.SUCCESS, bridge.openDetail("620000001", true, context));
        // The expected URL carries the item id followed by this context's app id, so both inputs
        // are checked in one compare.
        assertEquals("https://detail.m.tmall.com/item.htm?id=620000001&fromAppId=3000000002&hybrid=true", opened.get(0));
        assertSame(BridgeResponse.INVALID_PARAM, bridge.openDetail("", false, context));
        // A count still at 1 proves that the refused empty id never reached the router.
        assertEquals(1, opened.size());

        // Following a shop asks the user; a "no" is answered as the user's refusal (11).
        PageContext pageContext = () -> activity;
        Page page = new Page() {
            @Override public Render getRender() { return null; }
            @Override public PageContext getPageContext() { return pageContext; }
        };
        Answer refused = new Answer();
        bridge.favorShop("57300001", page, context, refused);
        // The dialog appears through the main looper, so it must be idled before the dialog can be
        // fetched; the later idle lets the click's answer post.
        ShadowLooper.idleMainLooper();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(11, ((BridgeResponse.Error) refused.answer).getErrorCode());

        // A "yes" sends the follow; with no gateway here it fails as offline and the page gets the error.
        Answer followed = new Answer();
        bridge.favorShop("57300001", page, context, followed);
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // This failure comes as JSON with an error string rather than as a BridgeResponse.Error,
        // so its type is checked before the cast.
        assertTrue(followed.answer instanceof JSONObject);
        assertEquals("ANDROID_SYS_NETWORK_ERROR", ((JSONObject) followed.answer).getString("error"));
    }
}
