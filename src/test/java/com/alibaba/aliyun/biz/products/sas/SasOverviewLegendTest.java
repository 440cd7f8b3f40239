/*
 * Checks the legend of the security overview. Each call to overview writes answers for the
 * service-open check and the event-count query, routes to /sas/home, and builds SasHomeActivity
 * from the started intent. It then polls until the legend shows the expected number of rows.
 * counts builds the event-count payload, and legend collects the visible texts under the legend
 * container. The single test opens the page twice, and the second call overwrites the first call's
 * answer files before it navigates.
 */
package com.alibaba.aliyun.biz.products.sas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.impl.request.MtopRequester;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.core.Container;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The security overview (/sas/home with the service open) fed the event counts of the test. */
@RunWith(RobolectricTestRunner.class)
public class SasOverviewLegendTest {
    @Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();

    /**
     * Base API name; the answer for each action goes in a file named API.action.json.
     */
    private static final String API = "mtop.aliyun.mobile.fastpass.launch.sas";

    private Application app;
    private File answers;

    @Before
    public void setUp() throws Exception {
        app = (Application) RuntimeEnvironment.getApplication();
        answers = Files.createTempDirectory("answers").toFile();
        System.setProperty("mtop.answers", answers.getPath());
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.init(app);
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app,
                new com.alibaba.aliyun.component.DataSourceProvider(app));
        com.alibaba.sqliteorm.SQLiteOrmManager.getInstance().init(app, "aliyun_app_tmp.db", false);
        if (Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
        MtopRequester requester = (MtopRequester) Container.getRequest(1);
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
     * Wraps body in the success envelope and writes one file per action. A later call for the same
     * action replaces that file.
     */
    private void answer(String action, String body) throws Exception {
        Files.write(new File(answers, API + "." + action + ".json").toPath(),
                ("{\"api\":\"" + API + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":" + body + "}")
                        .getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Takes names and counts in pairs and numbers the categories from 1 in argument order.
     * ("Trojan","3","Brute force","5") yields Category 1 Trojan Count 3 and Category 2 Brute force
     * Count 5 under Data.Data0. An odd number of arguments throws ArrayIndexOutOfBoundsException
     * when reading the last count. Counts are appended unquoted, so they must be JSON numbers.
     */
    private static String counts(String... namesAndCounts) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < namesAndCounts.length; i += 2) {
            // The category number i / 2 + 1 maps i = 0 to 1, i = 2 to 2 and i = 4 to 3. Only the
            // first item gets no leading comma.
            items.append(i == 0 ? "" : ",").append("{\"Category\":").append(i / 2 + 1).append(",\"CategoryName\":\"")
                    .append(namesAndCounts[i]).append("\",\"Count\":").append(namesAndCounts[i + 1]).append('}');
        }
        return "{\"Success\":true,\"Data\":{\"Data0\":[" + items + "]}}";
    }

    /** The texts of the legend's rows that show. */
    private static List<String> legend(Activity page) {
        List<String> out = new ArrayList<>();
        View container = page.findViewById(R.id.custom_legend_container);
        // The container can be absent before the page has built its legend. The empty list then
        // keeps the caller's polling loop running.
        if (container != null) {
            texts(container, out);
        }
        return out;
    }

    private static void texts(View view, List<String> out) {
        // A view that is GONE or INVISIBLE is skipped together with its whole subtree, so only
        // rows that show are counted.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Polls for up to 250 rounds of idle plus a 20 ms sleep until the legend has at least rows
     * entries, then idles once more. It returns the page whether or not that count was reached.
     */
    private Activity overview(String eventCounts, int rows) throws Exception {
        answer("IsSasServiceOpening", "{\"Success\":true,\"Data\":true}");
        answer("GetSasSecurityEventCount", eventCounts);
        ARouter.getInstance().build("/sas/home").navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(SasHomeActivity.class, started).setup().get();
        for (int i = 0; i < 250 && legend(page).size() < rows; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        return page;
    }

    @Test
    public void overviewShowsALegendRowForEachCategoryWithEvents() throws Exception {
        Activity two = overview(counts("Trojan", "3", "Brute force", "5"), 2);
        // Rows come out ordered by count, highest first, and not in category order. Each row reads
        // name(count), so Brute force(5) comes before Trojan(3).
        assertEquals(Arrays.asList("Brute force(5)", "Trojan(3)"), legend(two));

        // With four categories all four rows show, again in descending count order: 5, 3, 2, 1.
        Activity four = overview(counts("Trojan", "3", "Brute force", "5", "Web shell", "1", "Abnormal login", "2"), 4);
        assertEquals(Arrays.asList("Brute force(5)", "Trojan(3)", "Abnormal login(2)", "Web shell(1)"), legend(four));
    }
}
