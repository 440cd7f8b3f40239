/*
 * Calls NativePageExtension's two navigation bridge methods directly with an ApiContext for app
 * 2021000001. Every answer the extension sends through the callback is recorded in answers, in
 * arrival order. Opening a web page shows up as a started activity carrying the address in its
 * url_ extra. Opening another mini app shows up as an intent whose data holds _ariver_appid and
 * whose extras hold the passed map. An empty address is refused.
 */
package com.alibaba.aliyun.tiny;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.aliyun.tiny.bridgeExtensions.NativePageExtension;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Part web: a mini app's calls to open a web page or another mini app (`navigateToOutside`, `navigateToMiniProgram`). */
@RunWith(RobolectricTestRunner.class)
public class NativePageExtensionTest {
    /**
     * Both kinds of bridge answer go into one list, and tests index it by call order, so get(1) is
     * the second answer sent in that test.
     */
    private final List<JSONObject> answers = new ArrayList<>();
    private final BridgeCallback callback = new BridgeCallback() {
        @Override
        public void sendBridgeResponse(BridgeResponse response) {
            answers.add(response.get());
        }

        @Override
        public void sendJSONResponse(JSONObject response) {
            answers.add(response);
        }
    };

    @Test
    public void aMiniAppOpensAWebPageAndAnotherMiniApp() {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ApiContext call = new ApiContext("2021000001", null, host, app);

        new NativePageExtension().navigateToOutside(call, "https://help.cloud.example/doc", callback);
        Intent page = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("https://help.cloud.example/doc", page.getStringExtra("url_"));

        new NativePageExtension().navigateToMiniProgram(call, "2021000002", Collections.singletonMap("from", "console"), callback);
        Intent miniApp = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("2021000002", miniApp.getData().getQueryParameter("_ariver_appid"));
        assertEquals("console", miniApp.getStringExtra("from"));
        // Index 1 because navigateToOutside also answered first. The mini-app call's answer is the
        // second one, and its success is the Boolean TRUE.
        assertEquals(Boolean.TRUE, answers.get(1).get("success"));
    }

    @Test
    public void aCallWithoutAnAddressIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        // This context has no activity and the address is empty. Note that the refusal's success
        // is compared with the string "false", not a Boolean.
        ApiContext call = new ApiContext("2021000001", null, null, app);
        new NativePageExtension().navigateToOutside(call, "", callback);
        assertEquals("false", answers.get(0).get("success"));
    }
}
