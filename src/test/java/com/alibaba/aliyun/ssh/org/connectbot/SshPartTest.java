/*
 * Runs the SSH screens under Robolectric against a real SSH server in the same process. setUp
 * empties the host database, starts an Apache SSHD server on a free loopback port that accepts one
 * fixed user and password and serves EchoShell, and registers a live TerminalManager binder so the
 * screens can bind to it. Tests save a host aimed at that server with saveHost, open the console,
 * and poll with waitFor, which drains the main looper between checks because connection and shell
 * output arrive from other threads. Instance-list and saved-command tests write canned JSON
 * answers into a temporary folder named by the mtop.answers system property and always clear it in
 * finally. tearDown stops the server after each test.
 */
package com.alibaba.aliyun.ssh.org.connectbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.ssh.org.connectbot.bean.HostBean;
import com.alibaba.aliyun.ssh.org.connectbot.entity.DescribeInstancesResult;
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
    /**
     * Replaced in every setUp; one test also stops it midway to drop the connection, so tearDown
     * may stop it a second time.
     */
    private SshServer sshd;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test must start from an empty host list, because the tests assert exactly one saved
        // host, or none.
        HostDatabase.get(app).clearHost();
        // The console fetches the saved commands through the data source.
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app, new com.alibaba.aliyun.component.DataSourceProvider(app));
        // The init is skipped when the container already returns a request for getRequest(1), so a
        // repeated setUp in the same process does not run it again.
        if (com.alibaba.android.mercury.core.Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
        sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        // Port 0 lets the operating system pick a free port; saveHost reads the real port back
        // with sshd.getPort() after start, so tests never clash on a fixed port.
        sshd.setPort(0);
        SimpleGeneratorHostKeyProvider keys = new SimpleGeneratorHostKeyProvider();
        keys.setAlgorithm("RSA");
        sshd.setKeyPairProvider(keys);
        // Only user ops with password secret gets in; saveHost("wrong") therefore fails to log in,
        // which the wrong-password test relies on.
        sshd.setPasswordAuthenticator((user, password, session) -> "ops".equals(user) && "secret".equals(password));
        // Every shell channel gets its own EchoShell, so no state is shared between sessions.
        sshd.setShellFactory(channel -> new EchoShell());
        sshd.start();
        // The terminal service is bound by the screens; here it is the real service's binder.
        TerminalManager service = Robolectric.buildService(TerminalManager.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, TerminalManager.class),
                new ComponentName(app, TerminalManager.class), service.onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        // Stops immediately rather than waiting for open sessions to close, so a test left
        // connected does not delay the next one.
        sshd.stop(true);
    }

    @Test
    public void loginFormSavesTheHostAndOpensItsConsole() {
        // Only nickname and hostname are prefilled; the port field is left as the form sets it, so
        // the saved port of 22 comes from the form's default.
        Intent intent = new Intent(app, SSHLoginActivity.class)
                .putExtra(SSHLoginActivity.EXTRA_NICKNAME, "web-1")
                .putExtra(SSHLoginActivity.EXTRA_HOSTNAME, "web1.example");
        SSHLoginActivity login = Robolectric.buildActivity(SSHLoginActivity.class, intent).setup().get();
        login.username.setText("ops");
        login.password.setText("secret");
        // A valid form both saves the host and starts the console, which the assertions below
        // check in turn.
        login.connect();

        List<HostBean> hosts = HostDatabase.get(app).getHosts();
        assertEquals(1, hosts.size());
        assertEquals("web-1", hosts.get(0).getNickname());
        assertEquals(22, hosts.get(0).getPort());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ConsoleActivity.class.getName(), next.getComponent().getClassName());
        // The console is addressed by a URI built from user, host, port and, after the #, the
        // nickname.
        assertEquals("ssh://ops@web1.example:22/#web-1", next.getData().toString());
    }

    @Test
    public void loginFormRejectsAMissingUserOrABadPort() {
        SSHLoginActivity login = Robolectric.buildActivity(SSHLoginActivity.class,
                new Intent(app, SSHLoginActivity.class).putExtra(SSHLoginActivity.EXTRA_HOSTNAME, "web1.example"))
                .setup().get();
        // The first call fails for the missing username; the second has a username but port 70000,
        // one above 65535; neither call may save a host or start an activity.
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
        // Saved with nickname box, which the host list row is expected to show below.
        HostBean host = saveHost("secret");
        ConsoleActivity console = Robolectric.buildActivity(ConsoleActivity.class,
                new Intent(Intent.ACTION_VIEW, host.getUri()).setClass(app, ConsoleActivity.class)).setup().get();
        // The greeting comes only after the server accepted the password and started EchoShell, so
        // seeing it proves login and shell both worked.
        waitFor(() -> console.terminal.getText().toString().contains("welcome ops"));
        assertEquals("已连接", console.status.getText().toString());

        console.input.setText("uptime");
        // EchoShell answers only when it reads a carriage return, so the echoed reply shows that
        // send ended the line with one.
        console.send();
        waitFor(() -> console.terminal.getText().toString().contains("you said: uptime"));
        // A successful send also clears the input field.
        assertEquals("", console.input.getText().toString());

        HostListActivity list = Robolectric.buildActivity(HostListActivity.class).setup().get();
        // Lets the list finish loading its rows before the adapter is read.
        ShadowLooper.idleMainLooper();
        ListView rows = list.findViewById(com.alibaba.aliyun.ssh.R.id.list);
        assertEquals(1, rows.getAdapter().getCount());
        // Passing null as the recycled view makes the adapter build the row anew.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("box", ((TextView) row.findViewById(com.alibaba.aliyun.ssh.R.id.nickName)).getText().toString());
        // Leaving the console for the host list does not drop the session; the manager still holds
        // a bridge for the host.
        assertNotNull(console.manager.getConnectedBridge(host));
    }

    @Test
    public void theOpenHostListShowsAHostConnectingAndItsConnectionDropping() throws Exception {
        // Exceptions thrown on any thread during the drop are collected instead of being lost; the
        // earlier handler is put back in finally so other tests are not affected.
        List<Throwable> thrown = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            HostBean host = saveHost("secret");
            HostListActivity list = Robolectric.buildActivity(HostListActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            ListView rows = list.findViewById(com.alibaba.aliyun.ssh.R.id.list);
            ConsoleActivity console = Robolectric.buildActivity(ConsoleActivity.class,
                    new Intent(Intent.ACTION_VIEW, host.getUri()).setClass(app, ConsoleActivity.class)).setup().get();
            waitFor(() -> console.terminal.getText().toString().contains("welcome ops"));
            // A connected host shows its status indicator in the open list.
            assertEquals(View.VISIBLE, statusOfFirstRow(rows));
            // Kept to prove below that the list is rebuilt, not just redrawn, when the connection
            // ends.
            android.widget.ListAdapter connected = rows.getAdapter();

            // Stopping the server ends the session from the server side, as a real network drop
            // would.
            sshd.stop(true);
            waitFor(() -> "已断开".contentEquals(console.status.getText()));
            // The open list gets a new adapter and the first row's status indicator turns GONE.
            assertTrue(rows.getAdapter() != connected);
            assertEquals(View.GONE, statusOfFirstRow(rows));
            // The collected exceptions are printed in the failure message.
            assertTrue(thrown.toString(), thrown.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /**
     * Builds the first row anew and reports its status view's visibility, VISIBLE or GONE in the
     * tests above.
     */
    private static int statusOfFirstRow(ListView rows) {
        View row = rows.getAdapter().getView(0, null, rows);
        return row.findViewById(com.alibaba.aliyun.ssh.R.id.status).getVisibility();
    }

    @Test
    public void theConsolesSettingsOpenTheKeyBarEditorInPlaceOfTheConsole() {
        HostBean host = saveHost("secret");
        ConsoleActivity console = Robolectric.buildActivity(ConsoleActivity.class,
                new Intent(Intent.ACTION_VIEW, host.getUri()).setClass(app, ConsoleActivity.class)).setup().get();
        waitFor(() -> console.terminal.getText().toString().contains("welcome ops"));
        // The settings button opens a ConsoleSettingView dialog, found as the latest dialog shown.
        console.settings.performClick();
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ConsoleSettingView && sheet.isShowing());
        // The keyboard-layout entry must start KeyBoardActivity and finish the console.
        sheet.findViewById(com.alibaba.aliyun.ssh.R.id.keyboard_layout).performClick();
        Intent next = shadowOf(console).getNextStartedActivity();
        assertEquals(com.alibaba.aliyun.ssh.org.KeyBoardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(console.isFinishing());
        // Setting up the started activity from that exact intent checks that it opens without
        // throwing.
        Robolectric.buildActivity(com.alibaba.aliyun.ssh.org.KeyBoardActivity.class, next).setup();
    }

    @Test
    public void theConsolesSettingsSheetSitsAtTheBottomOverTheDimmedConsole() {
        HostBean host = saveHost("secret");
        ConsoleActivity console = Robolectric.buildActivity(ConsoleActivity.class,
                new Intent(Intent.ACTION_VIEW, host.getUri()).setClass(app, ConsoleActivity.class)).setup().get();
        console.settings.performClick();
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The dialog's whole window is laid out at a fixed 1080 by 1920 pixels so the two views'
        // edges can be compared.
        View root = sheet.findViewById(com.alibaba.aliyun.ssh.R.id.background_view).getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View dim = sheet.findViewById(com.alibaba.aliyun.ssh.R.id.background_view);
        View menu = sheet.findViewById(com.alibaba.aliyun.ssh.R.id.container);
        // The menu starts below the top of the dimmed view and shares its bottom edge, so it sits
        // at the bottom over the dim.
        assertTrue(menu.getTop() > dim.getTop());
        assertEquals(dim.getBottom(), menu.getBottom());
    }

    @Test
    public void theConsoleListsTheSavedCommandsATapPutsOneOnTheLineAndItsAddButtonOpensTheCommandForm() throws Exception {
        // The answer holds two saved commands: load running uptime and disk running df -h.
        java.io.File answers = java.nio.file.Files.createTempDirectory("ssh").toFile();
        String api = "mtop.aliyun.console.mobile.container.call";
        java.nio.file.Files.write(new java.io.File(answers, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\","
                + "\"ret\":[\"SUCCESS::ok\"],\"data\":{\"model\":[{\"id\":1,\"title\":\"load\",\"content\":\"uptime\"},"
                + "{\"id\":2,\"title\":\"disk\",\"content\":\"df -h\"}]}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.answers", answers.getPath());
        try {
            HostBean host = saveHost("secret");
            ConsoleActivity console = Robolectric.buildActivity(ConsoleActivity.class,
                    new Intent(Intent.ACTION_VIEW, host.getUri()).setClass(app, ConsoleActivity.class)).setup().get();
            // The list fills after the answer is read, so the test waits until both commands are
            // in the adapter.
            waitFor(() -> console.commandAdapter.getItemCount() == 2);
            // The RecyclerView only creates item views after measure and layout; getChildAt(1) is
            // then the second command, disk.
            console.commands.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
            console.commands.layout(0, 0, 1080, 1000);
            // Tapping a command's line copies its content, df -h, into the input field.
            console.commands.getChildAt(1).findViewById(com.alibaba.aliyun.ssh.R.id.command_line).performClick();
            assertEquals("df -h", console.input.getText().toString());

            console.addCommand.performClick();
            Intent form = shadowOf(console).getNextStartedActivity();
            assertEquals(CommandLineActivity.class.getName(), form.getComponent().getClassName());
        } finally {
            // Cleared so later tests do not read this folder.
            System.clearProperty("mtop.answers");
        }
    }

    @Test
    public void withoutAnAnswerForTheSavedCommandsTheConsoleListsNone() {
        HostBean host = saveHost("secret");
        ConsoleActivity console = Robolectric.buildActivity(ConsoleActivity.class,
                new Intent(Intent.ACTION_VIEW, host.getUri()).setClass(app, ConsoleActivity.class)).setup().get();
        waitFor(() -> console.terminal.getText().toString().contains("welcome ops"));
        assertEquals(0, console.commandAdapter.getItemCount());
    }

    @Test
    public void aWrongPasswordEndsTheSession() {
        // The authenticator rejects this password, so the session must end with the disconnected
        // status, an authentication-failure message in the terminal, and the host in the manager's
        // disconnected collection.
        HostBean host = saveHost("wrong");
        ConsoleActivity console = Robolectric.buildActivity(ConsoleActivity.class,
                new Intent(Intent.ACTION_VIEW, host.getUri()).setClass(app, ConsoleActivity.class)).setup().get();
        waitFor(() -> "已断开".contentEquals(console.status.getText()));
        assertTrue(console.terminal.getText().toString().contains("认证失败"));
        assertTrue(console.manager.disconnected.contains(console.bridge.host));
    }

    @Test
    public void theCryptoProviderLoaderReportsTheConscryptProviderInstalledFirst() {
        // A one-element array lets the anonymous listener hand its outcome back to the test.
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
        // Asserted straight after load returns, so the success callback must already have been
        // called by then.
        assertEquals("ok", said[0]);
        // Index 0 of the provider list is the provider consulted first.
        assertEquals("Conscrypt", java.security.Security.getProviders()[0].getName());
    }

    @Test
    public void theInstanceListShowsTheInstancesOfEachRegionThatHasSomeAndAnEmptyAccountTheEmptyPage() throws Exception {
        java.io.File answers = java.nio.file.Files.createTempDirectory("ssh-answers").toFile();
        // Three regions exist, but the aggregation counts instances only in cn-a, 2 of them, so
        // the list should show Region A with web-1 and web-2 and leave out the regions without
        // instances.
        answer(answers, "DescribeRegions", "{\"regions\":{\"region\":[{\"regionId\":\"cn-a\",\"localName\":\"Region A\"},"
                + "{\"regionId\":\"cn-b\",\"localName\":\"Region B\"},{\"regionId\":\"cn-c\",\"localName\":\"Region C\"}]}}");
        answer(answers, "DescribeResourceAggregations", "{\"Aggregations\":{\"Aggregation\":[{\"Keys\":[\"cn-a\"],\"Count\":\"2\"}]}}");
        answer(answers, "DescribeInstances", "{\"totalCount\":2,\"instances\":{\"instance\":[{\"instanceId\":\"i-1\",\"instanceName\":\"web-1\","
                + "\"regionId\":\"cn-a\",\"status\":\"Running\"},{\"instanceId\":\"i-2\",\"instanceName\":\"web-2\",\"regionId\":\"cn-a\",\"status\":\"Stopped\"}]}}");
        System.setProperty("mtop.answers", answers.getPath());
        try {
            com.alibaba.aliyun.uikit.toolkit.AliyunUI.init(app);
            // The router is initialised so the /ssh/ecslist path can be navigated to below.
            com.alibaba.android.arouter.launcher.ARouter.init(app);
            com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app, new com.alibaba.aliyun.component.DataSourceProvider(app));
            if (com.alibaba.android.mercury.core.Container.getRequest(1) == null) {
                com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
            }
            // Navigating with the application as context starts the activity from the application,
            // so the intent is taken from the application's shadow.
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/ssh/ecslist").navigation(app);
            EcsListActivity list = Robolectric.buildActivity(EcsListActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible().get();
            StringBuilder shown = new StringBuilder();
            // Each pass clears and refills the collected text from every row, so the final string
            // reflects the list after the last load; it stops once web-2 appears.
            waitFor(() -> {
                shown.setLength(0);
                ListView rows = listIn(list.getWindow().getDecorView());
                // The adapter can still be null before the first answer arrives, so the loop
                // checks it on every step.
                for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
                    texts(rows.getAdapter().getView(i, null, rows), shown);
                }
                return shown.indexOf("web-2") >= 0;
            });
            assertTrue(shown.toString(), shown.indexOf("web-1") >= 0 && shown.indexOf("Region A") >= 0);
            // Region B had no count in the aggregation, so it must not appear.
            assertFalse(shown.toString(), shown.indexOf("Region B") >= 0);

            // An account without instances anywhere gets the empty page and no instance request.
            answer(answers, "DescribeResourceAggregations", "{\"Aggregations\":{\"Aggregation\":[]}}");
            // The file name matches the one answer() writes for DescribeInstances.
            new java.io.File(answers, "mtop.aliyun.console.mobile.openapi.call.DescribeInstances.json").delete();
            EcsListActivity empty = Robolectric.buildActivity(EcsListActivity.class, new Intent(app, EcsListActivity.class)).setup().visible().get();
            android.widget.ViewFlipper flipper = empty.findViewById(R.id.view_flipper);
            waitFor(() -> flipper.getDisplayedChild() == 1);
        } finally {
            System.clearProperty("mtop.answers");
        }
    }

    @Test
    public void allRegionsKeepLoadingMoreAfterAFullFirstPageOfTheOnlyRegion() throws Exception {
        java.io.File answers = java.nio.file.Files.createTempDirectory("ssh-page").toFile();
        answer(answers, "DescribeRegions", "{\"regions\":{\"region\":[{\"regionId\":\"cn-a\",\"localName\":\"Region A\"}]}}");
        answer(answers, "DescribeResourceAggregations", "{\"Aggregations\":{\"Aggregation\":[{\"Keys\":[\"cn-a\"],\"Count\":\"12\"}]}}");
        StringBuilder page = new StringBuilder();
        // Builds ten instances, i-0 to i-9, with a comma before every entry except the first.
        for (int i = 0; i < 10; i++) {
            page.append(i == 0 ? "" : ",").append("{\"instanceId\":\"i-").append(i).append("\",\"regionId\":\"cn-a\",\"status\":\"Running\"}");
        }
        answer(answers, "DescribeInstances", "{\"totalCount\":12,\"instances\":{\"instance\":[" + page + "]}}");
        System.setProperty("mtop.answers", answers.getPath());
        try {
            com.alibaba.aliyun.uikit.toolkit.AliyunUI.init(app);
            com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app, new com.alibaba.aliyun.component.DataSourceProvider(app));
            if (com.alibaba.android.mercury.core.Container.getRequest(1) == null) {
                com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
            }
            EcsListActivity list = Robolectric.buildActivity(EcsListActivity.class, new Intent(app, EcsListActivity.class)).setup().get();
            waitFor(() -> list.getAdapter().getCount() >= 10);
            // A full first page with more instances left must keep the load-more footer showing.
            assertTrue(list.isShowFooter());
        } finally {
            System.clearProperty("mtop.answers");
        }
    }

    /**
     * The h800dp qualifier gives the screen a phone's height, so both instance rows and the
     * Confirm button below them fit on screen.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h800dp") // a phone's height: both rows and the Confirm below them
    public void aPickedInstanceComesBackThroughTheVisibleConfirmAndOpensTheLoginForm() throws Exception {
        java.io.File answers = java.nio.file.Files.createTempDirectory("ssh-pick").toFile();
        answer(answers, "DescribeRegions", "{\"regions\":{\"region\":[{\"regionId\":\"cn-a\",\"localName\":\"Region A\"}]}}");
        answer(answers, "DescribeResourceAggregations", "{\"Aggregations\":{\"Aggregation\":[{\"Keys\":[\"cn-a\"],\"Count\":\"2\"}]}}");
        // Both instances share these fields: region cn-a, running, VPC network with empty VPC
        // attributes, and a public address added per instance.
        String vpc = "\"regionId\":\"cn-a\",\"status\":\"Running\",\"instanceNetworkType\":\"vpc\",\"vpcAttributes\":{},";
        answer(answers, "DescribeInstances", "{\"totalCount\":2,\"instances\":{\"instance\":["
                + "{\"instanceId\":\"i-1\",\"instanceName\":\"web-1\"," + vpc + "\"publicIpAddress\":{\"ipAddress\":[\"203.0.113.1\"]}},"
                + "{\"instanceId\":\"i-2\",\"instanceName\":\"web-2\"," + vpc + "\"publicIpAddress\":{\"ipAddress\":[\"203.0.113.2\"]}}]}}");
        System.setProperty("mtop.answers", answers.getPath());
        try {
            com.alibaba.aliyun.uikit.toolkit.AliyunUI.init(app);
            HostListActivity hosts = Robolectric.buildActivity(HostListActivity.class).setup().get();
            EcsListActivity.launchForResult(hosts, HostListActivity.REQUEST_ECS_LIST);
            org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(hosts).getNextStartedActivityForResult();
            EcsListActivity list = Robolectric.buildActivity(EcsListActivity.class, started.intent).setup().visible().get();
            ListView rows = listIn(list.getWindow().getDecorView());
            // Waits for at least three adapter items for two instances and at least three laid-out
            // children, so the row at position 2 exists on screen.
            waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 3 && rows.getChildCount() >= 3);
            View confirm = list.findViewById(R.id.confirm);
            assertEquals(View.VISIBLE, list.findViewById(R.id.confirm_pannel).getVisibility());
            assertTrue(confirm.isShown());
            assertTrue(texts(confirm, new StringBuilder()).indexOf(list.getString(R.string.action_confirm)) >= 0);
            // Confirm is visible and labelled but stays disabled until an instance is picked.
            assertFalse(confirm.isEnabled());

            int second = 2;
            // ListView children are numbered from the first visible position, so the adapter
            // position is converted to a child index; the text check confirms it is web-2.
            View row = rows.getChildAt(second - rows.getFirstVisiblePosition());
            assertTrue(texts(row, new StringBuilder()).indexOf("web-2") >= 0);
            // Performs the item click as a tap would, which should enable Confirm.
            rows.performItemClick(row, second, rows.getItemIdAtPosition(second));
            assertTrue(confirm.isEnabled());
            confirm.performClick();

            assertTrue(list.isFinishing());
            assertEquals(android.app.Activity.RESULT_OK, shadowOf(list).getResultCode());
            Intent picked = shadowOf(list).getResultIntent();
            // The result carries the picked instance as a parcelable under the key instance.
            DescribeInstancesResult.InstanceSimpleAttributes instance = picked.getParcelableExtra("instance");
            assertEquals("i-2", instance.instanceId);

            // The host list hands the picked instance's name and public address to the login form.
            shadowOf(hosts).receiveResult(started.intent, android.app.Activity.RESULT_OK, picked);
            Intent login = shadowOf(hosts).getNextStartedActivity();
            assertEquals(SSHLoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals("web-2", login.getStringExtra(SSHLoginActivity.EXTRA_NICKNAME));
            assertEquals("203.0.113.2", login.getStringExtra(SSHLoginActivity.EXTRA_HOSTNAME));
        } finally {
            System.clearProperty("mtop.answers");
        }
    }

    @Test
    public void aMiniAppOpensTheLoginFormFilledWithItsHostAndABadPortOpensNothing() throws Exception {
        // The service is created in process and its binder wrapped as the AIDL interface, so calls
        // go through the same interface other code uses.
        com.alibaba.aliyun.IAliyunService main = com.alibaba.aliyun.IAliyunService.Stub.asInterface(
                Robolectric.buildService(com.alibaba.aliyun.service.AliyunService.class).create().get()
                        .onBind(new Intent(app, com.alibaba.aliyun.service.AliyunService.class)));
        com.alibaba.android.arouter.launcher.ARouter.init(app);
        // A port of x is not a number, so nothing may start; the call with 2222 must open the
        // login form filled with host, port and user.
        main.presentSSHContainer("web1.example", "x", "ops", "", "", "false");
        assertNull(shadowOf(app).getNextStartedActivity());
        main.presentSSHContainer("web1.example", "2222", "ops", "", "", "false");
        SSHLoginActivity login = Robolectric.buildActivity(SSHLoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("web1.example", login.hostname.getText().toString());
        assertEquals("2222", login.port.getText().toString());
        assertEquals("ops", login.username.getText().toString());
    }

    /**
     * Wraps the action's data in the response envelope the answers use, with api, version, a
     * SUCCESS ret and a data block with success, code and the inner data, and stores it as
     * api.action.json in the folder.
     */
    private static void answer(java.io.File answers, String action, String data) throws Exception {
        String api = "mtop.aliyun.console.mobile.openapi.call";
        java.nio.file.Files.write(new java.io.File(answers, api + "." + action + ".json").toPath(), ("{\"api\":\"" + api
                + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"success\":true,\"code\":\"200\",\"data\":" + data + "}}")
                .getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Searches depth first and returns the first ListView found, or null when the tree has none.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Appends each TextView's text followed by a bar, depth first, so tests can search the joined
     * text for substrings; returns out so calls can be chained.
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * The host points at the test server's loopback address and real port with user ops; the saved
     * host returned by the database is the one the tests use.
     */
    private HostBean saveHost(String password) {
        HostBean host = new HostBean("box", HostBean.PROTOCOL_SSH, "ops", "127.0.0.1", sshd.getPort());
        host.setPassword(password);
        return HostDatabase.get(app).saveHost(host);
    }

    /**
     * Polls about every 50 ms for up to 20 seconds, running posted main-thread work before each
     * check so callbacks from network threads land; a timeout or an interrupt fails the test with
     * AssertionError.
     */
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

        /**
         * The user name is read from the session, and the read loop runs on its own thread so
         * start returns without blocking the server.
         */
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
                // The greeting is wrapped in terminal bold-on and bold-off escape sequences and
                // ends with a prompt, so the console must filter them for its plain text to
                // contain the greeting.
                write("\u001B[1mwelcome " + user + "\u001B[0m\r\n$ ");
                StringBuilder line = new StringBuilder();
                int c;
                // Reads one byte at a time and casts each to a char, so multi-byte characters are
                // stored as separate chars.
                while ((c = in.read()) >= 0) {
                    // Only a carriage return ends a line; a line feed would be kept in the line
                    // text.
                    if (c == '\r') {
                        write("\r\nyou said: " + line + "\r\n$ ");
                        line.setLength(0);
                    } else {
                        line.append((char) c);
                    }
                }
                // End of input closes the shell with status 0, and any read or write error closes
                // it with status 1.
                exit.onExit(0);
            } catch (Exception e) {
                exit.onExit(1);
            }
        }

        /**
         * Flushes after every write so the client sees the greeting and replies at once.
         */
        private void write(String s) throws java.io.IOException {
            out.write(s.getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }
}
