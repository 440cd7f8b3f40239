/*
 * Checks SilentLogin against gateway answers written as files, and checks SilentPresenter's
 * request with the RPC service replaced. setUp makes a folder per test, points the mtop.answers
 * property at it and listens for the network-error broadcast. answer() writes the reply for the
 * silentSso API into that folder, and each login call reads whatever reply is there at that
 * moment. tearDown clears the property and the session, so later tests start signed out.
 */
package com.taobao.android.silent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.rpc.RpcRequest;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.service.RpcService;
import com.ali.user.mobile.service.ServiceFactory;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.login4android.Login;
import com.taobao.login4android.session.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The silent single sign-on (part sdk-taobao): the gateway's answer opens the session or reports the error. */
@RunWith(RobolectricTestRunner.class)
public class SilentLoginTest {
    /**
     * The API name is also the base name of the answer file.
     */
    private static final String API = "mtop.taobao.mLoginUnitService.silentSso";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File answers;
    private final List<String> errors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // A fresh folder per test, so no answer file carries over from one test to the next.
        answers = folder.newFolder("answers");
        System.setProperty("mtop.answers", answers.getPath());
        // Collects the message extra of every local NETWORK_ERROR broadcast into errors, in order.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                errors.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("com.ali.user.sdk.login.NETWORK_ERROR"));
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
        SessionManager.getInstance(null).clearSessionInfo(); // signed out again for the tests after this one
    }

    /**
     * Wraps data in a gateway envelope whose ret is SUCCESS::ok, so the outcome depends only on
     * the code inside data; it overwrites any earlier answer file.
     */
    private void answer(String data) throws Exception {
        String body = "{\"api\":\"" + API + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}";
        Files.write(new File(answers, API + ".json").toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aSuccessAnswerOpensTheSessionAndAFailureIsToastedAndBroadcast() throws Throwable {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Code 3000, with returnValue.data holding the account as a JSON string. The string is
        // escaped twice: once for Java and once for the outer JSON.
        answer("{\"code\":3000,\"returnValue\":{\"data\":\"{\\\"userId\\\":\\\"42\\\",\\\"sid\\\":\\\"s1\\\",\\\"nick\\\":\\\"neo\\\",\\\"autoLoginToken\\\":\\\"t1\\\"}\"}}");
        SilentLogin.login(page, "Page_Login", "silent-token");
        // The session is open as soon as login returns, with no looper drained, so this path
        // completes synchronously.
        assertEquals("42", Login.getUserId());
        assertEquals("neo", Login.getNick());

        // Code 13060 with actionType TOAST shows the message as a toast and is followed by a
        // network-error broadcast.
        answer("{\"code\":13060,\"actionType\":\"TOAST\",\"message\":\"token expired\"}");
        SilentLogin.login(page, "Page_Login", "old-token");
        // The toast and the broadcast are posted to the main looper, so it is drained before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("token expired", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("网络错误，请稍后再试"), errors);

        new File(answers, API + ".json").delete(); // no answer: the network error, code -1
        SilentLogin.login(page, "Page_Login", "any");
        shadowOf(Looper.getMainLooper()).idle();
        // A second broadcast, so errors now holds one entry for each failed login.
        assertEquals(2, errors.size());
    }

    @Test
    public void theSilentLoginRequestCarriesTheApiVersionAndDeviceName() throws Throwable {
        List<RpcRequest> sent = new ArrayList<>();
        // Replaces the RPC service so that remoteBusiness only records the request and never
        // answers it.
        ServiceFactory.registerService(RpcService.class, new RpcService() {
            @Override
            public <V extends RpcResponse<?>> void remoteBusiness(RpcRequest request, Class<V> responseClass, RpcRequestCallback callback) {
                sent.add(request);
            }

            @Override
            public <V extends RpcResponse<?>> V post(RpcRequest request, Class<V> responseClass) {
                return null;
            }
        });
        // The finally clears the registration even if the call throws, so later tests do not get
        // this double.
        try {
            SilentPresenter.loginBySilentToken("silent-token", null);
        } finally {
            ServiceFactory.registerService(RpcService.class, null);
        }
        // The first parameter value is a JSON string whose ext object carries the client details.
        JSONObject ext = JSON.parseObject((String) sent.get(0).paramValues.get(0)).getJSONObject("ext");
        assertEquals("2.0", ext.getString("apiVersion"));
        // deviceName is Build.MODEL as the Robolectric device reports it.
        assertEquals(Build.MODEL, ext.getString("deviceName"));
    }
}
