/*
 * Robolectric tests that drive older product screens end to end and check what a user would see.
 * Each test writes canned gateway answers as JSON files, named after the API, into a fresh
 * temporary directory whose path is published in the "mtop.answers" system property. It then opens
 * the screen through the intent its caller builds and pumps the main looper with settle until a
 * condition holds. Finally it reads visible text, adapter rows, toasts or the next started intent.
 * setUp has to run first because it creates that directory and wires the data source, the request
 * container and the router.
 */
package com.alibaba.aliyun.biz.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.ecs.securitygroup.detail.AddInstanceToSecurityGroupActivity;
import com.alibaba.aliyun.biz.products.ecs.securitygroup.detail.SecurityGroupDetailActivity;
import com.alibaba.aliyun.biz.products.rds.instance.detail.RdsDetailActivity;
import com.alibaba.aliyun.biz.products.rds.instance.detail.RdsMonitorActivity;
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
 * Older product screens (ECS security groups, RDS monitor, CDN and SLB homes, the older ECS buy wizard), each
 * opened as its caller opens it and fed the gateway answer of the test (set-up as in {@link ProductsOlderScreensTest}).
 */
@RunWith(RobolectricTestRunner.class)
public class ProductsOlderConsolesTest {
    @org.junit.Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();

    /**
     * The Robolectric application, set in setUp; the CDN home, CDN detail and SLB home tests build
     * their explicit intents against it.
     */
    private Application app;
    /**
     * A new directory for each test, filled by answerOlder, answerPlain or a direct write; writing
     * the same API twice replaces the earlier file, since the file name is the API name plus
     * ".json".
     */
    private File answers;

    @Before
    public void setUp() throws Exception {
        // Clears any toast left behind by an earlier test, so that toasted only reports toasts
        // raised during this one.
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.setCurrentToast(null);
        app = (Application) RuntimeEnvironment.getApplication();
        // Because every test gets its own directory, an API with no written answer, as in
        // cdnHomeWithNoAnswerShowsItsEmptyPage, has no file here even if another test wrote one.
        answers = Files.createTempDirectory("answers").toFile();
        // The path is published before the UI kit and the data source are initialised below.
        System.setProperty("mtop.answers", answers.getPath());
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.init(app);
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app,
                new com.alibaba.aliyun.component.DataSourceProvider(app));
        com.alibaba.sqliteorm.SQLiteOrmManager.getInstance().init(app, "aliyun_app_tmp.db", false);
        // Mercury is initialised only when nothing is registered yet under request key 1, so
        // repeated setUp calls in one run do not initialise it twice.
        if (Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
        // The cast assumes the request under key 1 is an MtopRequester; any other type throws
        // ClassCastException here.
        MtopRequester requester = (MtopRequester) Container.getRequest(1);
        // An account service that is already set is kept. Otherwise a dynamic proxy answers every
        // call: false for methods returning boolean, an empty string for methods returning String,
        // and null for all others.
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
        // Only the property is cleared; the temporary directory and its files stay on disk.
        System.clearProperty("mtop.answers");
    }

    /** The older mobile API's answer: the result under data. */
    private void answerOlder(String api, String data) throws Exception {
        // Builds the envelope {"api":…,"v":"1.0","ret":["SUCCESS::ok"],"data":{"result":data}}.
        // The data is pasted in unescaped, so it must already be valid JSON; answerOlder("x",
        // "[]") writes x.json with data {"result":[]}.
        Files.write(new File(answers, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\","
                + "\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":" + data + "}}").getBytes(StandardCharsets.UTF_8));
    }

    /** An answer whose data is the result itself (a single result object). */
    private void answerPlain(String api, String data) throws Exception {
        // Same envelope as answerOlder, but the given JSON becomes data directly. For example,
        // {"booleanValue":true} yields "data":{"booleanValue":true}.
        Files.write(new File(answers, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\","
                + "\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Pumps the main looper up to 250 times with 20 ms sleeps, about five seconds in all, and
     * stops early once done returns true. A last idle runs either way, and it never fails on
     * timeout, so callers assert the condition again afterwards.
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Collects, depth first, the text of every visible TextView, which includes subclasses such as
     * buttons. A view that is not VISIBLE hides its whole subtree, so the rows of a hidden empty
     * page or list add nothing.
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
     * Returns the first ListView found in depth-first pre-order, visible or not, or null when
     * there is none; callers use the result without a null check.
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

    /**
     * True only when a current toast exists and its view shows exactly this text. It depends on
     * setUp clearing the toast so that an earlier test's toast cannot match.
     */
    private static boolean toasted(String text) {
        com.alibaba.aliyun.uikit.toast.BigToast toast = com.alibaba.aliyun.uikit.toolkit.AliyunUI.getCurrentToast();
        return toast != null && texts(toast.toast.getView()).contains(text);
    }

    /**
     * Requires an explicit intent. It first asserts that the intent targets the expected class, so
     * a wrong destination fails here, and then builds the activity through the full setup
     * lifecycle.
     */
    private static <A extends Activity> A open(Intent intent, Class<A> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The older security group page's add button opens the older add page for the group. */
    private AddInstanceToSecurityGroupActivity openAddPage() {
        // A bare activity serves as the caller, so the intent built by launch can be taken from
        // its shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SecurityGroupDetailActivity.launch(caller, "1", "cn-hangzhou", "sg-1", "vpc-1", "web-servers");
        SecurityGroupDetailActivity group = open(shadowOf(caller).getNextStartedActivity(), SecurityGroupDetailActivity.class);
        // The title bar's right button on the group page starts the add page; its intent is
        // checked and opened in turn.
        group.findViewById(R.id.common_right_button).performClick();
        return open(shadowOf(group).getNextStartedActivity(), AddInstanceToSecurityGroupActivity.class);
    }

    /**
     * One classic-network candidate with a single public and a single inner address; the tests
     * look for its name and its public address.
     */
    private static final String CANDIDATES = "[{\"instanceId\":\"i-2\",\"instanceName\":\"db-2\",\"regionId\":\"cn-hangzhou\","
            + "\"instanceNetworkType\":\"classic\",\"publicIpAddress\":[\"47.0.0.2\"],\"innerIpAddress\":[\"10.0.0.2\"]}]";

    @Test
    public void securityGroupAddPageListsTheCandidatesAndJoinsTheTappedOne() throws Exception {
        // Answers are written before the page opens because the page starts loading while it is
        // being set up.
        answerOlder("mtop.aliyun.mobile.ecs.securitygroup.candist", CANDIDATES);
        answerPlain("mtop.aliyun.mobile.ecs.securitygroup.join", "{\"booleanValue\":true}");
        // the group page under it reloads its instances once one joins
        answerPlain("mtop.aliyun.console.mobile.openapi.call.DescribeInstances", "{\"success\":true,\"code\":\"200\","
                + "\"data\":{\"totalCount\":0,\"instances\":{\"instance\":[]}}}");
        AddInstanceToSecurityGroupActivity page = openAddPage();
        settle(() -> texts(page.getWindow().getDecorView()).contains("db-2"));
        List<String> shown = texts(page.getWindow().getDecorView());
        // Matches any text ending in the public address, so whatever label sits before it in the
        // row is allowed.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.endsWith("47.0.0.2")));
        // Rows sit one below their index (the pull-to-refresh header is row 0).
        listIn(page.getWindow().getDecorView()).performItemClick(null, 1, 1);
        // The page finishes itself once the join succeeds; the wait ends as soon as finishing is
        // reported, or after the settle limit.
        settle(page::isFinishing);
        assertTrue(toasted("实例移入安全组成功"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void securityGroupAddPageStaysOpenWhenTheJoinIsRefused() throws Exception {
        answerOlder("mtop.aliyun.mobile.ecs.securitygroup.candist", CANDIDATES);
        // A booleanValue of false is the refusal this test drives.
        answerPlain("mtop.aliyun.mobile.ecs.securitygroup.join", "{\"booleanValue\":false}");
        AddInstanceToSecurityGroupActivity page = openAddPage();
        settle(() -> texts(page.getWindow().getDecorView()).contains("db-2"));
        listIn(page.getWindow().getDecorView()).performItemClick(null, 1, 1);
        // Waits for the failure toast instead of for finishing, because a refused join must leave
        // the page open.
        settle(() -> toasted("实例移入安全组失败，请稍后再试"));
        assertTrue(toasted("实例移入安全组失败，请稍后再试"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void securityGroupSearchFindsAnInstanceByName() throws Exception {
        // The add page gets an empty candidate list, so "db-2" can only come from the search
        // answer.
        answerOlder("mtop.aliyun.mobile.ecs.securitygroup.candist", "[]");
        answerOlder("mtop.aliyun.mobile.ecs.securitygroup.searchist", CANDIDATES);
        AddInstanceToSecurityGroupActivity add = openAddPage();
        // The search icon starts the search page; its intent is then opened and checked like the
        // others.
        add.findViewById(R.id.search_imageView).performClick();
        com.alibaba.aliyun.biz.products.ecs.securitygroup.detail.EcsSearchInSecurityGroupActivity search = open(shadowOf(add).getNextStartedActivity(),
                com.alibaba.aliyun.biz.products.ecs.securitygroup.detail.EcsSearchInSecurityGroupActivity.class);
        TextView input = search.findViewById(R.id.input);
        input.setText("db");
        // The search runs from the keyboard's done action, not from a button.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        // The single candidate in the search answer should give exactly one adapter row.
        settle(() -> search.getAdapter().getCount() == 1);
        // The result list shows only after the search, so it is read from its adapter.
        assertTrue(texts(search.getAdapter().getView(0, null, search.getContentListView())).contains("db-2"));
    }

    @Test
    public void securityGroupAddPageKeepsTheFirstPageWhenTheNextIsLoaded() throws Exception {
        // Twenty candidates, i-0 to i-19, each with only an id and a network type. The same answer
        // file serves every load, so the next page returns the same twenty.
        StringBuilder page = new StringBuilder("[");
        for (int i = 0; i < 20; i++) {
            page.append(i == 0 ? "" : ",").append("{\"instanceId\":\"i-").append(i).append("\",\"instanceNetworkType\":\"classic\"}");
        }
        answerOlder("mtop.aliyun.mobile.ecs.securitygroup.candist", page.append("]").toString());
        AddInstanceToSecurityGroupActivity add = openAddPage();
        // The first load has to reach twenty rows before doGetMore is called, or the count check
        // below would mix the two loads.
        settle(() -> add.getAdapter().getCount() == 20);
        add.doGetMore();
        // Forty rows means the second load was appended to the first; a replaced list would stay
        // at twenty.
        settle(() -> add.getAdapter().getCount() == 40);
        assertEquals(40, add.getAdapter().getCount());
    }

    @Test
    public void securityGroupInstanceRowWithoutAPrivateAddressDropsTheOneItsRecycledViewShowed() {
        // Exercises the adapter directly, without any gateway answer: the first row carries a VPC
        // private address and the second carries none.
        com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.InstanceAttributes withIp =
                new com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.InstanceAttributes();
        withIp.instanceNetworkType = "vpc";
        withIp.vpcAttributes = new com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.VpcAttributes();
        withIp.vpcAttributes.privateIpAddress = new com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.IpAddressSet();
        withIp.vpcAttributes.privateIpAddress.ipAddress = new ArrayList<>(java.util.Arrays.asList("172.16.0.9"));
        com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.InstanceAttributes without =
                new com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.InstanceAttributes();
        without.instanceNetworkType = "vpc";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        com.alibaba.aliyun.biz.products.ecs.securitygroup.detail.SecurityGroupInstanceListAdapter adapter =
                new com.alibaba.aliyun.biz.products.ecs.securitygroup.detail.SecurityGroupInstanceListAdapter(host, null);
        adapter.setList(java.util.Arrays.asList(withIp, without));
        ListView list = new ListView(host);
        // A null convertView makes the adapter build a fresh row for position 0.
        View row = adapter.getView(0, null, list);
        assertTrue(texts(row).stream().anyMatch(t -> t.endsWith("172.16.0.9")));
        // Reusing the first row as convertView for position 1 is the recycling case; the assertion
        // requires the earlier private address to be gone from the reused row.
        assertFalse(texts(adapter.getView(1, row, list)).stream().anyMatch(t -> t.endsWith("172.16.0.9")));
    }

    @Test
    public void newerSecurityGroupAddPageShowsItsEmptyPageWhenTheGroupsMembersCannotBeRead() throws Exception {
        // No answer is written in this test, so the newer add page's load of the group's members
        // cannot be read.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        com.alibaba.aliyun.biz.products.ecs.securitygroup.detail.EcsAddInstanceToSecurityGroupActivity.launch(caller, "1", "cn-hangzhou", "sg-1");
        com.alibaba.aliyun.biz.products.ecs.securitygroup.detail.EcsAddInstanceToSecurityGroupActivity add = open(shadowOf(caller).getNextStartedActivity(),
                com.alibaba.aliyun.biz.products.ecs.securitygroup.detail.EcsAddInstanceToSecurityGroupActivity.class);
        android.widget.ViewFlipper flipper = add.findViewById(R.id.view_flipper);
        // Waits until the flipper shows its second child, which the test name identifies as the
        // empty page.
        settle(() -> flipper.getDisplayedChild() == 1);
        assertEquals(1, flipper.getDisplayedChild());
    }

    /** The RDS monitor as its startActivity opens it (the path "/rds/monitor"). */
    private RdsMonitorActivity openMonitor(String name) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The name given here is later expected as both the page title and the detail extra.
        RdsMonitorActivity.startActivity(caller, "4", "rm-1", name, "cn-hangzhou");
        return open(shadowOf(caller).getNextStartedActivity(), RdsMonitorActivity.class);
    }

    @Test
    public void rdsMonitorNamesTheInstanceAndOpensItsDetailPage() throws Exception {
        RdsMonitorActivity page = openMonitor("orders-db");
        // A single idle lets posted work fill in the title before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("orders-db", ((TextView) page.findViewById(R.id.instanceName)).getText().toString());
        page.findViewById(R.id.instanceDetail).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(RdsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent's extras use keys with a trailing underscore, and each value must
        // equal what the monitor was opened with.
        assertEquals("rm-1", detail.getStringExtra("instanceId_"));
        assertEquals("cn-hangzhou", detail.getStringExtra("regionId_"));
        assertEquals("orders-db", detail.getStringExtra("instanceName_"));
    }

    @Test
    public void rdsMonitorOfAnUnnamedInstanceIsTitledByItsId() throws Exception {
        // With a null name, the title and the detail intent's name extra both fall back to the
        // instance id "rm-1".
        RdsMonitorActivity page = openMonitor(null);
        ShadowLooper.idleMainLooper();
        assertEquals("rm-1", ((TextView) page.findViewById(R.id.instanceName)).getText().toString());
        page.findViewById(R.id.instanceDetail).performClick();
        assertEquals("rm-1", shadowOf(page).getNextStartedActivity().getStringExtra("instanceName_"));
    }

    /** The CDN home, as the CDN list's sign-in hands it over (it has no route: "/cdn/home" is lost on purpose). */
    private com.alibaba.aliyun.biz.products.cdn.home.CdnHomeActivity openCdnHome() {
        // Built with an explicit intent carrying pluginId_ "7", since no route reaches this page.
        return Robolectric.buildActivity(com.alibaba.aliyun.biz.products.cdn.home.CdnHomeActivity.class,
                new Intent(app, com.alibaba.aliyun.biz.products.cdn.home.CdnHomeActivity.class).putExtra("pluginId_", "7"))
                .setup().get();
    }

    @Test
    public void cdnHomeListsTheDomainsAndOpensOnesMonitor() throws Exception {
        answerOlder("mtop.aliyun.mobile.cdn.listInstance", "[{\"domainName\":\"img.example.com\","
                + "\"cname\":\"img.example.com.w.cdn\",\"cdnType\":\"web\",\"domainStatus\":\"online\"}]");
        com.alibaba.aliyun.biz.products.cdn.home.CdnHomeActivity home = openCdnHome();
        // A one-element array lets the settle lambda store the fragment it finds, because a lambda
        // can only capture effectively final locals.
        com.alibaba.aliyun.biz.products.cdn.instance.list.CdnInstanceListFragment[] list =
                new com.alibaba.aliyun.biz.products.cdn.instance.list.CdnInstanceListFragment[1];
        // The tab pages are not laid out here, so the row is read from the list's adapter (as the OCS home test does).
        settle(() -> {
            // The fragment is fetched again on every round, because it may not exist yet in the
            // early ones; the wait ends once it exists and holds one row.
            list[0] = (com.alibaba.aliyun.biz.products.cdn.instance.list.CdnInstanceListFragment) home.mTabSV.getFragment(0);
            return list[0] != null && list[0].getAdapter().getCount() == 1;
        });
        assertTrue(texts(list[0].getAdapter().getView(0, null, list[0].listView)).contains("img.example.com"));
        // The position equals the header count, so the click lands on the first data row rather
        // than on a header.
        list[0].onContentItemClick(list[0].listView, null, list[0].listView.getHeaderViewsCount());
        Intent monitor = shadowOf(home).getNextStartedActivity();
        // open also asserts that the CDN list's click targets the CDN detail page.
        Activity page = open(monitor, com.alibaba.aliyun.biz.products.cdn.instance.detail.CdnDetailActivity.class);
        assertEquals("img.example.com", monitor.getStringExtra("instanceId_"));
        // The detail page must show the domain's cname taken from the list answer.
        assertTrue(texts(page.getWindow().getDecorView()).contains("img.example.com.w.cdn"));
    }

    @Test
    public void cdnHomeWithNoAnswerShowsItsEmptyPage() throws Exception {
        com.alibaba.aliyun.biz.products.cdn.home.CdnHomeActivity home = openCdnHome();
        // With no answer file for the CDN list, the home should fall back to its empty-page text.
        settle(() -> texts(home.getWindow().getDecorView()).contains("暂无实例"));
        assertTrue(texts(home.getWindow().getDecorView()).contains("暂无实例"));
    }

    @Test
    public void cdnMonitorRangeCanStartAndEndToday() throws Exception {
        Activity page = open(new Intent(app, com.alibaba.aliyun.biz.products.cdn.instance.detail.CdnDetailActivity.class)
                .putExtra("pluginId_", "7").putExtra("instanceId_", "img.example.com"),
                com.alibaba.aliyun.biz.products.cdn.instance.detail.CdnDetailActivity.class);
        // Calendar months are zero-based, and the date listeners below take those same values.
        java.util.Calendar today = java.util.Calendar.getInstance();
        int y = today.get(java.util.Calendar.YEAR), m = today.get(java.util.Calendar.MONTH), d = today.get(java.util.Calendar.DAY_OF_MONTH);
        // The range control first shows the start date dialog.
        page.findViewById(R.id.timepicker).performClick();
        // Flushing pending transactions makes the dialog just shown findable by its tag.
        page.getFragmentManager().executePendingTransactions();
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog start = (com.wdullaer.materialdatetimepicker.date.DatePickerDialog)
                page.getFragmentManager().findFragmentByTag("startTimePicker");
        // Sets the start to today through the dialog's own listener, as a tap on a date would.
        start.getOnDateSetListener().onDateSet(start, y, m, d);
        start.dismiss();
        // After the start dialog is dismissed and the transactions are flushed, the end dialog is
        // looked up under the same tag as the start one.
        page.getFragmentManager().executePendingTransactions();
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog stop = (com.wdullaer.materialdatetimepicker.date.DatePickerDialog)
                page.getFragmentManager().findFragmentByTag("startTimePicker");
        // Today must still be selectable as the end date once the start is today.
        assertFalse(stop.isOutOfRange(y, m, d));
        stop.getOnDateSetListener().onDateSet(stop, y, m, d);
        // The label is expected in the form "MM-dd to MM-dd", with today on both sides.
        String day = new java.text.SimpleDateFormat("MM-dd").format(today.getTime());
        assertEquals(day + " to " + day, ((TextView) page.findViewById(R.id.dateCursor)).getText().toString());
    }

    @Test
    public void slbHomeListsTheFirstRegionsLoadBalancers() throws Exception {
        // One region holding one load balancer; the first tab is expected to list it.
        answerOlder("mtop.aliyun.mobile.slb.index", "[{\"regionId\":\"cn-hangzhou\",\"regionName\":\"hz\","
                + "\"instances\":[{\"loadBalancerId\":\"lb-1\",\"loadBalancerName\":\"front-lb\",\"loadBalancerStatus\":\"active\",\"regionId\":\"cn-hangzhou\"}]}]");
        Activity home = Robolectric.buildActivity(com.alibaba.aliyun.biz.products.slb.home.SlbHomeActivity.class,
                new Intent(app, com.alibaba.aliyun.biz.products.slb.home.SlbHomeActivity.class).putExtra("pluginId_", "5"))
                .setup().get();
        com.alibaba.aliyun.biz.products.slb.instance.list.SlbInstanceListFragment[] list =
                new com.alibaba.aliyun.biz.products.slb.instance.list.SlbInstanceListFragment[1];
        settle(() -> {
            // The home is cast to reach its tab container, which is read again on each round until
            // the first fragment holds one row.
            list[0] = (com.alibaba.aliyun.biz.products.slb.instance.list.SlbInstanceListFragment)
                    ((com.alibaba.aliyun.biz.products.slb.home.SlbHomeActivity) home).mTabSV.getFragment(0);
            return list[0] != null && list[0].getAdapter().getCount() == 1;
        });
        assertTrue(texts(list[0].getAdapter().getView(0, null, list[0].listView)).contains("front-lb"));
    }

    @Test
    public void olderEcsBuySettingStartsWithOneInstanceAndTheOrderOffUntilItsRegionsLoad() throws Exception {
        // The older wizard has no caller ("/ecs/buy/setting" routes to the newer one): opened by class, with no answer.
        Activity page = Robolectric.buildActivity(com.alibaba.aliyun.biz.products.ecs.buy.EcsBuySettingActivity.class).setup().get();
        // A condition that is never true makes settle run all 250 rounds, about five seconds, so
        // any pending load has time to end before the checks.
        settle(() -> false);
        com.alibaba.aliyun.uikit.databinding.view.ActionItemView quantity = page.findViewById(R.id.setting_quantity);
        // The quantity item has to show 1 as its starting value.
        assertTrue(texts(quantity).contains("1"));
        // Placing the order stays disabled because no regions were loaded.
        assertFalse(page.findViewById(R.id.confirm_order).isEnabled());
    }

    @Test
    public void olderEcsBuySettingSaysItCouldNotLoadWhenTheRegionsAreRefused() throws Exception {
        // Written by hand because neither helper can produce a failure: ret carries a non-success
        // code and data is empty.
        Files.write(new File(answers, "mtop.aliyun.mobile.ecsBuy.getRegions.json").toPath(),
                ("{\"api\":\"mtop.aliyun.mobile.ecsBuy.getRegions\",\"v\":\"1.0\",\"ret\":[\"FAIL_BIZ_TEST::busy\"],\"data\":{}}")
                        .getBytes(StandardCharsets.UTF_8));
        // No reference is kept, since the error toast is the only thing checked.
        Robolectric.buildActivity(com.alibaba.aliyun.biz.products.ecs.buy.EcsBuySettingActivity.class).setup();
        settle(() -> toasted("加载错误"));
        assertTrue(toasted("加载错误"));
    }
}
