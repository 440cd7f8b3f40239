/*
 * Robolectric tests that drive the app's AliyunService binder the way another process would, and
 * open ResultActivity with no sign-on data. Each binder test binds a newly created service through
 * bind(), which turns the binder from onBind into the IAliyunService proxy. The SignedIn rule is
 * in place so that isLogin reports true. Tests that write CacheUtils.app keys remove them in
 * finally, so the closing checks and later tests see no leftover config.
 */
package com.alibaba.aliyun.launcher;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.aliyun.IAliyunService;
import com.alibaba.aliyun.ResultActivity;
import com.alibaba.aliyun.module.account.SignedIn;
import com.alibaba.aliyun.service.AliyunService;
import com.alibaba.android.utils.io.CacheUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The start part's entries that other processes and apps use: the host API the app's service gives its mini-app
 * process (bound through the manifest's service), and the screen a partner app's sign-on hands its result to.
 */
@RunWith(RobolectricTestRunner.class)
public class OutsideEntriesTest {
    /**
     * Named host-api. It must hold for every test, because the host API's session checks read the
     * signed-in state it sets up.
     */
    @Rule
    public SignedIn signedIn = new SignedIn("host-api");

    /**
     * The service is built through Robolectric's lifecycle, so onCreate has run before onBind. In
     * the same process, asInterface hands back the local stub, so calls run directly without
     * parcelling.
     */
    private IAliyunService bind() {
        Application app = RuntimeEnvironment.getApplication();
        AliyunService service = Robolectric.buildService(AliyunService.class).create().get();
        IBinder binder = service.onBind(new Intent(app, AliyunService.class));
        assertNotNull(binder);
        return IAliyunService.Stub.asInterface(binder);
    }

    @Test
    public void theMiniAppProcessLearnsTheSessionAndTheApiAddressOfEachEnvironment() throws Exception {
        IAliyunService host = bind();
        assertTrue(host.isLogin());
        assertFalse(host.isSubuser());

        // The mini-app config is a JSON object whose apiUrl and innerApiUrl the host API reads by
        // environment index: 0 gives apiUrl and 1 gives innerApiUrl.
        CacheUtils.app.saveString("viper_miniapp",
                "{\"apiUrl\":\"https://api.example.test\",\"innerApiUrl\":\"https://pre.example.test\"}");
        try {
            assertEquals("https://api.example.test", host.getAPIUrl(0));
            assertEquals("https://pre.example.test", host.getAPIUrl(1));
            // The test environment has no address of its own: the public one.
            assertEquals("https://api.example.test", host.getAPIUrl(2));
        } finally {
            // Removed even when an assertion fails, so the check below runs against an empty
            // config.
            CacheUtils.app.deleteObject("viper_miniapp");
        }
        // No config: no address.
        assertEquals("", host.getAPIUrl(0));
    }

    @Test
    public void aCloudShellSecretIsKeptEncryptedAndReadBackPlain() throws Exception {
        IAliyunService host = bind();
        // The secret is stored under the current account id, then cloudshell_, then the host name,
        // so each account keeps its own copy per host.
        host.saveEncrypt("host-1", "ssh-password");
        String stored = CacheUtils.app.getString(CacheUtils.user.getAccountId() + "cloudshell_host-1", "");
        assertFalse(stored.isEmpty());
        // The stored form must be non-empty and different from the plain text. Only loadDecrypt
        // gives the plain text back.
        assertNotEquals("ssh-password", stored);
        assertEquals("ssh-password", host.loadDecrypt("host-1"));

        // Saving nothing clears it.
        assertTrue(host.saveEncrypt("host-1", ""));
        assertEquals("", host.loadDecrypt("host-1"));
        // An empty host name reads back as an empty string rather than failing.
        assertEquals("", host.loadDecrypt(""));
    }

    @Test
    public void aPartnerResultCarryingNoSignOnShowsTheFailureAndCloses() {
        // The intent carries no extras, which is the case of a partner result with no sign-on in
        // it.
        ActivityController<ResultActivity> controller = Robolectric.buildActivity(ResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)).setup();
        // Runs the work the screen posted to the main looper, where the toast and finish happen.
        ShadowLooper.idleMainLooper();
        ResultActivity screen = controller.get();
        assertTrue(screen.isFinishing());
        assertEquals("Signing in through the shopping app failed", ShadowToast.getTextOfLatestToast());
        controller.destroy();
    }

    @Test
    public void theMiniAppAsksForAnInstanceAndTheAgentScreenOpensTheInstanceList() throws Exception {
        // The environment index 7 is passed through. The host starts the agent screen
        // ServiceActivity rather than the list itself.
        bind().presentSSHList(7);
        Intent agent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.alibaba.aliyun.service.ServiceActivity.class.getName(), agent.getComponent().getClassName());
        // Only once the agent screen is set up does it start EcsListActivity for a result, tagged
        // with its own request code.
        com.alibaba.aliyun.service.ServiceActivity screen = Robolectric.buildActivity(com.alibaba.aliyun.service.ServiceActivity.class, agent).setup().get();
        org.robolectric.shadows.ShadowActivity.IntentForResult list = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(com.alibaba.aliyun.ssh.org.connectbot.EcsListActivity.class.getName(), list.intent.getComponent().getClassName());
        assertEquals(com.alibaba.aliyun.service.ServiceActivity.REQUEST_CODE_ECS_LIST, list.requestCode);
    }
}
