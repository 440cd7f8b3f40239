/*
 * Exercises the developers' test menu and the screens it launches, under Robolectric. Case buttons
 * are found by label through a recursive walk of the menu's case container and clicked. The tests
 * then check the started activity or service, a cache entry or the sub-user session. The
 * product-info case reads its server answer from a JSON file named after the API, in a temporary
 * folder named by the mtop.answers system property. Tests that post toasts initialise the toast
 * context first. The product tree test calls buildTree directly on a flat list, and the scanner
 * test feeds results straight into onActivityResult.
 */
package com.alibaba.aliyun.component;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.mainPage.response.AliyunProductInfo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.mainPage.response.ProductInfoResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeRegionsResult;
import com.alibaba.aliyun.biz.ad.AdBollService;
import com.alibaba.aliyun.component.test.DebugPageActivity;
import com.alibaba.aliyun.component.test.KTestUIActivity;
import com.alibaba.aliyun.component.test.ScannerActivity;
import com.alibaba.aliyun.component.test._801_ApiTestCase;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.module.account.service.model.SubUserData;
import com.alibaba.aliyun.module.subuser.impl.SubUserManager;
import com.alibaba.aliyun.module.subuser.model.SubuserCookies;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.core.Container;
import com.alibaba.android.utils.io.CacheUtils;
import com.google.zxing.integration.android.IntentIntegrator;
import com.alibaba.aliyun.component.test.TestLauncher;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The developers' test menu (/test/launcher): its UI and API cases. */
@RunWith(RobolectricTestRunner.class)
public class TestMenuTest {
    /**
     * The answer file is named after this API as API + ".json".
     */
    private static final String API = "mtop.aliyun.console.mobile.openapi.call";

    /**
     * Holds the answer file; it is deleted after each test, just as the property naming it is
     * cleared.
     */
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    /** The answers folder and the cached regions go with the test (the cache outlives it, and screens read it). */
    @After
    public void noAnswers() {
        System.clearProperty("mtop.answers");
        CacheUtils.user.deleteObject("ecsRegionList");
    }

    /**
     * Depth-first: it checks the view itself, then each child in order, and returns the first
     * button whose text equals the label exactly, or null when none matches.
     */
    private static Button find(View view, String text) {
        // contentEquals compares the label with the button's CharSequence text directly, so spans
        // or builders in the text still match.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theKotlinCaseOpensTheSampleScreenWhoseStepperWalksItsList() {
        // The toasts' context, as the app's init sets it once the privacy statement is accepted.
        AliyunUI.init(RuntimeEnvironment.getApplication());
        TestLauncher menu = Robolectric.buildActivity(TestLauncher.class).setup().get();
        Button kotlinCase = find(menu.caseContainer, "Kotlin 测试入口");
        assertNotNull("the menu lists the case", kotlinCase);
        kotlinCase.performClick();
        // The click must start the sample screen; that intent is then used to build the screen
        // itself.
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(KTestUIActivity.class.getName(), next.getComponent().getClassName());

        KTestUIActivity screen = Robolectric.buildActivity(KTestUIActivity.class, next).setup().get();
        ViewGroup stepper = screen.findViewById(R.id.test_add_sub);
        // The stepper's children are used by position: 0 steps back, 1 shows the value and 2 steps
        // forward.
        TextView value = (TextView) stepper.getChildAt(1);
        // One step forward from index 0 shows the second item, with a toast giving the new index 1
        // and its value.
        stepper.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("月", value.getText().toString());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.content);
        assertEquals("onNumberChange: 1 ，月", toast.getText().toString());
        // Back past the first item stays on it.
        stepper.getChildAt(0).performClick();
        stepper.getChildAt(0).performClick();
        // Starting from index 1, the first back click reaches index 0 and the second changes
        // nothing, so the first item shows.
        assertEquals("年", value.getText().toString());
    }

    @Test
    public void theProductInfoCaseCachesTheRegionsTheServerAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What the app's init does (InitServiceImpl): the toast context, the data source, the requesters.
        AliyunUI.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        // A null from Container.getRequest(1) is taken to mean the requesters are not registered
        // yet, so initMercury runs only once per JVM.
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        // Points the request layer at the answers folder; the file written next is the answer for
        // the API.
        System.setProperty("mtop.answers", answers.getRoot().getPath());
        // The answer is wrapped twice: an outer envelope with ret SUCCESS, then a data object
        // whose data.regions.region list holds two regions, with cn-beijing second.
        Files.write(new File(answers.getRoot(), API + ".json").toPath(), ("{\"api\":\"" + API + "\",\"v\":\"1.0\","
                + "\"ret\":[\"SUCCESS::ok\"],\"data\":{\"success\":true,\"code\":\"200\",\"data\":{\"regions\":{\"region\":["
                + "{\"regionId\":\"cn-hangzhou\",\"regionEndpoint\":\"ecs.cn-hangzhou.example\",\"localName\":\"Hangzhou\"},"
                + "{\"regionId\":\"cn-beijing\",\"regionEndpoint\":\"ecs.cn-beijing.example\",\"localName\":\"Beijing\"}]}}}}")
                .getBytes(StandardCharsets.UTF_8));

        TestLauncher menu = Robolectric.buildActivity(TestLauncher.class).setup().get();
        find(menu.caseContainer, "获取阿里云产品信息").performClick();
        DescribeRegionsResult cached = null;
        // Polls up to 250 times, 20 ms apart (about 5 seconds), idling the main looper each time,
        // until the region list appears in the user cache.
        for (int i = 0; i < 250 && cached == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            cached = CacheUtils.user.getObject("ecsRegionList", DescribeRegionsResult.class);
        }
        assertNotNull("the regions are cached", cached);
        // Both regions are kept, in the order the answer lists them.
        assertEquals(2, cached.regions.region.size());
        assertEquals("cn-beijing", cached.regions.region.get(1).regionId);
    }

    /**
     * A bare product with only its own id and its parent's id set.
     */
    private static AliyunProductInfo product(int id, int parent) {
        AliyunProductInfo info = new AliyunProductInfo();
        info.id = id;
        info.parent = parent;
        return info;
    }

    @Test
    public void theProductTreeIsRebuiltFromAFlatListWhateverItsOrder() {
        ProductInfoResult.ProductData data = new ProductInfoResult.ProductData();
        // Products whose parent equals this id (0) hang directly under the tree's root.
        data.id = 0;
        // a grandchild before its parent, and one whose parent is nowhere
        data.infoList = new ArrayList<>(Arrays.asList(product(3, 2), product(2, 1), product(1, 0), product(9, 8)));
        _801_ApiTestCase testCase = new _801_ApiTestCase();
        // With the order 3, 2, 1, 9, product 1 attaches to the root, 2 under 1 and 3 under 2.
        // Product 9 names parent 8, which is never placed, so it stays in the list.
        testCase.buildTree(data);

        // The root gets exactly one child, product 1, with the chain 1 to 2 to 3 nested below it.
        assertEquals(1, testCase.dataTable.childNode.size());
        _801_ApiTestCase.Node first = testCase.dataTable.childNode.get(0);
        assertEquals(1, first.node.id);
        assertEquals(2, first.childNode.get(0).node.id);
        assertEquals(3, first.childNode.get(0).childNode.get(0).node.id);
        // what never reaches the root is left in the list
        assertEquals(1, data.infoList.size());
        assertEquals(9, data.infoList.get(0).id);
    }

    @Test
    public void theDevelopersScannerOpensWhatItReads() {
        AliyunUI.init(RuntimeEnvironment.getApplication());
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        // No scanner app is installed here: the scan integration offers to install one.
        assertNotNull(ShadowDialog.getLatestDialog());

        // Calls onActivityResult directly with the scan integration's request code, as if the
        // scanner app had answered.
        scanner.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "h5test://https://page.example/h5"));
        ShadowLooper.idleMainLooper();
        Intent web = nextStarted(scanner);
        assertEquals(WindvaneActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://page.example/h5", web.getStringExtra("url_"));

        // Any other text is opened as a view intent whose data is the scanned text itself.
        scanner.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "aliyun://forward/app?target_=/app/home"));
        ShadowLooper.idleMainLooper();
        Intent link = nextStarted(scanner);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("aliyun://forward/app?target_=/app/home", link.getDataString());
    }

    @Test
    public void theDebugPageStartsTheLuckyDrawBallWithTheStatusTyped() {
        DebugPageActivity page = Robolectric.buildActivity(DebugPageActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.luckyStatus)).setText("3");
        // The typed status must reach the ball service as the int extra status_; typing 3 gives 3,
        // while the default 0 would show the extra was missing.
        page.findViewById(R.id.luckyLaucher).performClick();
        Intent ball = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AdBollService.class.getName(), ball.getComponent().getClassName());
        assertEquals(3, ball.getIntExtra("status_", 0));
    }

    @Test
    public void theSubUserLogoutCaseEndsTheSubUserSession() {
        AliyunUI.init(RuntimeEnvironment.getApplication());
        SubUserData user = new SubUserData();
        user.aliyunPK = "41";
        user.aliyunID = "dev";
        user.parentAlias = "corp";
        SubuserCookies cookies = new SubuserCookies();
        cookies.login_aliyunid_ticket = "t1";
        cookies.cookies = "login_aliyunid_ticket=t1";
        ARouter.getInstance().build("/subuser/service/login").navigation();
        SubUserManager.INSTANCE.setCurrentSubUser(user, cookies);
        // The finally clears all sub-users even when the assertion fails, because
        // SubUserManager.INSTANCE is shared with later tests.
        try {
            TestLauncher menu = Robolectric.buildActivity(TestLauncher.class).setup().get();
            find(menu.caseContainer, "注销").performClick();
            // Clicking the logout case must leave no current sub-user.
            assertNull(SubUserManager.INSTANCE.getCurrentUser());
        } finally {
            SubUserManager.INSTANCE.clearAllSubUser();
        }
    }

    /**
     * A start may go through the activity or through the application context, so the activity's
     * shadow is checked first and the application's second.
     */
    private static Intent nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
