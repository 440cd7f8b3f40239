/*
 * Hosts ConsoleHomeFragment in a plain FragmentActivity and checks its resource overview and the
 * followed-resource editor. setUp starts the UI toolkit, the data source and the Mercury
 * container, and points mtop.answers at a temporary folder. Each test writes a JSON file per
 * container action, with list answers nested as JSON text under "result". One test unfollows every
 * resource through the editor and its confirm dialog. Another wraps request slot 1 in a proxy to
 * capture the order sent after a drag, and puts the real handler back in a finally block. A third
 * reads the five counts the overview shows. tearDown destroys any hosted activity.
 */
package com.alibaba.aliyun.biz.home.console;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.module.account.SignedIn;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.mercury.core.Container;
import com.alibaba.android.mercury.facade.IRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The older console home (nothing built hosts it; hosted here as its tab would be): its resource overview tab. */
@RunWith(RobolectricTestRunner.class)
public class ResourceOverviewTest {
    private static final String CONTAINER = "mtop.aliyun.console.mobile.container.call";

    @Rule
    public SignedIn signedIn = new SignedIn("ana");
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    /**
     * Kept so tearDown can destroy the activity a test created; it stays null for tests that never
     * host one.
     */
    private ActivityController<FragmentActivity> controller;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        System.setProperty("mtop.answers", answers.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
        if (controller != null) {
            controller.destroy();
        }
    }

    /**
     * A non-list answer: the result's JSON text is the data itself; for example, {"result":true}
     * is carried as the text {"result":true}.
     */
    private void answer(String action, Object result) throws Exception {
        Files.write(new File(answers.getRoot(), CONTAINER + "." + action + ".json").toPath(), JSON.toJSONString(Map.of(
                "api", CONTAINER, "v", "1.0", "ret", Arrays.asList("SUCCESS::ok"), "data", JSON.toJSONString(result)))
                .getBytes(StandardCharsets.UTF_8));
    }

    /** A list answer: the gateway carries it as the JSON text of the data's "result". */
    private void answerList(String action, List<?> result) throws Exception {
        Files.write(new File(answers.getRoot(), CONTAINER + "." + action + ".json").toPath(), JSON.toJSONString(Map.of(
                "api", CONTAINER, "v", "1.0", "ret", Arrays.asList("SUCCESS::ok"), "data", Map.of("result", JSON.toJSONString(result))))
                .getBytes(StandardCharsets.UTF_8));
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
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
     * commitNow adds the fragment at once, so its views exist before the looper is idled about one
     * second for the answers to arrive.
     */
    private FragmentActivity host() throws InterruptedException {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ConsoleHomeFragment()).commitNow();
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        return host;
    }

    /** The overview's sort entry opens the editor; all rows selected and unfollowed after the confirm leave it empty. */
    @Test
    public void theEditorUnfollowsTheSelectedResources() throws Exception {
        // Two followed resources; only the first has an instance name.
        answerList("FollowResourceList", Arrays.asList(
                Map.of("id", "1", "product", "ecs", "instanceId", "i-1", "instanceName", "web", "title", "ECS"),
                Map.of("id", "2", "product", "rds", "instanceId", "rm-1", "title", "RDS")));
        answer("DeleteFollows", Map.of("result", true));

        FragmentActivity host = host();
        // The sort entry starts the editor; its intent is taken from the host, and the editor is
        // then built from it.
        host.findViewById(R.id.ft_sort).performClick();
        android.content.Intent started = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        FollowResourceEditActivity editor = Robolectric.buildActivity(FollowResourceEditActivity.class, started).setup().get();
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // Both answered rows are loaded.
        assertEquals(2, editor.getAdapter().getList().size());

        editor.findViewById(R.id.select_all).performClick();
        TextView cancel = editor.findViewById(R.id.cancel_follow);
        // The unfollow button is enabled only once rows are selected.
        assertTrue(cancel.isEnabled());
        cancel.performClick();
        ((com.alibaba.aliyun.uikit.dialog.CommonDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .findViewById(R.id.btn_right).performClick();
        // Lets the DeleteFollows call (result true) come back and the list refresh.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertEquals(0, editor.getAdapter().getList().size());
        // With no rows left, nothing is selected, so the button turns off again.
        assertTrue(!cancel.isEnabled());
    }

    /** Dragging the first row below the second sends each row with its new place. */
    @Test
    public void theEditorSendsTheDraggedOrder() throws Exception {
        // The rows start in order 0 and 1.
        answerList("FollowResourceList", Arrays.asList(Map.of("id", "1", "orderColumn", "0", "title", "ECS"),
                Map.of("id", "2", "orderColumn", "1", "title", "RDS")));
        // The real handler for slot 1, used to forward every call and to be restored afterwards.
        IRequest mtop = Container.getRequest(1);
        List<String> sent = new ArrayList<>();
        // The proxy forwards every call unchanged and also keeps the params text of each
        // SortResources request.
        Container.requests.put(1, (IRequest) Proxy.newProxyInstance(IRequest.class.getClassLoader(), new Class[]{IRequest.class},
                (proxy, method, args) -> {
                    // The second argument of request is the request object; only container
                    // requests with this action are captured.
                    if (method.getName().equals("request") && args[1] instanceof OneConsoleContainerRequest
                            && "SortResources".equals(((OneConsoleContainerRequest) args[1]).action)) {
                        sent.add(((OneConsoleContainerRequest) args[1]).params);
                    }
                    return method.invoke(mtop, args);
                }));
        // The finally block puts the real handler back even when an assert fails, so later tests
        // in the process don't go through this proxy.
        try {
            FollowResourceEditActivity editor = Robolectric.buildActivity(FollowResourceEditActivity.class).setup().get();
            // Waits up to 40 rounds, stopping early once both rows are in the adapter.
            for (int i = 0; i < 40 && editor.getAdapter().getCount() < 2; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(25);
            }
            ((DragSortListView) editor.getContentListView()).moveItem(0, 1);
            editor.findViewById(R.id.right_tv).performClick();
            // Stops as soon as a sort request has been captured.
            for (int i = 0; i < 40 && sent.isEmpty(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(25);
            }
            JSONObject first = JSON.parseObject(sent.get(0)).getJSONArray("resources").getJSONObject(0);
            // The first entry sent is id 2, now at place 0.
            assertEquals(Arrays.asList("2", "0"), Arrays.asList(first.getString("id"), first.getString("orderColumn")));
        } finally {
            Container.requests.put(1, mtop);
        }
    }

    /** The overview's counts: alarms, security events, work orders, renewals and unpaid orders as the overview answers them. */
    @Test
    public void theOverviewShowsItsCounts() throws Exception {
        // cashAmount and threshold are answered but not checked here.
        answer("Overview", Map.of("monitoringAlarm", 3, "securityEvent", 1, "workOrder", 2, "renew", 4, "unpaidOrder", 5,
                "cashAmount", 120.5, "threshold", 100));
        // An empty followed list, so only the overview's counts matter.
        answerList("FollowResourceList", Arrays.asList());
        FragmentActivity host = host();
        // The expected values follow the view order: alarm, security event, work order, renewal
        // and unpaid order, matching 3, 1, 2, 4 and 5.
        assertEquals(Arrays.asList("3", "1", "2", "4", "5"), Arrays.asList(
                ((TextView) host.findViewById(R.id.ma_count)).getText().toString(),
                ((TextView) host.findViewById(R.id.se_count)).getText().toString(),
                ((TextView) host.findViewById(R.id.wo_count)).getText().toString(),
                ((TextView) host.findViewById(R.id.er_count)).getText().toString(),
                ((TextView) host.findViewById(R.id.uo_count)).getText().toString()));
    }
}
