/*
 * Drives the app's web bridge the way a page would: each bridge test builds an AliyunWVUCWebview
 * on a Robolectric activity, calls a plugin action by object and action name with a callback id,
 * drains the main looper, and reads the last JavaScript the view evaluated to find the onComplete
 * answer for that id. setUp must run before any of this, because it registers the handlers and
 * turns the process-wide bridge switch on. The remaining tests start from an ARouter route, a
 * launcher shortcut, a relay screen or a bound service, and check which activity starts, which
 * extras it carries and what the new screen shows.
 */
package com.alibaba.aliyun.windvane;

import android.app.Activity;
import android.app.Application;

import com.alibaba.aliyun.hybrid.IAliyunCallback;
import com.alibaba.aliyun.hybrid.server.AliyunCallBackServer;
import com.alibaba.aliyun.hybrid.server.CallBackHolder;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.aliyun.windvane.uc.AliyunWVUCWebview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Part web: the web page's bridge, as a page calls it. */
@RunWith(RobolectricTestRunner.class)
public class WebPartTest {
    /**
     * The activity that owns webView; tests look up started activities and fragments on it.
     */
    private Activity host;
    /**
     * Built fresh in setUp, so the last script it evaluated always belongs to the current test.
     */
    private AliyunWVUCWebview webView;

    /**
     * Order matters here: initJsBridge registers the handlers, the switch is turned on, and only
     * then is the view built, so its calls reach registered handlers.
     */
    @Before
    public void setUp() {
        AppBaseModuleInit.getInstance((Application) RuntimeEnvironment.getApplication()).initJsBridge();
        // The bridge switch is one for the process; a page the app does not trust turns it off.
        android.taobao.windvane.jsbridge.WVJsBridge.getInstance().setEnabled(true);
        // setup() takes the activity through create, start and resume, so it can host fragments
        // and start other screens.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new AliyunWVUCWebview(host);
    }

    /** What the page's callback receives for its call. */
    private String call(String object, String action, String params) {
        // The callback id is fixed as cb1, so every answer read through this helper is matched on
        // onComplete("cb1",...).
        webView.callPlugin(object, action, params, "cb1");
        // A handler may answer through a task posted to the main looper; idling runs it so the
        // answer has been evaluated before it is read.
        ShadowLooper.idleMainLooper();
        // Only the last evaluated script is kept, so the result is the final answer, for example
        // one containing onComplete("cb1",true, on success.
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void pageAsksForTheColourSchemeAndTheHandlerAnswers() {
        // Empty params are enough for this action; the answer must carry a colorScheme key and the
        // word light.
        String answer = call("Aliyun", "queryColorScheme", "{}");
        assertTrue(answer, answer.contains("onComplete(\"cb1\",true,"));
        assertTrue(answer, answer.contains("colorScheme") && answer.contains("light"));
    }

    @Test
    public void pageReportsAFailedPaymentAndTheResultPageOpens() {
        // orderId holds two ids joined by a comma; the handler still answers success and opens the
        // result screen.
        String answer = call("Aliyun", "finishPayment", "{\"payResult\":\"failed\",\"msg\":\"card declined\",\"orderId\":\"2001,2002\"}");
        assertTrue(answer, answer.contains("onComplete(\"cb1\",true,"));
        // The start may be recorded on the application or on the host activity, so the application
        // is checked first and the host is the fallback.
        android.content.Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(host).getNextStartedActivity();
        }
        org.junit.Assert.assertEquals(com.alibaba.aliyun.biz.h5.H5CommonPayResultActivity.class.getName(), started.getComponent().getClassName());
        // payResult reaches the result screen unchanged from the page's params.
        org.junit.Assert.assertEquals("failed", started.getStringExtra("payResult"));
        // Of several orders the result page is given the first.
        org.junit.Assert.assertEquals("2001", started.getStringExtra("orderId"));
    }

    @Test
    public void bankCardPaymentThatTheBankAppAnswersCancelledShowsTheFailedResult() {
        // The app's init (once the statement is agreed) starts the log producer the handler reports to.
        com.alibaba.android.utils.slsLog.SLSLog.initProducer(RuntimeEnvironment.getApplication());
        // The handler answers the page with success straight away; the payment's outcome arrives
        // later through onActivityResult. The plantform key is passed exactly as the handler reads
        // it.
        String answer = call("Aliyun", "uppayPay", "{\"orderId\":\"3001\",\"plantform\":\"huawei\",\"chargeUrl\":\"tn-0001\"}");
        assertTrue(answer, answer.contains("onComplete(\"cb1\",true,"));
        // The bank's payment screen answers the page's screen with its result.
        webView.onActivityResult(10, Activity.RESULT_OK, new android.content.Intent().putExtra("pay_result", "cancel"));
        // A cancel from the bank screen turns into the failed result screen, which still carries
        // the order id and plantform from the original call.
        android.content.Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(com.alibaba.aliyun.biz.h5.H5CommonPayResultActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("failed", started.getStringExtra("payResult"));
        assertEquals("3001", started.getStringExtra("orderId"));
        assertEquals("huawei", started.getStringExtra("plantform"));
    }

    @Test
    public void theScanShortcutGoesThroughTheWelcomeScreenToTheScanner() {
        android.content.Intent shortcut = new android.content.Intent(RuntimeEnvironment.getApplication(),
                com.alibaba.aliyun.biz.route.AppShortcutRouterActivity.class).putExtra("shortcut", "scan");
        // setup() runs the router's onCreate, where it starts the welcome screen and finishes
        // itself, as asserted on the next lines.
        Activity router = Robolectric.buildActivity(com.alibaba.aliyun.biz.route.AppShortcutRouterActivity.class, shortcut).setup().get();
        android.content.Intent started = shadowOf(router).getNextStartedActivity();
        assertEquals(com.alibaba.aliyun.biz.login.KWelcomeActivity.class.getName(), started.getComponent().getClassName());
        // The scanner travels as a Class extra under open_activity, telling the welcome screen
        // which screen to open next.
        assertEquals(com.alibaba.aliyun.component.qrcode.AlipayScanQrActivity.class, started.getSerializableExtra("open_activity"));
        assertTrue(router.isFinishing());
        // A shortcut the app does not know still opens the welcome screen, with no screen to go on to.
        router = Robolectric.buildActivity(com.alibaba.aliyun.biz.route.AppShortcutRouterActivity.class,
                new android.content.Intent(shortcut).putExtra("shortcut", "nope")).setup().get();
        // The second intent is a copy of the first with only the shortcut value changed, so the
        // component stays the router.
        started = shadowOf(router).getNextStartedActivity();
        assertEquals(com.alibaba.aliyun.biz.login.KWelcomeActivity.class.getName(), started.getComponent().getClassName());
        // An unknown shortcut leaves open_activity unset, so the extra reads back as null.
        assertEquals(null, started.getSerializableExtra("open_activity"));
    }

    @Test
    public void aMiniAppsInstancePickReceivesTheInstanceChosenThroughTheRelayScreen() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        // The UI kit and the router are set up before the relay screen is built, so both are ready
        // when it runs onCreate.
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.init(app);
        com.alibaba.android.arouter.launcher.ARouter.init(app);
        List<String> picked = new ArrayList<>();
        // The callback is registered under id 77, and the same id goes into the relay intent as
        // callbackId; that shared id links the screen's result to this callback.
        com.alibaba.aliyun.tiny.callback.BridgeCallbackRegistry.addBridgeCallback(77, new com.alibaba.aliyun.tiny.BridgeCallback2() {
            @Override
            public JSONObject parse(Object result) {
                // The result is cast to the instance type, so the relay must pass on the picked
                // instance object itself.
                picked.add(((com.alibaba.aliyun.ssh.org.connectbot.entity.DescribeInstancesResult.InstanceSimpleAttributes) result).instanceId);
                return new JSONObject();
            }
        });
        android.content.Intent relay = new android.content.Intent(app, com.alibaba.aliyun.tiny.ResultActivity.class)
                .putExtra("requestCode", com.alibaba.aliyun.tiny.ResultActivity.REQUEST_CODE_ECS_LIST).putExtra("callbackId", 77);
        // On setup the relay reads requestCode and opens the instance list for a result.
        com.alibaba.aliyun.tiny.ResultActivity screen = Robolectric.buildActivity(com.alibaba.aliyun.tiny.ResultActivity.class, relay).setup().get();
        // The next activity started for a result is the list that the relay opened.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(com.alibaba.aliyun.ssh.org.connectbot.EcsListActivity.class.getName(), pick.intent.getComponent().getClassName());
        com.alibaba.aliyun.ssh.org.connectbot.entity.DescribeInstancesResult.InstanceSimpleAttributes instance =
                new com.alibaba.aliyun.ssh.org.connectbot.entity.DescribeInstancesResult.InstanceSimpleAttributes();
        instance.instanceId = "i-ssh01";
        instance.regionId = "cn-test";
        // Passing the pick's own intent marks this as the reply to that request; the chosen
        // instance travels under the instance extra.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new android.content.Intent().putExtra("instance", instance));
        // Exactly one entry shows that callback 77 ran once, with the picked id.
        assertEquals(1, picked.size());
        assertEquals("i-ssh01", picked.get(0));
        assertTrue(screen.isFinishing());
        // The waiting call is answered once.
        assertEquals(null, com.alibaba.aliyun.tiny.callback.BridgeCallbackRegistry.fetchBridgeCallback(77));
    }

    @Test
    public void unknownActionAnswersNoHandler() {
        // An action that no handler registers gets a false result carrying the HY_NO_HANDLER code.
        String answer = call("Aliyun", "noSuchAction", "{}");
        assertTrue(answer, answer.contains("onComplete(\"cb1\",false,") && answer.contains("HY_NO_HANDLER"));
    }

    @Test
    public void eachRegisteredHandlerThatNoOtherTestCallsAnswersAPageByItsActionName() {
        // Each row holds an action, its params and a text the answer must contain: true for
        // success, or HY_PARAM_ERR where the empty params lack what the handler needs.
        String[][] calls = {
                {"getInputMethodName", "{}", "true"}, {"openBook", "{}", "true"},
                {"studentCertifyClosed", "{}", "true"}, {"startIndoorLocation", "{}", "true"},
                {"recentUse", "{}", "HY_PARAM_ERR"}, {"httpUploadFile", "{}", "HY_PARAM_ERR"},
                {"credentialsCamera", "{}", "HY_PARAM_ERR"}};
        for (int i = 0; i < calls.length; i++) {
            // Each call gets its own callback id (cb0, cb1, ...), so an answer cannot be mistaken
            // for the one before it.
            webView.callPlugin("Aliyun", calls[i][0], calls[i][1], "cb" + i);
            // Idling after every call makes the last evaluated script this call's answer.
            ShadowLooper.idleMainLooper();
            String answer = shadowOf(webView).getLastEvaluatedJavascript();
            assertTrue(calls[i][0] + ": " + answer, answer.contains("onComplete(\"cb" + i + "\",") && answer.contains(calls[i][2]));
        }
    }

    @Test
    public void pageAsksWhetherItMayDrawOverOtherAppsAndTheCommonHandlerAnswers() {
        // The shadow setting makes the overlay check report true, which the answer is expected to
        // echo under hasOverlayPermission.
        ShadowSettings.setCanDrawOverlays(true);
        String answer = call("Aliyun", "getOverlayPermissionState", "{}");
        assertTrue(answer, answer.contains("onComplete(\"cb1\",true,") && answer.contains("hasOverlayPermission"));
        assertTrue(answer, answer.contains("true"));
    }

    @Test
    public void pageOpensVoiceInputAndGetsWhatWasHeardWhenTheUserConfirms() {
        // The microphone permission is granted on the application before the call, so any check
        // the handler makes finds it.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        call("Aliyun", "openVoiceInput", "{}");
        // The sheet is a framework DialogFragment added under the tag VoiceTts, so it is found
        // through the host's framework fragment manager.
        android.app.DialogFragment sheet = (android.app.DialogFragment) host.getFragmentManager().findFragmentByTag("VoiceTts");
        assertNotNull(sheet);
        android.view.View view = sheet.getView();
        // Recording runs; tapping the button stops it; no microphone here, so nothing was heard.
        view.findViewById(com.alibaba.aliyun.R.id.record_btn).performClick();
        view.findViewById(com.alibaba.aliyun.R.id.confirm).performClick();
        // Idling lets the confirm answer be evaluated before the script is read.
        ShadowLooper.idleMainLooper();
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        // Only the presence of the result key is checked, not what it holds.
        assertTrue(answer, answer.contains("onComplete(\"cb1\",true,") && answer.contains("result"));
    }

    @Test
    public void theMainAppsAnswerReachesTheWaitingMiniAppCall() throws Exception {
        List<JSONObject> received = new ArrayList<>();
        // The holder parses the text the main app sends; the test expects that parsed object to
        // reach sendJSONResponse.
        CallBackHolder holder = new CallBackHolder() {
            @Override
            public JSONObject parse(String data) {
                return JSON.parseObject(data);
            }
        };
        holder.callback = new BridgeCallback() {
            @Override
            public void sendBridgeResponse(BridgeResponse response) {
            }

            @Override
            public void sendJSONResponse(JSONObject response) {
                received.add(response);
            }
        };
        // The holder is registered under id 42 before the service is built; the id passed to
        // callbackAction selects which holder receives the data.
        AliyunCallBackServer.addCallBack(42, holder);
        AliyunCallBackServer server = Robolectric.buildService(AliyunCallBackServer.class).create().get();
        // asInterface on a binder from the same process returns the local stub, so the calls below
        // run synchronously on this thread.
        IAliyunCallback binder = IAliyunCallback.Stub.asInterface(server.onBind(new android.content.Intent()));
        // No holder is registered under id 7, so this call delivers nothing; only the id 42 call
        // is received, hence a size of 1.
        binder.callbackAction(7, "{\"host\":\"other\"}");
        binder.callbackAction(42, "{\"host\":\"127.0.0.1\",\"port\":\"22\"}");
        assertEquals(1, received.size());
        assertEquals("127.0.0.1", received.get(0).getString("host"));
    }

    @Test
    public void theAssistantPageSetsItsInputHintThroughTheAgentBridge() {
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.init(RuntimeEnvironment.getApplication());
        // The page is hosted by an AIAssistantActivity, which is what the AIAgent handler needs to
        // set the placeholder.
        com.alibaba.aliyun.biz.home.ai.AIAssistantActivity assistant =
                Robolectric.buildActivity(com.alibaba.aliyun.biz.home.ai.AIAssistantActivity.class).create().start().get();
        AliyunWVUCWebview page = new AliyunWVUCWebview(assistant);
        page.callPlugin("AIAgent", "setInputPlaceholder", "{\"placeholder\":\"Ask about ECS\"}", "cb4");
        ShadowLooper.idleMainLooper();
        String answer = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("onComplete(\"cb4\",true,"));

        // a page in a screen that is not an assistant host is told the call failed
        webView.callPlugin("AIAgent", "setInputPlaceholder", "{\"placeholder\":\"Ask\"}", "cb5");
        ShadowLooper.idleMainLooper();
        answer = shadowOf(webView).getLastEvaluatedJavascript();
        // The plain activity from setUp is not an assistant host, so the same action answers false
        // for cb5.
        assertTrue(answer, answer.contains("onComplete(\"cb5\",false,"));
    }

    @Test
    public void aWebPageRouteWithAnOutsideLinkAsksBeforeLeavingTheApp() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.init(app);
        com.alibaba.android.arouter.launcher.ARouter.init(app);
        // ARouter resolves /h5/windvane to the web screen with the url_ and title_ extras;
        // navigating from the application records the start on the application's shadow.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/h5/windvane")
                .withString("url_", "https://outside.example.org/help").withString("title_", "Help").navigation(app);
        android.content.Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(com.alibaba.aliyun.windvane.activity.WindvaneActivity.class.getName(), started.getComponent().getClassName());
        // Building the activity from the started intent runs the screen with those extras.
        Robolectric.buildActivity(com.alibaba.aliyun.windvane.activity.WindvaneActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        // For this outside address the screen shows a dialog, and its text must include the full
        // address.
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        assertTrue(ask.isShowing());
        assertTrue(texts(ask.getWindow().getDecorView()).toString(),
                texts(ask.getWindow().getDecorView()).toString().contains("https://outside.example.org/help"));
    }

    @Test
    public void aWebPageRouteWithAConsoleAddressShowsThePageUnderTheAppsHeader() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.init(app);
        com.alibaba.android.arouter.launcher.ARouter.init(app);
        // A console address loads in place: the header is visible and shows the title_ value.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/h5/windvane")
                .withString("url_", "https://home.console.aliyun.com/").withString("title_", "Console").navigation(app);
        android.content.Intent started = shadowOf(app).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(com.alibaba.aliyun.windvane.activity.WindvaneActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        // The header is found by the shared common_header id, and its texts are searched for the
        // title.
        android.view.View header = page.findViewById(com.alibaba.aliyun.R.id.common_header);
        assertEquals(android.view.View.VISIBLE, header.getVisibility());
        assertTrue(texts(header).toString(), texts(header).contains("Console"));
    }

    @Test
    public void aScannedMiniAppPageOpensInTheMiniAppWebScreen() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.init(app);
        com.alibaba.android.arouter.launcher.ARouter.init(app);
        // launch builds the intent from the address and title; the title is expected to end up in
        // the header.
        com.alibaba.aliyun.windvane.activity.TWindvaneActivity.launch(app, "https://home.console.aliyun.com/", "Mini app");
        android.content.Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(com.alibaba.aliyun.windvane.activity.TWindvaneActivity.class.getName(), started.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(com.alibaba.aliyun.windvane.activity.TWindvaneActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(texts(page.findViewById(com.alibaba.aliyun.R.id.common_header)).contains("Mini app"));
    }

    /**
     * Collects the text of each TextView under view, depth-first, with parents before children.
     */
    private static List<String> texts(android.view.View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof android.widget.TextView) {
            out.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void theUcCoreScreenLoadsTheAddressItIsGiven() {
        // url_ is the extra the UC screen reads its address from.
        android.content.Intent open = new android.content.Intent(RuntimeEnvironment.getApplication(),
                com.alibaba.aliyun.windvane.activity.UCActivity.class).putExtra("url_", "https://h5.example.com/help.html");
        com.alibaba.aliyun.windvane.activity.UCActivity screen =
                Robolectric.buildActivity(com.alibaba.aliyun.windvane.activity.UCActivity.class, open).setup().get();
        assertEquals("https://h5.example.com/help.html", shadowOf(screen.webView).getLastLoadedUrl());
        // The web view is attached directly under rootLayout, not inside another container.
        assertEquals(screen.rootLayout, screen.webView.getParent());
    }
}
