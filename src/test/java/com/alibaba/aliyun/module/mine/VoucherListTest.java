/*
 * Runs the voucher list under Robolectric. Each test writes a canned answer for the listCoupons
 * API into a temporary folder, opens VoucherActivity through its router path, waits for loading to
 * settle, then checks the VoucherFragment's adapter, its item click or the header link. setUp must
 * run before open(), because the answers folder, the data source and the request container are
 * prepared there. tearDown clears the folder property so later test classes do not see these
 * answers.
 */
package com.alibaba.aliyun.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.aliyun.module.mine.voucher.DetailActivity;
import com.alibaba.aliyun.module.mine.voucher.VoucherActivity;
import com.alibaba.aliyun.module.mine.voucher.VoucherFragment;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;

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

/** The older voucher list: the available vouchers the gateway answers are listed, and one opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class VoucherListTest {
    /**
     * A JUnit rule, so it wraps the whole of each test, including setUp and tearDown.
     */
    @Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();

    private Application app;
    /**
     * A new folder per test, where each canned gateway answer is written as <api>.json. Its path
     * is published through the mtop.answers system property.
     */
    private File answers;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        // A fresh folder for every test keeps one test's answer file from reaching another. A test
        // that writes nothing leaves the folder empty.
        answers = Files.createTempDirectory("voucher-answers").toFile();
        System.setProperty("mtop.answers", answers.getPath());
        // The data source is set up for this application before any page sends a request.
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app,
                new com.alibaba.aliyun.component.DataSourceProvider(app));
        // initMercury runs only while getRequest(1) is still null, so repeated setUp calls in one
        // process do not set it up a second time.
        if (com.alibaba.android.mercury.core.Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
    }

    @After
    public void tearDown() {
        // Cleared so the property no longer points at this test's folder once the test ends.
        System.clearProperty("mtop.answers");
    }

    /**
     * Gives asynchronous work time to finish: 40 rounds of draining the main looper and then
     * sleeping 25 ms, about one second in all. Work that takes longer would leave the page
     * unfilled, and the assertions would fail.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /** The list as the forward rule's and the fee centre's path opens it. */
    private VoucherActivity open() throws Exception {
        // Goes through the router path instead of starting the class directly, so the route
        // mapping is checked too. Robolectric records the started intent instead of launching it.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/mine/voucher").navigation(app);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(VoucherActivity.class.getName(), started.getComponent().getClassName());
        // The recorded intent is built into a real activity, which setup() takes through its
        // lifecycle to resumed and visible.
        VoucherActivity page = Robolectric.buildActivity(VoucherActivity.class, started).setup().get();
        settle();
        return page;
    }

    /**
     * Returns the first VoucherFragment held by the activity's fragment manager, or null when none
     * is attached. On null, the callers fail with a NullPointerException.
     */
    private static VoucherFragment vouchers(VoucherActivity page) {
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof VoucherFragment) {
                return (VoucherFragment) f;
            }
        }
        return null;
    }

    @Test
    public void availableVouchersAreListedAndOneOpensItsDetail() throws Exception {
        // A SUCCESS answer with two vouchers, V-1 for ECS and V-2 for OSS, both with status "1".
        String api = "mtop.aliyun.mobile.huijin.listCoupons";
        Files.write(new File(answers, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":"
                + "[{\"couponNo\":\"V-1\",\"balanceAmount\":\"30\",\"totalAmount\":\"50\",\"product\":\"ECS\",\"scene\":\"New orders\","
                + "\"giveTime\":\"2026-01-01 00:00:00\",\"expiredTime\":\"2026-12-31 00:00:00\",\"status\":\"1\"},"
                + "{\"couponNo\":\"V-2\",\"balanceAmount\":\"10\",\"totalAmount\":\"10\",\"product\":\"OSS\",\"scene\":\"Renewals\","
                + "\"giveTime\":\"2026-02-01 00:00:00\",\"expiredTime\":\"2026-11-30 00:00:00\",\"status\":\"1\"}]}}").getBytes(StandardCharsets.UTF_8));
        VoucherActivity page = open();
        VoucherFragment vouchers = vouchers(page);
        ListView list = vouchers.listView;
        // Both vouchers in the answer become rows, so the count is 2.
        assertEquals(2, vouchers.getAdapter().getCount());
        // Row 0, built straight from the adapter, must show the first voucher's product, ECS.
        android.view.View row = vouchers.getAdapter().getView(0, null, list);
        assertEquals("ECS", ((android.widget.TextView) row.findViewById(com.alibaba.aliyun.R.id.suitable_product)).getText().toString());
        // Click positions include the list's header views, so header count + 1 is the adapter's
        // second item, V-2. performItemClick is given a null view and id 0.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        Intent detail = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail page gets the voucher as a string extra that contains its number. It gets the
        // status as a long, 1 here, from the answer's "1".
        assertTrue(detail.getStringExtra("voucher_entity").contains("V-2"));
        assertEquals(1L, detail.getLongExtra("voucher_status", -1));
    }

    @Test
    public void theStoredValueCardTabWithoutItsOwnLinkShowsNoHeaderLink() throws Exception {
        // Cached header values: a title and target for the voucher tab, and an empty title for the
        // stored-value card tab. So the first tab shows a link and the second must not.
        com.alibaba.android.utils.io.CacheUtils.app.saveString("card:voucherTitle", "Exchange");
        com.alibaba.android.utils.io.CacheUtils.app.saveString("card:voucherTarget", "https://example.com/exchange");
        com.alibaba.android.utils.io.CacheUtils.app.saveString("card:saveCardTitle", "");
        // The finally block resets the voucher title and target to empty, so later tests do not
        // start with a header link.
        try {
            VoucherActivity page = open();
            android.widget.TextView link = ((com.alibaba.aliyun.uikit.widget.AliyunHeader) page.findViewById(
                    com.alibaba.aliyun.R.id.common_header)).rightTextView;
            assertEquals(android.view.View.VISIBLE, link.getVisibility());
            ((com.alibaba.aliyun.uikit.widget.TabSlideView) page.findViewById(com.alibaba.aliyun.R.id.tab_slide_view)).setCurrentPage(1);
            // After the tab slider moves to page 1 and the page settles, the same header link must
            // be gone.
            settle();
            assertEquals(android.view.View.GONE, link.getVisibility());
        } finally {
            com.alibaba.android.utils.io.CacheUtils.app.saveString("card:voucherTitle", "");
            com.alibaba.android.utils.io.CacheUtils.app.saveString("card:voucherTarget", "");
        }
    }

    @Test
    public void anErrorAnswerLeavesTheListEmptyWithItsNoVoucherNotice() throws Exception {
        String api = "mtop.aliyun.mobile.huijin.listCoupons";
        // A failing ret code with empty data, in place of the success answer.
        Files.write(new File(answers, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\","
                + "\"ret\":[\"FAIL_BIZ_SYSTEM_ERROR::busy\"],\"data\":{}}").getBytes(StandardCharsets.UTF_8));
        VoucherFragment vouchers = vouchers(open());
        assertEquals(0, vouchers.getAdapter().getCount());
        // With no rows, the flipper must show child 1, which the test expects to be the no-voucher
        // notice, and not the list.
        assertEquals(1, vouchers.viewFlipper.getDisplayedChild());
    }
}
