package com.alibaba.aliyun.windvane;

import android.app.Activity;
import android.app.Application;

import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.windvane.uc.AliyunWVUCWebview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Part web: the web page's bridge, as a page calls it. */
@RunWith(RobolectricTestRunner.class)
public class WebPartTest {
    private AliyunWVUCWebview webView;

    @Before
    public void setUp() {
        AppBaseModuleInit.getInstance((Application) RuntimeEnvironment.getApplication()).initJsBridge();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new AliyunWVUCWebview(host);
    }

    /** What the page's callback receives for its call. */
    private String call(String object, String action, String params) {
        webView.callPlugin(object, action, params, "cb1");
        ShadowLooper.idleMainLooper();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void pageAsksForTheColourSchemeAndTheHandlerAnswers() {
        String answer = call("Aliyun", "queryColorScheme", "{}");
        assertTrue(answer, answer.contains("onComplete(\"cb1\",true,"));
        assertTrue(answer, answer.contains("colorScheme") && answer.contains("light"));
    }

    @Test
    public void unknownActionAnswersNoHandler() {
        String answer = call("Aliyun", "noSuchAction", "{}");
        assertTrue(answer, answer.contains("onComplete(\"cb1\",false,") && answer.contains("HY_NO_HANDLER"));
    }
}
