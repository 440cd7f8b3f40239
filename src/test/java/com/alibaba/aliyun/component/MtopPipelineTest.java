/*
 * Drives console requests end to end in Robolectric. A request is built from a
 * DescribeDomainGroups param set, or by a screen, and passes through Mercury and the mtop
 * requester. The gateway reply comes from a JSON file named after the API, in the folder that the
 * mtop.answers system property points to. Each test writes that reply first, fires the request,
 * and then polls the main looper until a callback event, adapter rows or a started activity
 * appears. It then checks the parsed data, the exception's code and message, the toast, or the
 * page opened for risk, certification or session expiry. The requester's account service is shared
 * state: one test swaps it and restores it in finally.
 */
package com.alibaba.aliyun.component;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import com.alibaba.aliyun.biz.validate.VerificationActivity;
import static org.robolectric.Shadows.shadowOf;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.exception.ExtendHandlerException;
import com.alibaba.aliyun.biz.products.ecs.disk.EcsSnapshotPolicySelectActivity;
import com.alibaba.aliyun.component.datasource.impl.request.MtopRequester;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.DescribeDomainGroups;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDomainGroupsResult;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.core.Container;
import com.alibaba.android.mercury.launcher.Mercury;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Console (openapi) requests as the screens send them: param set, CommonOneConsoleRequest, Mercury,
 * the mtop requester, the gateway stand-in (answered from the mtop.answers folder), the mtop parser
 * and the screen's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class MtopPipelineTest {
    /**
     * All the console requests in these tests go out under this one API name, so a single answer
     * file named API + ".json" serves every one of them.
     */
    private static final String API = "mtop.aliyun.console.mobile.openapi.call";

    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // What the app's init does (InitServiceImpl): the toast context, the data source bridge,
        // then the requesters and parsers found by their annotation.
        AliyunUI.init(app);
        // The data source bridge is initialised before Mercury, which is set up next.
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        // A registered request under key 1 means an earlier test in this JVM already set up
        // Mercury. Checking first keeps the setup to once per JVM.
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        // Points the requester at this test's folder; tearDown clears the property again.
        System.setProperty("mtop.answers", answers.getRoot().getPath());
        signedOutAccountIfNone();
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    private void answer(String body) throws Exception {
        // Overwrites the answer for API, so a test's last written body is the one the requester
        // reads.
        Files.write(new File(answers.getRoot(), API + ".json").toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /** Until the account part's service is routed: a signed-out account for the requester. */
    private static void signedOutAccountIfNone() {
        // The request registered under key 1 is cast to MtopRequester so its account service can
        // be set directly.
        MtopRequester requester = (MtopRequester) Container.getRequest(1);
        // A service that is already set is kept; only a missing one is replaced by the proxy.
        if (requester.accountService == null) {
            // The proxy answers every boolean method with false, every String method with an empty
            // string and everything else with null, so the requester sees a signed-out account.
            requester.accountService = (AccountService) Proxy.newProxyInstance(AccountService.class.getClassLoader(),
                    new Class[]{AccountService.class},
                    (proxy, method, args) -> method.getReturnType() == boolean.class ? false
                            : method.getReturnType() == String.class ? "" : null);
        }
    }

    private static void settle(List<?> until) throws InterruptedException {
        // Polls for up to 250 rounds of 20 ms (about 5 seconds), idling the main looper each round
        // so results posted back from other threads get delivered. If nothing arrives, the loop
        // ends and the test's assertions fail.
        for (int i = 0; i < 250 && until.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // One last idle flushes anything posted just as the list filled.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Walks the view tree depth-first, collecting the text of visible TextViews only, so hidden
     * labels cannot satisfy an assertion.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void snapshotPolicyScreenListsThePoliciesTheServerAnswers() throws Exception {
        // The reply nests in three layers: the gateway envelope with ret SUCCESS, then the console
        // result with success and code, then the policy list. The second policy has an empty name.
        answer("{\"api\":\"" + API + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"success\":true,\"code\":\"200\","
                + "\"data\":{\"totalCount\":2,\"pageNumber\":1,\"pageSize\":20,\"autoSnapshotPolicies\":{\"autoSnapshotPolicy\":["
                + "{\"autoSnapshotPolicyId\":\"sp-1\",\"autoSnapshotPolicyName\":\"nightly\",\"regionId\":\"cn-hangzhou\"},"
                + "{\"autoSnapshotPolicyId\":\"sp-2\",\"autoSnapshotPolicyName\":\"\",\"regionId\":\"cn-hangzhou\"}]}}}}");
        Intent intent = new Intent(app, EcsSnapshotPolicySelectActivity.class).putExtra("regionId", "cn-hangzhou");
        EcsSnapshotPolicySelectActivity screen =
                Robolectric.buildActivity(EcsSnapshotPolicySelectActivity.class, intent).setup().get();
        // Uses the same polling as settle, but waits on the adapter's row count instead of a list.
        for (int i = 0; i < 250 && screen.getAdapter().getCount() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertEquals(2, screen.getAdapter().getCount());
        // Passing a null convertView makes the adapter build a fresh row for each position inside
        // a throwaway parent.
        View first = screen.getAdapter().getView(0, null, new android.widget.FrameLayout(screen));
        View second = screen.getAdapter().getView(1, null, new android.widget.FrameLayout(screen));
        assertTrue(texts(first).toString(), texts(first).contains("nightly"));
        // a policy without a name is shown by its id
        assertTrue(texts(second).toString(), texts(second).contains("sp-2"));
    }

    /**
     * Records each outcome in arrival order: the parsed result, the exception, or "fail:" plus the
     * failed result. Each override calls super first, so DefaultCallback's own handling still
     * runs. The tests expect exactly one event.
     */
    private final class Groups extends DefaultCallback<CommonOneConsoleResult<DescribeDomainGroupsResult>> {
        final List<Object> events = new ArrayList<>();

        Groups(Activity activity) {
            super(activity, null, "loading");
        }

        @Override
        public void onSuccess(CommonOneConsoleResult<DescribeDomainGroupsResult> result) {
            super.onSuccess(result);
            events.add(result);
        }

        @Override
        public void onException(HandlerException e) {
            super.onException(e);
            events.add(e);
        }

        @Override
        public void onFail(Object result) {
            super.onFail(result);
            events.add("fail:" + result);
        }
    }

    /** The DNS home's domain-group request, with the loading dialog its callback shows. */
    private Groups fetchGroups() throws InterruptedException {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Gives the host activity an AppCompat theme before the callback is built on it.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        DescribeDomainGroups req = new DescribeDomainGroups();
        req.pageNumber = 1;
        req.pageSize = 20;
        // The param set supplies the product, the API name and the JSON parameters; pageNumber 1
        // and pageSize 20 go in through buildJsonParams.
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(req.product(), req.apiName(), null, req.buildJsonParams());
        Groups callback = new Groups(activity);
        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), callback);
        // Blocks until the callback records its first event, or until the polling gives up.
        settle(callback.events);
        return callback;
    }

    @Test
    public void domainGroupsReachTheCallbackParsed() throws Exception {
        answer("{\"api\":\"" + API + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"success\":true,\"code\":\"200\","
                + "\"data\":{\"totalCount\":2,\"domainGroups\":{\"domainGroup\":["
                + "{\"groupId\":\"g1\",\"groupName\":\"web\",\"domainCount\":3},"
                + "{\"groupId\":\"g2\",\"groupName\":\"mail\",\"domainCount\":1}]}}}}");
        Groups callback = fetchGroups();

        // Exactly one event: the success arrives once, with no additional fail or exception.
        assertEquals(1, callback.events.size());
        @SuppressWarnings("unchecked")
        CommonOneConsoleResult<DescribeDomainGroupsResult> result =
                (CommonOneConsoleResult<DescribeDomainGroupsResult>) callback.events.get(0);
        assertTrue(result.success);
        assertEquals(2, result.data.totalCount);
        assertEquals("web", result.data.domainGroups.domainGroup.get(0).groupName);
        assertEquals(1, result.data.domainGroups.domainGroup.get(1).domainCount);
        // Once the result is in, the loading dialog the callback opened has been dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void ramForbiddenShowsTheRamToastAndFails() throws Exception {
        // ret takes the form "CODE::message"; here the code is the RAM-forbidden one.
        answer("{\"api\":\"" + API + "\",\"v\":\"1.0\",\"ret\":[\"FAIL_BIZ_RAM_FORBIDDEN::no permission\"],\"data\":{}}");
        Groups callback = fetchGroups();

        assertEquals(1, callback.events.size());
        // The server's "no permission" text is replaced by the app's own message, and a toast is
        // shown as well.
        assertEquals("RAM 用户无权限", ((HandlerException) callback.events.get(0)).getMessage());
        TextView toast = AliyunUI.getCurrentToast().toast.getView().findViewById(com.alibaba.aliyun.R.id.content);
        assertTrue(String.valueOf(toast.getText()), toast.getText().toString().startsWith("您没有权限访问此功能"));
    }

    @Test
    public void serverErrorKeepsItsCodeAndMessage() throws Exception {
        // For a code with no special handling, the exception keeps both halves of ret: the part
        // before "::" becomes the ret code and the part after becomes the message.
        answer("{\"api\":\"" + API + "\",\"v\":\"1.0\",\"ret\":[\"InvalidDomainName.NoExist::domain not found\"],\"data\":{}}");
        Groups callback = fetchGroups();

        assertEquals(1, callback.events.size());
        ExtendHandlerException e = (ExtendHandlerException) callback.events.get(0);
        assertEquals("domain not found", e.getMessage());
        assertEquals("InvalidDomainName.NoExist", e.getRetCode());
    }

    @Test
    public void noAnswerIsTheNetworkFailure() throws Exception {
        // No answer file is written, so the request fails. It still yields exactly one
        // HandlerException and closes the dialog.
        Groups callback = fetchGroups();

        assertEquals(1, callback.events.size());
        assertTrue(String.valueOf(callback.events.get(0)), callback.events.get(0) instanceof HandlerException);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRiskChallengeOpensTheVerificationScreenForTheRequest() throws Exception {
        answer("{\"api\":\"" + API + "\",\"v\":\"1.0\",\"ret\":[\"FAIL_BIZ_ON_RISK::verify first\"],"
                + "\"data\":{\"data\":{}}}");
        // Clears the queue of earlier starts, so the loop below only sees starts caused by this
        // request.
        shadowOf(app).clearNextStartedActivities();
        // Uses the no-wait variant because this test waits for a started activity, not a callback
        // event.
        fetchGroupsNoWait();

        Intent verification = null;
        // Polls the started-activity queue, sleeping only while it is still empty, for up to about
        // 5 seconds.
        for (int i = 0; i < 250 && verification == null; i++) {
            ShadowLooper.idleMainLooper();
            verification = shadowOf(app).getNextStartedActivity();
            if (verification == null) {
                Thread.sleep(20);
            }
        }
        assertEquals(VerificationActivity.class.getName(), verification.getComponent().getClassName());
        // The verification screen receives the API name of the request that was challenged.
        assertEquals(API, verification.getStringExtra("api"));
    }

    @Test
    public void anUncertifiedAccountIsSentToCertificationAndTheRequestFails() throws Exception {
        com.alibaba.android.arouter.launcher.ARouter.init(app);
        answer("{\"api\":\"" + API + "\",\"v\":\"1.0\",\"ret\":[\"NOT_REALNAME_CERTIFIED::certify first\"],\"data\":{}}");
        shadowOf(app).clearNextStartedActivities();
        Groups callback = fetchGroups();

        assertEquals("您未通过实名认证", ((HandlerException) callback.events.get(0)).getMessage());
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(com.alibaba.aliyun.windvane.activity.WindvaneActivity.class.getName(), page.getComponent().getClassName());
        // The certification page is a WindvaneActivity whose url_ extra contains the apply path.
        assertTrue(page.getStringExtra("url_"), page.getStringExtra("url_").contains("/account/cert/apply"));
    }

    @Test
    public void anExpiredSessionSignsOutAndStartsTheSignInAgain() throws Exception {
        final List<String> calls = new ArrayList<>();
        MtopRequester requester = (MtopRequester) Container.getRequest(1);
        AccountService before = requester.accountService;
        // This proxy records the name of every method starting with "log", in call order. For all
        // else it answers like the signed-out proxy from setUp.
        requester.accountService = (AccountService) Proxy.newProxyInstance(AccountService.class.getClassLoader(),
                new Class[]{AccountService.class},
                (proxy, method, args) -> {
                    if (method.getName().startsWith("log")) {
                        calls.add(method.getName());
                    }
                    return method.getReturnType() == boolean.class ? false
                            : method.getReturnType() == String.class ? "" : null;
                });
        try {
            answer("{\"api\":\"" + API + "\",\"v\":\"1.0\",\"ret\":[\"FAIL_SYS_SESSION_EXPIRED::expired\"],\"data\":{}}");
            fetchGroupsNoWait();
            // Waits until two such calls are recorded.
            for (int i = 0; i < 250 && calls.size() < 2; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            // Sign-out must come before the new sign-in, and no other "log" method may be called.
            assertEquals("[logoutCurrent, login]", calls.toString());
        } finally {
            // Puts the previous service back, so later tests do not inherit the recording proxy.
            requester.accountService = before;
        }
    }

    /** The DNS home's domain-group request, sent and not waited for. */
    private void fetchGroupsNoWait() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        DescribeDomainGroups req = new DescribeDomainGroups();
        req.pageNumber = 1;
        req.pageSize = 20;
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(req.product(), req.apiName(), null, req.buildJsonParams());
        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new Groups(activity));
    }

    /**
     * The data object {"word":"hi"} of the echo answer is parsed into this class.
     */
    public static class Echo {
        public String word;
    }

    /** The provider a bridge fetches by /service/mtop/request sends its raw call to the gateway and parses the answer. */
    @Test
    public void aBridgesRawCallGoesOutByItsApiAndItsAnswerReachesTheCallback() throws Exception {
        // This answer file is named after the echo API, not API, so the call only succeeds if the
        // bridge sends it under its own API name.
        Files.write(new File(answers.getRoot(), "mtop.aliyun.test.echo.json").toPath(),
                "{\"api\":\"mtop.aliyun.test.echo\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"word\":\"hi\"}}"
                        .getBytes(StandardCharsets.UTF_8));
        MtopBridgeService bridge = (MtopBridgeService) com.alibaba.android.arouter.launcher.ARouter.getInstance()
                .build("/service/mtop/request").navigation();
        List<Echo> got = new ArrayList<>();
        // The arguments are the API name, its version, two false flags, the callback, and the
        // parameters sent with the call.
        bridge.request("mtop.aliyun.test.echo", "1.0", false, false, new com.alibaba.android.galaxy.facade.GenericsCallback<Echo>() {
            @Override
            public void onSuccess(Echo result) {
                got.add(result);
            }
        }, java.util.Collections.singletonMap("say", "hi"));
        settle(got);
        assertEquals("hi", got.get(0).word);
    }

    /** A plain HTTP call, sent to the given address by GET. */
    public static class Page extends com.alibaba.aliyun.base.component.datasource.paramset.HttpParamSet {
        private final String url;

        Page(String url) {
            this.url = url;
        }

        @Override
        public Type getType() {
            return Type.GET;
        }

        @Override
        public String getId() {
            return url;
        }

        @Override
        public String getUrl() {
            return url;
        }
    }

    @Test
    public void anHttpAnswerThatIsNotTheJsonAskedForFailsTheCall() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below through
        // getAddress().getPort().
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets a 200 status with an HTML body.
        server.createContext("/", exchange -> {
            byte[] page = "<html>busy</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            List<Object> got = new ArrayList<>();
            Mercury.getInstance().fetchData(new Page("http://127.0.0.1:" + server.getAddress().getPort() + "/echo"),
                    Conditions.make(false, false, false), new com.alibaba.android.galaxy.facade.GenericsCallback<Echo>() {
                        @Override
                        public void onSuccess(Echo result) {
                            got.add(result);
                        }

                        @Override
                        public void onException(HandlerException e) {
                            got.add(e);
                        }

                        @Override
                        public void onFail(Object result) {
                            got.add("fail:" + result);
                        }
                    });
            settle(got);
            assertEquals(1, got.size());
            // A 200 reply whose body cannot be parsed as the Echo JSON is reported as one
            // HandlerException, not as a success or a fail.
            assertTrue(String.valueOf(got.get(0)), got.get(0) instanceof HandlerException);
        } finally {
            // Stops the server at once, whether the assertions passed or not.
            server.stop(0);
        }
    }
}
