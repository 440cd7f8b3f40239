/*
 * Opens product pages under Robolectric the way the app reaches them: by ARouter path, by a
 * caller's launch helper, or by the forward rule for older links. It checks what each page shows
 * and starts. Every gateway answer is written first as a JSON file in a per-test directory named
 * by mtop.answers, using one of several envelopes: answer, fail, answerOlder or mobile, and
 * answerEcsDetail. Each test then opens the page, polls with settle, and asserts on visible text,
 * started intents, dialogs or AliyunUI's current toast.
 */
package com.alibaba.aliyun.biz.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.alibaba.aliyun.component.datasource.impl.request.MtopRequester;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.mercury.core.Container;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The pages of part products-1 that the product homes open, each opened by its route (or by the
 * intent its caller builds), fed the open-API answer of the test.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductsPart1PagesTest {
    /** Its screens' routes need a signed-in user. */
    @org.junit.Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();


    /**
     * Answer files use this name alone. When a test gives one action its own answer beside the
     * general one, the file name has a dot and the action appended.
     */
    private static final String OPEN_API = "mtop.aliyun.console.mobile.openapi.call";

    private Application app;
    /**
     * A per-test temporary directory. Each helper writes name.json here and replaces any earlier
     * file of that name, which is how a test changes an answer part-way through.
     */
    private File answers;

    @Before
    public void setUp() throws Exception {
        app = (Application) RuntimeEnvironment.getApplication();
        answers = Files.createTempDirectory("answers").toFile();
        System.setProperty("mtop.answers", answers.getPath());
        // What the app's init does: the toast context, the data source bridge, the requesters and parsers.
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.init(app);
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app,
                new com.alibaba.aliyun.component.DataSourceProvider(app));
        com.alibaba.sqliteorm.SQLiteOrmManager.getInstance().init(app, "aliyun_app_tmp.db", false);
        // The request container keeps its requesters between tests, so the app's request setup
        // runs only while slot 1 is empty.
        if (Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
        MtopRequester requester = (MtopRequester) Container.getRequest(1);
        // Fills a missing account service with a proxy: boolean methods answer false, String
        // methods answer an empty string, and every other method answers null.
        if (requester.accountService == null) {
            requester.accountService = (AccountService) Proxy.newProxyInstance(AccountService.class.getClassLoader(),
                    new Class[]{AccountService.class},
                    (proxy, method, args) -> method.getReturnType() == boolean.class ? false
                            : method.getReturnType() == String.class ? "" : null);
        }
        // Must run before any test builds a route through ARouter.getInstance().
        ARouter.init(app);
    }

    @After
    public void tearDown() {
        // Drops the property so no later test reads answers from this test's directory.
        System.clearProperty("mtop.answers");
    }

    /**
     * Example: answer(OPEN_API, "{}") writes the gateway name plus .json, holding ret SUCCESS::ok
     * and data {"code":"200","success":true,"data":{}}. When the name has an action appended, the
     * api field inside carries that full name too.
     */
    private void answer(String api, String data) throws Exception {
        Files.write(new File(answers, api + ".json").toPath(),
                ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"code\":\"200\",\"success\":true,\"data\":" + data + "}}")
                        .getBytes(StandardCharsets.UTF_8));
    }

    /** An answer the gateway gives for a request it refuses: the code's error path, with the server's message. */
    private void fail(String api, String message) throws Exception {
        // The ret entry puts the message after FAIL_BIZ_TEST and the double colon, and data is
        // left empty. The tests then look for that same message in a toast.
        Files.write(new File(answers, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\","
                + "\"ret\":[\"FAIL_BIZ_TEST::" + message + "\"],\"data\":{}}").getBytes(StandardCharsets.UTF_8));
    }

    private static boolean toasted(String text) {
        // Reads the toast AliyunUI last recorded. Tests clear it to null before acting, so a toast
        // from an earlier step cannot match.
        com.alibaba.aliyun.uikit.toast.BigToast toast = com.alibaba.aliyun.uikit.toolkit.AliyunUI.getCurrentToast();
        // True only when a toast exists and one of its visible texts equals the wanted text
        // exactly.
        return toast != null && texts(toast.toast.getView()).contains(text);
    }

    private <T extends Activity> T open(Postcard postcard, Class<T> screen, BooleanSupplier shown) throws Exception {
        // Navigates from the application context, so the started intent is read from the
        // application's shadow.
        postcard.navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        // Fails early when the path resolves to another screen than expected.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return open(started, screen, shown);
    }

    private <T extends Activity> T open(Intent intent, Class<T> screen, BooleanSupplier shown) throws Exception {
        // setup drives the activity through create, start, post-create, resume and visible before
        // polling.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // A caller that stores the result in a one-slot array and checks page[0] != null sees
        // false for this whole wait. The slot is filled only after open returns, so settle runs
        // its full 250 rounds.
        settle(shown);
        return activity;
    }

    /**
     * Up to 250 rounds of running the main looper's due tasks and sleeping 20 ms, giving
     * background work time to post back. A condition that never holds costs at least five seconds,
     * and the method returns either way.
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // One more round after the condition holds, so work it posted also runs before the
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Collects visible TextView texts depth first. A view that is not VISIBLE hides its whole
     * subtree from the result.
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
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    private static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /**
     * Throws if the id is missing from the page or is not a TextView.
     */
    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The older instance detail: an entity answer is the response's data itself. */
    private void answerEcsDetail() throws Exception {
        String detail = "mtop.aliyun.mobile.ecs.detail";
        Files.write(new File(answers, detail + ".json").toPath(), ("{\"api\":\"" + detail + "\",\"v\":\"2.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":"
                + "{\"instanceId\":\"i-7\",\"instanceName\":\"web-1\",\"regionId\":\"cn-hangzhou\","
                + "\"instanceNetworkType\":\"vpc\",\"cpuCoreCount\":\"2\",\"memorySize\":\"4\",\"instanceChargeType\":\"PostPaid\","
                + "\"vpcAttributes\":{\"privateIpAddress\":[\"172.16.0.8\"],\"vpcId\":\"vpc-1\",\"vswitchId\":\"vsw-1\"}}}")
                .getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void transferRegionPageWithNoRegionsToMoveListsNone() throws Exception {
        // A null result gives the region page no rows to build.
        answerOlder("mtop.aliyun.console.mobile.ecs.querytransitioncount", "null");
        // The condition is always false, so the page has the full wait to build any rows before
        // they are counted.
        Activity page = open(ARouter.getInstance().build("/ecs/transition/region"),
                com.alibaba.aliyun.biz.products.ecs.instance.transfer.EcsTransferRegionActivity.class, () -> false);

        assertEquals(0, ((ViewGroup) page.findViewById(R.id.item_container)).getChildCount());
    }

    @Test
    public void legacyEcsPageOpensOnTheInstanceDetailTab() throws Exception {
        answerEcsDetail();
        // One system disk, whose name is among the texts the detail tab must show.
        answerOlder("mtop.aliyun.mobile.ecs.listDisks", "[{\"diskId\":\"d-1\",\"diskName\":\"system\",\"category\":\"cloud_ssd\"}]");
        Activity[] page = new Activity[1];
        // The slot is still null during open's own wait, so the page gets the full time to load
        // the detail and disks before the texts are read.
        page[0] = open(ARouter.getInstance().build("/ecs/detail").withString("instanceId_", "i-7").withString("regionId_", "cn-hangzhou")
                        .withString("tab_", "detail"), com.alibaba.aliyun.biz.products.ecs.instance.detail.EcsDetailActivity.class,
                () -> page[0] != null && texts(page[0]).contains("172.16.0.8"));
        List<String> shown = texts(page[0]);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("web-1", "实例详情", "172.16.0.8", "vpc-1", "system")));
    }

    @Test
    public void legacyEcsDetailShowsTheInstanceAndItsDisks() throws Exception {
        answerEcsDetail();
        answerOlder("mtop.aliyun.mobile.ecs.listDisks", "[{\"diskId\":\"d-1\",\"diskName\":\"system\",\"category\":\"cloud_ssd\"}]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Launches with plugin id 1, the region and instance i-7, and the started intent is read
        // from the caller.
        com.alibaba.aliyun.biz.products.ecs.instance.detail.EcsInstanceDetailActivity.launch(from, "1", "cn-hangzhou", "i-7");
        Activity[] page = new Activity[1];
        page[0] = open(shadowOf(from).getNextStartedActivity(),
                com.alibaba.aliyun.biz.products.ecs.instance.detail.EcsInstanceDetailActivity.class,
                () -> page[0] != null && texts(page[0]).contains("system"));
        List<String> shown = texts(page[0]);
        // "2核" and "4GB" are how the page renders cpuCoreCount 2 and memorySize 4 from the detail
        // answer.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("web-1", "i-7", "2核", "4GB", "172.16.0.8", "vpc-1", "vsw-1", "system")));
        // A disk row opens that disk's page.
        page[0].findViewById(R.id.ecs_instance_disk_list).findViewById(R.id.ecs_instance_disk_info_item).performClick();
        Intent disk = shadowOf(page[0]).getNextStartedActivity();
        // The disk id travels in the started intent's extras, so checking their printed form for
        // d-1 is enough.
        assertTrue(String.valueOf(disk.getExtras()), String.valueOf(disk.getExtras()).contains("d-1"));
    }

    @Test
    public void snapshotDetailShowsTheSnapshotItAsksFor() throws Exception {
        // Any open-API action gets this single-snapshot answer.
        answer(OPEN_API, "{\"snapshots\":{\"snapshot\":[{\"snapshotId\":\"s-42\",\"snapshotName\":\"nightly\","
                + "\"progress\":\"100%\",\"sourceDiskId\":\"d-9\",\"creationTime\":\"2020-01-02T03:04:05Z\"}]}}");
        Activity[] page = new Activity[1];
        page[0] = open(ARouter.getInstance().build("/snapshot/detail")
                .withString("regionId", "cn-hangzhou").withString("snapshotId_", "s-42"),
                com.alibaba.aliyun.biz.products.ecs.snapshot.EcsSnapshotsDetailActivity.class,
                () -> page[0] != null && !text(page[0], R.id.s_id).isEmpty());
        // The slot was null during open's wait, so the snapshot id is awaited again now that
        // page[0] is set.
        settle(() -> !text(page[0], R.id.s_id).isEmpty());
        assertEquals("nightly", text(page[0], R.id.s_name));
        assertEquals("s-42", text(page[0], R.id.s_id));
        // sourceDiskId fills the source field and progress fills the process field.
        assertEquals("d-9", text(page[0], R.id.s_source));
        assertEquals("100%", text(page[0], R.id.s_process));
    }

    @Test
    public void snapshotDetailOpenedWithTheSnapshotOpensItsSourceDiskInItsRegion() throws Exception {
        // The snapshot is built in memory and handed to launch, and no answer file is written for
        // this test.
        com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeSnapshotsResult.Snapshot snapshot =
                new com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeSnapshotsResult.Snapshot();
        snapshot.snapshotId = "s-42";
        snapshot.sourceDiskId = "d-9";
        snapshot.creationTime = "2020-01-02T03:04:05Z";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        com.alibaba.aliyun.biz.products.ecs.snapshot.EcsSnapshotsDetailActivity.launch(caller, "1", "cn-hangzhou", snapshot);
        com.alibaba.aliyun.biz.products.ecs.snapshot.EcsSnapshotsDetailActivity page = open(shadowOf(caller).getNextStartedActivity(),
                com.alibaba.aliyun.biz.products.ecs.snapshot.EcsSnapshotsDetailActivity.class, () -> true);
        assertEquals("d-9", text(page, R.id.s_source));
        // The source area opens the disk page in the region that launch was given.
        page.sourceArea.performClick();
        assertEquals("cn-hangzhou", shadowOf(page).getNextStartedActivity().getStringExtra("regionId"));
    }

    private Activity openDisk(String diskId) throws Exception {
        // The extras the disk page reads: region, disk id and plugin id.
        Intent intent = new Intent(app, com.alibaba.aliyun.biz.products.ecs.disk.detail.EcsDiskDetailActivity.class)
                .putExtra("regionId", "cn-hangzhou").putExtra("diskId_", diskId).putExtra("pluginId_", "1");
        Activity page = Robolectric.buildActivity(com.alibaba.aliyun.biz.products.ecs.disk.detail.EcsDiskDetailActivity.class, intent).setup().get();
        // Waits for the title to get text. When it never does, as in the refused case, all 250
        // rounds run and the page is returned anyway.
        settle(() -> !text(page, R.id.title_textView).isEmpty());
        return page;
    }

    @Test
    public void diskDetailTitlesItselfWithTheDiskNameOrElseItsId() throws Exception {
        // The disk's snapshot tab asks for its snapshots once the disk is known.
        answer(OPEN_API + ".DescribeSnapshots", "{\"snapshots\":{\"snapshot\":[]}}");
        // Disk d-7 has a name, so the title uses it.
        answer(OPEN_API, "{\"disks\":{\"disk\":[{\"diskId\":\"d-7\",\"diskName\":\"data-disk\",\"regionId\":\"cn-hangzhou\"}]}}");
        assertEquals("data-disk", text(openDisk("d-7"), R.id.title_textView));

        // Rewrites the general answer with a disk that has no name. The DescribeSnapshots file
        // from above stays in place.
        answer(OPEN_API, "{\"disks\":{\"disk\":[{\"diskId\":\"d-8\",\"regionId\":\"cn-hangzhou\"}]}}");
        // With no name, the title falls back to the disk id.
        assertEquals("d-8", text(openDisk("d-8"), R.id.title_textView));
    }

    @Test
    public void diskPageShowsWhyTheDiskCannotBeLoaded() throws Exception {
        fail(OPEN_API, "磁盘不存在");
        // Clears the current toast so only the page's own error can satisfy toasted.
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.setCurrentToast(null);
        Activity page = openDisk("d-9");
        settle(() -> toasted("磁盘不存在"));
        assertTrue(toasted("磁盘不存在"));
        // The refused load leaves the title empty.
        assertEquals("", text(page, R.id.title_textView));
    }

    @Test
    public void diskDetailTabGivenItsDiskLaterOpensItsSnapshots() throws Exception {
        answer(OPEN_API + ".DescribeSnapshots", "{\"snapshots\":{\"snapshot\":[{\"snapshotId\":\"s-1\",\"snapshotName\":\"nightly\",\"status\":\"accomplished\",\"progress\":\"100%\"}]}}");
        // A bare FragmentActivity hosts the tab without the disk page around it.
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        com.alibaba.aliyun.biz.products.ecs.disk.detail.EcsDiskDetailListFragment tab =
                new com.alibaba.aliyun.biz.products.ecs.disk.detail.EcsDiskDetailListFragment();
        // commitNow attaches the fragment synchronously, so its views exist before
        // updateBaseInfoView is called.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeDisksResult.Disk disk =
                new com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeDisksResult.Disk();
        disk.diskId = "d-7";
        disk.regionId = "cn-hangzhou";
        android.os.Bundle bundle = new android.os.Bundle();
        // The tab reads the disk from the bundle under the key disk_.
        bundle.putParcelable("disk_", disk);
        tab.updateBaseInfoView(bundle);
        // Waits until the snapshot answer has produced at least one row in the tab's layout.
        settle(() -> tab.snapshotListLayout.getChildCount() > 0);
        tab.snapshotListLayout.getChildAt(0).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        // Compares against null when nothing started, so a missing start fails as a plain mismatch
        // instead of a NullPointerException.
        assertEquals(com.alibaba.aliyun.biz.products.ecs.snapshot.EcsSnapshotsDetailActivity.class.getName(),
                next == null ? null : next.getComponent().getClassName());
    }

    @Test
    public void domainLogSearchAsksForAKeywordBeforeSearching() throws Exception {
        // The dls search type selects the domain log search on the shared search screen.
        com.alibaba.aliyun.biz.products.base.search.CommonSearchActivity page = open(ARouter.getInstance()
                .build("/domain/register/search").withString("searchType", "dls"),
                com.alibaba.aliyun.biz.products.base.search.CommonSearchActivity.class, () -> true);
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.setCurrentToast(null);
        ((TextView) page.findViewById(R.id.domain)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // The search action runs with the domain field still empty, so the page must ask for a
        // keyword.
        settle(() -> toasted("请输入搜索内容"));
        assertTrue(toasted("请输入搜索内容"));
    }

    @Test
    public void securityGroupDetailTakesTheServersGroupName() throws Exception {
        // The group's answer carries its server-side name, web-servers, and one ingress TCP rule
        // for port 22 from any address.
        answer(OPEN_API, "{\"securityGroupId\":\"sg-1\",\"securityGroupName\":\"web-servers\",\"vpcId\":\"vpc-1\","
                + "\"permissions\":{\"permission\":[{\"policy\":\"Accept\",\"ipProtocol\":\"TCP\",\"portRange\":\"22/22\","
                + "\"priority\":\"1\",\"direction\":\"ingress\",\"nicType\":\"intranet\",\"sourceCidrIp\":\"0.0.0.0/0\","
                + "\"createTime\":\"2020-01-02T03:04:05Z\"}]}}");
        Activity[] page = new Activity[1];
        // The route passes the name from-list, which the server's name must replace on screen.
        page[0] = open(ARouter.getInstance().build("/securitygroup/detail")
                .withString("regionId", "cn-hangzhou")
                .withString(com.alibaba.aliyun.biz.products.ecs.securitygroup.detail.EcsSecurityGroupDetailActivity.PARAM_GROUP_ID, "sg-1")
                .withString(com.alibaba.aliyun.biz.products.ecs.securitygroup.detail.EcsSecurityGroupDetailActivity.PARAM_GROUP_NAME, "from-list"),
                com.alibaba.aliyun.biz.products.ecs.securitygroup.detail.EcsSecurityGroupDetailActivity.class, () -> false);
        settle(() -> texts(page[0]).contains("web-servers"));
        assertTrue(texts(page[0]).toString(), texts(page[0]).contains("web-servers"));
        // The name passed in the route must no longer be shown anywhere.
        assertTrue(texts(page[0]).toString(), !texts(page[0]).contains("from-list"));
        // Its rules tab lists the group's rules, each value after its label.
        ((com.alibaba.aliyun.uikit.widget.KTabSlideView) page[0].findViewById(R.id.tab_slide_view)).setCurrentPage(1);
        // Cast so the page's rule tab can be reached.
        com.alibaba.aliyun.biz.products.ecs.securitygroup.detail.EcsSecurityGroupDetailActivity detail =
                (com.alibaba.aliyun.biz.products.ecs.securitygroup.detail.EcsSecurityGroupDetailActivity) page[0];
        // The rule tab may be created only after the page switch, so both its existence and its
        // single row are polled.
        settle(() -> detail.getRuleListFragment() != null && detail.getRuleListFragment().getAdapter().getCount() == 1);
        // A fresh ListView serves as the row's parent so the adapter can inflate its layout.
        List<String> rule = texts(detail.getRuleListFragment().getAdapter().getView(0, null, new android.widget.ListView(detail)));
        assertTrue(rule.toString(), rule.containsAll(java.util.Arrays.asList(app.getString(R.string.ecs_security_rule_port), "22/22", "0.0.0.0/0")));
    }

    /** Opens /ecs/home and taps one of its tabs, as the user does. */
    private Activity ecsHomeOnTab(int title) throws Exception {
        // A condition of true means only the final looper round runs before the layout step below.
        Activity home = open(ARouter.getInstance().build("/ecs/home").withString("regionId", "cn-hangzhou").withString("pluginId_", "1"),
                com.alibaba.aliyun.biz.products.ecs.home.EcsHomeActivity.class, () -> true);
        // Laid out as a shown screen is, so the pager has built the pages beside the first.
        View root = home.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
        // Finds the tab by its title text. The text view itself may have no listener, so the loop
        // climbs to the first ancestor that has one.
        View tab = withText(root, app.getString(title));
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        // Twenty rounds that each advance the main looper by 100 ms, two seconds in all, so tasks
        // the tab switch delays or posts get run.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        return home;
    }

    /** Taps a tab of /ecs/home that its pager builds only then, and reads the rows it lists. */
    private List<String> ecsTabRows(int title, int index) throws Exception {
        // Opens the home on the titled tab and then reads that tab's fragment by its pager index.
        Activity home = ecsHomeOnTab(title);
        com.alibaba.aliyun.uikit.activity.AliyunListFragment<?> tab = (com.alibaba.aliyun.uikit.activity.AliyunListFragment<?>)
                ((com.alibaba.aliyun.biz.products.ecs.home.EcsHomeActivity) home).tabSlideView.getFragment(index);
        android.widget.ListAdapter rows = tab.getAdapter();
        // Waits for exactly two rows, matching the two-item answers its callers write.
        settle(() -> rows.getCount() == 2);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // Each row is built with the fragment's own list as parent, and the texts of all rows
            // are combined.
            shown.addAll(texts(rows.getView(i, null, tab.listView)));
        }
        return shown;
    }

    @Test
    public void diskTabNamesEachDisksCategoryAndTypeFromTheStartsConstants() throws Exception {
        // The start's app service copies the bundled constants into the cache on a new install.
        ARouter.getInstance().navigation(com.alibaba.aliyun.base.service.AppService.class).init(app);
        // One system disk of category cloud_ssd. The row must show the labels the cached constants
        // give that category and type.
        answer(OPEN_API, "{\"totalCount\":1,\"pageNumber\":1,\"pageSize\":10,\"disks\":{\"disk\":["
                + "{\"diskId\":\"d-1\",\"diskName\":\"root\",\"regionId\":\"cn-hangzhou\",\"type\":\"system\",\"category\":\"cloud_ssd\"}]}}");
        Activity home = ecsHomeOnTab(R.string.ecs_tab_disk);
        com.alibaba.aliyun.uikit.activity.AliyunListFragment<?> tab = (com.alibaba.aliyun.uikit.activity.AliyunListFragment<?>)
                ((com.alibaba.aliyun.biz.products.ecs.home.EcsHomeActivity) home).tabSlideView.getFragment(1);
        settle(() -> tab.getAdapter().getCount() == 1);
        // A FrameLayout is enough of a parent to inflate the row.
        List<String> row = texts(tab.getAdapter().getView(0, null, new android.widget.FrameLayout(home)));
        assertTrue(row.toString(), row.contains("SSD cloud disk") && row.contains("System disk"));
    }

    @Test
    public void diskTabOpensADisksPageWhoseMenuCreatesItsSnapshot() throws Exception {
        // Two disks: d-1 named system and d-2 named data-disk.
        answer(OPEN_API, "{\"totalCount\":2,\"pageNumber\":1,\"pageSize\":10,\"disks\":{\"disk\":["
                + "{\"diskId\":\"d-1\",\"diskName\":\"system\",\"regionId\":\"cn-hangzhou\",\"type\":\"system\"},"
                + "{\"diskId\":\"d-2\",\"diskName\":\"data-disk\",\"regionId\":\"cn-hangzhou\",\"type\":\"data\"}]}}");
        Activity home = ecsHomeOnTab(R.string.ecs_tab_disk);
        com.alibaba.aliyun.uikit.activity.AliyunListFragment<?> tab = (com.alibaba.aliyun.uikit.activity.AliyunListFragment<?>)
                ((com.alibaba.aliyun.biz.products.ecs.home.EcsHomeActivity) home).tabSlideView.getFragment(1);
        settle(() -> tab.getAdapter().getCount() == 2);
        // A new ListView with the tab's adapter and no header, so item position 1 is the second
        // disk, d-2.
        android.widget.ListView rows = new android.widget.ListView(home);
        rows.setAdapter(tab.getAdapter());
        tab.onContentItemClick(rows, null, 1);
        Intent disk = shadowOf(home).getNextStartedActivity();
        assertEquals("/ecs/disk opens the page", com.alibaba.aliyun.biz.products.ecs.disk.detail.EcsDiskDetailActivity.class.getName(),
                disk.getComponent().getClassName());
        Activity page = open(disk, com.alibaba.aliyun.biz.products.ecs.disk.detail.EcsDiskDetailActivity.class,
                () -> true);
        // The disk page opened for d-2 takes d-2's name as its title.
        assertEquals("data-disk", text(page, R.id.title_textView));
        // The header's right button shows the disk menu, and its create-snapshot entry is tapped
        // in the dialog.
        page.findViewById(R.id.common_right_button).performClick();
        withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "创建磁盘快照").performClick();
        Intent create = shadowOf(page).getNextStartedActivity();
        assertEquals(com.alibaba.aliyun.biz.products.ecs.disk.EcsCreateSnapshotActivity.class.getName(), create.getComponent().getClassName());
        // The create-snapshot intent must carry the chosen disk's id.
        assertTrue(String.valueOf(create.getExtras()), String.valueOf(create.getExtras()).contains("d-2"));
        Activity[] snapshot = {open(create, com.alibaba.aliyun.biz.products.ecs.disk.EcsCreateSnapshotActivity.class, () -> true)};
        ((TextView) snapshot[0].findViewById(R.id.snapshot_name_editText)).setText("before-upgrade");
        // The CreateSnapshot answer is written only now, after the page opened, just before it is
        // needed.
        answer(OPEN_API + ".CreateSnapshot", "{\"snapshotId\":\"s-new\"}");
        withText(snapshot[0].getWindow().getDecorView(), app.getString(R.string.ecs_snapshot_create_finish)).performClick();
        // Waits until the snapshot page finishes after its finish label is tapped.
        settle(snapshot[0]::isFinishing);
        assertTrue(snapshot[0].isFinishing());
    }

    @Test
    public void instanceMenuOpensPasswordResetForTheInstance() throws Exception {
        // One running instance with no public address.
        answer(OPEN_API, "{\"totalCount\":1,\"pageNumber\":1,\"pageSize\":10,\"instances\":{\"instance\":["
                + "{\"instanceId\":\"i-1\",\"instanceName\":\"web-1\",\"status\":\"Running\",\"regionId\":\"cn-hangzhou\"}]}}");
        Activity[] home = new Activity[1];
        home[0] = open(ARouter.getInstance().build("/ecs/home").withString("regionId", "cn-hangzhou").withString("pluginId_", "1"),
                com.alibaba.aliyun.biz.products.ecs.home.EcsHomeActivity.class, () -> home[0] != null && texts(home[0]).contains("web-1"));
        // The list wraps its rows with header views, so the wrapped adapter's position 0 is the
        // first instance.
        android.widget.ListView list = ((com.alibaba.aliyun.biz.products.ecs.home.EcsHomeActivity) home[0]).instanceListFragment.listView;
        ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list)
                .findViewById(R.id.more_view).performClick();
        // The more button opens a sheet dialog, and its decor view is searched by label.
        View sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // No public address: no SSH login is offered.
        assertEquals(null, withText(sheet, app.getString(R.string.ecs_menu_ssh)));
        withText(sheet, app.getString(R.string.ecs_menu_reset_password)).performClick();
        Intent reset = shadowOf(home[0]).getNextStartedActivity();
        assertEquals(com.alibaba.aliyun.biz.products.ecs.instance.EcsPasswordChangeActivity.class.getName(), reset.getComponent().getClassName());
        // The password page gets the instance ids as a string list extra.
        assertEquals(java.util.Arrays.asList("i-1"), reset.getStringArrayListExtra("param_instance_id_list"));
    }

    @Test
    public void ecsHomeWarnsOfTheInstancesToBeMoved() throws Exception {
        answer(OPEN_API, "{\"totalCount\":1,\"pageNumber\":1,\"pageSize\":10,\"instances\":{\"instance\":["
                + "{\"instanceId\":\"i-1\",\"instanceName\":\"web-1\",\"status\":\"Running\",\"regionId\":\"cn-hangzhou\"}]}}");
        // The transition count answer has appointed 1 and unAppointed 2.
        answerOlder("mtop.aliyun.console.mobile.ecs.querytransitioncount", "[{\"appointed\":1,\"unAppointed\":2}]");
        // The expected warning is the string formatted with 2, the unAppointed count.
        String warning = app.getString(R.string.ecs_cloud_server_move, "2");
        Activity[] home = new Activity[1];
        home[0] = open(ARouter.getInstance().build("/ecs/home").withString("regionId", "cn-hangzhou").withString("pluginId_", "1"),
                com.alibaba.aliyun.biz.products.ecs.home.EcsHomeActivity.class, () -> home[0] != null && texts(home[0]).contains(warning));
        assertTrue(texts(home[0]).toString(), texts(home[0]).contains(warning));
    }

    @Test
    public void ecsHomeSaysTheRegionHasNoInstancesWhenTheyCannotBeLoaded() throws Exception {
        // Every open-API action is refused, the instance list included.
        fail(OPEN_API, "服务繁忙");
        com.alibaba.aliyun.biz.products.ecs.home.EcsHomeActivity[] home = new com.alibaba.aliyun.biz.products.ecs.home.EcsHomeActivity[1];
        home[0] = open(ARouter.getInstance().build("/ecs/home").withString("regionId", "cn-hangzhou").withString("pluginId_", "1"),
                com.alibaba.aliyun.biz.products.ecs.home.EcsHomeActivity.class,
                () -> home[0] != null && texts(home[0]).contains("该地域下没有 ECS 实例"));
        assertTrue(texts(home[0]).toString(), texts(home[0]).contains("该地域下没有 ECS 实例"));
        // The refused load leaves the instance list with no rows.
        assertEquals(0, home[0].instanceListFragment.getAdapter().getCount());
    }

    @Test
    public void rdsRenewListShowsItsEmptyPageWhenTheInstancesDueCannotBeLoaded() throws Exception {
        // The renew list API is refused, so the page has nothing to list.
        fail("mtop.aliyun.mobile.rds.listrenew", "服务繁忙");
        Activity renewPanel = Robolectric.buildActivity(Activity.class).setup().get();
        com.alibaba.aliyun.biz.products.rds.RdsManagerListActivity.launch(renewPanel, "cn-hangzhou");
        Activity page = open(shadowOf(renewPanel).getNextStartedActivity(), com.alibaba.aliyun.biz.products.rds.RdsManagerListActivity.class,
                () -> false);
        // The flipper's child 1 is the page's empty view.
        assertEquals(1, ((android.widget.ViewFlipper) page.findViewById(R.id.view_flipper)).getDisplayedChild());
    }

    @Test
    public void ecsBuyIsOfferedFromTheHomeMenuAndTheOlderBuyLinkOpensTheWizard() throws Exception {
        Activity[] home = new Activity[1];
        home[0] = open(ARouter.getInstance().build("/ecs/home").withString("regionId", "cn-hangzhou").withString("pluginId_", "1"),
                com.alibaba.aliyun.biz.products.ecs.home.EcsHomeActivity.class, () -> true);
        // The more button opens a popup window, which is read from the application's shadow.
        home[0].findViewById(R.id.more).performClick();
        View buy = withText(shadowOf(app).getLatestPopupWindow().getContentView(), "立即购买");
        // The buy label may have no listener itself, so the loop climbs to the first clickable
        // ancestor.
        while (!buy.hasOnClickListeners()) {
            buy = (View) buy.getParent();
        }
        buy.performClick();
        // Runs what the click posts before the started intent is read.
        ShadowLooper.idleMainLooper();
        Intent page = shadowOf(home[0]).getNextStartedActivity();
        // The buy page's url_ extra must carry the region shown on the home.
        assertTrue(String.valueOf(page.getStringExtra("url_")), page.getStringExtra("url_").contains("regionId=cn-hangzhou"));

        android.os.Bundle link = new android.os.Bundle();
        link.putString("target_", "/product/ecs/buy");
        // The forward rule gets the older buy path under target_, as a link would carry it, and
        // starts from the application.
        new com.alibaba.aliyun.component.rules.processors.ForwardProcessor().handler(app, link, null);
        assertEquals(com.alibaba.aliyun.biz.products.ecs.newbuy.EcsBuySettingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void transitionBookingShowsItsEmptyPageWhenTheInstancesCannotBeLoaded() throws Exception {
        // The transition list request is refused.
        fail("mtop.aliyun.console.mobile.ecs.querytransitionlist", "服务繁忙");
        Activity page = open(ARouter.getInstance().build("/ecs/transition").withString("regionId", "cn-hangzhou"),
                com.alibaba.aliyun.biz.products.ecs.instance.transfer.EcsTransferInstanceActivity.class, () -> false);
        com.alibaba.aliyun.uikit.activity.AliyunListFragment<?> tab = null;
        // Scans the support fragments for the booking tab. If more than one matches, the last one
        // wins.
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.alibaba.aliyun.biz.products.ecs.instance.transfer.EcsTransferAppointmentFragment) {
                tab = (com.alibaba.aliyun.uikit.activity.AliyunListFragment<?>) f;
            }
        }
        // The tab's flipper shows child 1, its empty view.
        assertEquals(1, tab.viewFlipper.getDisplayedChild());
    }

    @Test
    public void ecsRenewalSaysWhyTheOrderCannotBePrepared() throws Exception {
        // The instance list answers with i-1, while the renewal preparation is refused with a
        // message.
        answer(OPEN_API, "{\"instances\":{\"instance\":[{\"instanceId\":\"i-1\",\"instanceName\":\"web-1\",\"regionId\":\"cn-hangzhou\"}]}}");
        fail("mtop.aliyun.console.mobile.ecs.batchPrepareRenewOrder", "实例已欠费");
        // Clears the current toast so only the refusal's toast can match.
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.setCurrentToast(null);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        com.alibaba.aliyun.biz.products.ecs.EcsListConfirmOrderActivity.launch(list,
                new java.util.ArrayList<>(java.util.Arrays.asList("i-1")), "cn-hangzhou", true);
        com.alibaba.aliyun.biz.products.ecs.EcsListConfirmOrderActivity page = open(shadowOf(list).getNextStartedActivity(),
                com.alibaba.aliyun.biz.products.ecs.EcsListConfirmOrderActivity.class, () -> toasted("实例已欠费"));
        assertTrue(toasted("实例已欠费"));
        // No instance made it into the renewable list.
        assertEquals(0, page.okAdapter.getCount());
    }

    @Test
    public void temporaryBandwidthCannotBeOrderedWhenItCannotBePriced() throws Exception {
        // The expiry is 30 days ahead: 30 * 24 * 3600 * 1000L = 2,592,000,000 ms. The instance is
        // billed by bandwidth at 5 Mbps out.
        com.alibaba.aliyun.biz.products.ecs.instance.updowngrade.EcsUpDownGradeEntryActivity entry = openConfiguration(
                30 * 24 * 3600 * 1000L, ",\"internetChargeType\":\"PayByBandwidth\",\"internetMaxBandwidthOut\":5");
        // These answers are written after the entry page opened and are requested only once the
        // bandwidth path is followed.
        answer(OPEN_API + ".QueryEcsInstanceOrderInfo", "{\"baseBandwidth\":5120}");
        mobile("mtop.aliyun.console.mobile.ecs.order.prepare", "{\"existingOrders\":[]}");
        // Only the price action is refused.
        fail(OPEN_API + ".DescribePrice", "询价失败");
        // Selects the bandwidth option and then its next button, which starts the temporary
        // bandwidth page.
        entry.findViewById(R.id.bandwidth_layout).performClick();
        entry.findViewById(R.id.bandwidth_next).performClick();
        com.alibaba.aliyun.biz.products.ecs.instance.EcsTempBandWidthUpdateActivity page = open(shadowOf(entry).getNextStartedActivity(),
                com.alibaba.aliyun.biz.products.ecs.instance.EcsTempBandWidthUpdateActivity.class, () -> false);
        // The target starts at 6, one above the current 5 Mbps.
        assertEquals(6, page.bandwidth);
        assertEquals("", page.priceText.getText().toString());
        // Without a price, the total stays empty and the order cannot be confirmed.
        assertTrue(!page.confirmButton.isEnabled());
    }

    @Test
    public void snapshotTabListsTheRegionsSnapshotsOnItsFirstTap() throws Exception {
        // Two snapshots. s-2 has no name, so its row must show its id instead.
        answer(OPEN_API, "{\"totalCount\":2,\"pageNumber\":1,\"pageSize\":10,\"snapshots\":{\"snapshot\":["
                + "{\"snapshotId\":\"s-1\",\"snapshotName\":\"nightly\",\"progress\":\"100%\",\"status\":\"accomplished\"},"
                + "{\"snapshotId\":\"s-2\",\"progress\":\"40%\",\"status\":\"progressing\"}]}}");
        // Pager index 3 is the snapshot tab.
        List<String> shown = ecsTabRows(R.string.ecs_tab_snapshot, 3);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("nightly", "s-2")));
    }

    @Test
    public void snapshotRollbackOfADiskNotInUseIsRefusedWithATip() throws Exception {
        // One accomplished snapshot of disk d-1.
        answer(OPEN_API, "{\"totalCount\":1,\"pageNumber\":1,\"pageSize\":10,\"snapshots\":{\"snapshot\":["
                + "{\"snapshotId\":\"s-1\",\"snapshotName\":\"nightly\",\"sourceDiskId\":\"d-1\",\"progress\":\"100%\",\"status\":\"accomplished\"}]}}");
        // The disk lookup answers that d-1 has status Available, meaning it is not attached.
        answer(OPEN_API + ".DescribeDisks", "{\"disks\":{\"disk\":[{\"diskId\":\"d-1\",\"status\":\"Available\"}]}}");
        Activity home = ecsHomeOnTab(R.string.ecs_tab_snapshot);
        com.alibaba.aliyun.uikit.activity.AliyunListFragment<?> tab = (com.alibaba.aliyun.uikit.activity.AliyunListFragment<?>)
                ((com.alibaba.aliyun.biz.products.ecs.home.EcsHomeActivity) home).tabSlideView.getFragment(3);
        settle(() -> tab.getAdapter().getCount() == 1);
        // The row's more icon opens the action sheet, and its rollback entry is tapped.
        tab.getAdapter().getView(0, null, tab.listView).findViewById(R.id.more_imageView).performClick();
        withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "回滚磁盘").performClick();
        String tip = app.getString(R.string.disk_no_inuse_tip);
        // Polls the latest dialog, since the tip arrives in a new dialog after the disk lookup.
        settle(() -> texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(tip));
        assertTrue(texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(tip));
    }

    @Test
    public void imageTabListsTheRegionsImagesOnItsFirstTap() throws Exception {
        // Two images. m-2 has no name, so its row must show its id.
        answer(OPEN_API, "{\"totalCount\":2,\"pageNumber\":1,\"pageSize\":10,\"images\":{\"image\":["
                + "{\"imageId\":\"m-1\",\"imageName\":\"centos-web\",\"status\":\"Available\",\"progress\":\"100%\",\"size\":40},"
                + "{\"imageId\":\"m-2\",\"status\":\"Creating\",\"progress\":\"60%\",\"size\":20}]}}");
        // Pager index 5 is the image tab.
        List<String> shown = ecsTabRows(R.string.ecs_tab_image, 5);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("centos-web", "m-2")));
    }

    @Test
    public void securityGroupTabsAddCreatesAGroupOnlyWithAValidNameAndSaysWhenItFails() throws Exception {
        // Two groups. The second row, position 1, must show db-servers.
        answer(OPEN_API, "{\"totalCount\":2,\"pageNumber\":1,\"pageSize\":10,\"securityGroups\":{\"securityGroup\":["
                + "{\"securityGroupId\":\"sg-1\",\"securityGroupName\":\"web-servers\"},{\"securityGroupId\":\"sg-2\",\"securityGroupName\":\"db-servers\"}]}}");
        Activity[] home = {ecsHomeOnTab(R.string.ecs_tab_security_group)};
        // The security group fragment is reached through the home's field, not by pager index.
        android.widget.ListAdapter rows = ((com.alibaba.aliyun.biz.products.ecs.home.EcsHomeActivity) home[0]).securityGroupFragment.getAdapter();
        settle(() -> rows.getCount() == 2);
        assertTrue(texts(rows.getView(1, null, null)).toString(), texts(rows.getView(1, null, null)).contains("db-servers"));
        // The home's add button starts the create page for this tab.
        home[0].findViewById(R.id.add).performClick();
        com.alibaba.aliyun.biz.products.ecs.securitygroup.create.EcsCreateSecurityGroupActivity page = open(shadowOf(home[0]).getNextStartedActivity(),
                com.alibaba.aliyun.biz.products.ecs.securitygroup.create.EcsCreateSecurityGroupActivity.class, () -> true);
        View confirm = page.header.findViewById(R.id.right_tv);
        page.descEditText.setText("front end");
        // An empty name keeps the header's confirm button disabled. Typing a name enables it.
        page.nameEditText.setText("");
        assertTrue(!confirm.isEnabled());
        page.nameEditText.setText("web-front");
        assertTrue(confirm.isEnabled());
        // An answer with no new group id: the page says so and stays.
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.setCurrentToast(null);
        // There is no CreateSecurityGroup file yet, and a failure toast is expected while the page
        // stays open.
        confirm.performClick();
        settle(() -> com.alibaba.aliyun.uikit.toolkit.AliyunUI.getCurrentToast() != null);
        assertTrue(texts(com.alibaba.aliyun.uikit.toolkit.AliyunUI.getCurrentToast().toast.getView())
                .contains(app.getString(R.string.security_group_create_fail)));
        assertTrue(!page.isFinishing());

        // Now the create action answers with a new group id.
        answer(OPEN_API + ".CreateSecurityGroup", "{\"securityGroupId\":\"sg-new\"}");
        // The name is changed before confirming again, and the page must finish.
        page.nameEditText.setText("web-front2");
        confirm.performClick();
        settle(page::isFinishing);
        assertTrue(page.isFinishing());
    }

    @Test
    public void securityGroupEditStaysOpenWhenTheAnswerCarriesNoRequestId() throws Exception {
        com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeSecurityGroupsResult.SecurityGroup group =
                new com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeSecurityGroupsResult.SecurityGroup();
        group.securityGroupId = "sg-1";
        group.securityGroupName = "web-front";
        group.description = "front end";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Launching with an existing group opens the same page for editing that group.
        com.alibaba.aliyun.biz.products.ecs.securitygroup.create.EcsCreateSecurityGroupActivity.launch(caller, "cn-hangzhou", group);
        com.alibaba.aliyun.biz.products.ecs.securitygroup.create.EcsCreateSecurityGroupActivity page = open(shadowOf(caller).getNextStartedActivity(),
                com.alibaba.aliyun.biz.products.ecs.securitygroup.create.EcsCreateSecurityGroupActivity.class, () -> true);
        View confirm = page.header.findViewById(R.id.right_tv);
        page.nameEditText.setText("web-back");
        // An answer with no request id changed nothing: the page says so and stays.
        answer(OPEN_API + ".ModifySecurityGroupAttribute", "{}");
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.setCurrentToast(null);
        // The modify action answers {}, and the update-failure toast is expected.
        confirm.performClick();
        settle(() -> com.alibaba.aliyun.uikit.toolkit.AliyunUI.getCurrentToast() != null);
        assertTrue(toasted(app.getString(R.string.update_fail)));
        assertTrue(!page.isFinishing());
        // The confirm button is enabled again after the failure, so the edit can be resent.
        assertTrue(confirm.isEnabled());
    }

    @Test
    public void snapshotPolicyTabsAddCreatesAPolicyOnlyWithTimesAndDaysPicked() throws Exception {
        // Two policies. timePoints and repeatWeekdays are JSON arrays carried as strings, and
        // weekly keeps its snapshots with retention -1.
        answer(OPEN_API, "{\"totalCount\":2,\"pageNumber\":1,\"pageSize\":10,\"autoSnapshotPolicies\":{\"autoSnapshotPolicy\":["
                + "{\"autoSnapshotPolicyId\":\"sp-1\",\"autoSnapshotPolicyName\":\"nightly\",\"timePoints\":\"[\\\"1\\\"]\",\"repeatWeekdays\":\"[\\\"1\\\"]\",\"retentionDays\":7},"
                + "{\"autoSnapshotPolicyId\":\"sp-2\",\"autoSnapshotPolicyName\":\"weekly\",\"timePoints\":\"[\\\"2\\\"]\",\"repeatWeekdays\":\"[\\\"7\\\"]\",\"retentionDays\":-1}]}}");
        Activity[] home = {ecsHomeOnTab(R.string.ecs_tab_policy)};
        // Pager index 4 is the policy tab.
        android.widget.ListAdapter rows = ((com.alibaba.aliyun.biz.products.ecs.snapshot.SnapshotPolicyFragment)
                ((com.alibaba.aliyun.biz.products.ecs.home.EcsHomeActivity) home[0]).tabSlideView.getFragment(4)).getAdapter();
        settle(() -> rows.getCount() == 2);
        assertTrue(texts(rows.getView(1, null, null)).toString(), texts(rows.getView(1, null, null)).contains("weekly"));
        // The home's add button starts the policy editor.
        home[0].findViewById(R.id.add).performClick();
        Class<com.alibaba.aliyun.biz.products.ecs.snapshot.EcsSnapshotsPolicyEditActivity> editor =
                com.alibaba.aliyun.biz.products.ecs.snapshot.EcsSnapshotsPolicyEditActivity.class;
        Activity page = open(shadowOf(home[0]).getNextStartedActivity(), editor, () -> true);
        ((TextView) page.findViewById(R.id.policyName)).setText("hourly");
        // The retention days are typed, key by key.
        View days = page.findViewById(R.id.holdTime);
        // The days field must hold focus for the key events to reach it.
        days.requestFocus();
        // A down and up pair of KEYCODE_7 types the digit 7.
        days.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_7));
        days.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_7));
        // No time point or weekday picked yet: the form asks to be filled in and stays.
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.setCurrentToast(null);
        // The name and days are filled, but no time point or weekday is picked yet.
        page.findViewById(R.id.complete).performClick();
        settle(() -> com.alibaba.aliyun.uikit.toolkit.AliyunUI.getCurrentToast() != null);
        assertTrue(texts(com.alibaba.aliyun.uikit.toolkit.AliyunUI.getCurrentToast().toast.getView()).contains("请完整填写"));
        assertTrue(!page.isFinishing());
        // The time and weekday picks hand back their choices as the time pick does.
        page.findViewById(R.id.part3).performClick();
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(com.alibaba.aliyun.biz.products.ecs.snapshot.EcsTimeSelectActivity.class.getName(), pick.getComponent().getClassName());
        // receiveResult pairs the given result with the request that started the recorded intent.
        // Here the time pick returns result code 1 with the list [1, 13].
        shadowOf(page).receiveResult(pick, 1, new Intent().putIntegerArrayListExtra("contentListK", new ArrayList<>(java.util.Arrays.asList(1, 13))));
        page.findViewById(R.id.part4).performClick();
        // The weekday pick is answered the same way, with result code 2 and the list [0, 6].
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), 2,
                new Intent().putIntegerArrayListExtra("contentListK", new ArrayList<>(java.util.Arrays.asList(0, 6))));

        // The create action's answer is written just before the complete button is tapped.
        answer(OPEN_API + ".CreateAutoSnapshotPolicy", "{\"autoSnapshotPolicyId\":\"sp-3\"}");
        page.findViewById(R.id.complete).performClick();
        settle(page::isFinishing);
        assertTrue(page.isFinishing());
        // The editor returns RESULT_OK to whoever started it.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The typed 7 ends up in the editor's retentionDays field.
        assertEquals(7, ((com.alibaba.aliyun.biz.products.ecs.snapshot.EcsSnapshotsPolicyEditActivity) page).retentionDays);
    }

    @Test
    public void imageDetailListsTheImageItAsksFor() throws Exception {
        // One image of size 40.
        answer(OPEN_API, "{\"images\":{\"image\":[{\"imageId\":\"m-5\",\"imageName\":\"centos-web\",\"architecture\":\"x86_64\","
                + "\"platform\":\"CentOS\",\"imageOwnerAlias\":\"self\",\"status\":\"Available\",\"progress\":\"100%\",\"size\":40,\"description\":\"web base\",\"creationTime\":\"2020-01-02T03:04:05Z\"}]}}");
        Activity[] page = new Activity[1];
        page[0] = open(ARouter.getInstance().build("/image/detail")
                .withString("regionId", "cn-hangzhou").withString("imageId_", "m-5"),
                com.alibaba.aliyun.biz.products.ecs.image.ImageDetailActivity.class, () -> false);
        // The slot was null during open's wait, so the image name is awaited again now that
        // page[0] is set.
        settle(() -> texts(page[0]).contains("centos-web"));
        List<String> shown = texts(page[0]);
        assertTrue(shown.toString(), shown.contains("centos-web"));
        // The size of 40 is rendered as 40GB.
        assertTrue(shown.toString(), shown.contains("40GB"));
    }

    @Test
    public void snapshotPolicyOfADiskIsCancelledWhenSwitchedOff() throws Exception {
        // Any open-API action answers with a request id.
        answer(OPEN_API, "{\"requestId\":\"r-1\"}");
        Intent intent = new Intent(app, com.alibaba.aliyun.biz.products.ecs.disk.EcsSetSnapshotPolicyActivity.class)
                .putExtra("regionId", "cn-hangzhou").putExtra("diskId", "d-1").putExtra("policyId", "sp-1");
        Activity page = Robolectric.buildActivity(com.alibaba.aliyun.biz.products.ecs.disk.EcsSetSnapshotPolicyActivity.class, intent).setup().get();
        android.widget.CheckBox on = (android.widget.CheckBox) page.findViewById(R.id.switchBtn);
        assertTrue(on.isChecked());
        on.setChecked(false);
        page.findViewById(R.id.finish_textView).performClick();
        settle(page::isFinishing);
        assertTrue(page.isFinishing());
        // Cancelling the policy ends with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void snapshotPolicyCannotBeSwitchedOnWithoutAPolicy() throws Exception {
        Intent intent = new Intent(app, com.alibaba.aliyun.biz.products.ecs.disk.EcsSetSnapshotPolicyActivity.class)
                .putExtra("regionId", "cn-hangzhou").putExtra("diskId", "d-1");
        Activity page = Robolectric.buildActivity(com.alibaba.aliyun.biz.products.ecs.disk.EcsSetSnapshotPolicyActivity.class, intent).setup().get();
        android.widget.CheckBox on = (android.widget.CheckBox) page.findViewById(R.id.switchBtn);
        assertTrue(!on.isChecked());
        on.setChecked(true);
        page.findViewById(R.id.finish_textView).performClick();
        // A single looper round is enough here, because no request is involved in the refusal.
        ShadowLooper.idleMainLooper();
        assertTrue(!page.isFinishing());
    }

    @Test
    public void wafHomeShowsTheTabsOnlyWhereWafIsOpened() throws Exception {
        // payType "0" means WAF is not opened, so the page shows its empty layout.
        answer(OPEN_API, "{\"instanceInfo\":{\"payType\":\"0\"}}");
        Activity[] page = new Activity[1];
        page[0] = open(ARouter.getInstance().build("/waf/home"),
                com.alibaba.aliyun.biz.products.waf.WafHomeActivity.class, () -> false);
        settle(() -> page[0].findViewById(R.id.null_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page[0].findViewById(R.id.null_layout).getVisibility());
        assertEquals(View.GONE, page[0].findViewById(R.id.tab_slide_view).getVisibility());

        // The general answer is rewritten with payType "1" and an instance id, and a second home
        // is opened that sees it.
        answer(OPEN_API, "{\"instanceInfo\":{\"payType\":\"1\",\"instanceId\":\"waf-1\"},\"instanceId\":\"waf-1\"}");
        page[0] = open(ARouter.getInstance().build("/waf/home"),
                com.alibaba.aliyun.biz.products.waf.WafHomeActivity.class, () -> false);
        settle(() -> page[0].findViewById(R.id.tab_slide_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page[0].findViewById(R.id.tab_slide_view).getVisibility());
        assertEquals(View.GONE, page[0].findViewById(R.id.null_layout).getVisibility());
        // Its search opens the domain search of the region shown.
        page[0].findViewById(R.id.search).performClick();
        // Search starts the WAF domain search page.
        assertEquals(com.alibaba.aliyun.biz.products.waf.WafDomainSearchActivity.class.getName(),
                shadowOf(page[0]).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ecsHomeListsTheInstancesOfTheRegion() throws Exception {
        // Two instances. i-2 has no name.
        answer(OPEN_API, "{\"totalCount\":2,\"pageNumber\":1,\"pageSize\":10,\"instances\":{\"instance\":["
                + "{\"instanceId\":\"i-1\",\"instanceName\":\"web-1\",\"status\":\"Running\",\"regionId\":\"cn-hangzhou\"},"
                + "{\"instanceId\":\"i-2\",\"status\":\"Stopped\",\"regionId\":\"cn-hangzhou\"}]}}");
        Activity[] page = new Activity[1];
        page[0] = open(ARouter.getInstance().build("/ecs/home").withString("regionId", "cn-hangzhou").withString("pluginId_", "1"),
                com.alibaba.aliyun.biz.products.ecs.home.EcsHomeActivity.class, () -> false);
        settle(() -> texts(page[0]).contains("web-1"));
        List<String> shown = texts(page[0]);
        assertTrue(shown.toString(), shown.contains("web-1"));
        // Both instances are in the list; one with no name is shown by its id.
        android.widget.ListView list = ((com.alibaba.aliyun.biz.products.ecs.home.EcsHomeActivity) page[0]).instanceListFragment.listView;
        // The wrapped adapter skips the list's header views, so position 1 is i-2.
        android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(2, rows.getCount());
        assertTrue(texts(rows.getView(1, null, list)).toString(), texts(rows.getView(1, null, list)).contains("i-2"));
    }

    @Test
    public void imageCreationWaitsForAValidNameAndFinishesWhenTheImageIsMade() throws Exception {
        // The create page's first request gets an empty snapshot list.
        answer(OPEN_API, "{\"snapshots\":{\"snapshot\":[]}}");
        Activity[] page = new Activity[1];
        page[0] = open(ARouter.getInstance().build("/ecs/image/create")
                .withString("regionId", "cn-hangzhou").withString("instanceId_", "i-1"),
                com.alibaba.aliyun.biz.products.ecs.image.CreateImageActivity.class, () -> true);
        View done = page[0].findViewById(R.id.header).findViewById(R.id.right_tv);
        ((TextView) page[0].findViewById(R.id.desc)).setText("nightly base");
        ((TextView) page[0].findViewById(R.id.name)).setText("1-starts-with-a-digit");
        // A name that begins with a digit keeps the done button disabled. A name starting with a
        // letter enables it.
        assertTrue(!done.isEnabled());
        ((TextView) page[0].findViewById(R.id.name)).setText("web-image");
        assertTrue(done.isEnabled());

        // The general answer is rewritten with the new image id just before done is tapped.
        answer(OPEN_API, "{\"imageId\":\"m-new\"}");
        done.performClick();
        settle(page[0]::isFinishing);
        assertTrue(page[0].isFinishing());
    }

    private com.alibaba.aliyun.biz.products.ecs.instance.updowngrade.EcsUpDownGradeEntryActivity openConfiguration(long expiresIn)
            throws Exception {
        // No extra instance fields.
        return openConfiguration(expiresIn, "");
    }

    private com.alibaba.aliyun.biz.products.ecs.instance.updowngrade.EcsUpDownGradeEntryActivity openConfiguration(long expiresIn,
            String moreFields) throws Exception {
        // Formats the expiry in UTC to the minute, for example 2030-01-01T00:00Z.
        java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", java.util.Locale.US);
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        // moreFields is spliced in after regionId, so it must begin with a comma.
        answer(OPEN_API, "{\"instances\":{\"instance\":[{\"instanceId\":\"i-1\",\"instanceName\":\"web-1\","
                + "\"regionId\":\"cn-hangzhou\"" + moreFields + ",\"expiredTime\":\"" + utc.format(new java.util.Date(System.currentTimeMillis() + expiresIn)) + "\"}]}}");
        com.alibaba.aliyun.biz.products.ecs.instance.updowngrade.EcsUpDownGradeEntryActivity[] page =
                new com.alibaba.aliyun.biz.products.ecs.instance.updowngrade.EcsUpDownGradeEntryActivity[1];
        page[0] = open(ARouter.getInstance().build("/ecs/configuration")
                .withString("regionId", "cn-hangzhou").withString("instanceId_", "i-1"),
                com.alibaba.aliyun.biz.products.ecs.instance.updowngrade.EcsUpDownGradeEntryActivity.class,
                () -> page[0] != null && page[0].attributes != null);
        // page[0] is null during open's wait, so the loaded attributes are awaited again once it
        // is set.
        settle(() -> page[0].attributes != null);
        assertEquals("i-1", page[0].attributes.instanceId);
        return page[0];
    }

    @Test
    public void downgradeIsOfferedOnlyWithinFifteenDaysOfExpiry() throws Exception {
        // One day is 86,400,000 ms.
        long day = 24 * 3600 * 1000L;
        // Expires in 5 days, inside the window where downgrade is offered.
        Activity soon = openConfiguration(5 * day);
        assertTrue(texts(soon).toString(), texts(soon).containsAll(java.util.Arrays.asList(
                app.getString(R.string.ecs_configuration_upgrade), app.getString(R.string.ecs_configuration_downgrade))));
        soon.findViewById(R.id.downgrade_layout).performClick();
        // Opens the downgrade option, then taps the next label inside its layout.
        withText(soon.findViewById(R.id.downgrade_layout), app.getString(R.string.action_next)).performClick();
        Intent next = shadowOf(soon).getNextStartedActivity();
        assertEquals(com.alibaba.aliyun.biz.products.ecs.instance.updowngrade.EcsUpDownGradeConfigActivity.class.getName(),
                next.getComponent().getClassName());
        assertEquals("downgrade", next.getStringExtra("type_"));

        // Expires in 60 days, outside the window.
        Activity later = openConfiguration(60 * day);
        later.findViewById(R.id.downgrade_next).performClick();
        // Downgrade starts nothing and shows a dialog instead, while upgrade still opens the
        // config page.
        assertEquals(null, shadowOf(later).getNextStartedActivity());
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

        later.findViewById(R.id.upgrade_next).performClick();
        assertEquals("upgrade", shadowOf(later).getNextStartedActivity().getStringExtra("type_"));
    }

    @Test
    public void instanceSearchOpensTheResultsForTheTypedWordOnly() throws Exception {
        com.alibaba.aliyun.biz.products.ecs.instance.search.EcsAllSearchActivity[] page =
                new com.alibaba.aliyun.biz.products.ecs.instance.search.EcsAllSearchActivity[1];
        page[0] = open(ARouter.getInstance().build("/ecs/search/result"),
                com.alibaba.aliyun.biz.products.ecs.instance.search.EcsAllSearchActivity.class, () -> true);
        // Submitting empty input starts nothing.
        page[0].searchView.setInput("", true);
        ShadowLooper.idleMainLooper();
        assertEquals(null, shadowOf(page[0]).getNextStartedActivity());

        // A typed word opens the results page with that word under PARAM_SEARCH.
        page[0].searchView.setInput("web-1", true);
        ShadowLooper.idleMainLooper();
        Intent results = shadowOf(page[0]).getNextStartedActivity();
        assertEquals(com.alibaba.aliyun.biz.products.ecs.instance.search.EcsAllSearchResultActivity.class.getName(),
                results.getComponent().getClassName());
        assertEquals("web-1", results.getStringExtra(
                com.alibaba.aliyun.biz.products.ecs.instance.search.EcsAllSearchResultActivity.PARAM_SEARCH));
    }

    @Test
    public void renewalOverviewListsTheDueRegionsAndOpensTheRegionsRenewList() throws Exception {
        Activity console = Robolectric.buildActivity(Activity.class).setup().get();
        java.util.ArrayList<com.alibaba.aliyun.biz.products.renew.EcsRenewalParcelable> ecs = new java.util.ArrayList<>();
        // One region with 3 ECS instances due for renewal.
        com.alibaba.aliyun.biz.products.renew.EcsRenewalParcelable due = new com.alibaba.aliyun.biz.products.renew.EcsRenewalParcelable();
        due.cityCode = "cn-hangzhou";
        due.cityName = "Hangzhou";
        due.count = 3;
        ecs.add(due);
        // What the console's renew panel does with the due counts it has.
        com.alibaba.aliyun.biz.products.renew.EmergencyRenewActivity.launch(console, ecs, null, null, null, null, 0, 0);
        Intent started = shadowOf(console).getNextStartedActivity();
        assertEquals(com.alibaba.aliyun.biz.products.renew.EmergencyRenewActivity.class.getName(), started.getComponent().getClassName());
        com.alibaba.aliyun.biz.products.renew.EmergencyRenewActivity page =
                open(started, com.alibaba.aliyun.biz.products.renew.EmergencyRenewActivity.class, () -> true);
        android.widget.ListView list = page.getContentListView();
        android.widget.ListAdapter rows = list.getAdapter();
        View row = null;
        // Searches the rows for the region's name, stopping at the first match.
        for (int i = 0; i < rows.getCount() && row == null; i++) {
            View v = rows.getView(i, null, list);
            if (texts(v).contains("Hangzhou")) {
                row = v;
            }
        }
        assertTrue("no row for the region", row != null);
        // The matching row also shows the due count.
        assertTrue(texts(row).toString(), texts(row).contains("3"));
        row.performClick();
        Intent renewList = shadowOf(page).getNextStartedActivity();
        assertEquals(com.alibaba.aliyun.biz.products.ecs.EcsManagerListActivity.class.getName(), renewList.getComponent().getClassName());
        // The row opens the ECS renewal list for that region's code.
        assertEquals("cn-hangzhou", renewList.getExtras().getString(com.alibaba.aliyun.biz.products.ecs.EcsManagerListActivity.EXTRA_PARAM_REGION_ID));
    }

    @Test
    public void renewalOverviewHeadersNameTheirOwnProductWhenRowsAreReused() {
        Activity console = Robolectric.buildActivity(Activity.class).setup().get();
        // The adapter is used on its own, with no renewal page around it.
        com.alibaba.aliyun.biz.products.renew.RenewListAdapter rows = new com.alibaba.aliyun.biz.products.renew.RenewListAdapter(console);
        List<com.alibaba.aliyun.biz.products.renew.EmergencyRenewActivity.RenewItemWrapper> items = new ArrayList<>();
        com.alibaba.aliyun.component.datasource.entity.products.ecs.EcsRenewalEntity ecs = new com.alibaba.aliyun.component.datasource.entity.products.ecs.EcsRenewalEntity();
        ecs.cityName = "Hangzhou";
        ecs.count = 2;
        // Two ECS items, followed by one RDS item built with the same flags as the first.
        items.add(new com.alibaba.aliyun.biz.products.renew.EmergencyRenewActivity.RenewItemWrapper(ecs, true, false));
        items.add(new com.alibaba.aliyun.biz.products.renew.EmergencyRenewActivity.RenewItemWrapper(ecs, false, true));
        com.alibaba.aliyun.component.datasource.entity.products.rds.RdsRenewalEntity rds = new com.alibaba.aliyun.component.datasource.entity.products.rds.RdsRenewalEntity();
        rds.regionId = "cn-hangzhou";
        rds.count = 1;
        items.add(new com.alibaba.aliyun.biz.products.renew.EmergencyRenewActivity.RenewItemWrapper(rds, true, false));
        rows.setList(items);
        View ecsHeader = rows.getView(0, null, null);
        // The RDS header is built from the ECS header's view, passed as the recycled convertView.
        // The reused view must still take the RDS header text.
        View rdsHeader = rows.getView(2, ecsHeader, null);
        assertTrue(texts(rdsHeader).toString(), texts(rdsHeader).contains(console.getString(R.string.emergency_renewals_sector_rds_header)));
    }

    @Test
    public void ddosHomeListsTheAccountsInstancesOnItsInstanceTab() throws Exception {
        // One instance with a remark and one address.
        answer(OPEN_API, "{\"total\":1,\"simpleInstanceList\":{\"simpleInstance\":[{\"DdosBagId\":\"ddos-1\","
                + "\"DdosBagRemark\":\"shop-front\",\"ExpireDate\":1700000000000,\"VipList\":{\"VipInfo\":[{\"Vip\":\"203.0.113.7\","
                + "\"Line\":\"BGP\",\"SecurityStatus\":\"ddos_guard\",\"Bandwidth\":20}]}}]}}");
        Activity[] page = new Activity[1];
        // The tab_ extra asks for the instance tab, and pluginId_ is 32.
        page[0] = open(ARouter.getInstance().build("/ddos/home").withString("tab_", "instance").withString("pluginId_", "32"),
                com.alibaba.aliyun.biz.products.ddos.DDosHomeActivity.class, () -> false);
        settle(() -> texts(page[0]).contains("shop-front"));
        assertTrue(texts(page[0]).toString(), texts(page[0]).contains("shop-front"));
        // With an instance present, the need-open view stays hidden.
        assertEquals(View.GONE, page[0].findViewById(R.id.need_open).getVisibility());
    }

    @Test
    public void ddosInstanceTabShowsAnInstanceWithoutAddressesAsNotOpened() throws Exception {
        // The instance's address list is empty.
        answer(OPEN_API, "{\"total\":1,\"simpleInstanceList\":{\"simpleInstance\":[{\"DdosBagId\":\"ddos-1\","
                + "\"DdosBagRemark\":\"shop-front\",\"ExpireDate\":1700000000000,\"VipList\":{\"VipInfo\":[]}}]}}");
        com.alibaba.aliyun.biz.products.ddos.DDosHomeActivity page = open(ARouter.getInstance().build("/ddos/home"),
                com.alibaba.aliyun.biz.products.ddos.DDosHomeActivity.class, () -> false);
        // Pager index 2 is the instance tab.
        page.tabSlideView.setCurrentPage(2);
        com.alibaba.aliyun.biz.products.ddos.instance.DDosInstanceListFragment tab = page.instanceListFragment;
        settle(() -> tab.getAdapter().getCount() == 1);
        View row = tab.getAdapter().getView(0, null, tab.getContentListView());
        assertTrue(texts(row).toString(), texts(row).contains("shop-front"));
        // An instance without addresses shows its not-opened area.
        assertEquals(View.VISIBLE, row.findViewById(R.id.unopenArea).getVisibility());
    }

    @Test
    public void ddosInstanceTabAsksForTheRegionPicked() throws Exception {
        answer(OPEN_API, "{\"total\":1,\"simpleInstanceList\":{\"simpleInstance\":[{\"DdosBagId\":\"ddos-1\","
                + "\"DdosBagRemark\":\"shop-front\",\"ExpireDate\":1700000000000,\"VipList\":{\"VipInfo\":[]}}]}}");
        com.alibaba.aliyun.biz.products.ddos.DDosHomeActivity page = open(ARouter.getInstance().build("/ddos/home"),
                com.alibaba.aliyun.biz.products.ddos.DDosHomeActivity.class, () -> false);
        page.tabSlideView.setCurrentPage(2);
        com.alibaba.aliyun.biz.products.ddos.instance.DDosInstanceListFragment tab = page.instanceListFragment;
        // Waits for the first load, so only requests sent after the region pick are recorded.
        settle(() -> tab.getAdapter().getCount() == 1);
        // The requests sent from here on, on their way to the gateway.
        com.alibaba.android.mercury.facade.IRequest gateway = Container.getRequest(1);
        // A copy-on-write list, since the proxy may record from a thread other than the test's.
        List<com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest> sent = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Replaces requester slot 1 with a proxy. It records each DescribeSimpleInstanceList
        // request passed as the second argument of request, then forwards every call to the
        // original requester.
        Container.requests.put(1, (com.alibaba.android.mercury.facade.IRequest) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{com.alibaba.android.mercury.facade.IRequest.class}, (proxy, method, args) -> {
                    if (method.getName().equals("request") && args[1] instanceof com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest
                            && "DescribeSimpleInstanceList".equals(((com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest) args[1]).action)) {
                        sent.add((com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest) args[1]);
                    }
                    return method.invoke(gateway, args);
                }));
        try {
            // What the home sends its tabs when a region is picked.
            tab.onEvent("showRegion", java.util.Collections.singletonMap("regionId", (Object) "cn-hangzhou"));
            settle(() -> !sent.isEmpty());
        } finally {
            // Puts the original requester back even when the test fails, because the container is
            // shared by the tests that run after.
            Container.requests.put(1, gateway);
        }
        // The first recorded request carries the picked region.
        assertEquals("cn-hangzhou", sent.get(0).region);
    }

    @Test
    public void ddosHomeOffersThePurchaseWhereNoInstanceIsBought() throws Exception {
        // Stores "0" under CHECK_IF_OPEN_DDOS in the user cache before the home opens.
        com.alibaba.android.utils.io.CacheUtils.user.saveString("CHECK_IF_OPEN_DDOS", "0");
        // The account has no instance.
        answer(OPEN_API, "{\"total\":0,\"simpleInstanceList\":{\"simpleInstance\":[]}}");
        Activity[] page = new Activity[1];
        page[0] = open(ARouter.getInstance().build("/ddos/home"),
                com.alibaba.aliyun.biz.products.ddos.DDosHomeActivity.class, () -> false);
        settle(() -> page[0].findViewById(R.id.need_open).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page[0].findViewById(R.id.need_open).getVisibility());
        assertEquals(View.GONE, page[0].findViewById(R.id.tab_slide_view).getVisibility());
    }

    @Test
    public void rdsPageNamesTheInstanceAndListsItsBackups() throws Exception {
        String api = "mtop.aliyun.mobile.rds.listInstanceBackups";
        // Here data.result is a string holding a JSON array, not the array itself. The single
        // backup is PHYSICAL and has status FAIL.
        Files.write(new File(answers, api + ".json").toPath(),
                ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":"
                        + "\"[{\\\"backupId\\\":\\\"b-1\\\",\\\"dbInstanceId\\\":\\\"rm-7\\\",\\\"isInBackup\\\":false,"
                        + "\\\"backupMethod\\\":\\\"PHYSICAL\\\",\\\"backupStatus\\\":\\\"FAIL\\\",\\\"backupEndTime\\\":1700000000000}]\"}}")
                        .getBytes(StandardCharsets.UTF_8));
        Activity[] page = new Activity[1];
        // What the RDS instance page does, with the backup tab asked for.
        page[0] = open(ARouter.getInstance().build("/rds/detail", "rds").withString("instanceId_", "rm-7")
                        .withString("regionId_", "cn-hangzhou").withString("instanceName_", "orders-db").withString("tab_", "backup"),
                com.alibaba.aliyun.biz.products.rds.instance.detail.RdsDetailActivity.class, () -> false);
        // Waits for the label the page gives a PHYSICAL method. The label for a FAIL status is
        // checked below.
        settle(() -> texts(page[0]).contains("物理备份"));
        List<String> shown = texts(page[0]);
        // The title takes the instanceName_ passed in the route.
        assertTrue(shown.toString(), shown.contains("orders-db"));
        assertTrue(shown.toString(), shown.contains("物理备份"));
        assertTrue(shown.toString(), shown.contains("备份失败"));
    }

    @Test
    public void studentDiscountAsksAnUncertifiedUserToCertifyFirst() throws Exception {
        String api = "mtop.aliyun.mobile.certify.querycertifyinfo";
        // certified is false: the user has not certified.
        Files.write(new File(answers, api + ".json").toPath(),
                ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"studentCertifyInfoVo\":{\"certified\":false}}}")
                        .getBytes(StandardCharsets.UTF_8));
        Activity[] page = new Activity[1];
        page[0] = open(ARouter.getInstance().build("/student/transfer/discount").withString("url_", "https://student.example/discount"),
                com.alibaba.aliyun.biz.products.student.StudentDiscountTransferActivity.class, () -> false);
        // Waits until the latest dialog is the certification dialog, not just any dialog.
        settle(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.alibaba.aliyun.biz.products.student.AlipayCertificationDialog);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof com.alibaba.aliyun.biz.products.student.AlipayCertificationDialog && dialog.isShowing());
        // Declining closes the page without opening the discount.
        dialog.findViewById(R.id.certify_cancel).performClick();
        assertTrue(page[0].isFinishing());
        // Declining starts nothing.
        assertEquals(null, shadowOf(page[0]).getNextStartedActivity());
    }

    @Test
    public void sasHomeOffersPurchaseOrTrialWhereTheServiceIsNotBought() throws Exception {
        String api = "mtop.aliyun.mobile.fastpass.launch.sas";
        // Data is false: the service is not bought.
        Files.write(new File(answers, api + ".json").toPath(),
                ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"Success\":true,\"Data\":false}}").getBytes(StandardCharsets.UTF_8));
        Activity[] page = new Activity[1];
        page[0] = open(ARouter.getInstance().build("/sas/home"),
                com.alibaba.aliyun.biz.products.sas.SasHomeActivity.class, () -> false);
        settle(() -> page[0].findViewById(R.id.no_result_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page[0].findViewById(R.id.no_result_layout).getVisibility());
        assertEquals(View.GONE, page[0].findViewById(R.id.tab_slide_view).getVisibility());
        // The empty layout's text states the not-bought case.
        assertEquals("尚未购买", text(page[0], R.id.no_results));
        // The trial goes through the terms page.
        page[0].findViewById(R.id.button_use_free_version).performClick();
        assertEquals(com.alibaba.aliyun.biz.products.sas.SasProtocolActivity.class.getName(),
                shadowOf(page[0]).getNextStartedActivity().getComponent().getClassName());
    }

    private void answerOlder(String api, String data) throws Exception {
        // Same envelope as the mobile helper: data.result holds the raw JSON spliced in.
        Files.write(new File(answers, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\","
                + "\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":" + data + "}}").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * One region with two running MySQL instances: rm-1 has a description and is Prepaid, and rm-2
     * has none and is Postpaid.
     */
    private static final String RDS_INDEX = "[{\"regionId\":\"cn-hangzhou\",\"regionName\":\"hz\",\"instances\":["
            + "{\"dBInstanceId\":\"rm-1\",\"dBInstanceDescription\":\"orders-db\",\"payType\":\"Prepaid\",\"dBInstanceStatus\":\"Running\",\"engine\":\"MySQL\",\"regionId\":\"cn-hangzhou\"},"
            + "{\"dBInstanceId\":\"rm-2\",\"payType\":\"Postpaid\",\"dBInstanceStatus\":\"Running\",\"engine\":\"MySQL\",\"regionId\":\"cn-hangzhou\"}]}]";

    @Test
    public void rdsHomeListsTheInstancesOfTheFirstRegion() throws Exception {
        answerOlder("mtop.aliyun.mobile.rds.index", RDS_INDEX);
        // The older path a push or link carries, forwarded as the app's forward rule does.
        android.os.Bundle link = new android.os.Bundle();
        // The older list path, with plugin id 4, goes through the forward rule, which starts from
        // the application.
        link.putString("target_", "/product/rds/list");
        link.putString("pluginId_", "4");
        new com.alibaba.aliyun.component.rules.processors.ForwardProcessor().handler(app, link, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(com.alibaba.aliyun.biz.products.rds.home.RdsHomeActivity.class.getName(), started.getComponent().getClassName());
        Activity[] page = new Activity[1];
        page[0] = open(started, com.alibaba.aliyun.biz.products.rds.home.RdsHomeActivity.class, () -> false);
        android.widget.ListView list = ((com.alibaba.aliyun.uikit.listview.PullToRefreshListView)
                page[0].findViewById(R.id.list_content)).getRefreshableView();
        // Counts only data rows by subtracting the list's header views.
        settle(() -> list.getCount() - list.getHeaderViewsCount() == 2);
        android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // A described instance shows its description, the other its id.
        List<String> first = texts(rows.getView(0, null, list));
        assertTrue(first.toString(), first.contains("orders-db") && first.contains("MySQL"));
        // rm-2 has no description, so its row shows its id.
        assertTrue(texts(rows.getView(1, null, list)).toString(), texts(rows.getView(1, null, list)).contains("rm-2"));
    }

    @Test
    public void rdsBatchRenewLeavesPayAsYouGoInstancesOut() throws Exception {
        // The same two instances, one prepaid and one pay-as-you-go.
        answerOlder("mtop.aliyun.mobile.rds.index", RDS_INDEX);
        Activity[] page = new Activity[1];
        page[0] = open(ARouter.getInstance().build("/rds/home").withString("pluginId_", "4"),
                com.alibaba.aliyun.biz.products.rds.home.RdsHomeActivity.class, () -> false);
        android.widget.ListView list = ((com.alibaba.aliyun.uikit.listview.PullToRefreshListView)
                page[0].findViewById(R.id.list_content)).getRefreshableView();
        settle(() -> list.getCount() - list.getHeaderViewsCount() == 2);
        // The header's batch icon, then select all and renew.
        ((ViewGroup) page[0].findViewById(R.id.vhs_right_item_1)).getChildAt(0).performClick();
        // Select all picks both rows, so the summary counts 2.
        page[0].findViewById(R.id.checkall).performClick();
        assertEquals("已选择2个实例", text(page[0], R.id.sumary));
        page[0].findViewById(R.id.renew).performClick();
        // Renewing with a pay-as-you-go instance selected shows a dialog saying that one instance
        // will be dropped from the order.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        List<String> said = texts(dialog.getWindow().getDecorView());
        assertTrue(said.toString(), said.contains("您选择的续费实例中包含了1个不能续费的按量付费实例，这些按量付费实例将从订单去除"));
        // Taps the dialog's acknowledge text among its touchable views. This is what starts the
        // order page.
        for (View v : dialog.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && "知道了".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        Intent order = shadowOf(page[0]).getNextStartedActivity();
        assertEquals(com.alibaba.aliyun.biz.products.rds.RdsListConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
        // The order's extras name rm-1 and leave out rm-2.
        assertTrue(order.getExtras().toString(), order.getExtras().toString().contains("rm-1") && !order.getExtras().toString().contains("rm-2"));
    }

    @Test
    public void rdsRenewFromTheWebWithMoreThanThirtyInstancesLooksThemUpThirtyAtATime() throws Exception {
        com.alibaba.fastjson.JSONArray ids = new com.alibaba.fastjson.JSONArray();
        // Builds 31 ids, rm-1 to rm-31, as a JSON array string for the route.
        for (int i = 1; i <= 31; i++) {
            ids.add("rm-" + i);
        }
        // One lookup of 30 ids leaves 31 - 30 = 1 id waiting in page.instanceIds.
        com.alibaba.aliyun.biz.products.rds.RdsListConfirmOrderActivity page = open(ARouter.getInstance().build("/rds/renew")
                        .withString("instanceIds", ids.toJSONString()).withString("regionId", "cn-hangzhou"),
                com.alibaba.aliyun.biz.products.rds.RdsListConfirmOrderActivity.class, () -> true);
        // The first lookup took thirty; the last id waits for the next one.
        assertEquals(java.util.Collections.singletonList("rm-31"), page.instanceIds);
    }

    @Test
    public void domainLogSearchModelListsTheLogsOnTheSearchScreen() throws Exception {
        // One log entry with no client address.
        answer(OPEN_API, "{\"totalCount\":1,\"pageNumber\":1,\"pageSize\":20,\"domainLogs\":{\"domainLog\":["
                + "{\"domainName\":\"shop.example\",\"message\":\"added www\",\"actionTime\":\"2020-01-02T03:04Z\"}]}}");
        com.alibaba.aliyun.biz.products.base.search.CommonSearchActivity page = open(ARouter.getInstance()
                .build("/domain/register/search").withString("searchType", "dls"),
                com.alibaba.aliyun.biz.products.base.search.CommonSearchActivity.class, () -> true);
        // Builds the dls model directly for the domain and keyword, with the screen as its host.
        com.alibaba.aliyun.biz.products.base.search.KSearchModel model = com.alibaba.aliyun.biz.products.base.search
                .KSearchFactory.Companion.buildSearchModel(page, "dls", "shop.example", "www");
        // The adapter gets a callback that does nothing.
        com.alibaba.aliyun.biz.products.base.search.KCommonSearchAdapter adapter =
                new com.alibaba.aliyun.biz.products.base.search.KCommonSearchAdapter(page, model, () -> { });
        adapter.setListView(page.getContentListView());
        // Sends the search, and the single log entry must become one row.
        model.refreshRequest(adapter);
        settle(() -> adapter.getCount() == 1);
        List<String> row = texts(adapter.getView(0, null, page.getContentListView()));
        // No client address in the answer: the row says so.
        assertTrue(row.toString(), row.containsAll(java.util.Arrays.asList("shop.example", "added www",
                page.getString(R.string.search_unknown))));
    }

    @Test
    public void ocsHomeListsTheRegionsInstancesAndOpensOne() throws Exception {
        // One open-API answer serves both the region and the instance request (each reads its own fields).
        answer(OPEN_API, "{\"regionIds\":{\"ocsRegion\":[{\"regionId\":\"cn-hangzhou\"}]},\"pageNumber\":1,"
                + "\"instances\":{\"ocsInstance\":[{\"instanceId\":\"m-1\",\"instanceName\":\"cache\",\"bandwidth\":10,"
                + "\"capacity\":1024,\"instanceStatus\":\"Running\"}]}}");
        // Both holders are one-slot arrays, because the settle lambda below assigns into them.
        com.alibaba.aliyun.biz.products.ocs.home.OcsHomeActivity[] page = new com.alibaba.aliyun.biz.products.ocs.home.OcsHomeActivity[1];
        com.alibaba.aliyun.biz.products.ocs.instance.list.OcsInstanceListFragment[] list =
                new com.alibaba.aliyun.biz.products.ocs.instance.list.OcsInstanceListFragment[1];
        page[0] = open(ARouter.getInstance().build("/ocs/home"), com.alibaba.aliyun.biz.products.ocs.home.OcsHomeActivity.class,
                () -> false);
        // Re-reads the pager's first fragment on each round, since it may not exist yet when
        // polling starts.
        settle(() -> {
            list[0] = (com.alibaba.aliyun.biz.products.ocs.instance.list.OcsInstanceListFragment) page[0].mTabSV.getFragment(0);
            return list[0] != null && list[0].getAdapter().getCount() == 1;
        });
        List<String> row = texts(list[0].getAdapter().getView(0, null, list[0].listView));
        assertTrue(row.toString(), row.containsAll(java.util.Arrays.asList("cache", "带宽 10", ", 容量 1024")));
        // Clicks at the position just past the list's header views, which is the first instance.
        list[0].onContentItemClick(list[0].listView, null, list[0].listView.getHeaderViewsCount());
        // The started intent is read from the application's shadow.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(com.alibaba.aliyun.biz.products.ocs.instance.detail.OcsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("m-1", detail.getStringExtra("instanceId_"));
    }

    @Test
    public void autoReleaseOfAnInstanceIsSwitchedOffOnConfirm() throws Exception {
        answer(OPEN_API, "{\"requestId\":\"r-1\"}");
        com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.InstanceAttributes instance =
                new com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.InstanceAttributes();
        instance.instanceId = "i-1";
        instance.instanceName = "web-1";
        instance.regionId = "cn-hangzhou";
        // A set release time, which the page offers to switch off.
        instance.autoReleaseTime = "2030-01-01T00:00Z";
        // Clears the toast before the page opens, so a toast seen later comes from this test.
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.setCurrentToast(null);
        Activity page = open(ARouter.getInstance().build("/ecs/instance/release").withParcelable("instance", instance),
                com.alibaba.aliyun.biz.products.ecs.instance.release.EcsAutoReleaseActivity.class, () -> true);
        assertTrue(texts(page).toString(), texts(page).contains("web-1"));
        // Refused by the server: its reason is shown and the page stays.
        fail(OPEN_API, "实例状态不支持该操作");
        // Close and then the dialog's right button confirm switching auto-release off. This first
        // attempt meets the refusal written just above.
        page.findViewById(R.id.close).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        settle(() -> toasted("实例状态不支持该操作"));
        assertTrue(toasted("实例状态不支持该操作") && !page.isFinishing());

        // The general answer is rewritten with a request id, so the second confirm succeeds and
        // the page finishes.
        answer(OPEN_API, "{\"requestId\":\"r-1\"}");
        page.findViewById(R.id.close).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        settle(page::isFinishing);
        assertTrue(page.isFinishing());
        assertTrue(texts(com.alibaba.aliyun.uikit.toolkit.AliyunUI.getCurrentToast().toast.getView())
                .contains(app.getString(R.string.ecs_instacne_release_unsettime_success)));
    }

    @Test
    public void cloudShellCtrlKeyStaysHeldUntilTappedAgain() throws Exception {
        com.alibaba.aliyun.biz.products.cloudshell.CloudShellActivity page = open(
                ARouter.getInstance().build("/cloudshell/home").withString("url_", "https://shell.example/"),
                com.alibaba.aliyun.biz.products.cloudshell.CloudShellActivity.class, () -> true);
        // The first tap on Ctrl colours it with bg_primary, marking it held.
        withText(page.findViewById(R.id.ext_keyboard), app.getString(R.string.cloudshell_key_ctrl)).performClick();
        assertEquals(androidx.core.content.ContextCompat.getColor(app, R.color.bg_primary),
                ((android.graphics.drawable.ColorDrawable) page.ctrlButton.getBackground()).getColor());
        // A second tap on the same key turns its background white again.
        page.ctrlButton.performClick();
        assertEquals(androidx.core.content.ContextCompat.getColor(app, R.color.white),
                ((android.graphics.drawable.ColorDrawable) page.ctrlButton.getBackground()).getColor());
    }

    @Test
    public void rdsRenewListShowsTheRegionsInstancesDue() throws Exception {
        // Two instances due in the region, written in the data.result envelope directly.
        Files.write(new File(answers, "mtop.aliyun.mobile.rds.listrenew.json").toPath(),
                ("{\"api\":\"mtop.aliyun.mobile.rds.listrenew\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":["
                        + "{\"regionId\":\"cn-hangzhou\",\"dBinstanceId\":\"rm-1\"},{\"regionId\":\"cn-hangzhou\",\"dBinstanceId\":\"rm-2\"}]}}")
                        .getBytes(StandardCharsets.UTF_8));
        Activity renewPanel = Robolectric.buildActivity(Activity.class).setup().get();
        // What the renewal overview does for a region's due RDS instances.
        com.alibaba.aliyun.biz.products.rds.RdsManagerListActivity.launch(renewPanel, "cn-hangzhou");
        com.alibaba.aliyun.biz.products.rds.RdsManagerListActivity page = open(shadowOf(renewPanel).getNextStartedActivity(),
                com.alibaba.aliyun.biz.products.rds.RdsManagerListActivity.class, () -> false);
        // Waits for both due instances to reach the page's adapter.
        settle(() -> page.getAdapter().getCount() == 2);
        android.widget.ListView list = page.getContentListView();
        assertTrue(texts(page.getAdapter().getView(0, null, list)).contains("rm-1"));
        assertTrue(texts(page.getAdapter().getView(1, null, list)).contains("rm-2"));
    }

    @Test
    public void transitionBookingListsTheRegionsInstancesToBook() throws Exception {
        // One instance to book, with its intranet IP.
        Files.write(new File(answers, "mtop.aliyun.console.mobile.ecs.querytransitionlist.json").toPath(),
                ("{\"api\":\"mtop.aliyun.console.mobile.ecs.querytransitionlist\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"result\":[{\"instanceId\":\"i-1\",\"name\":\"web-1\",\"intranetIp\":\"10.0.0.5\"}]}}")
                        .getBytes(StandardCharsets.UTF_8));
        Activity page = open(ARouter.getInstance().build("/ecs/transition").withString("regionId", "cn-hangzhou"),
                com.alibaba.aliyun.biz.products.ecs.instance.transfer.EcsTransferInstanceActivity.class, () -> false);
        com.alibaba.aliyun.biz.products.ecs.instance.transfer.EcsTransferAppointmentFragment[] tab =
                new com.alibaba.aliyun.biz.products.ecs.instance.transfer.EcsTransferAppointmentFragment[1];
        // Re-scans the support fragments on each round until the booking tab exists and holds
        // exactly one row.
        settle(() -> {
            for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) page).getSupportFragmentManager().getFragments()) {
                if (f instanceof com.alibaba.aliyun.biz.products.ecs.instance.transfer.EcsTransferAppointmentFragment
                        && ((com.alibaba.aliyun.biz.products.ecs.instance.transfer.EcsTransferAppointmentFragment) f).getAdapter().getCount() == 1) {
                    tab[0] = (com.alibaba.aliyun.biz.products.ecs.instance.transfer.EcsTransferAppointmentFragment) f;
                }
            }
            return tab[0] != null;
        });
        List<String> row = texts(tab[0].getAdapter().getView(0, null, tab[0].listView));
        // The row shows the name and the IP after its intranet label.
        assertTrue(row.toString(), row.containsAll(java.util.Arrays.asList("web-1", "内网：10.0.0.5")));
    }

    @Test
    public void ecsRenewalNamesTheRenewableAndTheRemovedInstancesFromTheInstanceList() throws Exception {
        // The instance list names both i-1 and i-2.
        answer(OPEN_API, "{\"instances\":{\"instance\":[{\"instanceId\":\"i-1\",\"instanceName\":\"web-1\",\"regionId\":\"cn-hangzhou\"},"
                + "{\"instanceId\":\"i-2\",\"instanceName\":\"db-2\",\"regionId\":\"cn-hangzhou\"}]}}");
        // The preparation returns i-1 as renewable and i-2 as removed.
        Files.write(new File(answers, "mtop.aliyun.console.mobile.ecs.batchPrepareRenewOrder.json").toPath(),
                ("{\"api\":\"mtop.aliyun.console.mobile.ecs.batchPrepareRenewOrder\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"result\":{\"oks\":[{\"instanceId\":\"i-1\"}],\"dels\":[{\"instanceId\":\"i-2\"}]}}}")
                        .getBytes(StandardCharsets.UTF_8));
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // What the renewal list's batch renew does with the picked ids.
        com.alibaba.aliyun.biz.products.ecs.EcsListConfirmOrderActivity.launch(list,
                new java.util.ArrayList<>(java.util.Arrays.asList("i-1", "i-2")), "cn-hangzhou", true);
        com.alibaba.aliyun.biz.products.ecs.EcsListConfirmOrderActivity page = open(shadowOf(list).getNextStartedActivity(),
                com.alibaba.aliyun.biz.products.ecs.EcsListConfirmOrderActivity.class, () -> false);
        // Both adapters must be filled before the rows are read.
        settle(() -> page.okAdapter.getCount() == 1 && page.delAdapter.getCount() == 1);
        android.widget.ListView parent = new android.widget.ListView(page);
        // Both rows take their names from the instance list, since the preparation answer carries
        // only ids.
        assertTrue(texts(page.okAdapter.getView(0, null, parent)).toString(), texts(page.okAdapter.getView(0, null, parent)).contains("web-1"));
        assertTrue(texts(page.delAdapter.getView(0, null, parent)).contains("db-2"));
        assertTrue(texts(page).toString(), texts(page).contains(app.getString(R.string.submit)));
    }

    @Test
    public void ecsRenewalListsARemovedOrderWhoseInstanceIsNotInTheInstanceList() throws Exception {
        // The instance list holds only i-1.
        answer(OPEN_API, "{\"instances\":{\"instance\":[{\"instanceId\":\"i-1\",\"instanceName\":\"web-1\",\"regionId\":\"cn-hangzhou\"}]}}");
        // i-3 is removed but missing from the instance list.
        mobile("mtop.aliyun.console.mobile.ecs.batchPrepareRenewOrder", "{\"oks\":[{\"instanceId\":\"i-1\"}],\"dels\":[{\"instanceId\":\"i-3\"}]}");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        com.alibaba.aliyun.biz.products.ecs.EcsListConfirmOrderActivity.launch(list,
                new java.util.ArrayList<>(java.util.Arrays.asList("i-1", "i-3")), "cn-hangzhou", true);
        com.alibaba.aliyun.biz.products.ecs.EcsListConfirmOrderActivity page = open(shadowOf(list).getNextStartedActivity(),
                com.alibaba.aliyun.biz.products.ecs.EcsListConfirmOrderActivity.class, () -> false);
        settle(() -> page.delAdapter.getCount() == 1);
        List<String> row = texts(page.delAdapter.getView(0, null, new android.widget.ListView(page)));
        // With no instance entry to draw on, the removed row shows the raw id and the no-IP text.
        assertTrue(row.toString(), row.containsAll(java.util.Arrays.asList("i-3", app.getString(R.string.ecs_instance_has_not_ip))));
    }

    @Test
    public void ecsRenewalRowShowsOnlyItsOwnInstancesBaseBandwidth() throws Exception {
        answer(OPEN_API, "{\"instances\":{\"instance\":[{\"instanceId\":\"i-1\",\"instanceName\":\"web-1\",\"regionId\":\"cn-hangzhou\"},"
                + "{\"instanceId\":\"i-2\",\"instanceName\":\"db-2\",\"regionId\":\"cn-hangzhou\"}]}}");
        // Asking for an instance's order info answers with a base bandwidth of 5120.
        answer(OPEN_API + ".QueryEcsInstanceOrderInfo", "{\"baseBandwidth\":5120}");
        // Both instances are renewable.
        mobile("mtop.aliyun.console.mobile.ecs.batchPrepareRenewOrder", "{\"oks\":[{\"instanceId\":\"i-1\"},{\"instanceId\":\"i-2\"}]}");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        com.alibaba.aliyun.biz.products.ecs.EcsListConfirmOrderActivity.launch(list,
                new java.util.ArrayList<>(java.util.Arrays.asList("i-1", "i-2")), "cn-hangzhou", true);
        com.alibaba.aliyun.biz.products.ecs.EcsListConfirmOrderActivity page = open(shadowOf(list).getNextStartedActivity(),
                com.alibaba.aliyun.biz.products.ecs.EcsListConfirmOrderActivity.class, () -> false);
        settle(() -> page.okAdapter.getCount() == 2);
        android.widget.ListView parent = new android.widget.ListView(page);
        View row = page.okAdapter.getView(0, null, parent);
        // The first row asks for its details, then is scrolled away and reused for the second before the answer.
        row.findViewById(R.id.controlPanel).performClick();
        // Rebinds the same view for position 1 before the first row's answer arrives.
        page.okAdapter.getView(1, row, parent);
        // The condition is always false, so the pending answer has the full wait to arrive.
        settle(() -> false);
        // The reused row must not show the bandwidth answered for the first instance.
        assertEquals("", ((TextView) row.findViewById(R.id.base_bandwidth)).getText().toString());
    }

    /**
     * Depth first, returns the first TextView whose text equals the given text exactly, or null.
     * Unlike texts, it also searches hidden views. A null result is how the tests show that a menu
     * lacks an entry.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void runningInstanceMenuStopsAndRebootsItAndSaysSo() throws Exception {
        // One running prepaid instance.
        answer(OPEN_API, "{\"totalCount\":1,\"pageNumber\":1,\"pageSize\":10,\"instances\":{\"instance\":["
                + "{\"instanceId\":\"i-1\",\"instanceName\":\"web-1\",\"status\":\"Running\",\"regionId\":\"cn-hangzhou\","
                + "\"instanceChargeType\":\"PrePaid\"}]}}");
        // Only the reboot action has its own answer so far. A stop falls back to the general
        // instance-list answer, which carries no request id.
        answer(OPEN_API + ".RebootInstance", "{\"requestId\":\"r-reboot\"}");
        Activity[] page = new Activity[1];
        page[0] = open(ARouter.getInstance().build("/ecs/home").withString("regionId", "cn-hangzhou").withString("pluginId_", "1"),
                com.alibaba.aliyun.biz.products.ecs.home.EcsHomeActivity.class, () -> false);
        settle(() -> texts(page[0]).contains("web-1"));
        android.widget.ListView list = ((com.alibaba.aliyun.biz.products.ecs.home.EcsHomeActivity) page[0]).instanceListFragment.listView;
        android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        View row = rows.getView(0, null, list);

        row.findViewById(R.id.more_view).performClick();
        View sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // A running instance can be stopped or rebooted, not started.
        assertEquals(null, withText(sheet, app.getString(R.string.ecs_menu_start)));
        // An answer with no request id: the stop is said to have failed.
        withText(sheet, app.getString(R.string.ecs_menu_stop)).performClick();
        // Cleared after the stop sheet opens and before it is confirmed, so only the stop's
        // outcome can set a toast.
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.setCurrentToast(null);
        View stopSheet = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Picks the forced stop and presses ok.
        withText(stopSheet, app.getString(R.string.ecs_stop_force)).performClick();
        stopSheet.findViewById(R.id.ok).performClick();
        // A forced stop is confirmed first.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        settle(() -> toasted(app.getString(R.string.ecs_instance_stop_fail)));
        assertTrue(toasted(app.getString(R.string.ecs_instance_stop_fail)));

        // The stop action now answers with a request id.
        answer(OPEN_API + ".StopInstance", "{\"requestId\":\"r-stop\"}");
        row.findViewById(R.id.more_view).performClick();
        withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                app.getString(R.string.ecs_menu_stop)).performClick();
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.setCurrentToast(null);
        // Without forcing, ok goes ahead with no confirmation dialog, and the success toast is
        // expected.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        settle(() -> com.alibaba.aliyun.uikit.toolkit.AliyunUI.getCurrentToast() != null);
        assertTrue(texts(com.alibaba.aliyun.uikit.toolkit.AliyunUI.getCurrentToast().toast.getView())
                .contains(app.getString(R.string.ecs_instance_stop_success)));

        row.findViewById(R.id.more_view).performClick();
        withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                app.getString(R.string.ecs_menu_restart)).performClick();
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.setCurrentToast(null);
        // The restart sheet's confirm button is found by its label.
        withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重启").performClick();
        settle(() -> com.alibaba.aliyun.uikit.toolkit.AliyunUI.getCurrentToast() != null);
        assertTrue(texts(com.alibaba.aliyun.uikit.toolkit.AliyunUI.getCurrentToast().toast.getView())
                .contains(app.getString(R.string.ecs_instance_reboot_success)));
    }

    private void mobile(String api, String result) throws Exception {
        // Example: mobile("x", "[]") writes x.json with data {"result":[]}. The result is spliced
        // in raw.
        Files.write(new File(answers, api + ".json").toPath(),
                ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":" + result + "}}")
                        .getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void temporaryBandwidthIsPricedForItsWindowAndOrderedForPayment() throws Exception {
        // The instance expires in 30 days and is billed by bandwidth at 5 Mbps out.
        com.alibaba.aliyun.biz.products.ecs.instance.updowngrade.EcsUpDownGradeEntryActivity entry = openConfiguration(
                30 * 24 * 3600 * 1000L, ",\"internetChargeType\":\"PayByBandwidth\",\"internetMaxBandwidthOut\":5");
        answer(OPEN_API + ".QueryEcsInstanceOrderInfo", "{\"baseBandwidth\":5120}");
        mobile("mtop.aliyun.console.mobile.ecs.order.prepare", "{\"existingOrders\":[]}");
        // The price answer gives a trade price of 12.5, and the order action answers with order
        // o-1.
        answer(OPEN_API + ".DescribePrice", "{\"priceInfo\":{\"order\":{\"tradePrice\":12.5}}}");
        answer(OPEN_API + ".CreateOrder", "{\"orderId\":\"o-1\"}");
        entry.findViewById(R.id.bandwidth_layout).performClick();
        entry.findViewById(R.id.bandwidth_next).performClick();
        com.alibaba.aliyun.biz.products.ecs.instance.EcsTempBandWidthUpdateActivity[] page =
                new com.alibaba.aliyun.biz.products.ecs.instance.EcsTempBandWidthUpdateActivity[1];
        page[0] = open(shadowOf(entry).getNextStartedActivity(),
                com.alibaba.aliyun.biz.products.ecs.instance.EcsTempBandWidthUpdateActivity.class,
                () -> page[0] != null && page[0].confirmButton.isEnabled());
        // The window runs from this hour to the expiry; the target starts one above the current 5 Mbps.
        assertEquals(6, page[0].bandwidth);
        // The trade price is shown as given.
        assertEquals("12.5", page[0].priceText.getText().toString());
        // The duration field is filled from the window up to expiry.
        assertTrue(page[0].durationText.getText().length() > 0);

        page[0].confirmButton.performClick();
        // Confirming creates the order and then shows the upgrade dialog with its pay button.
        settle(() -> page[0].upgradeDialog != null && page[0].upgradeDialog.isShowing());
        assertTrue(texts(page[0].upgradeDialog.getWindow().getDecorView()).contains(app.getString(R.string.ecs_go_pay)));
        withText(page[0].upgradeDialog.getWindow().getDecorView(), app.getString(R.string.ecs_go_pay)).performClick();
        // Paying finishes this page and starts another.
        assertTrue(page[0].isFinishing());
        assertTrue(shadowOf(page[0]).getNextStartedActivity() != null);
    }

    @Test
    public void monitorTabListsTheSubscribedChartsAndDeletesOne() throws Exception {
        // Two subscribed charts.
        mobile("mtop.aliyun.console.mobile.metric.querysubscribes", "[{\"id\":1,\"name\":\"CPU web-1\",\"metric\":\"cpu\",\"valid\":true},"
                + "{\"id\":2,\"name\":\"Disk db-2\",\"metric\":\"disk\",\"valid\":true}]");
        // The first delete is refused with booleanValue false.
        mobile("mtop.aliyun.console.mobile.metric.deletesubscribe", "{\"booleanValue\":false}");
        com.alibaba.aliyun.biz.products.ecs.home.EcsHomeActivity[] page = new com.alibaba.aliyun.biz.products.ecs.home.EcsHomeActivity[1];
        page[0] = open(ARouter.getInstance().build("/ecs/home").withString("regionId", "cn-hangzhou").withString("pluginId_", "1"),
                com.alibaba.aliyun.biz.products.ecs.home.EcsHomeActivity.class, () -> true);
        // What a tap on the monitor tab does.
        page[0].tabSlideView.setCurrentPage(com.alibaba.aliyun.biz.products.ecs.home.EcsHomeActivity.TAB_INDEX_MONITOR_CHART);
        // Lays the window out 1080 by 1920 on each round, so the pager builds the monitor page,
        // until its adapter holds both charts.
        settle(() -> {
            View root = page[0].getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return page[0].monitorFragment != null && page[0].monitorFragment.monitorAdapter != null
                    && page[0].monitorFragment.monitorAdapter.getCount() == 2;
        });
        com.alibaba.aliyun.biz.products.base.monitor.SubscribeMonitorFragment tab = page[0].monitorFragment;
        assertEquals(2, tab.monitorAdapter.getCount());
        View row = tab.monitorAdapter.getView(1, null, tab.listView);
        assertTrue(texts(row).contains("Disk db-2"));

        com.alibaba.aliyun.uikit.toolkit.AliyunUI.setCurrentToast(null);
        // The delete icon opens the fragment's dialog, and its confirm text is tapped.
        row.findViewById(R.id.deleteChart).performClick();
        withText(tab.dialog.getWindow().getDecorView(), "确定").performClick();
        settle(() -> toasted(app.getString(R.string.ecs_monitor_delete_fail)));
        assertTrue(toasted(app.getString(R.string.ecs_monitor_delete_fail)));

        // The delete answer is switched to true, and the same row is deleted again.
        mobile("mtop.aliyun.console.mobile.metric.deletesubscribe", "{\"booleanValue\":true}");
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.setCurrentToast(null);
        row.findViewById(R.id.deleteChart).performClick();
        withText(tab.dialog.getWindow().getDecorView(), "确定").performClick();
        settle(() -> com.alibaba.aliyun.uikit.toolkit.AliyunUI.getCurrentToast() != null);
        assertTrue(texts(com.alibaba.aliyun.uikit.toolkit.AliyunUI.getCurrentToast().toast.getView())
                .contains(app.getString(R.string.ecs_monitor_delete_success)));
    }

    @Test
    public void monitorChartShowsPointsAMinuteApartAtTheirOwnTimes() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        com.github.mikephil.charting.charts.LineChart chart = new com.github.mikephil.charting.charts.LineChart(host);
        com.alibaba.aliyun.biz.products.base.monitor.ChartDrawer drawer = new com.alibaba.aliyun.biz.products.base.monitor.ChartDrawer(true);
        drawer.setChartArgs(chart, "%", 0);
        // Now rounded down to a whole minute in seconds, minus an hour. For now =
        // 1,700,000,123,456 ms: divided by 60000 gives 28,333,335, times 60 gives 1,700,000,100,
        // and minus 3600 gives 1,699,996,500.
        long start = System.currentTimeMillis() / 60000 * 60 - 3600;
        List<com.alibaba.aliyun.cache.bean.Point> points = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            com.alibaba.aliyun.cache.bean.Point point = new com.alibaba.aliyun.cache.bean.Point();
            // Three points 60 seconds apart, all with value 5.
            point.t = String.valueOf(start + 60 * i);
            point.v = "5";
            points.add(point);
        }
        java.text.SimpleDateFormat seconds = new java.text.SimpleDateFormat("HH:mm:ss");
        // Draws with a 60-second interval and the HH:mm:ss format.
        drawer.drawMonitorTable(chart, java.util.Collections.singletonMap("cpu", points), 60, "%", seconds);
        com.github.mikephil.charting.interfaces.datasets.ILineDataSet line = chart.getData().getDataSetByIndex(0);
        for (int i = 0; i < 3; i++) {
            // The axis label of each entry must be its own time, which is the point's seconds
            // times 1000 formatted.
            assertEquals(seconds.format((start + 60 * i) * 1000),
                    chart.getXAxis().getValueFormatter().getFormattedValue(line.getEntryForIndex(i).getX(), chart.getXAxis()));
        }
    }

    @Test
    public void monitorListMadeWithoutTheAverageChoiceShowsItsCharts() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        com.alibaba.aliyun.biz.products.base.monitor.YunMonitorAdapter adapter =
                new com.alibaba.aliyun.biz.products.base.monitor.YunMonitorAdapter(host, "ECS_Con");
        com.alibaba.aliyun.biz.products.base.monitor.YunMonitorEntity item = new com.alibaba.aliyun.biz.products.base.monitor.YunMonitorEntity(1);
        item.metricEntity = new com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor.MetricEntity();
        item.metricEntity.title = "CPU";
        item.metricEntity.unit = "%";
        com.alibaba.aliyun.cache.bean.Point point = new com.alibaba.aliyun.cache.bean.Point();
        point.t = String.valueOf(System.currentTimeMillis() / 1000);
        point.v = "5";
        item.data = java.util.Collections.singletonMap("cpu", java.util.Collections.singletonList(point));
        adapter.setList(java.util.Collections.singletonList(item));
        View row = adapter.getView(0, null, new android.widget.ListView(host));
        // The chart name is the metric title followed by its unit in brackets.
        assertEquals("CPU(%)", ((TextView) row.findViewById(R.id.chartName)).getText().toString());
    }

    @Test
    public void instanceMenuOpensSshLoginForThePublicIpAndTheWorkbenchPage() throws Exception {
        // The instance has a public address, so the sheet offers SSH.
        answer(OPEN_API, "{\"totalCount\":1,\"pageNumber\":1,\"pageSize\":10,\"instances\":{\"instance\":["
                + "{\"instanceId\":\"i-1\",\"instanceName\":\"web-1\",\"status\":\"Running\",\"regionId\":\"cn-hangzhou\","
                + "\"publicIpAddress\":{\"ipAddress\":[\"203.0.113.7\"]}}]}}");
        Activity[] page = new Activity[1];
        page[0] = open(ARouter.getInstance().build("/ecs/home").withString("regionId", "cn-hangzhou").withString("pluginId_", "1"),
                com.alibaba.aliyun.biz.products.ecs.home.EcsHomeActivity.class, () -> false);
        settle(() -> texts(page[0]).contains("web-1"));
        android.widget.ListView list = ((com.alibaba.aliyun.biz.products.ecs.home.EcsHomeActivity) page[0]).instanceListFragment.listView;
        View row = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);

        row.findViewById(R.id.more_view).performClick();
        withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                app.getString(R.string.ecs_menu_ssh)).performClick();
        Intent ssh = shadowOf(page[0]).getNextStartedActivity();
        assertEquals(com.alibaba.aliyun.ssh.org.connectbot.SSHLoginActivity.class.getName(), ssh.getComponent().getClassName());
        // The SSH intent's extras carry the public address.
        assertTrue(String.valueOf(ssh.getExtras()), String.valueOf(ssh.getExtras()).contains("203.0.113.7"));

        row.findViewById(R.id.more_view).performClick();
        withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                app.getString(R.string.ecs_menu_workbench)).performClick();
        Intent workbench = shadowOf(page[0]).getNextStartedActivity();
        // The workbench URL carries the instance id and region as query parameters.
        assertTrue(String.valueOf(workbench.getStringExtra("url_")), workbench.getStringExtra("url_").contains("instanceId=i-1&regionId=cn-hangzhou"));
    }

    @Test
    public void payPageHasItsHeaderOnTopAndTheOrderInItsScrollView() throws Exception {
        Activity page = open(ARouter.getInstance().build("/cloud/order/pay").withString("orderId_", "o-1"),
                com.alibaba.aliyun.biz.products.common.AliyunPayDetailActivity.class, () -> true);
        ViewGroup content = page.findViewById(android.R.id.content);
        // The header is the first child of the content root's first child, so it sits above the
        // scroll view.
        assertEquals(page.findViewById(R.id.common_header), ((ViewGroup) content.getChildAt(0)).getChildAt(0));
        ViewGroup scroll = page.findViewById(R.id.scrollview);
        assertTrue(scroll.findViewById(R.id.order_id) != null && scroll.findViewById(R.id.product_info_layout) != null);
        View balance = page.findViewById(R.id.account_balance_layout);
        assertEquals(app.getString(R.string.account_balance_main), ((TextView) balance.findViewById(R.id.desc)).getText().toString());
        // The balance row shows the main-balance label and an empty switch text.
        assertEquals("", ((TextView) balance.findViewById(R.id.checkSwitch)).getText().toString());
    }

    @Test
    public void voucherPickKeepsTheOrdersVoucherWhenTheListLoadsAgain() throws Exception {
        String api = "mtop.aliyun.console.mobile.order.cloud.getavailablecoupon";
        // One available coupon, c-1, with a balance of 20.
        Files.write(new File(answers, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"result\":[{\"couponNo\":\"c-1\",\"balanceAmount\":20}]}}").getBytes(StandardCharsets.UTF_8));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The picker is launched with c-1 already chosen for order o-1.
        com.alibaba.aliyun.biz.products.common.CardSelectActivity.launch(from, "o-1", "order", 100, 100, "c-1",
                com.alibaba.aliyun.biz.products.common.CardSelectActivity.SELECT_VOUCHER_REQUEST);
        com.alibaba.aliyun.biz.products.common.CardSelectActivity page = open(shadowOf(from).getNextStartedActivity(),
                com.alibaba.aliyun.biz.products.common.CardSelectActivity.class, () -> true);
        // The coupon already on the order is shown checked once the list loads.
        settle(() -> page.getContentListView().getCheckedItemCount() == 1);
        assertEquals(1, page.getContentListView().getCheckedItemCount());
        page.doRefresh();
        // Reloads the list and gives it the full wait.
        settle(() -> false);
        page.findViewById(R.id.confirm_button).performClick();
        com.alibaba.aliyun.biz.products.common.CardSelectActivity.CardSelectEntity picked =
                shadowOf(page).getResultIntent().getParcelableExtra("selectVoucher");
        // After the reload the result still picks c-1.
        assertTrue(picked.cardEntity != null && "c-1".equals(picked.cardEntity.couponNo));
    }

    @Test
    public void newSnapshotPolicyPageNamesItsFieldsAndItsButton() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // No policy is passed, so the editor opens to add a new one.
        com.alibaba.aliyun.biz.products.ecs.snapshot.EcsSnapshotsPolicyEditActivity.launch(from, "cn-hangzhou", null, 3);
        Activity page = open(shadowOf(from).getNextStartedActivity(),
                com.alibaba.aliyun.biz.products.ecs.snapshot.EcsSnapshotsPolicyEditActivity.class, () -> true);
        assertTrue(texts(page).toString(), texts(page).containsAll(java.util.Arrays.asList(
                app.getString(R.string.products_snapshot_policy_add), app.getString(R.string.products_snapshot_policy_keep_forever),
                app.getString(R.string.products_snapshot_policy_done))));
        // The name field labels itself with its hint instead of text.
        assertEquals(app.getString(R.string.products_snapshot_policy_name),
                String.valueOf(((TextView) page.findViewById(R.id.policyName)).getHint()));
    }
}
