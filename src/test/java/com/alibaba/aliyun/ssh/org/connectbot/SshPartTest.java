package com.alibaba.aliyun.ssh.org.connectbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.aliyun.ssh.org.connectbot.bean.HostBean;
import com.alibaba.aliyun.ssh.org.connectbot.service.TerminalManager;
import com.alibaba.aliyun.ssh.org.connectbot.util.HostDatabase;

import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The SSH jobs: add a host, open its terminal on an SSH server of this machine, see it in the host list. */
@RunWith(RobolectricTestRunner.class)
public class SshPartTest {
    private Application app;
    private SshServer sshd;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        HostDatabase.get(app).clearHost();
        sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        sshd.setPort(0);
        SimpleGeneratorHostKeyProvider keys = new SimpleGeneratorHostKeyProvider();
        keys.setAlgorithm("RSA");
        sshd.setKeyPairProvider(keys);
        sshd.setPasswordAuthenticator((user, password, session) -> "ops".equals(user) && "secret".equals(password));
        sshd.setShellFactory(channel -> new EchoShell());
        sshd.start();
        // The terminal service is bound by the screens; here it is the real service's binder.
        TerminalManager service = Robolectric.buildService(TerminalManager.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, TerminalManager.class),
                new ComponentName(app, TerminalManager.class), service.onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        sshd.stop(true);
    }

    @Test
    public void loginFormSavesTheHostAndOpensItsConsole() {
        Intent intent = new Intent(app, SSHLoginActivity.class)
                .putExtra(SSHLoginActivity.EXTRA_NICKNAME, "web-1")
                .putExtra(SSHLoginActivity.EXTRA_HOSTNAME, "web1.example");
        SSHLoginActivity login = Robolectric.buildActivity(SSHLoginActivity.class, intent).setup().get();
        login.username.setText("ops");
        login.password.setText("secret");
        login.connect();

        List<HostBean> hosts = HostDatabase.get(app).getHosts();
        assertEquals(1, hosts.size());
        assertEquals("web-1", hosts.get(0).getNickname());
        assertEquals(22, hosts.get(0).getPort());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ConsoleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ssh://ops@web1.example:22/#web-1", next.getData().toString());
    }

    @Test
    public void loginFormRejectsAMissingUserOrABadPort() {
        SSHLoginActivity login = Robolectric.buildActivity(SSHLoginActivity.class,
                new Intent(app, SSHLoginActivity.class).putExtra(SSHLoginActivity.EXTRA_HOSTNAME, "web1.example"))
                .setup().get();
        login.connect();
        assertEquals("请输入用户名", login.error.getText().toString());
        login.username.setText("ops");
        login.port.setText("70000");
        login.connect();
        assertEquals("端口应在 1 到 65535 之间", login.error.getText().toString());
        assertTrue(HostDatabase.get(app).getHosts().isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void consoleRunsTheShellAndTheHostListShowsItConnected() {
        HostBean host = saveHost("secret");
        ConsoleActivity console = Robolectric.buildActivity(ConsoleActivity.class,
                new Intent(Intent.ACTION_VIEW, host.getUri()).setClass(app, ConsoleActivity.class)).setup().get();
        waitFor(() -> console.terminal.getText().toString().contains("welcome ops"));
        assertEquals("已连接", console.status.getText().toString());

        console.input.setText("uptime");
        console.send();
        waitFor(() -> console.terminal.getText().toString().contains("you said: uptime"));
        assertEquals("", console.input.getText().toString());

        HostListActivity list = Robolectric.buildActivity(HostListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView rows = list.findViewById(com.alibaba.aliyun.ssh.R.id.list);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("box", ((TextView) row.findViewById(com.alibaba.aliyun.ssh.R.id.nickName)).getText().toString());
        assertNotNull(console.manager.getConnectedBridge(host));
    }

    @Test
    public void aWrongPasswordEndsTheSession() {
        HostBean host = saveHost("wrong");
        ConsoleActivity console = Robolectric.buildActivity(ConsoleActivity.class,
                new Intent(Intent.ACTION_VIEW, host.getUri()).setClass(app, ConsoleActivity.class)).setup().get();
        waitFor(() -> "已断开".contentEquals(console.status.getText()));
        assertTrue(console.terminal.getText().toString().contains("认证失败"));
        assertTrue(console.manager.disconnected.contains(console.bridge.host));
    }

    @Test
    public void theCryptoProviderLoaderReportsTheConscryptProviderInstalledFirst() {
        final String[] said = new String[1];
        com.alibaba.aliyun.ssh.google.org.connectbot.util.ProviderLoader.load(app,
                new com.alibaba.aliyun.ssh.org.connectbot.util.ProviderLoaderListener() {
                    @Override
                    public void onProviderLoaderSuccess() {
                        said[0] = "ok";
                    }

                    @Override
                    public void onProviderLoaderError() {
                        said[0] = "error";
                    }
                });
        assertEquals("ok", said[0]);
        assertEquals("Conscrypt", java.security.Security.getProviders()[0].getName());
    }

    private HostBean saveHost(String password) {
        HostBean host = new HostBean("box", HostBean.PROTOCOL_SSH, "ops", "127.0.0.1", sshd.getPort());
        host.setPassword(password);
        return HostDatabase.get(app).saveHost(host);
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in time");
    }

    /** A shell that greets the user and answers each line. */
    private static final class EchoShell implements Command, Runnable {
        private InputStream in;
        private OutputStream out;
        private ExitCallback exit;
        private String user;

        @Override public void setInputStream(InputStream in) { this.in = in; }
        @Override public void setOutputStream(OutputStream out) { this.out = out; }
        @Override public void setErrorStream(OutputStream err) { }
        @Override public void setExitCallback(ExitCallback callback) { this.exit = callback; }

        @Override
        public void start(ChannelSession channel, Environment env) {
            user = channel.getSession().getUsername();
            new Thread(this).start();
        }

        @Override
        public void destroy(ChannelSession channel) { }

        @Override
        public void run() {
            try {
                write("\u001B[1mwelcome " + user + "\u001B[0m\r\n$ ");
                StringBuilder line = new StringBuilder();
                int c;
                while ((c = in.read()) >= 0) {
                    if (c == '\r') {
                        write("\r\nyou said: " + line + "\r\n$ ");
                        line.setLength(0);
                    } else {
                        line.append((char) c);
                    }
                }
                exit.onExit(0);
            } catch (Exception e) {
                exit.onExit(1);
            }
        }

        private void write(String s) throws java.io.IOException {
            out.write(s.getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }
}
