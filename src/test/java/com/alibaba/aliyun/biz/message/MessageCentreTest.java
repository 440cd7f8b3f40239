/*
 * Checks the message centre and its list screens, with gateway answers built as maps, turned into
 * JSON with fastjson and served from a temporary folder. The centre tests open the page by its
 * route and read the texts of its two lists of categories. The alarm and service-notice tests
 * build their activity directly. They replace request slot 1 in the Mercury container with a proxy
 * that records what each ListTopMessage asks for and then passes the call to the real request. The
 * finally blocks put the real request back.
 */
package com.alibaba.aliyun.biz.message;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.message.activity.KMessageCenterActivity;
import com.alibaba.aliyun.biz.message.activity.KServiceNoticeMessageListActivity;
import com.alibaba.aliyun.biz.message.activity.KWarningNoticeMessageListActivity;
import com.alibaba.aliyun.biz.message.activity.WarningNoticeMessageListActivity;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.ListTopMessage;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.core.Container;
import com.alibaba.android.mercury.facade.IRequest;
import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message centre (/message/center): its fixed categories and the other message classes. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {
    /** Its screens' routes need a signed-in user. */
    @org.junit.Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();

    /**
     * The answer for the categories shown at the top of the centre.
     */
    private static final String TOP = "mtop.aliyun.console.mobile.message2.topIndex";
    /**
     * The answer for the other message classes, shown in the no_top_msg list.
     */
    private static final String OTHERS = "mtop.aliyun.console.mobile.message2.index";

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
     * Builds the gateway envelope as a map and lets fastjson write it out, so data can be any map
     * or list, such as those made by index() and cell().
     */
    private void answer(String api, Object data) throws Exception {
        Map<String, Object> body = new HashMap<>();
        body.put("api", api);
        body.put("v", "1.0");
        body.put("ret", Arrays.asList("SUCCESS::ok"));
        body.put("data", data);
        Files.write(new File(answers.getRoot(), api + ".json").toPath(),
                JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * topClassId and classId both get the same id, and bizType is "biz" plus the id. unreadCount
     * is a string, and pushed decides whether the count or a dot is shown.
     */
    private static Map<String, Object> cell(long id, String title, String unread, boolean pushed) {
        Map<String, Object> cell = new HashMap<>();
        cell.put("topClassId", id);
        cell.put("classId", id);
        cell.put("bizType", "biz" + id);
        cell.put("title", title);
        cell.put("unreadCount", unread);
        cell.put("pushed", pushed);
        return cell;
    }

    /**
     * The list of cells goes under messageCenterLists, where both index answers keep it.
     */
    private static Map<String, Object> index(Object... cells) {
        Map<String, Object> index = new HashMap<>();
        index.put("messageCenterLists", Arrays.asList(cells));
        return index;
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /**
     * Collects, depth first, the non-empty text of every visible TextView. It skips any view that
     * is not VISIBLE together with everything under it.
     */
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

    private KMessageCenterActivity open() throws InterruptedException {
        ARouter.getInstance().build("/message/center").navigation();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(KMessageCenterActivity.class.getName(), started.getComponent().getClassName());
        KMessageCenterActivity centre = Robolectric.buildActivity(KMessageCenterActivity.class, started).setup().get();
        settle();
        return centre;
    }

    @Test
    public void theCentreShowsTheCategoriesWithTheirUnreadCounts() throws Exception {
        // Service is not pushed, so its count 120 should not appear. That is why "Service" follows
        // "3" directly in the texts checked below.
        answer(TOP, index(cell(1, "Alerts", "3", true), cell(2, "Service", "120", false), cell(3, "System", "0", true)));
        answer(OTHERS, index(cell(10, "Product news", "2", true)));
        KMessageCenterActivity centre = open();
        RecyclerView top = centre.findViewById(R.id.top_msg);
        assertEquals(3, top.getAdapter().getItemCount());
        // A class that is not pushed shows a red dot, not its count.
        List<String> shown = texts(top);
        assertEquals(Arrays.asList("Alerts", "3", "Service"), shown.subList(0, 3));
        assertTrue(texts(centre.findViewById(R.id.no_top_msg)).contains("Product news"));

        // The first category opens the alert list for its class.
        top.getChildAt(0).performClick();
        // The activity is started from the centre, so the intent is read from the centre's shadow.
        Intent alerts = shadowOf(centre).getNextStartedActivity();
        assertEquals(KWarningNoticeMessageListActivity.class.getName(), alerts.getComponent().getClassName());
        // The intent carries the first cell's id, 1, as a long extra.
        assertEquals(1L, alerts.getLongExtra("topClassId", 0));
    }

    @Test
    public void markingAllReadClearsTheCountsTheCentreShows() throws Exception {
        answer(TOP, index(cell(1, "Alerts", "3", true)));
        answer(OTHERS, index(cell(10, "Product news", "2", true)));
        // The mark-all-read call succeeds with an empty result.
        answer("mtop.aliyun.console.mobile.message2.setAllMessageReaded", Collections.singletonMap("result", new HashMap<>()));
        KMessageCenterActivity centre = open();
        RecyclerView top = centre.findViewById(R.id.top_msg);
        assertTrue(texts(top).contains("3"));
        // The right header button opens a confirm dialog, and its right button confirms.
        centre.findViewById(R.id.common_right_2_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        settle();
        // Measuring and laying out the RecyclerView again makes it rebind its rows, so the texts
        // reflect the cleared counts. measure(0, 0) passes unspecified size specs.
        top.measure(0, 0);
        top.layout(0, 0, 1000, 1000);
        assertFalse(texts(top).toString(), texts(top).contains("3"));
    }

    @Test
    public void theCentreIsEmptyWhenTheIndexCannotBeFetched() throws Exception {
        // No answer files are written, so both category lists must be empty.
        KMessageCenterActivity centre = open();
        assertEquals(0, ((RecyclerView) centre.findViewById(R.id.top_msg)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) centre.findViewById(R.id.no_top_msg)).getAdapter().getItemCount());
    }

    @Test
    public void theAlarmListAsksForTheProductPickedInItsFilter() throws Exception {
        Map<String, Object> conditions = new HashMap<>();
        conditions.put("alarmLevel", Arrays.asList("2"));
        // Products are listed in this order, ecs then rds, which sets the filter's option
        // positions used below.
        conditions.put("productId", Arrays.asList(product("云服务器", "ecs"), product("数据库", "rds")));
        answer("mtop.aliyun.console.mobile.message2.getClassConditions", Collections.singletonMap("result", conditions));
        // The conditions each list request hands the gateway.
        IRequest mtop = Container.getRequest(1);
        List<String> asked = new ArrayList<>();
        // The proxy keeps the real request in mtop. For each request call whose second argument is
        // a ListTopMessage, it records that request's productId condition, then calls the real
        // request with the same arguments.
        Container.requests.put(1, (IRequest) Proxy.newProxyInstance(IRequest.class.getClassLoader(), new Class[]{IRequest.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("request") && args[1] instanceof ListTopMessage) {
                        asked.add(((ListTopMessage) args[1]).conditions.get("productId"));
                    }
                    return method.invoke(mtop, args);
                }));
        try {
            KWarningNoticeMessageListActivity alarms = Robolectric.buildActivity(KWarningNoticeMessageListActivity.class,
                    new Intent(app, KWarningNoticeMessageListActivity.class).putExtra("topClassId", 1L)).setup().get();
            settle();
            // Options: all products, then each product.
            alarms.getProductTypeView().headerView.performClick();
            ListView options = alarms.getProductTypeView().popDownDialog.listView;
            // Position 0 is all products, 1 is ecs and 2 is rds, so picking 2 should make the next
            // list request ask for rds.
            options.performItemClick(null, 2, 2);
            settle();
            assertEquals("rds", asked.get(asked.size() - 1));
            options.performItemClick(null, 0, 0);
            settle();
            // Going back to all products asks with an empty productId.
            assertEquals("", asked.get(asked.size() - 1));
        } finally {
            // The real request is put back even if an assertion fails, so later tests use it.
            Container.requests.put(1, mtop);
        }
    }

    @Test
    public void aServiceNoticeListWhoseClassHasNoSubclassesStillAsksForItsMessages() throws Exception {
        // The class has an empty list of subclasses.
        answer("mtop.aliyun.console.mobile.message2.getTopSecondClass", Collections.singletonMap("result", new ArrayList<>()));
        IRequest mtop = Container.getRequest(1);
        List<String> asked = new ArrayList<>();
        Container.requests.put(1, (IRequest) Proxy.newProxyInstance(IRequest.class.getClassLoader(), new Class[]{IRequest.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("request") && args[1] instanceof ListTopMessage) {
                        asked.add(((ListTopMessage) args[1]).topClassId);
                    }
                    return method.invoke(mtop, args);
                }));
        try {
            Robolectric.buildActivity(KServiceNoticeMessageListActivity.class,
                    new Intent(app, KServiceNoticeMessageListActivity.class).putExtra("topClassId", 3L)).setup().get();
            settle();
            // The list must be requested exactly once. The long extra 3 is expected to reach the
            // request as the string "3".
            assertEquals(Arrays.asList("3"), asked);
        } finally {
            Container.requests.put(1, mtop);
        }
    }

    @Test
    public void theOlderAlarmListOpensWhenItsConditionsHaveNoAlarmLevels() throws Exception {
        // These conditions have a product list but no alarmLevel entry.
        answer("mtop.aliyun.console.mobile.message2.getClassConditions", Collections.singletonMap("result",
                Collections.singletonMap("productId", Arrays.asList(product("云服务器", "ecs")))));
        WarningNoticeMessageListActivity alarms = Robolectric.buildActivity(WarningNoticeMessageListActivity.class,
                new Intent(app, WarningNoticeMessageListActivity.class).putExtra("topClassId", 1L)).setup().get();
        settle();
        // The older list must show the all-products label in its filter.
        assertTrue(texts(alarms.getWindow().getDecorView()).contains(app.getString(R.string.message_all_product)));
    }

    /**
     * One product option, with the cnName as its label and the enName as the value the list
     * request carries, as with rds above.
     */
    private static Map<String, Object> product(String cnName, String enName) {
        Map<String, Object> product = new HashMap<>();
        product.put("cnName", cnName);
        product.put("enName", enName);
        return product;
    }
}
