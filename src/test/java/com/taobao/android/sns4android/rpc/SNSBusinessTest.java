/*
 * Checks SNSBusiness's two gateway calls against answers read from files in a per-test folder
 * named by the mtop.answers property. snsLogin turns a platform account into a login response.
 * getBindedCookies writes the returned cookies into the network CookieManager, or tells
 * GetBindCookieCallback why it could not. Each callback call is stored as one string in told, so
 * the last test can check all four outcomes in order.
 */
package com.taobao.android.sns4android.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.taobao.android.sns4android.model.GetBindCookieCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import anetwork.channel.cookie.CookieManager;

/** Social sign-in's gateway calls (part sdk-taobao): the token sign-in and the bound site's cookies. */
@RunWith(RobolectricTestRunner.class)
public class SNSBusinessTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File answers;
    private final List<String> told = new ArrayList<>();
    /**
     * Records each callback kind with its key values; onIVCheck keeps only the page address.
     */
    private final GetBindCookieCallback callback = new GetBindCookieCallback() {
        public void onSuccess() { told.add("success"); }
        public void onFail(int code, String message) { told.add("fail " + code + " " + message); }
        public void onUnbind(String h5Url) { told.add("unbind " + h5Url); }
        public void onIVCheck(String h5Url, String token, String scene, int code, String message) { told.add("check " + h5Url); }
    };

    @Before
    public void setUp() throws Exception {
        answers = folder.newFolder("answers");
        System.setProperty("mtop.answers", answers.getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    /**
     * Writes one gateway answer for api with the given ret status and data, replacing any earlier
     * file of that name.
     */
    private void answer(String api, String ret, String data) throws Exception {
        String body = "{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"" + ret + "\"],\"data\":" + data + "}";
        Files.write(new File(answers, api + ".json").toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aPlatformTokenSignsInThroughTheGateway() throws Exception {
        answer("mtop.taobao.mloginService.snsLogin", "SUCCESS::ok",
                "{\"code\":3000,\"actionType\":\"SUCCESS\",\"returnValue\":{\"data\":\"{\\\"userId\\\":\\\"7\\\"}\"}}");
        SNSSignInAccount account = new SNSSignInAccount();
        account.snsType = "google";
        account.token = "t1";
        // The response comes back directly, with returnValue.data still the JSON string the
        // gateway sent.
        RpcResponse<LoginReturnData> response = new SNSBusiness().snsLogin(account);
        assertEquals("SUCCESS", response.actionType);
        assertEquals("{\"userId\":\"7\"}", response.returnValue.data);
        // A null account gives a null response.
        assertNull(new SNSBusiness().snsLogin(null));
    }

    @Test
    public void theBoundSitesCookiesAreInjectedOrTheBindPageIsNamed() throws Exception {
        String api = "mtop.taobao.mloginService.bridgeTrustLogin";
        // One cookie for .example.com plus one SSO domain in extendAttribute. The data is JSON
        // inside a JSON string, which is why it is escaped twice.
        answer(api, "SUCCESS::ok", "{\"code\":3000,\"actionType\":\"SUCCESS\",\"returnValue\":{\"data\":"
                + "\"{\\\"cookies\\\":[\\\"sgcookie=abc; Domain=.example.com\\\"],"
                + "\\\"extendAttribute\\\":{\\\"ssoDomainList\\\":[\\\"sso.example.org\\\"]}}\"}}");
        new SNSBusiness().getBindedCookies(5, callback);
        // The cookie is set for its own Domain and again for each ssoDomainList entry, keeping
        // only its name and value.
        assertEquals("sgcookie=abc", CookieManager.getCookie(".example.com"));
        assertEquals("sgcookie=abc", CookieManager.getCookie("sso.example.org"));

        // A FAIL_BIZ answer with codeGroup needBind calls onUnbind with the h5Url taken from
        // returnValue.
        answer(api, "FAIL_BIZ::needBind", "{\"code\":14076,\"codeGroup\":\"needBind\",\"message\":\"bind first\","
                + "\"returnValue\":{\"h5Url\":\"https://bind.example.com/page\"}}");
        new SNSBusiness().getBindedCookies(5, callback);

        // A success whose data is not JSON ends in onFail with -1 and system error.
        answer(api, "SUCCESS::ok", "{\"code\":3000,\"actionType\":\"SUCCESS\",\"returnValue\":{\"data\":\"not json\"}}");
        new SNSBusiness().getBindedCookies(5, callback);

        // With no answer file the call fails with -2 and get cookie failed.
        new File(answers, api + ".json").delete();
        new SNSBusiness().getBindedCookies(5, callback);
        // All four outcomes appear in call order, so each call reported exactly once and before it
        // returned.
        assertEquals(List.of("success", "unbind https://bind.example.com/page", "fail -1 system error",
                "fail -2 get cookie failed"), told);
    }
}
