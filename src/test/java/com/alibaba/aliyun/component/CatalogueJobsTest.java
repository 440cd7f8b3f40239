/*
 * Sends two data requests through Mercury's fetch the way screens do and checks the parsed
 * results. It then checks the application's activity counting, its background and foreground bus
 * events, and UpdateManager's foreground flag. The database call's reply is written under OPENAPI
 * and the video feed's under CONTAINER, each as a full envelope in the TemporaryFolder that
 * "mtop.answers" points at. Every callback appends to a shared list, and settle polls until that
 * list is non-empty, so each test reads the first outcome delivered.
 */
package com.alibaba.aliyun.component;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.rds.request.DescribeDBInstanceAttribute;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.rds.response.DescribeDBInstanceAttributeResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request.GetVideoTabFeeds;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.GetFeedsByTabResult;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.core.Container;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.galaxy.facade.Conditions;
import com.taobao.update.UpdateManager;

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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The data part's catalogues as the screens send them (a database request of the products screens, the video tab's
 * feed of the home part) and the usage tracking the application installs.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueJobsTest {
    /**
     * Gateway API whose reply file serves the product request.
     */
    private static final String OPENAPI = "mtop.aliyun.console.mobile.openapi.call";
    /**
     * Gateway API whose reply file serves the content-container request.
     */
    private static final String CONTAINER = "mtop.aliyun.console.mobile.container.call";

    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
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
    }

    /**
     * Unlike the certification tests, body is the complete envelope, api and ret included.
     */
    private void answer(String api, String body) throws Exception {
        Files.write(new File(answers.getRoot(), api + ".json").toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Polls up to 250 times at 20 ms (about five seconds), stopping once until has an entry, then
     * idles once more. If nothing arrives, the later heard.get(0) throws
     * IndexOutOfBoundsException.
     */
    private static void settle(List<?> until) throws InterruptedException {
        for (int i = 0; i < 250 && until.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theDatabaseAttributesOfTheAskedInstancesReachTheScreenParsed() throws Exception {
        // The product reply is doubly wrapped: the gateway's data holds success, code and an inner
        // data with items.dbInstanceAttribute.
        answer(OPENAPI, "{\"api\":\"" + OPENAPI + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"success\":true,"
                + "\"code\":\"200\",\"data\":{\"requestId\":\"r-1\",\"items\":{\"dbInstanceAttribute\":["
                + "{\"dbInstanceId\":\"rm-1\",\"regionId\":\"cn-hangzhou\",\"payType\":\"Prepaid\"}]}}}}");
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // AppCompatActivity and its widgets need a Theme.AppCompat descendant; DefaultCallback
        // below is given this screen.
        screen.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        DescribeDBInstanceAttribute request = new DescribeDBInstanceAttribute();
        // The list holds a null entry; DBInstanceId still comes out as just "rm-1", so the null is
        // not written into it.
        request.setDBInstanceIds(Arrays.asList("rm-1", null));
        assertEquals("rm-1", request.DBInstanceId);

        final List<Object> heard = new ArrayList<>();
        Mercury.getInstance().fetchData(
                new CommonOneConsoleRequest(request.product(), request.apiName(), "cn-hangzhou", request.buildJsonParams()),
                Conditions.make(false, false, false),
                new DefaultCallback<CommonOneConsoleResult<DescribeDBInstanceAttributeResult>>(screen, "", "loading") {
                    @Override
                    public void onSuccess(CommonOneConsoleResult<DescribeDBInstanceAttributeResult> result) {
                        // super runs DefaultCallback's own handling before the result is recorded.
                        super.onSuccess(result);
                        heard.add(result);
                    }

                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        // Errors are recorded too, so settle ends, and the cast below then fails
                        // visibly instead of the test waiting.
                        heard.add(e);
                    }
                });
        settle(heard);

        // Unchecked cast of the first outcome; an exception delivered first surfaces here as
        // ClassCastException.
        @SuppressWarnings("unchecked")
        CommonOneConsoleResult<DescribeDBInstanceAttributeResult> result =
                (CommonOneConsoleResult<DescribeDBInstanceAttributeResult>) heard.get(0);
        assertEquals("rm-1", result.data.items.dbInstanceAttribute.get(0).dbInstanceId);
        assertEquals("Prepaid", result.data.items.dbInstanceAttribute.get(0).payType);
    }

    @Test
    public void theVideoTabFeedComesBackPagedAsTheContentServiceAnswers() throws Exception {
        // Feed reply with fields directly under data: total 12, page 2 of size 2, and two empty
        // models.
        answer(CONTAINER, "{\"api\":\"" + CONTAINER + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":"
                + "{\"success\":true,\"total\":12,\"pageNum\":2,\"pageSize\":2,\"models\":[{},{}]}}");
        GetVideoTabFeeds request = new GetVideoTabFeeds();
        request.pageNum = 2;
        request.pageSize = 2;
        final List<Object> heard = new ArrayList<>();
        Mercury.getInstance().fetchData(
                new OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams()),
                Conditions.make(false, false, false),
                new GenericsCallback<GetFeedsByTabResult>() {
                    // Success, failure and exception all append, so settle stops whichever way the
                    // request ends.
                    @Override
                    public void onSuccess(GetFeedsByTabResult data) {
                        heard.add(data);
                    }

                    @Override
                    public void onFail(Object result) {
                        // Failures are stored as a "fail:"-prefixed string, so the cast below
                        // shows what failed.
                        heard.add("fail:" + result);
                    }

                    @Override
                    public void onException(HandlerException exception) {
                        heard.add(exception);
                    }
                });
        settle(heard);

        GetFeedsByTabResult feed = (GetFeedsByTabResult) heard.get(0);
        assertTrue(feed.success);
        // These values come from the reply, not the request: total is 12 even though only two
        // models return.
        assertEquals(12, feed.total);
        assertEquals(2, feed.pageNum);
        assertEquals(2, feed.models.size());
    }

    @Test
    public void theAppCountsItsVisibleScreensAndTellsWhenItGoesToTheBackgroundAndBack() {
        final List<String> heard = new ArrayList<>();
        // Both receivers share the id "catalogue-jobs-test", which the finally block unregisters.
        Bus.getInstance().regist(app, "app进入后台", new Receiver("catalogue-jobs-test") {
            @Override
            public void onReceiver(Map<String, Object> params, Bundle extras) {
                heard.add("background");
            }
        });
        Bus.getInstance().regist(app, "app进入前台", new Receiver("catalogue-jobs-test") {
            @Override
            public void onReceiver(Map<String, Object> params, Bundle extras) {
                heard.add("front");
            }
        });
        try {
            AppContext context = AppContext.getInstance();
            // Activities from earlier tests may still be counted, so the count is taken relative
            // to this starting value.
            int before = context.getActivityCount();
            ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
            assertEquals(before + 1, context.getActivityCount());
            // The newest set-up activity becomes the current one.
            assertSame(controller.get(), context.getCurrentActivity());

            // Only when this is the sole counted activity does stopping it leave no visible
            // screen. For example, from 0, setup gives 1 and stop gives 0 (background); start then
            // brings foreground back. With other activities counted, no transition is expected.
            if (before == 0) {
                controller.pause().stop();
                ShadowLooper.idleMainLooper();
                assertEquals(0, context.getActivityCount());
                controller.start().resume();
                ShadowLooper.idleMainLooper();
                // Background must be heard before foreground, each exactly once.
                assertEquals("[background, front]", heard.toString());
            }
            controller.pause().stop().destroy();
        } finally {
            Bus.getInstance().unregist(app, "catalogue-jobs-test");
        }
    }

    @Test
    public void theUpdateManagerHearsTheAppGoToTheBackgroundAndComeBack() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // Expects no other counted activity at this point; leftovers from earlier tests would
        // break this check.
        assertEquals(1, AppContext.getInstance().getActivityCount());
        controller.pause().stop();
        // Stopping the only activity turns UpdateManager's foreground flag off, and resuming turns
        // it back on.
        assertFalse(UpdateManager.getInstance().isForeground());
        controller.start().resume();
        assertTrue(UpdateManager.getInstance().isForeground());
        controller.pause().stop().destroy();
    }
}
