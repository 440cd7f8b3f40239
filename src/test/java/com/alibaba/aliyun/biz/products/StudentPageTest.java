/*
 * Runs the student page under Robolectric with gateway answers written as JSON files into a
 * temporary directory named by the mtop.answers system property. setUp prepares the UI kit, the
 * data source and the ORM, and sets up Mercury only if it is not already set up. It then gives
 * request 1 an account service if it has none, and starts routing last. The test writes its
 * answers, opens the page by its route and builds the started activity. settle then pumps the main
 * looper until the expected texts appear, and texts collects every TextView's text in the window
 * for the assertions.
 */
package com.alibaba.aliyun.biz.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.student.StudentActivity;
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
import org.robolectric.shadows.ShadowLooper;

/**
 * The student page, opened by its route and fed the gateway's answers (set-up as in {@link ProductsOlderConsolesTest}).
 */
@RunWith(RobolectricTestRunner.class)
public class StudentPageTest {
    /**
     * JUnit applies this rule around every test in the class.
     */
    @org.junit.Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();

    private Application app;
    /**
     * Fresh temporary directory per test, holding one <api>.json file per answered API; its path
     * is published through the mtop.answers property.
     */
    private File answers;

    @Before
    public void setUp() throws Exception {
        app = (Application) RuntimeEnvironment.getApplication();
        answers = Files.createTempDirectory("answers").toFile();
        // tearDown clears this property again, so a later test in the same process does not pick
        // up this test's directory.
        System.setProperty("mtop.answers", answers.getPath());
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.init(app);
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app,
                new com.alibaba.aliyun.component.DataSourceProvider(app));
        com.alibaba.sqliteorm.SQLiteOrmManager.getInstance().init(app, "aliyun_app_tmp.db", false);
        // Container state outlives a single test in the process, so Mercury is set up only while
        // request 1 is still unregistered.
        if (Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
        MtopRequester requester = (MtopRequester) Container.getRequest(1);
        // Fills the field only when it is empty. The proxy answers false for boolean methods, an
        // empty string for String methods and null for all others.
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
        System.clearProperty("mtop.answers");
    }

    /**
     * Wraps result as the data of a successful envelope (api, version 1.0, ret SUCCESS::ok) and
     * saves it as <api>.json. result is pasted in unquoted, so it must already be valid JSON text.
     */
    private void answer(String api, String result) throws Exception {
        Files.write(new File(answers, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\","
                + "\"ret\":[\"SUCCESS::ok\"],\"data\":" + result + "}").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Polls at most 250 times, idling the main looper and sleeping 20 ms each round, so about five
     * seconds in all. It never fails on timeout, and one last idle always runs, leaving the
     * assertions to report what is missing.
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first, parent before children: collects the text of every TextView (Buttons included,
     * as subclasses) under view. A view that is neither a TextView nor a ViewGroup adds nothing.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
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

    @Test
    public void studentPageShowsItsTopicCommunityAndQuestionZones() throws Exception {
        answer("mtop.aliyun.mobile.student.topicZoneSection", "{\"title\":\"Topics\",\"topicVoList\":"
                + "[{\"topicName\":\"Cloud 101\",\"topicDescription\":\"start here\",\"target\":\"aliyun://x\"}]}");
        answer("mtop.aliyun.mobile.student.community", "{\"title\":\"Articles\",\"moreUrl\":\"https://localhost/more\","
                + "\"articleVos\":[{\"title\":\"First server\",\"abstr\":\"how to\",\"readNum\":7}]}");
        answer("mtop.aliyun.mobile.student.qaZoneIndexSection", "{\"title\":\"Questions\","
                + "\"studentQAVoList\":[{\"title\":\"Which region?\"}]}");
        // The route starts the activity on the application, so the started intent is read from the
        // application's shadow and reused to build the page with the route's extras.
        ARouter.getInstance().build("/student/home").navigation();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(StudentActivity.class.getName(), started.getComponent().getClassName());
        StudentActivity page = Robolectric.buildActivity(StudentActivity.class, started).setup().get();
        View root = page.getWindow().getDecorView();
        // Waits on the question and article texts, which arrive from two separate answers; the
        // topic texts are checked afterwards without a wait of their own.
        settle(() -> texts(root).contains("Which region?") && texts(root).contains("First server"));
        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.containsAll(List.of("Topics", "Articles", "First server", "Questions", "Which region?")));
        RecyclerView topics = page.findViewById(R.id.topicZoneList);
        // One topic was answered, so the list holds exactly one item.
        assertEquals(1, topics.getAdapter().getItemCount());
        // The community answer carries a moreUrl and its more link is expected visible; the topic
        // answer has none and its more link is expected gone.
        assertEquals(View.VISIBLE, page.findViewById(R.id.communityMore).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.topicZoneMore).getVisibility());
    }
}
