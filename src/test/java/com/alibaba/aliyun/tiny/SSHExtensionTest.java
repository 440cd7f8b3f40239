/*
 * Exercises SSHExtension against the host database. Hosts are written and read as a JSON list
 * under the "hosts" key, and presentSSHContainer turns login parameters into a saved host plus a
 * ConsoleActivity start. setUp empties the database and makes AsyncTask work run inline; every
 * bridge answer is stored in answers in call order. The tests cover three cases: a new host
 * reaching its console, a login without last-connect fields getting a success answer but no
 * console, and an unreadable private key showing the password-error toast instead of a console.
 */
package com.alibaba.aliyun.tiny;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.aliyun.ssh.org.connectbot.ConsoleActivity;
import com.alibaba.aliyun.ssh.org.connectbot.util.HostDatabase;
import com.alibaba.aliyun.tiny.bridgeExtensions.SSHExtension;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Part web: the SSH mini app keeps its hosts through the app and signs in to a host's console. */
@RunWith(RobolectricTestRunner.class)
public class SSHExtensionTest {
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
    private Application app;
    private Activity host;
    private ApiContext call;
    private final SSHExtension ssh = new SSHExtension();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        HostDatabase.get(app).clearHost();
        // Any AsyncTask started during a call runs to completion on the calling thread before the
        // call returns. tearDown restores the default executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        call = new ApiContext("2021000001", null, host, app);
        // JUnit creates a new test instance per test, so each test gets a fresh extension, which
        // is initialised here before any bridge call.
        ssh.onInitialized();
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void aNewHostIsKeptAndItsConsoleOpens() {
        ssh.getCloudShellString(call, "hosts", callback);
        // The database was cleared in setUp, so the first read is an empty hosts array.
        assertEquals(0, answers.get(0).getJSONArray("hosts").size());

        ssh.setCloudShellString(call, "hosts", "[{\"uName\":\"root\",\"host\":\"web-1.example\",\"port\":22}]", callback);
        ssh.getCloudShellString(call, "hosts", callback);
        // Index 2 because the set call answered at index 1. The stored entry had no alias, and the
        // read returns one built as user@host:port, here root@web-1.example:22.
        assertEquals("root@web-1.example:22", answers.get(2).getJSONArray("hosts").getJSONObject(0).getString("alias"));

        JSONObject params = JSONObject.parseObject("{\"host\":\"web-1.example\",\"uName\":\"root\",\"alias\":\"root@web-1.example:22\","
                + "\"uPassword\":\"pw\",\"lastConnectTime\":\"1700000000\",\"lastConnectType\":\"password\"}");
        // Unlike the next test, both lastConnectTime and lastConnectType are given. Here the host
        // ends up saved under its alias and a console is started.
        ssh.presentSSHContainer(call, params, callback);
        ShadowLooper.idleMainLooper();

        assertEquals("root@web-1.example:22", HostDatabase.get(app).getHosts().get(0).getNickname());
        Intent console = shadowOf(host).getNextStartedActivity();
        assertEquals(ConsoleActivity.class.getName(), console.getComponent().getClassName());
    }

    @Test
    public void aLoginWithoutLastConnectFieldsAndNoSavedHostIsAnsweredAndOpensNoConsole() {
        ssh.getCloudShellString(call, "hosts", callback);
        ssh.presentSSHContainer(call, JSONObject.parseObject("{\"host\":\"web-1.example\",\"uName\":\"root\",\"uPassword\":\"pw\"}"), callback);
        ShadowLooper.idleMainLooper();

        // The login's answer is at index 1, after the hosts read. It reports success even though
        // no activity starts.
        assertEquals(Boolean.TRUE, answers.get(1).get("success"));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aKeyThatCannotBeReadOpensNoConsole() {
        ssh.getCloudShellString(call, "hosts", callback);
        JSONObject params = JSONObject.parseObject("{\"host\":\"web-1.example\",\"uName\":\"root\",\"privateKey\":\"not a key\","
                + "\"lastConnectTime\":\"1700000000\",\"lastConnectType\":\"key\"}");
        ssh.presentSSHContainer(call, params, callback);
        ShadowLooper.idleMainLooper();

        // The toast's text is read from the R.id.content view inside the toast's view and compared
        // with the ecs_password_error string.
        assertEquals(app.getString(com.alibaba.aliyun.R.string.ecs_password_error), String.valueOf(((android.widget.TextView) AliyunUI
                .getCurrentToast().toast.getView().findViewById(com.alibaba.aliyun.R.id.content)).getText()));
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
