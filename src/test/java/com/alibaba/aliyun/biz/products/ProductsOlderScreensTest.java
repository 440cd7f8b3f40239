/*
 * Drives older ECS disk snapshot-policy and security group pages under Robolectric, each started
 * through the launch helper its caller uses. Before a page opens, the test writes its gateway
 * answers as JSON files into a per-test temporary directory, and the system property mtop.answers
 * carries that directory's path. Each test then opens the page, clicks through it and polls with
 * settle until the expected text, dialog or finish shows, then asserts. answerOlder wraps a result
 * for the older mobile API and answerAction wraps the data of one open-API action.
 */
package com.alibaba.aliyun.biz.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.ecs.disk.SetSnapshotPolicyActivity;
import com.alibaba.aliyun.biz.products.ecs.disk.SnapshotPolicySelectActivity;
import com.alibaba.aliyun.biz.products.ecs.securitygroup.detail.SecurityGroupDetailActivity;
import com.alibaba.aliyun.component.datasource.impl.request.MtopRequester;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.core.Container;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Older screens of the product parts, each opened as its caller opens it
 * and fed the gateway answer of the test (set-up as in {@link ProductsPart1PagesTest}).
 */
@RunWith(RobolectricTestRunner.class)
public class ProductsOlderScreensTest {
    @org.junit.Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();

    private Application app;
    /**
     * A new directory for each test. An answer file is named after its API, so a second write for
     * the same API replaces the first.
     */
    private File answers;

    @Before
    public void setUp() throws Exception {
        app = (Application) RuntimeEnvironment.getApplication();
        // Each test gets a fresh directory, so answer files written by one test are not seen by
        // the next.
        answers = Files.createTempDirectory("answers").toFile();
        System.setProperty("mtop.answers", answers.getPath());
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.init(app);
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app,
                new com.alibaba.aliyun.component.DataSourceProvider(app));
        com.alibaba.sqliteorm.SQLiteOrmManager.getInstance().init(app, "aliyun_app_tmp.db", false);
        // The request container is reached statically and keeps its requesters between tests, so
        // initMercury runs only while slot 1 is still empty.
        if (Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
        MtopRequester requester = (MtopRequester) Container.getRequest(1);
        // A missing account service is filled by a dynamic proxy: boolean methods return false,
        // String methods return an empty string, and every other method returns null.
        if (requester.accountService == null) {
            requester.accountService = (AccountService) Proxy.newProxyInstance(AccountService.class.getClassLoader(),
                    new Class[]{AccountService.class},
                    (proxy, method, args) -> method.getReturnType() == boolean.class ? false
                            : method.getReturnType() == String.class ? "" : null);
        }
        ARouter.init(app);
    }

    @After
    public void tearDown() {
        // Clears the property so no later test points at a directory this test left behind.
        System.clearProperty("mtop.answers");
    }

    /** The older mobile API's answer: the result under data. */
    private void answerOlder(String api, String data) throws Exception {
        // Example: answerOlder("x", "[]") writes x.json holding
        // {"api":"x","v":"1.0","ret":["SUCCESS::ok"],"data":{"result":[]}}. The data is spliced in
        // raw, so it must already be valid JSON.
        Files.write(new File(answers, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\","
                + "\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":" + data + "}}").getBytes(StandardCharsets.UTF_8));
    }

    /** An open-API answer for one action. */
    private void answerAction(String action, String data) throws Exception {
        String api = "mtop.aliyun.console.mobile.openapi.call";
        // Example: answerAction("DescribeInstances", d) writes the file
        // mtop.aliyun.console.mobile.openapi.call.DescribeInstances.json. The api field inside
        // keeps the plain gateway name, and d sits under data.data next to success true and code
        // "200".
        Files.write(new File(answers, api + "." + action + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\","
                + "\"ret\":[\"SUCCESS::ok\"],\"data\":{\"success\":true,\"code\":\"200\",\"data\":" + data + "}}")
                .getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Polls up to 250 rounds. Each round runs the main looper's due tasks and then sleeps 20 ms,
     * so work on other threads gets time to post back. A condition that never holds costs at least
     * five seconds of sleep. The method returns either way, and the caller's asserts decide.
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // One last round after the loop, so tasks posted by the step that made the condition true
        // also run before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Collects the text of every visible TextView, depth first in child order. A view that is
     * INVISIBLE or GONE drops its whole subtree, so hidden labels never count as shown.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Returns the first ListView met depth first, the root itself included, or null when the tree
     * has none.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(Activity page, int id) {
        // Throws if the id is not in the page or does not name a TextView.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The older disk policy page, as its launchForResult opens it for a disk with no policy. */
    private SetSnapshotPolicyActivity openDiskPolicy() {
        // A plain Activity plays the caller. launchForResult starts the page from it, and the
        // intent recorded on the caller's shadow is the one the page is built with.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A null policy id means the disk has no policy yet, and request code 1 is passed through.
        SetSnapshotPolicyActivity.launchForResult(caller, "cn-hangzhou", "d-1", null, 1);
        return Robolectric.buildActivity(SetSnapshotPolicyActivity.class, shadowOf(caller).getNextStartedActivity())
                .setup().get();
    }

    @Test
    public void olderDiskPolicySwitchTakesTheFirstPolicyAndThePickChangesIt() throws Exception {
        // Two policies: nightly keeps 7 days, and weekly has retention -1, which later shows as
        // the keep-forever text.
        answerOlder("mtop.aliyun.mobile.ecs.listSnapshotPolicy", "[{\"policyId\":\"sp-1\",\"policyName\":\"nightly\","
                + "\"retentionDays\":\"7\"},{\"policyId\":\"sp-2\",\"policyName\":\"weekly\",\"retentionDays\":\"-1\"}]");
        SetSnapshotPolicyActivity page = openDiskPolicy();
        ((CheckBox) page.findViewById(R.id.switchBtn)).setChecked(true);
        // Turning the switch on makes the page load the policy list and take its first entry. The
        // wait ends once that entry's name is shown.
        settle(() -> "nightly".equals(text(page, R.id.auto_policy_textView)));
        assertEquals("nightly", text(page, R.id.auto_policy_textView));
        // The retention of 7 is shown with the page's day unit after it.
        assertEquals("7 天", text(page, R.id.keep_time_textView));
        assertTrue(page.findViewById(R.id.finish_textView).isEnabled());

        page.findViewById(R.id.auto_policy_relativelayout).performClick();
        // Tapping the policy row starts the pick screen, and its intent is built into a real
        // activity below.
        Intent pickIntent = shadowOf(page).getNextStartedActivity();
        SnapshotPolicySelectActivity pick = Robolectric.buildActivity(SnapshotPolicySelectActivity.class, pickIntent)
                .setup().get();
        settle(() -> texts(pick.getWindow().getDecorView()).contains("weekly"));
        assertTrue(texts(pick.getWindow().getDecorView()).contains("nightly"));
        ListView list = listIn(pick.getWindow().getDecorView());
        // Rows sit one below their index (the pull-to-refresh header is row 0).
        list.performItemClick(null, 2, 2);
        // Confirming the pick sets the pick's result and finishes it.
        pick.findViewById(R.id.complete).performClick();
        assertTrue(pick.isFinishing());
        // The pick's recorded result code and intent are handed to the page by hand, with request
        // code 7891.
        page.onActivityResult(7891,
                shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // The picked weekly policy now fills both the name and its -1 retention.
        assertEquals("weekly", text(page, R.id.auto_policy_textView));
        assertEquals("永久保留", text(page, R.id.keep_time_textView));
    }

    @Test
    public void olderDiskPolicySwitchWithNoPolicyOffersToCreateOne() throws Exception {
        // An empty result: the account has no policy to offer.
        answerOlder("mtop.aliyun.mobile.ecs.listSnapshotPolicy", "[]");
        SetSnapshotPolicyActivity page = openDiskPolicy();
        ((CheckBox) page.findViewById(R.id.switchBtn)).setChecked(true);
        // Polls until a dialog exists rather than for a text, because the dialog is the page's
        // only reaction.
        settle(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("您当前没有设定自动快照策略"));
        // Nothing is chosen, so the finish action stays disabled.
        assertFalse(page.findViewById(R.id.finish_textView).isEnabled());
    }

    @Test
    public void olderDiskPolicyStaysOpenWhenItsCancelIsRefused() throws Exception {
        // Opened with sp-1, the page asks for that policy's detail, which names it nightly. The
        // cancel answer carries booleanValue false.
        answerOlder("mtop.aliyun.mobile.ecs.getSnapshotPolicyDetail", "{\"policyId\":\"sp-1\",\"policyName\":\"nightly\"}");
        answerOlder("mtop.aliyun.mobile.ecs.cancelSnapshotPolicy", "{\"booleanValue\":false}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SetSnapshotPolicyActivity.launchForResult(caller, "cn-hangzhou", "d-1", "sp-1", 1);
        SetSnapshotPolicyActivity page = Robolectric.buildActivity(SetSnapshotPolicyActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        settle(() -> "nightly".equals(text(page, R.id.auto_policy_textView)));
        ((CheckBox) page.findViewById(R.id.switchBtn)).setChecked(false);
        // Resets the toast count so that only toasts raised by this click are counted.
        org.robolectric.shadows.ShadowToast.reset();
        page.findViewById(R.id.finish_textView).performClick();
        // Stops on whichever outcome shows first: the page finishing, or a toast.
        settle(() -> page.isFinishing() || org.robolectric.shadows.ShadowToast.shownToastCount() > 0);
        assertFalse(page.isFinishing());
    }

    /** The older security group page, as its launch opens it. */
    private SecurityGroupDetailActivity openSecurityGroup(String name) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The arguments are the plugin id, region, group id, VPC id and the group name shown in
        // the title.
        SecurityGroupDetailActivity.launch(caller, "1", "cn-hangzhou", "sg-1", "vpc-1", name);
        return Robolectric.buildActivity(SecurityGroupDetailActivity.class, shadowOf(caller).getNextStartedActivity())
                .setup().get();
    }

    @Test
    public void olderSecurityGroupPageListsItsInstancesAndAddsThroughTheAddPage() throws Exception {
        // The page's DescribeInstances action gets its own answer with one running instance,
        // web-1.
        answerAction("DescribeInstances", "{\"totalCount\":1,\"instances\":{\"instance\":[{\"instanceId\":\"i-1\","
                + "\"instanceName\":\"web-1\",\"regionId\":\"cn-hangzhou\",\"status\":\"Running\"}]}}");
        SecurityGroupDetailActivity page = openSecurityGroup("web-servers");
        settle(() -> texts(page.getWindow().getDecorView()).contains("web-1"));
        List<String> shown = texts(page.getWindow().getDecorView());
        // The list shows the instance, and the title shows the name given to launch.
        assertTrue(shown.toString(), shown.contains("web-1") && shown.contains("web-servers"));
        // The header's right button starts the add-instance page.
        page.findViewById(R.id.common_right_button).performClick();
        Intent add = shadowOf(page).getNextStartedActivity();
        assertEquals(com.alibaba.aliyun.biz.products.ecs.securitygroup.detail.AddInstanceToSecurityGroupActivity.class.getName(), add.getComponent().getClassName());
    }

    @Test
    public void olderSecurityGroupPageWithNoNameOrAnswerShowsItsDefaultTitleAndNoInstance() throws Exception {
        // No name and no answer file for this test.
        SecurityGroupDetailActivity page = openSecurityGroup(null);
        // settle with a condition that is always false runs all 250 rounds, so any request has the
        // full time to come back before the default title and empty list are checked.
        settle(() -> false);
        List<String> shown = texts(page.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("安全组详情"));
        assertFalse(shown.contains("web-1"));
    }
}
