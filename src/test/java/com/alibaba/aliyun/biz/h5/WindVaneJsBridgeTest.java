/*
 * Calls the older WindVaneJsBridge plugin through a web view, after initJsBridge has registered
 * it, and reads the plugin's reply from the last JavaScript evaluated in that view. Filing drafts
 * are taken from the app cache, and native screens are opened once the distributor is set up.
 */
package com.alibaba.aliyun.biz.h5;

import android.app.Activity;
import android.app.Application;

import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.windvane.uc.AliyunWVUCWebview;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.io.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Part web: the older page plugin `WindVaneJsBridge`, as initJsBridge registers it. */
@RunWith(RobolectricTestRunner.class)
public class WindVaneJsBridgeTest {
    private AliyunWVUCWebview webView;

    @Before
    public void setUp() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        ARouter.init(app);
        AppBaseModuleInit.getInstance(app).initJsBridge();
        android.taobao.windvane.jsbridge.WVJsBridge.getInstance().setEnabled(true);
        // A new web view on a new activity for each test.
        webView = new AliyunWVUCWebview(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /**
     * Sends every call with callback id cb1 and idles once; the result is null if the plugin has
     * evaluated nothing.
     */
    private String call(String action, String params) {
        webView.callPlugin("WindVaneJsBridge", action, params, "cb1");
        ShadowLooper.idleMainLooper();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void aFilingPageGetsItsSavedDraftAndItsOrderGoesFirst() {
        // A draft saved under the order code A1, and a list that holds B2 ahead of A1.
        CacheUtils.app.saveString("new_record_subject_A1", "{\"owner\":\"Li Lei\"}");
        CacheUtils.app.saveString("new_record_subject_list", "[{\"recordCode\":\"B2\",\"url\":\"https://b\"},{\"recordCode\":\"A1\",\"url\":\"https://a\"}]");

        // The param value is itself a JSON string, so its quotes are escaped twice.
        String answer = call("uploadRecordData",
                "{\"event\":\"getRecordDraft\",\"param\":\"{\\\"orderCode\\\":\\\"A1\\\",\\\"beianUrl\\\":\\\"https://a\\\"}\"}");

        assertTrue(answer, answer.contains(",true,") && answer.contains("Li Lei"));
        String list = CacheUtils.app.getString("new_record_subject_list", "");
        // After the call, A1 has moved to the front, ahead of B2.
        assertTrue(list, list.indexOf("A1") < list.indexOf("B2"));
        // A1 appears only once: indexOf and lastIndexOf agree, so it was moved, not copied.
        assertFalse(list, list.indexOf("A1") != list.lastIndexOf("A1"));
    }

    @Test
    public void aDraftAskedForWithoutItsFilingAddressIsRefused() {
        String answer = call("uploadRecordData",
                "{\"event\":\"getRecordDraft\",\"param\":\"{\\\"orderCode\\\":\\\"A1\\\"}\"}");

        // Without beianUrl, the callback reports false.
        assertTrue(answer, answer.contains("\"cb1\",false,"));
    }

    @Test
    public void aPageOpeningANativeScreenByItsNameIsAnswered() {
        // openNativeView needs the distributor, which is set up here only for this test.
        AppBaseModuleInit.getInstance(RuntimeEnvironment.getApplication()).initDistributor();

        String answer = call("openNativeView", "{\"viewName\":\"main\"}");

        assertTrue(answer, answer != null && answer.contains("\"cb1\",true,"));
        // "main" leads to MainV5Activity, started on the application.
        assertEquals(com.alibaba.aliyun.biz.home.MainV5Activity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
