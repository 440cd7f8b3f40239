/*
 * Robolectric tests of navigateToMiniProgram, getRunScene, setActionSheet and hideShareMenu, all
 * run against one fake App. Its app context wraps a host activity, and the tests fill its start
 * params. Navigation is checked through the intent recorded on the host, the run scene through a
 * start param, and the menu through the app context's key-value data.
 */
package com.alibaba.triver.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.app.TriverAppContext;
import com.alibaba.triver.kit.api.model.KeyValueData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** Part sdk-alibaba: the mini-app kit's JS APIs of app navigation and the title bar's menu, called as the bridge calls them. */
@RunWith(RobolectricTestRunner.class)
public class MiniProgramBridgeTest {

    /**
     * JUnit builds a new instance for each test method, so these fields, startParams included,
     * start fresh and a value set in one test does not reach another.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final TriverAppContext appContext = new TriverAppContext(host);
    private final Bundle startParams = new Bundle();
    /**
     * The start params return the shared field, so a test can set values the bridge reads, while
     * the scene params return a new empty bundle on each call.
     */
    private final App app = new App() {
        @Override
        public String getAppId() {
            return "2021000001";
        }

        @Override
        public Page getActivePage() {
            return null;
        }

        @Override
        public AppContext getAppContext() {
            return appContext;
        }

        @Override
        public Bundle getStartParams() {
            return startParams;
        }

        @Override
        public Bundle getSceneParams() {
            return new Bundle();
        }
    };

    @Test
    public void navigateToMiniProgramOpensTheOtherAppInTheAskedScene() {
        // envVersion trial is expected to become the TRIAL scene in the target url, and each key
        // of param an intent extra, as from shows below.
        JSONObject params = JSONObject.parseObject(
                "{\"envVersion\":\"trial\",\"version\":\"1.0.2\",\"param\":{\"from\":\"home\"}}");
        ApiContext call = new ApiContext("2021000001", null, host, host.getApplication());

        // The second argument is the target app id and the third is its page.
        BridgeResponse answer = new MiniProgramBridge().navigateToMiniProgram(params, "2021000002", "pages/index", app, call);

        assertSame(BridgeResponse.SUCCESS, answer);
        Intent opened = Shadows.shadowOf(host).getNextStartedActivity();
        Uri uri = opened.getData();
        assertEquals("2021000002", uri.getQueryParameter("_ariver_appid"));
        assertEquals("TRIAL", uri.getQueryParameter("nbsn"));
        assertEquals("pages/index", opened.getStringExtra("page"));
        // The calling app's id travels along as referAppId.
        assertEquals("2021000001", opened.getStringExtra("referAppId"));
        assertEquals("home", opened.getStringExtra("from"));

        // An empty target app id, with the same params otherwise, is refused.
        assertSame(BridgeResponse.FORBIDDEN_ERROR,
                new MiniProgramBridge().navigateToMiniProgram(params, "", "pages/index", app, call));
    }

    @Test
    public void getRunSceneTellsTheAppItsScene() {
        // nbsn DEBUG in the start params is expected to read back as the develop envVersion, the
        // reverse direction of the trial-to-TRIAL mapping above.
        startParams.putString("nbsn", "DEBUG");
        assertEquals("develop", new MiniProgramBridge().getRunScene(app).get().getString("envVersion"));
    }

    @Test
    public void setActionSheetKeepsTheMenuForTheTitleBarAndHidingShareNeedsOne() {
        Page page = new Page() {
            @Override
            public Render getRender() {
                return null;
            }

            @Override
            public App getApp() {
                return app;
            }
        };
        JSONArray menu = JSONArray.parseArray("[{\"name\":\"Feedback\"}]");

        // The menu array is expected to be stored under menuList in the app context's key-value
        // data.
        assertSame(BridgeResponse.SUCCESS, new BizBridge().setActionSheet(menu, null, page));
        assertEquals(menu, appContext.getData(KeyValueData.class).get("menuList"));

        // hideShareMenu on the same page is expected to answer FORBIDDEN_ERROR.
        assertSame(BridgeResponse.FORBIDDEN_ERROR, new BizBridge().hideShareMenu(page));
    }
}
