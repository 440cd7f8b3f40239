/*
 * Checks the older invoice screens by their routes, with gateway answers served from files in a
 * temporary directory. setUp initialises the UI kit and the router, points "mtop.answers" at that
 * directory and sets up the data source. open() routes to a path, checks which activity was
 * started and builds it, letting the looper settle before and after. answerList writes list
 * answers, with the rows as an escaped JSON string. all() and shows() search the view tree for
 * text: shows() decides whether a test passes and all() gives the failure message.
 */
package com.alibaba.aliyun.biz.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The older invoice flow (biz.invoice) by its routes: the invoiceable orders and the invoice list from gateway answers. */
@RunWith(RobolectricTestRunner.class)
public class OlderInvoiceFlowTest {
    @Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();

    private Application app;
    private File answers;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        // This suite initialises the router itself before any route is used.
        ARouter.init(app);
        answers = Files.createTempDirectory("older-invoice").toFile();
        System.setProperty("mtop.answers", answers.getPath());
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app,
                new com.alibaba.aliyun.component.DataSourceProvider(app));
        // Mercury is set up only if request slot 1 is empty, because the container keeps its state
        // between tests in one run.
        if (com.alibaba.android.mercury.core.Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    /** A list answer: the rows as JSON text under data.result, as the gateway wraps collections. */
    private void answerList(String api, String rows) throws Exception {
        // Backslashes are escaped before quotes. The other order would double the backslashes just
        // added for the quotes. For example, [{"a":"x"}] becomes [{\"a\":\"x\"}], which is then
        // placed inside a quoted JSON string.
        String quoted = rows.replace("\\", "\\\\").replace("\"", "\\\"");
        Files.write(new File(answers, api + ".json").toPath(),
                ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":\"" + quoted + "\"}}")
                        .getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Forty rounds of running the looper and sleeping 25 ms, about one second, so answers read on
     * other threads can reach the main thread.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /**
     * Lists the text of every TextView in the tree, each followed by |, and marks views that are
     * not shown with "(hidden)". It is used only as a failure message.
     */
    private static String all(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(view.isShown() ? "" : "(hidden)").append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(all(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /**
     * Depth-first search that stops at the first TextView that is shown and contains the text.
     * isShown also needs every ancestor to be visible.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private <T extends Activity> T open(String path, Class<T> type) throws Exception {
        // Passing the application as the context lets the router start the activity, and the
        // intent is then read from the application's shadow.
        ARouter.getInstance().build(path).navigation(app);
        settle();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        T page = Robolectric.buildActivity(type, started).setup().get();
        settle();
        return page;
    }

    @Test
    public void requestByItsRouteListsTheOrdersThatCanBeInvoiced() throws Exception {
        // Two orders whose invoiceable amounts are 12000 and 900. Their sum, 12900, is why the
        // total text below is expected to contain 129.
        answerList("mtop.aliyun.mobile.invoice.queryevaluate",
                "[{\"bizId\":\"b1\",\"remark\":\"ECS renewal\",\"presentAmount\":12000,\"canInvoiceAmount\":12000,\"bizTime\":1700000000000},"
                        + "{\"bizId\":\"b2\",\"remark\":\"OSS storage pack\",\"presentAmount\":900,\"canInvoiceAmount\":900,\"bizTime\":1700000000000}]");
        InvoiceRequestActivity page = open("/receipt/request", InvoiceRequestActivity.class);
        View root = page.getWindow().getDecorView();
        assertTrue(all(root), shows(root, "ECS renewal"));

        // nothing ticked, the next step is off; ticking "all" selects both orders and totals what they can be invoiced for
        View next = root.findViewById(com.alibaba.aliyun.R.id.confirm);
        org.junit.Assert.assertFalse(next.isEnabled());
        android.widget.CheckBox all = root.findViewById(com.alibaba.aliyun.R.id.check_all);
        all.setChecked(true);
        settle();
        assertTrue(next.isEnabled());
        // The check-all label is expected to carry the count 2 after both orders are selected.
        assertTrue(all.getText().toString(), all.getText().toString().contains("已选择2"));
        TextView total = root.findViewById(com.alibaba.aliyun.R.id.total_pay);
        assertTrue(total.getText().toString(), total.getText().toString().contains("129"));
    }

    @Test
    public void requestListThatFailedToLoadStillTakesTheOrdersScrolledInAfter() throws Exception {
        // a first start: no list saved yet (the cache's memory outlives a test), and no answer, so the first load fails
        com.alibaba.android.acache.launcher.ACache.getInstance().clear();
        // No answer file exists yet, so the page's first list request gets no answer.
        InvoiceRequestActivity page = open("/receipt/request", InvoiceRequestActivity.class);
        View root = page.getWindow().getDecorView();
        // The order list is the first fragment in the tab slide view.
        InvoiceRequestAliyunFragment list = (InvoiceRequestAliyunFragment)
                ((com.alibaba.aliyun.uikit.widget.TabSlideView) root.findViewById(com.alibaba.aliyun.R.id.tab_slide_view)).getFragment(0);
        // This answer is written only after the page opened, so it serves the next page request
        // and not the first load.
        answerList("mtop.aliyun.mobile.invoice.queryevaluate",
                "[{\"bizId\":\"b3\",\"remark\":\"CDN traffic\",\"presentAmount\":500,\"canInvoiceAmount\":500,\"bizTime\":1700000000000}]");
        // what scrolling to the end of the list does
        list.loadNextPage();
        settle();
        InvoiceRequestAliyunAdapter rows = list.getAdapter();
        // The last row is built through the adapter with no view to reuse, under the list view,
        // and its text is searched.
        String last = all(rows.getView(rows.getCount() - 1, null, list.getContentListView()));
        assertTrue(last, last.contains("CDN traffic"));
    }

    @Test
    public void listByItsRouteShowsTheInvoices() throws Exception {
        // This list answer has one invoice, and its title is the text the page must show.
        answerList("mtop.aliyun.mobile.invoice.queryinvoicelist",
                "[{\"id\":5,\"title\":\"Example Trading Co\",\"invoiceAmount\":30000,\"gmtCreate\":1700000000000,\"status\":0}]");
        InvoiceListActivity page = open("/receipt/list", InvoiceListActivity.class);
        assertTrue(shows(page.getWindow().getDecorView(), "Example Trading Co"));
    }

}
