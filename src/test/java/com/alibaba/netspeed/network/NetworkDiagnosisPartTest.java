/*
 * Sets up the app's JS bridge, builds an activity under Robolectric and a web view on it, then
 * sends JSON parameter strings to the networkDiagnosis method of the Aliyun bridge plugin. After
 * each call, the main looper is drained and the last script the web view evaluated is read back as
 * the page's answer. A second test checks which connection types count as cellular.
 */
package com.alibaba.netspeed.network;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Part sdk-alibaba: network diagnosis, as a web page asks for it through the app's bridge. */
@RunWith(RobolectricTestRunner.class)
public class NetworkDiagnosisPartTest {
    /**
     * A new web view for each test, built in setUp.
     */
    private AliyunWVUCWebview webView;

    @Before
    public void setUp() {
        // Runs before the web view is built, so the bridge is set up by the time callPlugin is
        // reached.
        AppBaseModuleInit.getInstance((Application) RuntimeEnvironment.getApplication()).initJsBridge();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new AliyunWVUCWebview(host);
    }

    /**
     * Calls the plugin with callback id cb1 and drains the main looper so any queued answer is
     * evaluated. It returns the last evaluated script, which is null while the page has not been
     * answered.
     */
    private String call(String params) {
        webView.callPlugin("Aliyun", "networkDiagnosis", params, "cb1");
        ShadowLooper.idleMainLooper();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void pageStartsAPingAndAMistakenRequestIsRefused() {
        // a complete ping request is taken: the probe runs later and the page is not answered yet
        assertNull(call("{\"method\":\"ping\",\"taskId\":\"t1\",\"target\":\"127.0.0.1\",\"timeout\":\"500\",\"context\":\"{}\"}"));
        // one without its timeout is refused at once
        String answer = call("{\"method\":\"ping\",\"taskId\":\"t2\",\"target\":\"127.0.0.1\",\"context\":\"{}\"}");
        // A refusal comes back through onComplete with the callback id cb1 and false as its second
        // argument.
        assertTrue(answer, answer.contains("onComplete(\"cb1\",false,"));
        // and so is an unknown method
        answer = call("{\"method\":\"traceroute6\",\"taskId\":\"t3\"}");
        // An unknown method is refused in the same way.
        assertTrue(answer, answer.contains("onComplete(\"cb1\",false,"));
    }

    @Test
    public void onlyMobileGenerationsCountAsCellular() {
        // 2G and 4G count as cellular; Wi-Fi and the unknown-cellular type do not, despite the
        // latter's name.
        assertTrue(Diagnosis.isCellularNetwork(Channel.ConnectionType.CONNECTION_4G));
        assertTrue(Diagnosis.isCellularNetwork(Channel.ConnectionType.CONNECTION_2G));
        assertEquals(false, Diagnosis.isCellularNetwork(Channel.ConnectionType.CONNECTION_WIFI));
        assertEquals(false, Diagnosis.isCellularNetwork(Channel.ConnectionType.CONNECTION_UNKNOWN_CELLULAR));
    }
}
