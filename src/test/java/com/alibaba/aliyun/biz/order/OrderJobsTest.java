/*
 * Robolectric tests of the order screens: the order list reached by its route, with its cloud and
 * registrar tabs, and the cloud and registrar detail pages, each in two classes with and without
 * the K prefix. Each test writes the gateway answers it needs as JSON files in a folder named by
 * the mtop.answers property. It then opens a page, either through the route or straight from an
 * intent, lets queued work settle, and looks for shown texts or the next started intent. The list
 * tests follow a tapped row to its detail page and on to the pay page, whose intent carries the
 * order id at the end of url_. The last test makes a RAM sub-user current and checks that the
 * route starts nothing.
 */
package com.alibaba.aliyun.biz.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import java.util.ArrayList;
import java.util.List;

/** The order jobs: browse my orders (cloud and registrar tabs) and open one. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    /** The order list's route needs a signed-in user. */
    @Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();

    /**
     * Set by setUp for each test: the application under Robolectric, and the folder that answer()
     * writes into.
     */
    private Application app;
    private File answers;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        // The /order/management route is resolved through ARouter, initialised here with the
        // application.
        ARouter.init(app);
        // A new temporary directory for each test, so answers from earlier tests are not in it.
        answers = Files.createTempDirectory("order-answers").toFile();
        System.setProperty("mtop.answers", answers.getPath());
        // A new install has no orders cached from an earlier test's answers.
        com.alibaba.android.acache.launcher.ACache.getInstance().clear();
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app,
                new com.alibaba.aliyun.component.DataSourceProvider(app));
        // Mercury is initialised only when nothing is registered under request 1, so repeated
        // setUp calls skip it once a request exists.
        if (com.alibaba.android.mercury.core.Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    /**
     * Unlike the message tests' helper, data is the whole data object, so callers wrap their
     * payload in {"result":...} themselves. The text goes in unescaped, and a later call for the
     * same API replaces the file.
     */
    private void answer(String api, String data) throws Exception {
        Files.write(new File(answers, api + ".json").toPath(),
                ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}")
                        .getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Forty rounds of idling the main looper with 25 ms sleeps give background replies about a
     * second to arrive. The final idle runs anything posted during the last sleep.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Collects every TextView that isShown, meaning it and its ancestors are visible, walking
     * depth-first. Hidden groups are still walked, but their TextViews fail isShown and are left
     * out.
     */
    private static List<TextView> texts(View view) {
        List<TextView> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Returns the first shown TextView, depth-first, whose text contains the given text as a
     * substring, or null. So "12.50" also matches a longer line that holds that amount.
     */
    private static TextView find(Activity activity, String text) {
        for (TextView view : texts(activity.getWindow().getDecorView())) {
            if (view.getText().toString().contains(text)) {
                return view;
            }
        }
        return null;
    }

    /**
     * Navigates by path with tab_ as the only extra: null for the default cloud tab, netcn for the
     * registrar tab in these tests. It takes the intent recorded on the application, checks that
     * it names KOrderManagerActivity, and builds that page from it, since Robolectric records
     * started activities without creating them.
     */
    private Activity openOrders(String tab) throws Exception {
        ARouter.getInstance().build("/order/management").withString("tab_", tab).navigation(app);
        settle();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(KOrderManagerActivity.class.getName(), started.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(KOrderManagerActivity.class, started).setup().get();
        settle();
        return page;
    }

    @Test
    public void myOrdersByTheirRouteListTheCloudOrders() throws Exception {
        // Two orders, one unpaid and payable and one paid, each carrying totalCount 2.
        answer("mtop.aliyun.console.mobile.order.cloud.listorders", "{\"result\":["
                + "{\"orderId\":\"20001\",\"orderType\":\"BUY\",\"productName\":\"Elastic Compute Box\",\"orderAmount\":12.5,"
                + "\"payStatus\":\"UNPAID\",\"mobilePayable\":true,\"createTime\":1700000000000,\"totalCount\":2},"
                + "{\"orderId\":\"20002\",\"orderType\":\"RENEW\",\"productName\":\"Object Storage Pack\",\"orderAmount\":3,"
                + "\"payStatus\":\"PAID\",\"createTime\":1700000000000,\"totalCount\":2}]}");
        Activity page = openOrders(null);
        assertNotNull(find(page, "Elastic Compute Box"));
        // The banner counts the unpaid orders from the first unpaid row's total.
        assertNotNull(find(page, page.getString(com.alibaba.aliyun.R.string.home_unpaid_product_order, 2)));
        YunProductFragment list = null;
        // Keeps the last YunProductFragment among the manager's fragments. If none is attached,
        // list stays null and the count check throws.
        for (androidx.fragment.app.Fragment fragment : ((androidx.fragment.app.FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof YunProductFragment) {
                list = (YunProductFragment) fragment;
            }
        }
        // The adapter holds both orders in answer order, so item 1 is the renewal.
        assertEquals(2, list.mAdapter.getCount());
        assertEquals("Object Storage Pack", ((com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.CloudOrder) list.mAdapter.getItem(1)).productName);
        // orderAmount 12.5 is expected to be shown with two decimals.
        assertNotNull(find(page, "12.50"));
    }

    @Test
    public void anUnpaidOrderTappedInTheListOpensRefusedCancelKeepsItAndPayOpensThePayPage() throws Exception {
        // One unpaid, payable order for the list, and a matching detail answer for the page it
        // opens.
        answer("mtop.aliyun.console.mobile.order.cloud.listorders", "{\"result\":["
                + "{\"orderId\":\"20001\",\"orderType\":\"BUY\",\"productName\":\"Elastic Compute Box\",\"orderAmount\":12.5,"
                + "\"payStatus\":\"UNPAID\",\"mobilePayable\":true,\"createTime\":1700000000000,\"totalCount\":1}]}");
        answer("mtop.aliyun.console.mobile.order.cloud.getorderdetail", "{\"result\":{\"orderId\":\"20001\","
                + "\"orderType\":\"BUY\",\"payStatus\":\"UNPAID\",\"orderAmount\":12.5,\"createTime\":1700000000000,"
                + "\"mobilePayable\":true,\"boundOrder\":false,"
                + "\"orderProductDetails\":[{\"productName\":\"Elastic Compute Box\",\"amount\":12.5,\"quantity\":1}]}}");
        Activity page = openOrders(null);
        android.widget.ListView list = null;
        for (androidx.fragment.app.Fragment fragment : ((androidx.fragment.app.FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof YunProductFragment) {
                list = ((YunProductFragment) fragment).listView;
            }
        }
        // The first data row sits after any headers. Its position is also passed as the id, and
        // the view is built fresh from the adapter for the click.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The detail start is read straight after the click, with no settle, and checked before
        // the page is built from it.
        Intent opened = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(YunOrderDetailActivity.class.getName(), opened.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(YunOrderDetailActivity.class, opened).setup().get();
        settle();
        // Cancelling, confirmed, that the server refuses keeps the order and says so.
        answer("mtop.aliyun.console.mobile.order.cloud.destroyorder", "{\"result\":{\"booleanValue\":false}}");
        detail.findViewById(com.alibaba.aliyun.R.id.action_cancel).performClick();
        // The cancel button opens a confirm dialog; its right button sends the destroy call, whose
        // answer says false.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.alibaba.aliyun.R.id.btn_right).performClick();
        settle();
        // The refusal shows the order_cancel_fail text in AliyunUI's current toast, read from the
        // toast's content view.
        assertEquals(detail.getString(com.alibaba.aliyun.R.string.order_cancel_fail), String.valueOf(((TextView) AliyunUI.getCurrentToast()
                .toast.getView().findViewById(com.alibaba.aliyun.R.id.content)).getText()));
        View pay = detail.findViewById(com.alibaba.aliyun.R.id.action_pay);
        // After the refused cancel the order is still unpaid, so the pay button stays shown.
        assertTrue(pay.isShown());
        pay.performClick();
        settle();
        Intent paying = Shadows.shadowOf(detail).getNextStartedActivity();
        // The pay page may be started from the detail activity or through the application context,
        // so both shadows are checked, in that order.
        if (paying == null) {
            paying = Shadows.shadowOf(app).getNextStartedActivity();
        }
        assertEquals(com.alibaba.aliyun.windvane.activity.WindvaneActivity.class.getName(), paying.getComponent().getClassName());
        // The pay page's url_ extra ends with the order id, 20001.
        assertTrue(paying.getStringExtra("url_"), paying.getStringExtra("url_").endsWith("20001"));
    }

    @Test
    public void myOrdersWithoutAnAnswerListNone() throws Exception {
        // No listorders answer is written, so nothing loads; the page must still stay open rather
        // than finish.
        Activity page = openOrders(null);
        assertNull(find(page, "Elastic Compute Box"));
        assertEquals(false, page.isFinishing());
    }

    @Test
    public void theRegistrarTabListsItsOrdersAndAnUnpaidOneTappedPaysOnThePayPage() throws Exception {
        // The registrar list gives orderAmount as a string and its date as createDate, unlike the
        // cloud rows.
        answer("mtop.aliyun.console.mobile.order.hichina.listorders", "{\"result\":["
                + "{\"orderId\":\"H1\",\"productName\":\"example.com registration\",\"orderAmount\":\"55\","
                + "\"payStatus\":\"UNPAID\",\"createDate\":1700000000000,\"totalCount\":1}]}");
        answer("mtop.aliyun.console.mobile.order.hichina.getorderdetail", "{\"result\":{\"orderId\":\"H1\","
                + "\"payStatus\":\"UNPAID\",\"orderAmount\":55,\"createDate\":1700000000000,\"mobilePayable\":true,"
                + "\"subOrderDetails\":[]}}");
        // tab_ netcn opens the registrar tab, whose HichinaProductFragment holds the list.
        Activity page = openOrders("netcn");
        assertNotNull(find(page, "example.com registration"));
        android.widget.ListView list = null;
        for (androidx.fragment.app.Fragment fragment : ((androidx.fragment.app.FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HichinaProductFragment) {
                list = ((HichinaProductFragment) fragment).listView;
            }
        }
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent opened = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(HichinaOrderDetailActivity.class.getName(), opened.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(HichinaOrderDetailActivity.class, opened).setup().get();
        settle();
        // pay_textView is the registrar detail's pay control; the detail answer marks the order
        // unpaid and payable.
        detail.findViewById(com.alibaba.aliyun.R.id.pay_textView).performClick();
        settle();
        Intent paying = Shadows.shadowOf(detail).getNextStartedActivity();
        if (paying == null) {
            paying = Shadows.shadowOf(app).getNextStartedActivity();
        }
        assertEquals(com.alibaba.aliyun.windvane.activity.WindvaneActivity.class.getName(), paying.getComponent().getClassName());
        // url_ ends with the registrar order id, H1.
        assertTrue(paying.getStringExtra("url_"), paying.getStringExtra("url_").endsWith("H1"));
    }

    @Test
    public void anOrderOpensWithItsDetails() throws Exception {
        answer("mtop.aliyun.console.mobile.order.cloud.getorderdetail", "{\"result\":{\"orderId\":\"20001\","
                + "\"orderType\":\"BUY\",\"payStatus\":\"PAID\",\"orderAmount\":12.5,\"createTime\":1700000000000,"
                + "\"payTime\":1700000000000,\"payDetail\":\"balance\",\"mobilePayable\":false,\"boundOrder\":false,"
                + "\"orderProductDetails\":[{\"productName\":\"Elastic Compute Box\",\"amount\":12.5,\"quantity\":1}]}}");
        // Opened straight from an intent, without the list. The cloud detail reads its id from the
        // orderId extra, while the registrar pages use orderId_.
        Intent intent = new Intent(app, YunOrderDetailActivity.class).putExtra("orderId", "20001");
        Activity page = Robolectric.buildActivity(YunOrderDetailActivity.class, intent).setup().get();
        settle();
        // Both the id and the amount, 12.5 shown as 12.50, must be among the shown texts.
        assertNotNull(find(page, "20001"));
        assertNotNull(find(page, "12.50"));
    }

    @Test
    public void aRegistrarOrderOpensWithItsSubOrders() throws Exception {
        answer("mtop.aliyun.console.mobile.order.hichina.getorderdetail", "{\"result\":{\"orderId\":\"H1\","
                + "\"payStatus\":\"PAID\",\"orderAmount\":55,\"createDate\":1700000000000,\"payDate\":1700000000000,"
                + "\"payDetail\":[{\"payType\":\"cash\",\"money\":55}],"
                + "\"subOrderDetails\":[{\"subOrderId\":\"S-77\",\"orderType\":\"register\",\"bizStatus\":\"0\","
                + "\"productName\":\"example.com registration\",\"amount\":55,\"quantity\":1}]}}");
        Intent intent = new Intent(app, HichinaOrderDetailActivity.class).putExtra("orderId_", "H1");
        Activity page = Robolectric.buildActivity(HichinaOrderDetailActivity.class, intent).setup().get();
        settle();
        // A paid order shows the paid page, with each sub-order under it.
        assertNotNull(find(page, "H1"));
        assertNotNull(find(page, "S-77"));
    }

    @Test
    public void theKotlinRegistrarDetailShowsAPaidOrderWithItsPayment() throws Exception {
        answer("mtop.aliyun.console.mobile.order.hichina.getorderdetail", "{\"result\":{\"orderId\":\"H2\","
                + "\"payStatus\":\"PAID\",\"orderAmount\":55,\"createDate\":1700000000000,\"payDate\":1700000000000,"
                + "\"payDetail\":[{\"payType\":\"cash\",\"money\":55}],\"subOrderDetails\":[]}}");
        Intent intent = new Intent(app, KHichinaOrderDetailActivity.class).putExtra("orderId_", "H2");
        Activity page = Robolectric.buildActivity(KHichinaOrderDetailActivity.class, intent).setup().get();
        settle();
        assertNotNull(find(page, "H2"));
        // the payment line names how it was paid
        assertNotNull(find(page, com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.OrderDataDefine.getPayInfoString("cash")));
    }

    @Test
    public void theKotlinRegistrarDetailShowsTheOrderAgainAfterAPayment() throws Exception {
        // One detail template whose %s is the sub-order id, so the answers differ only there: S-1
        // for the first load and S-2 after the payment.
        String detail = "{\"result\":{\"orderId\":\"H2\",\"payStatus\":\"PAID\",\"orderAmount\":55,"
                + "\"createDate\":1700000000000,\"payDate\":1700000000000,\"payDetail\":[{\"payType\":\"cash\",\"money\":55}],"
                + "\"subOrderDetails\":[{\"subOrderId\":\"%s\",\"orderType\":\"register\",\"bizStatus\":\"0\","
                + "\"productName\":\"example.com registration\",\"amount\":55,\"quantity\":1}]}}";
        answer("mtop.aliyun.console.mobile.order.hichina.getorderdetail", String.format(detail, "S-1"));
        Intent intent = new Intent(app, KHichinaOrderDetailActivity.class).putExtra("orderId_", "H2");
        Activity page = Robolectric.buildActivity(KHichinaOrderDetailActivity.class, intent).setup().get();
        settle();
        assertNotNull(find(page, "S-1"));
        // A payment of this order reloads it; the detail shown is the new one.
        answer("mtop.aliyun.console.mobile.order.hichina.getorderdetail", String.format(detail, "S-2"));
        // The pay_success event carries orderId_ H2, this page's order, and the reload then reads
        // the replaced answer file.
        com.alibaba.aliyun.base.event.bus.EventBus.getInstance().send(page, new com.alibaba.aliyun.base.event.bus.EventMessage(
                "pay_success", java.util.Collections.<String, Object>singletonMap("orderId_", "H2")));
        settle();
        assertNotNull(find(page, "S-2"));
        // S-1 being gone shows the sub-orders were replaced rather than added to.
        assertNull(find(page, "S-1"));
    }

    @Test
    public void theKotlinRegistrarDetailShowsAnUnpaidOrderWithItsAmount() throws Exception {
        answer("mtop.aliyun.console.mobile.order.hichina.getorderdetail", "{\"result\":{\"orderId\":\"H3\","
                + "\"payStatus\":\"UNPAID\",\"orderAmount\":88,\"createDate\":1700000000000,\"subOrderDetails\":[]}}");
        Intent intent = new Intent(app, KHichinaOrderDetailActivity.class).putExtra("orderId_", "H3");
        Activity page = Robolectric.buildActivity(KHichinaOrderDetailActivity.class, intent).setup().get();
        settle();
        assertNotNull(find(page, "H3"));
        // This unpaid order has no payDetail or payDate. 88 is matched as a substring of any shown
        // text.
        assertNotNull(find(page, "88"));
    }

    @Test
    public void theKotlinCloudDetailShowsTheOrderAndItsProducts() throws Exception {
        answer("mtop.aliyun.console.mobile.order.cloud.getorderdetail", "{\"result\":{\"orderId\":\"20002\","
                + "\"orderType\":\"BUY\",\"payStatus\":\"PAID\",\"orderAmount\":7.5,\"createTime\":1700000000000,"
                + "\"payTime\":1700000000000,\"payDetail\":\"balance\",\"mobilePayable\":false,\"boundOrder\":false,"
                + "\"orderProductDetails\":[{\"productName\":\"Object Storage Pack\",\"amount\":7.5,\"quantity\":1}]}}");
        // The K-prefixed cloud detail takes the same orderId extra as the other cloud detail page.
        Intent intent = new Intent(app, KYunOrderDetailActivity.class).putExtra("orderId", "20002");
        Activity page = Robolectric.buildActivity(KYunOrderDetailActivity.class, intent).setup().get();
        settle();
        assertNotNull(find(page, "20002"));
        assertNotNull(find(page, "Object Storage Pack"));
    }

    @Test
    public void aRamUserIsToldTheOrdersAreNotForRamUsers() throws Exception {
        // A sub-user with an id, a PK and a login ticket becomes current before navigating, so the
        // route sees a RAM user.
        com.alibaba.aliyun.module.account.service.model.SubUserData user = new com.alibaba.aliyun.module.account.service.model.SubUserData();
        user.aliyunPK = "41";
        user.aliyunID = "dev";
        com.alibaba.aliyun.module.subuser.model.SubuserCookies cookies = new com.alibaba.aliyun.module.subuser.model.SubuserCookies();
        cookies.login_aliyunid_ticket = "t1";
        com.alibaba.aliyun.module.subuser.impl.SubUserManager.INSTANCE.setCurrentSubUser(user, cookies);
        try {
            ARouter.getInstance().build("/order/management").navigation(app);
            settle();
            // Nothing is started; the ram_not_support toast is expected in its place.
            assertNull(Shadows.shadowOf(app).getNextStartedActivity());
            assertEquals(app.getString(com.alibaba.aliyun.R.string.ram_not_support), String.valueOf(((android.widget.TextView)
                    com.alibaba.aliyun.uikit.toolkit.AliyunUI.getCurrentToast().toast.getView().findViewById(com.alibaba.aliyun.R.id.content)).getText()));
        } finally {
            // SubUserManager.INSTANCE is a single shared object, so the sub-user is cleared in
            // finally even when an assertion fails. This keeps it from carrying into later tests.
            com.alibaba.aliyun.module.subuser.impl.SubUserManager.INSTANCE.clearAllSubUser();
        }
    }
}
