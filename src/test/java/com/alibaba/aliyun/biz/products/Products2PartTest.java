/*
 * Drives the domain, DNS, object storage, virtual host, payment and server security screens under
 * Robolectric, and checks what they show, what they start and what they send. Most tests first
 * call answerFromFolder, which resets the request container and points the mtop.answers property
 * at a temporary folder. They then write canned gateway answers with answer or fail, one JSON file
 * per api name. Object storage tests also point OSSClient.SETTING at a folder whose subfolders the
 * assertions treat as buckets and whose files as objects. Screens are reached through open, next,
 * browse and similar helpers, await pumps the main looper until a condition holds, and texts and
 * rowTexts read what is drawn.
 */
package com.alibaba.aliyun.biz.products;

import android.app.Activity;
import android.app.Application;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.common.PayHandler;
import com.alibaba.aliyun.biz.products.common.PayResultActivity;
import com.alibaba.aliyun.biz.products.dmanager.DomainPayActivity;
import com.alibaba.aliyun.biz.products.dtrade.DomainBatchRegisterActivity;
import com.alibaba.aliyun.biz.products.dtrade.DomainBatchSearchResultActivity;
import com.alibaba.aliyun.biz.products.oss.object.DeleteFileTask;
import com.alibaba.aliyun.biz.products.oss.object.OSSTaskResultListener;
import com.alibaba.aliyun.biz.products.oss.object.ObjectCreateDirActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.aliyun.biz.products.oss.OssError;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.ListObjectsRequest;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Part products-2: domains, DNS, OSS and virtual hosts, through the screens and the stand-ins they use. */
@RunWith(RobolectricTestRunner.class)
public class Products2PartTest {
    /** Its screens' routes need a signed-in user. */
    @org.junit.Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();

    /**
     * Each test gets a fresh temporary folder that JUnit deletes afterwards. The storage root, the
     * answers folder and every object file are made inside it. TemporaryFolder.newFolder throws
     * when the folder already exists, so a test can ask for a folder named oss or answers only
     * once.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * ARouter must be initialised with the Robolectric application before any
     * build(path).navigation call. Every routed test depends on this step running first: those
     * using open, browse or resolving, and those calling the router directly.
     */
    @Before
    public void setUp() {
        ARouter.init((Application) RuntimeEnvironment.getApplication());
    }

    /**
     * Undoes process-wide settings a test may leave behind. The storage root and the answers
     * folder are system properties that outlive the test. Mercury.multiThreadMode is called with
     * OFF and 0 so the next test starts from that setting rather than from whatever an earlier
     * test chose.
     */
    @After
    public void clearSettings() {
        System.clearProperty(OSSClient.SETTING);
        System.clearProperty("mtop.answers");
        com.alibaba.android.mercury.launcher.Mercury.multiThreadMode(com.alibaba.android.galaxy.facade.Features.OFF, 0);
    }

    /**
     * Polls done on the test thread and idles the Robolectric main looper before each sleep, so
     * callbacks posted by the screens get to run. It gives up silently after 250 rounds of 20 ms,
     * about 5 seconds. On a timeout the caller's next assertion is what reports the failure.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // One more idle after the loop, so work posted by the callback that made done true, or by
        // the last round, has run before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    // ---- OSS: create a folder (the name screen)

    @Test
    public void createDirScreenReturnsAValidNameAndRefusesABadOne() {
        // The screen starts with OK disabled because the name field is still empty.
        ObjectCreateDirActivity activity = Robolectric.buildActivity(ObjectCreateDirActivity.class).setup().get();
        assertFalse(activity.okView.isEnabled());

        // A name with a leading slash keeps OK disabled, while a slash inside the name, as in
        // photos/2024, is accepted. The assertions pin the rule to where the slash sits, not to
        // whether one appears at all.
        activity.nameInput.setContent("/photos");
        assertFalse(activity.okView.isEnabled());
        activity.nameInput.setContent("photos/2024");
        assertTrue(activity.okView.isEnabled());

        // Clicking OK finishes the screen with RESULT_OK and puts the typed name, unchanged, under
        // the RESULT_DIR extra.
        activity.okView.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("photos/2024", shadowOf(activity).getResultIntent().getStringExtra(ObjectCreateDirActivity.RESULT_DIR));
    }

    // ---- OSS: delete an object through the SDK stand-in

    private OSSClient client(final String signature) {
        // Builds a storage client whose custom signer answers every content with the same fixed
        // signature. Passing null makes the signer return null, which the tests use for the
        // unsigned case.
        return new OSSClient(RuntimeEnvironment.getApplication(), "https://oss-cn-hangzhou.aliyuncs.com",
                new OSSCustomSignerCredentialProvider() {
                    @Override
                    public String signContent(String content) {
                        return signature;
                    }
                });
    }

    /**
     * Runs DeleteFileTask and collects whatever its listener reports: a Boolean from sucess or the
     * message from fail. Callers compare the list's toString, for example [true] on success. An
     * empty list means neither callback fired within the wait.
     */
    private List<Object> delete(OSSClient client, String bucket, String key) throws Exception {
        final List<Object> heard = new ArrayList<>();
        // The outcome arrives through the listener rather than as a return value of start, so the
        // call is followed by a wait on the list.
        new DeleteFileTask(client, bucket, key, new OSSTaskResultListener<Boolean>() {
            @Override
            public void sucess(Boolean result) {
                heard.add(result);
            }

            @Override
            public void fail(String message) {
                heard.add(message);
            }
        }).start();
        // Waits until either callback has added an entry. If neither fires within about 5 seconds,
        // the list comes back empty and the caller's string comparison fails.
        await(() -> !heard.isEmpty());
        return heard;
    }

    @Test
    public void deleteFileTaskRemovesTheObjectFromTheBucket() throws Exception {
        // The object lives at root/bucket/key, so bucket-1 plus docs/a.txt gives
        // root/bucket-1/docs/a.txt, the layout the client is pointed at through OSSClient.SETTING
        // below.
        File root = folder.newFolder("oss");
        File object = new File(root, "bucket-1/docs/a.txt");
        // Files.write does not create missing parent folders, so they are made first.
        object.getParentFile().mkdirs();
        Files.write(object.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        // The property is set only after the file exists, and clearSettings clears it again after
        // the test.
        System.setProperty(OSSClient.SETTING, root.getPath());

        // Exactly one callback is expected, the success with true. Any extra entry would change
        // the string and fail the comparison, and the file must be gone from disk.
        assertEquals("[true]", delete(client("OSS ak:sig"), "bucket-1", "docs/a.txt").toString());
        assertFalse(object.exists());
    }

    @Test
    public void deleteFileTaskReportsFailureWhenTheRequestIsNotSigned() throws Exception {
        // Same bucket layout as the success case, but the client signs with null.
        File root = folder.newFolder("oss");
        File object = new File(root, "bucket-1/a.txt");
        object.getParentFile().mkdirs();
        Files.write(object.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        System.setProperty(OSSClient.SETTING, root.getPath());

        // The only entry must be the task's delete-failure text, reported through fail. The object
        // must still be on disk afterwards.
        assertEquals("[删除文件失败]", delete(client(null), "bucket-1", "a.txt").toString());
        assertTrue(object.exists());
    }

    // ---- OSS: what the screens say when a request fails

    private String failureOf(OSSClient client, String bucket) {
        // Lists a bucket and turns the outcome into the text a screen would show.
        // OssError.errorMessage takes the client-side exception or the service exception, with
        // null for the other. A listing that does not throw yields the marker no failure.
        try {
            client.listObjects(new ListObjectsRequest(bucket));
            return "no failure";
        } catch (ClientException e) {
            // Client-side failures go in the first argument and service failures in the second.
            // The helper passes null for whichever did not happen.
            return OssError.errorMessage(e, null);
        } catch (ServiceException e) {
            return OssError.errorMessage(null, e);
        }
    }

    @Test
    public void ossFailuresReadAsTheServiceErrorTexts() throws Exception {
        // Only bucket-1 exists under root, so any other bucket name must fail as missing.
        File root = folder.newFolder("oss");
        new File(root, "bucket-1").mkdirs();
        System.setProperty(OSSClient.SETTING, root.getPath());

        // A signed listing of an absent bucket gives the bucket-missing text, and an unsigned
        // listing of a present bucket gives the signature text. Both are compared as whole
        // strings, so errorMessage may add nothing around the service text. A signed listing of
        // bucket-1 throws nothing.
        assertEquals("Bucket不存在", failureOf(client("OSS ak:sig"), "no-such-bucket"));
        assertEquals("签名错误", failureOf(client(null), "bucket-1"));
        assertEquals("no failure", failureOf(client("OSS ak:sig"), "bucket-1"));
    }

    // ---- Domains: register many domains at once (/app/domain/batchRegister)

    private static final String CONTAINER = "mtop.aliyun.console.mobile.container.call";
    /**
     * The two gateway api names the tests answer most. Some DNS and domain tests write a file
     * named OPENAPI plus a dot and an action, such as OPENAPI.AddDomain, while others write the
     * plain name.
     */
    private static final String OPENAPI = "mtop.aliyun.console.mobile.openapi.call";

    /**
     * Folder of canned answers, set by answerFromFolder. answer and fail write into it, so a test
     * must call answerFromFolder before either; serverPage and legacyDnsConsole call answer too.
     */
    private File answers;

    /**
     * Writes api.json into the answers folder as a successful response: the api name, version 1.0,
     * a ret list holding SUCCESS::ok, and data as given. data is pasted in as raw JSON, so callers
     * pass a complete object or the literal null. Files.write truncates, so writing the same api
     * again replaces the earlier answer; tests do this to change what the next request gets.
     */
    private void answer(String api, String data) throws Exception {
        Files.write(new File(answers, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\","
                + "\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    /** An answer the gateway gives for a refused request: the code's error path, with the server's message. */
    private void fail(String api, String message) throws Exception {
        // Same file layout as answer, but ret holds FAIL_BIZ_TEST followed by the message and data
        // is an empty object. The message is pasted in unescaped, so it must not contain a double
        // quote.
        Files.write(new File(answers, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\","
                + "\"ret\":[\"FAIL_BIZ_TEST::" + message + "\"],\"data\":{}}").getBytes(StandardCharsets.UTF_8));
    }

    /** A list tab that failed to load shows its empty page (the flipper's second child). */
    private static boolean showsEmptyPage(com.alibaba.aliyun.uikit.activity.AliyunListFragment<?> tab) {
        // Null-safe on purpose: a tab that is not created yet, or has no flipper yet, reads as not
        // showing the empty page. That lets await poll before the fragment exists.
        return tab != null && tab.viewFlipper != null && tab.viewFlipper.getDisplayedChild() == 1;
    }

    /**
     * Prepares a test for gateway answers. It makes the answers folder, points the mtop.answers
     * property at it, then runs the start-up steps the screens need. It can run only once per
     * test, because TemporaryFolder refuses a second folder named answers.
     */
    private void answerFromFolder() throws Exception {
        answers = folder.newFolder("answers");
        System.setProperty("mtop.answers", answers.getPath());
        Application app = RuntimeEnvironment.getApplication();
        // AliyunUI.init receives the application before any screen is built. Several tests later
        // read AliyunUI's current toast to learn what a screen reported.
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.init(app);
        // What the app's start does (AppContext, InitServiceImpl): the log producer, the data source
        // bridge, then the requesters.
        com.alibaba.android.utils.slsLog.SLSLog.initProducer(app);
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app,
                new com.alibaba.aliyun.component.DataSourceProvider(app));
        // A fresh process has no requesters yet (an earlier test's are bound to its own application).
        com.alibaba.android.mercury.core.Container.parsers.clear();
        // All six registries are emptied, the classes as well as the instances, so the initMercury
        // call below registers every parser, request and component again against this test's
        // application.
        com.alibaba.android.mercury.core.Container.requests.clear();
        com.alibaba.android.mercury.core.Container.components.clear();
        com.alibaba.android.mercury.core.Container.parserClasses.clear();
        com.alibaba.android.mercury.core.Container.requestClasses.clear();
        com.alibaba.android.mercury.core.Container.componentClasses.clear();
        // Must run after the clearing; in the reverse order the registrations made here would be
        // wiped straight away.
        com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
    }

    /** Opens a screen by its route, as a link into the app does. */
    private <T extends Activity> T open(String path, Class<T> type) {
        // Navigates through ARouter from the application. Robolectric records the start instead of
        // launching it, and the recorded intent is taken back. The activity is then built with
        // that intent and taken to the resumed state, so any extras the route added reach it.
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build(path).navigation(app);
        android.content.Intent intent = shadowOf(app).getNextStartedActivity();
        // Fails with the actual class when the path routes somewhere else. If nothing was started,
        // the intent is null and the next call throws instead.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Collects the text of every TextView that isShown reports visible, depth first in child
     * order. isShown needs every parent visible and the chain to end at a window's root, so this
     * fits views inside a shown activity's decor view. Buttons and edit fields are TextViews and
     * are collected too.
     */
    private static List<String> texts(android.view.View view) {
        List<String> out = new ArrayList<>();
        // Children are visited even under a hidden group, but a hidden ancestor makes them fail
        // isShown, so they add nothing.
        if (view instanceof android.widget.TextView && view.isShown()) {
            out.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    /** The texts a list row shows (a row not yet attached is not "shown", so visibility decides). */
    private static List<String> rowTexts(android.view.View view) {
        // Unlike texts, a view marked INVISIBLE or GONE ends the walk for its whole subtree. Texts
        // under a hidden panel are left out even though the row itself is detached.
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return out;
        }
        if (view instanceof android.widget.TextView) {
            out.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(rowTexts(group.getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void batchRegisterPairsEveryPrefixWithEverySuffixAndNamesTheInvalidOnes() throws Exception {
        // Drives the batch register screen in order: suffixes from the container answer, prefixes
        // typed, a validity check whose invalid names are listed in a dialog, and the hand-off of
        // every prefix and suffix pair to the batch search.
        answerFromFolder();
        // The suffix answer lists com and net, and the screen adds a select-all entry in front of
        // them.
        answer(CONTAINER, "{\"result\":[\"com\",\"net\"]}");
        final DomainBatchRegisterActivity screen = open("/app/domain/batchRegister", DomainBatchRegisterActivity.class);
        // 3 = the select-all entry plus the two answered suffixes.
        await(() -> screen.suffixStates.size() == 3);
        // The suffix cells as the list binds them: select-all first, then each suffix.
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.domain_suffixs);
        List<String> shown = new ArrayList<>();
        android.view.View selectAll = null;
        // Cells are made and bound directly through the adapter rather than read from the
        // RecyclerView's laid-out children, so the check does not depend on a layout pass having
        // run.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            androidx.recyclerview.widget.RecyclerView.ViewHolder holder =
                    list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            android.widget.TextView cell = holder.itemView.findViewById(R.id.suffix);
            shown.add(cell.getText().toString());
            if (i == 0) {
                selectAll = cell;
            }
        }
        // The bound cells put a dot before each answered suffix: com is shown as .com.
        assertEquals(java.util.Arrays.asList(screen.getString(R.string.select_all), ".com", ".net"), shown);

        // Nothing typed: no next step.
        selectAll.performClick();
        assertFalse(screen.nextStepButton.isEnabled());

        // Two prefixes split by a full-width comma, one of them capitalised. The final assertion
        // shows the input is split on that comma and lower-cased, so Shop becomes shop in the
        // pairs.
        screen.domainPrefixInput.setText("Shop，blog");
        assertTrue(screen.nextStepButton.isEnabled());

        // The service reports one of the four names as not allowed: it is named, and no search opens.
        answer(CONTAINER, "{\"result\":[{\"name\":\"shop.com\",\"isValid\":true},{\"name\":\"shop.net\",\"isValid\":true},"
                + "{\"name\":\"blog.com\",\"isValid\":false},{\"name\":\"blog.net\",\"isValid\":true}]}");
        // The tests change the answer file between steps, so this answer applies to the check the
        // tap sends. With blog.com marked isValid false, the screen lists just that name and opens
        // no search.
        screen.nextStepButton.performClick();
        // tipsDialog stays null until the check returns, so the wait is on the field before its
        // text is read.
        await(() -> screen.tipsDialog != null);
        assertEquals("blog.com", screen.tipsDialog.contentView.getText().toString());

        // All four allowed: the batch search opens with every pair, lower-cased.
        answer(CONTAINER, "{\"result\":[{\"name\":\"shop.com\",\"isValid\":true}]}");
        screen.nextStepButton.performClick();
        android.content.Intent[] next = new android.content.Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it in a
        // one-slot array. Reading it again would give null.
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Expected order: each prefix in typed order paired with each suffix in list order, 2 x 2
        // = 4 names, all lower case.
        assertEquals(java.util.Arrays.asList("shop.com", "shop.net", "blog.com", "blog.net"),
                next[0].getStringArrayListExtra(DomainBatchSearchResultActivity.EXTRA_DOMAINS));
    }

    // ---- OSS: a bucket's cross-origin rules, one row a rule

    @Test
    public void corsRuleRowsShowTheirOriginsOverTheirMethods() {
        // A plain activity only supplies the context. XDomainAdapter is given a ListView as its
        // parent and one rule with two origins and two methods.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        com.alibaba.aliyun.biz.products.oss.bucket.XDomainAdapter adapter =
                new com.alibaba.aliyun.biz.products.oss.bucket.XDomainAdapter(page);
        android.widget.ListView list = new android.widget.ListView(page);
        adapter.setListView(list);
        com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response.CORSRule rule =
                new com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response.CORSRule();
        rule.allowedOrigins = java.util.Arrays.asList("https://a.example", "https://b.example");
        rule.allowedMethods = java.util.Arrays.asList("GET", "PUT");
        adapter.setList(java.util.Collections.singletonList(rule));
        // Origins are joined with a comma and no space on one line, and methods are joined the
        // same way after the Method: label, in that row order. rowTexts is used because the row is
        // never attached to a window.
        assertEquals(java.util.Arrays.asList("https://a.example,https://b.example", "Method: GET,PUT"),
                rowTexts(adapter.getView(0, null, list)));
    }

    // ---- OSS: the console home (/oss/home) asks whether the account has the service open

    @Test
    public void ossHomeShowsItsTabsWhenTheServiceIsOpenAndTheOpeningPageWhenNot() throws Exception {
        // Opens the home twice, once with the service answered as enabled and once as not, each
        // screen built from the answer present when it was opened.
        answerFromFolder();
        answer(CONTAINER, "{\"model\":{\"enabled\":true,\"serviceCode\":\"oss\"}}");
        final com.alibaba.aliyun.biz.products.oss.home.OssHomeActivity opened =
                open("/oss/home", com.alibaba.aliyun.biz.products.oss.home.OssHomeActivity.class);
        // Enabled: the tab slide view turns visible, the empty layout is gone, and the first tab,
        // index 0, is selected.
        await(() -> opened.findViewById(R.id.tab_slide_view).getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.GONE, opened.findViewById(R.id.null_layout).getVisibility());
        assertEquals(0, opened.getCurrentTab());

        // Rewriting the container answer before the second open makes only the second screen read
        // enabled false.
        answer(CONTAINER, "{\"model\":{\"enabled\":false,\"serviceCode\":\"oss\"}}");
        final com.alibaba.aliyun.biz.products.oss.home.OssHomeActivity closed =
                open("/oss/home", com.alibaba.aliyun.biz.products.oss.home.OssHomeActivity.class);
        // Disabled: the empty layout shows the oss_null_title text and the tabs stay hidden.
        await(() -> closed.findViewById(R.id.null_layout).getVisibility() == android.view.View.VISIBLE);
        assertEquals(closed.getString(R.string.oss_null_title),
                ((android.widget.TextView) closed.findViewById(R.id.null_oss_title)).getText().toString());
        assertEquals(android.view.View.GONE, closed.findViewById(R.id.tab_slide_view).getVisibility());
    }

    @Test
    public void ossHomeBucketTabListsTheAccountsBuckets() throws Exception {
        // The account's buckets are the storage root's subfolders, backups and photos, so two rows
        // are expected. The signature answer gives the client a signature, so the listing
        // succeeds.
        answerFromFolder();
        File root = folder.newFolder("oss");
        new File(root, "backups").mkdirs();
        new File(root, "photos").mkdirs();
        System.setProperty(OSSClient.SETTING, root.getPath());
        answer(CONTAINER, "{\"model\":{\"enabled\":true,\"serviceCode\":\"oss\"}}");
        // The signature result is itself a JSON text holding sigResult, so its inner quotes are
        // escaped twice: once for that inner text and once for the Java string.
        answer("mtop.aliyun.console.mobile.oss.getSignature", "{\"result\":\"{\\\"sigResult\\\":\\\"OSS ak:sig\\\"}\"}");
        Application app = RuntimeEnvironment.getApplication();
        // The tab_ extra set to list picks the start tab; the routed intent is taken from the
        // application's started list and built directly.
        ARouter.getInstance().build("/oss/home").withString("tab_", "list").navigation(app);
        final com.alibaba.aliyun.biz.products.oss.home.OssHomeActivity home = Robolectric.buildActivity(
                com.alibaba.aliyun.biz.products.oss.home.OssHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // getInstanceListFragment may be null until the tab is created, so it is checked before
        // its adapter is read.
        await(() -> home.getInstanceListFragment() != null && home.getInstanceListFragment().getAdapter().getCount() == 2);
        com.alibaba.aliyun.biz.products.oss.instance.list.OssInstanceListFragment list = home.getInstanceListFragment();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are drawn through the adapter with no recycled view and the fragment's own list
            // as parent; containsAll lets rows carry other texts besides the names.
            shown.addAll(rowTexts(list.getAdapter().getView(i, null, list.listView)));
        }
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("backups", "photos")));
    }

    // ---- OSS: browse a bucket (/oss/browser) through the SDK stand-in's folder

    /** As the system does, binding the transfer service hands over that service's own binder. */
    private static void bindTransferService() {
        // Robolectric does not bind real services by itself. The shadow application is told that
        // binding an intent for OSSTaskService connects to the binder returned by a created
        // instance of that service, so screens that bind it get a working connection.
        Application app = RuntimeEnvironment.getApplication();
        android.content.Intent service = new android.content.Intent(app, com.alibaba.aliyun.biz.products.oss.object.OSSTaskService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service, service.getComponent(),
                Robolectric.buildService(com.alibaba.aliyun.biz.products.oss.object.OSSTaskService.class, service)
                        .create().get().onBind(service));
    }

    /**
     * Opens the object browser for a bucket through /oss/browser with a fixed region and endpoint,
     * and returns the resumed activity. Callers take its first fragment as the object list.
     */
    private com.alibaba.aliyun.biz.products.oss.object.ObjectListActivity browse(String bucket) {
        Application app = RuntimeEnvironment.getApplication();
        // The binding is registered before the activity is built, so it is in place by the time
        // setup runs.
        bindTransferService();
        ARouter.getInstance().build("/oss/browser").withString("regionId", "cn-hangzhou")
                .withString("endPoint", "oss-cn-hangzhou.aliyuncs.com").withString("bucketName", bucket)
                .navigation(app);
        android.content.Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(com.alibaba.aliyun.biz.products.oss.object.ObjectListActivity.class, intent)
                .setup().get();
    }

    @Test
    public void objectBrowserListsTheBucketsFilesAndFolders() throws Exception {
        // Three objects, one of them under the photos prefix. The top level of the bucket should
        // list the folder photos/ and the two files.
        answerFromFolder();
        File root = folder.newFolder("oss");
        for (String key : new String[]{"photos/a.jpg", "notes.txt", "report.pdf"}) {
            File object = new File(root, "bucket-1/" + key);
            object.getParentFile().mkdirs();
            Files.write(object.toPath(), key.getBytes(StandardCharsets.UTF_8));
        }
        // Set after the files exist; clearSettings removes it after the test.
        System.setProperty(OSSClient.SETTING, root.getPath());
        answer("mtop.aliyun.console.mobile.oss.getSignature", "{\"result\":\"{\\\"sigResult\\\":\\\"OSS ak:sig\\\"}\"}");

        final com.alibaba.aliyun.biz.products.oss.object.ObjectListActivity screen = browse("bucket-1");
        // The title bar shows the bucket name taken from the route's bucketName extra.
        assertEquals("bucket-1", ((android.widget.TextView) screen.findViewById(R.id.title)).getText().toString());
        final com.alibaba.aliyun.biz.products.oss.object.ObjectListFragment list =
                (com.alibaba.aliyun.biz.products.oss.object.ObjectListFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // 3 = photos/ as a folder row plus notes.txt and report.pdf; the nested a.jpg is not a row
        // of its own.
        await(() -> list.getAdapter().getCount() == 3);
        // The rows as the list draws them.
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.addAll(rowTexts(list.getAdapter().getView(i, null, list.listView)));
        }
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("photos/", "notes.txt", "report.pdf")));
    }

    @Test
    public void objectBrowserSaysSoWhenTheBucketIsMissing() throws Exception {
        // An empty storage root: no bucket folder exists, so listing no-such-bucket fails and the
        // screen reports it in a toast.
        answerFromFolder();
        File root = folder.newFolder("oss");
        System.setProperty(OSSClient.SETTING, root.getPath());
        answer("mtop.aliyun.console.mobile.oss.getSignature", "{\"result\":\"{\\\"sigResult\\\":\\\"OSS ak:sig\\\"}\"}");
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.init(RuntimeEnvironment.getApplication());
        // No toast of an earlier test stands for this one.
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.setCurrentToast(null);

        browse("no-such-bucket");
        // The toast's message is read from its content TextView, whose id comes from the uikit
        // resources rather than the app's R. It must equal the bucket-missing text that
        // ossFailuresReadAsTheServiceErrorTexts gets from errorMessage.
        await(() -> com.alibaba.aliyun.uikit.toolkit.AliyunUI.getCurrentToast() != null);
        assertEquals("Bucket不存在", ((android.widget.TextView) com.alibaba.aliyun.uikit.toolkit.AliyunUI.getCurrentToast()
                .toast.getView().findViewById(com.alibaba.aliyun.uikit.R.id.content)).getText().toString());
    }

    @Test
    public void deletingAFolderOfMoreThanOnePageDeletesEveryObjectWhenAPageEndsOnAKeyWithAPercentSign() throws Exception {
        // Builds a folder holding 100 objects, more than one listing page, with the key that ends
        // the first page containing a percent sign. Every object must be deleted, including the
        // one on the second page.
        answerFromFolder();
        File root = folder.newFolder("oss");
        File notes = new File(root, "bucket-1/notes");
        notes.mkdirs();
        // Keys 000.txt to 097.txt, 98 objects, zero-padded so their string order matches their
        // number order.
        for (int i = 0; i < 98; i++) {
            Files.write(new File(notes, String.format("%03d.txt", i)).toPath(), new byte[]{1});
        }
        // With the folder's own key, the hundredth key: the last of the first page.
        Files.write(new File(notes, "098-100%.txt").toPath(), new byte[]{1});
        // 099.txt sorts after 098-100%.txt because 8 comes before 9, so it is the only key on the
        // second page. It is deleted only if that page is asked for starting after the percent
        // key.
        Files.write(new File(notes, "099.txt").toPath(), new byte[]{1});
        System.setProperty(OSSClient.SETTING, root.getPath());
        answer("mtop.aliyun.console.mobile.oss.getSignature", "{\"result\":\"{\\\"sigResult\\\":\\\"OSS ak:sig\\\"}\"}");
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.setCurrentToast(null);

        final com.alibaba.aliyun.biz.products.oss.object.ObjectListFragment list =
                (com.alibaba.aliyun.biz.products.oss.object.ObjectListFragment) browse("bucket-1").getSupportFragmentManager().getFragments().get(0);
        // 1 = the single notes/ folder row at the bucket's top level.
        await(() -> list.getAdapter().getCount() == 1);
        // deleteDirectory is called directly with the folder key, trailing slash included, rather
        // than through the row's menu.
        list.deleteDirectory("notes/");
        await(() -> com.alibaba.aliyun.uikit.toolkit.AliyunUI.getCurrentToast() != null);
        // The toast must say Deleted, and the folder on disk must be left with 0 of its 100 files.
        assertEquals("Deleted", toastText());
        assertEquals(0, notes.list().length);
    }

    // ---- OSS: the transfer lists kept across starts

    @Test
    public void queueingADownloadKeepsTheSavedFinishedOnes() {
        // A finished download, saved under FINISH_CACHE_KEY in the user cache as the JSON that
        // OSSObjectUtils.buildJson makes, as an earlier run would leave it.
        com.alibaba.aliyun.biz.products.oss.object.OSSTask done = new com.alibaba.aliyun.biz.products.oss.object.OSSTask();
        done.taskType = com.alibaba.aliyun.biz.products.oss.object.OSSTask.TYPE_DOWNLOAD;
        done.httpEndPoint = "oss-cn-hangzhou.aliyuncs.com";
        done.bucketName = "bucket-1";
        done.objectKey = "notes.txt";
        done.localFile = "/sdcard/Download/notes.txt";
        done.status = com.alibaba.aliyun.biz.products.oss.object.OSSTask.STATUS_SUCCESS;
        com.alibaba.android.utils.io.CacheUtils.user.saveString(com.alibaba.aliyun.biz.products.oss.object.OSSDownloadTaskManager.FINISH_CACHE_KEY,
                com.alibaba.aliyun.biz.products.oss.object.OSSObjectUtils.buildJson(java.util.Collections.singletonList(done)));

        // A second download, with no status set, is queued through a fresh manager.
        com.alibaba.aliyun.biz.products.oss.object.OSSTask next = new com.alibaba.aliyun.biz.products.oss.object.OSSTask();
        next.taskType = com.alibaba.aliyun.biz.products.oss.object.OSSTask.TYPE_DOWNLOAD;
        next.httpEndPoint = "oss-cn-hangzhou.aliyuncs.com";
        next.bucketName = "bucket-1";
        next.objectKey = "report.pdf";
        next.localFile = "/sdcard/Download/report.pdf";
        // addTask must report true for the new task.
        assertTrue(new com.alibaba.aliyun.biz.products.oss.object.OSSDownloadTaskManager(RuntimeEnvironment.getApplication()).addTask(next));

        // Another fresh manager reads the cache again in init and must count 1 task and 1 finished
        // one, so queueing did not drop the saved finished entry.
        com.alibaba.aliyun.biz.products.oss.object.OSSDownloadTaskManager restarted =
                new com.alibaba.aliyun.biz.products.oss.object.OSSDownloadTaskManager(RuntimeEnvironment.getApplication());
        restarted.init();
        assertEquals(1, restarted.getTaskCount());
        assertEquals(1, restarted.getFinishedCount());
    }

    // ---- OSS: create a bucket (/oss/createbucket): risk check, then the SDK stand-in signs and creates it

    private static String toastText() {
        // Reads the current toast's message text. It throws when no toast has been shown since the
        // last setCurrentToast(null), so callers await a non-null toast first.
        return ((android.widget.TextView) com.alibaba.aliyun.uikit.toolkit.AliyunUI.getCurrentToast()
                .toast.getView().findViewById(com.alibaba.aliyun.uikit.R.id.content)).getText().toString();
    }

    @Test
    public void createBucketRefusesABadOrTakenNameAndCreatesANewOneInTheFirstRegion() throws Exception {
        // Creates buckets against a root that already holds taken. A name with a leading hyphen
        // keeps OK disabled, an existing name fails with a toast and leaves the screen open, and a
        // new name is created in the one configured region.
        answerFromFolder();
        File root = folder.newFolder("oss");
        new File(root, "taken").mkdirs();
        System.setProperty(OSSClient.SETTING, root.getPath());
        // The risk check answers noRisk true, so the create goes on to the signed request.
        answer("mtop.aliyun.console.mobile.risk.findRisk", "{\"result\":{\"noRisk\":true}}");
        answer("mtop.aliyun.console.mobile.oss.getSignature", "{\"result\":\"{\\\"sigResult\\\":\\\"OSS ak:sig\\\"}\"}");
        // The regions come from the app's kept remote settings.
        String regions = "biz_business_common_config:oss_region";
        // One region only, so the screen's first region, and with it the endpoint, come from this
        // entry. The key is deleted in finally because the app cache outlives the test.
        com.alibaba.android.utils.io.CacheUtils.app.saveString(regions, "[{\"regionName\":\"East 1\","
                + "\"regionEn\":\"cn-hangzhou\",\"internetEndpoint\":\"oss-cn-hangzhou.aliyuncs.com\"}]");
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.setCurrentToast(null);
        try {
            final com.alibaba.aliyun.biz.products.oss.bucket.OssCreateBucketActivity screen =
                    open("/oss/createbucket", com.alibaba.aliyun.biz.products.oss.bucket.OssCreateBucketActivity.class);
            // The endpoint shown is the first region's internetEndpoint.
            assertEquals("oss-cn-hangzhou.aliyuncs.com", screen.endpointItem.getContent());

            // A leading hyphen disables OK without any request being sent.
            screen.nameItem.setContent("-photos");
            assertFalse(screen.okButton.isEnabled());

            screen.nameItem.setContent("taken");
            screen.okButton.performClick();
            await(() -> com.alibaba.aliyun.uikit.toolkit.AliyunUI.getCurrentToast() != null);
            // startsWith rather than equals: the toast must begin with the create-failed text, and
            // the assertion allows anything after it.
            assertTrue(toastText(), toastText().startsWith("创建Bucket失败"));
            // The screen stays open after the failure, so the name can be changed and sent again.
            assertFalse(screen.isFinishing());

            screen.nameItem.setContent("photos-2024");
            screen.okButton.performClick();
            // On success the screen finishes and the toast reports it.
            await(screen::isFinishing);
            assertTrue(screen.isFinishing());
            assertEquals("创建成功", toastText());
            // The test expects the created bucket's settings in root/.meta/photos-2024.properties.
            // acl private and storageClass Standard are what the screen sent when nothing else was
            // picked.
            java.util.Properties meta = new java.util.Properties();
            try (java.io.InputStream in = new java.io.FileInputStream(new File(root, ".meta/photos-2024.properties"))) {
                meta.load(in);
            }
            assertEquals("private", meta.getProperty("acl"));
            assertEquals("Standard", meta.getProperty("storageClass"));
        } finally {
            // Runs even when an assertion fails, so the saved region list never reaches another
            // test.
            com.alibaba.android.utils.io.CacheUtils.app.deleteObject(regions);
        }
    }

    @Test
    public void createBucketOffersTheBundledRegionsWhenNoSettingsCame() throws Exception {
        // With no region setting saved, the app service's init is expected to fill the cache from
        // the bundled constants, giving more than one region. Picking the second region must
        // change both the region row and the endpoint.
        answerFromFolder();
        // The start's app service copies the bundled constants into the cache on a new install.
        ARouter.getInstance().navigation(com.alibaba.aliyun.base.service.AppService.class).init(RuntimeEnvironment.getApplication());
        final com.alibaba.aliyun.biz.products.oss.bucket.OssCreateBucketActivity screen =
                open("/oss/createbucket", com.alibaba.aliyun.biz.products.oss.bucket.OssCreateBucketActivity.class);
        String firstEndpoint = screen.endpointItem.getContent();
        // Tapping the region row opens a wheel picker inside the activity's own window, found
        // there by the options1 id.
        screen.regionItem.performClick();
        android.view.View window = screen.getWindow().getDecorView();
        android.widget.NumberPicker wheel = window.findViewById(R.id.options1);
        assertNotNull(wheel);
        String[] shown = wheel.getDisplayedValues();
        // More than one value shows the bundled list is in use, and the first value is the one
        // already chosen on the row.
        assertTrue(java.util.Arrays.toString(shown), shown != null && shown.length > 1);
        assertEquals(shown[0], screen.regionItem.getContent());

        // Index 1 is the second region. Submitting copies it to the region row and replaces the
        // endpoint with a non-empty one that differs from the first.
        wheel.setValue(1);
        window.findViewById(R.id.btnSubmit).performClick();
        assertEquals(shown[1], screen.regionItem.getContent());
        assertFalse(screen.endpointItem.getContent().isEmpty());
        assertFalse(firstEndpoint.equals(screen.endpointItem.getContent()));
    }

    // ---- OSS: a bucket's page (/oss/detail, as the bucket list opens it) and its ACL setting

    private com.alibaba.aliyun.biz.products.oss.instance.detail.OssMonitorActivity bucketInfoTab() {
        // Opens the bucket page as the bucket list does, for bucket photos in cn-hangzhou with
        // private ACL and Standard class, and selects its info tab. Callers write the answers the
        // info tab asks for before calling it.
        Application app = RuntimeEnvironment.getApplication();
        bindTransferService();
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // What the bucket list's row does: open the page, then keep the bucket for its tabs.
        com.alibaba.aliyun.biz.products.oss.instance.detail.OssMonitorActivity.startActivity(list, "6", "photos", "photos",
                "cn-hangzhou", "private", "Standard");
        // OssHelper keeps the bucket name and region in static state; they are set before the page
        // is built, as the bucket list's row does.
        com.alibaba.aliyun.biz.products.oss.OssHelper.setBucketName("photos");
        com.alibaba.aliyun.biz.products.oss.OssHelper.setRegionId("cn-hangzhou");
        final com.alibaba.aliyun.biz.products.oss.instance.detail.OssMonitorActivity page = Robolectric.buildActivity(
                com.alibaba.aliyun.biz.products.oss.instance.detail.OssMonitorActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // TAB_INDEX_INFO is read from the page instance. Selecting it makes the info tab the shown
        // one before the page is returned.
        page.tabSlideView.setCurrentPage(page.TAB_INDEX_INFO);
        return page;
    }

    @Test
    public void bucketPageShowsTheBucketsSettingsOnItsInfoTab() throws Exception {
        // The basic info answer carries storage, ACL, class, logging target and prefix, a referer
        // list, the empty-referer flag and two CORS rules, and the info tab shows each one in its
        // own words.
        answerFromFolder();
        answer("mtop.aliyun.console.mobile.oss.getbucketbasicinfo", "{\"result\":{\"region\":\"cn-hangzhou\",\"storage\":\"12 GB\","
                + "\"acl\":\"public-read\",\"storageClass\":\"Standard\",\"targetBucket\":\"logs\",\"targetPrefix\":\"photos/\","
                + "\"refererList\":[\"a.example\"],\"allowEmptyReferer\":true,\"bucketCors\":[{},{}]}}");
        final com.alibaba.aliyun.biz.products.oss.instance.detail.OssMonitorActivity page = bucketInfoTab();
        assertEquals("photos", page.instanceNameView.getText().toString());
        // Waits on the storage value as the sign that the answer has been drawn, then reads every
        // shown text once.
        await(() -> texts(page.getWindow().getDecorView()).contains("12 GB"));
        List<String> shown = texts(page.getWindow().getDecorView());
        // Expected mappings: acl public-read shows as its localized label, allowEmptyReferer true
        // as the allow word, and two CORS entries, even empty ones, as a count of 2 with its unit.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("12 GB", "公共读", "允许", "a.example", "logs", "photos/", "2 条")));
    }

    @Test
    public void bucketAclIsChangedToThePickedOneAndTheInfoReloaded() throws Exception {
        // Opens the ACL screen from the info tab's edit, picks the second option, and saves twice.
        // First the service refuses with booleanValue false; then it accepts and the info tab
        // reloads the new ACL.
        answerFromFolder();
        answer("mtop.aliyun.console.mobile.oss.getbucketbasicinfo", "{\"result\":{\"storage\":\"12 GB\",\"acl\":\"private\"}}");
        answer("mtop.aliyun.console.mobile.oss.setbucketacl", "{\"result\":{\"booleanValue\":false}}");
        final com.alibaba.aliyun.biz.products.oss.instance.detail.OssMonitorActivity page = bucketInfoTab();
        // Waits for the private label from the first info answer.
        await(() -> texts(page.getWindow().getDecorView()).contains("私有"));
        page.findViewById(R.id.acl_edit).performClick();
        final com.alibaba.aliyun.biz.products.oss.bucket.OssBucketAclMgrActivity acl =
                next(page, com.alibaba.aliyun.biz.products.oss.bucket.OssBucketAclMgrActivity.class);
        // The ACL screen opens on the bucket's current ACL label.
        assertTrue(rowTexts(acl.aclItem).contains("私有"));
        com.alibaba.aliyun.uikit.pickerview.OptionsPickerView picker = acl.aclItem.getPickerView();
        // Option index 1 is expected to map to public-read. The picker is shown and the looper
        // idled so its submit button can be found and clicked.
        picker.setSelectOptions(1);
        picker.show();
        ShadowLooper.idleMainLooper();
        picker.findViewById(R.id.btnSubmit).performClick();
        // aclValue holds the API value, not the label shown to the user.
        assertEquals("public-read", acl.aclValue);
        // Refused: the page says so and stays for another try.
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.setCurrentToast(null);
        // Save is the header's right text. booleanValue false counts as a refusal: the toast
        // carries the generic msg_api_fail text and the screen stays open.
        acl.header.findViewById(R.id.right_tv).performClick();
        await(() -> com.alibaba.aliyun.uikit.toolkit.AliyunUI.getCurrentToast() != null);
        assertTrue(rowTexts(com.alibaba.aliyun.uikit.toolkit.AliyunUI.getCurrentToast().toast.getView()).contains(acl.getString(R.string.msg_api_fail)));
        assertFalse(acl.isFinishing());

        // Both answers are rewritten before the second save. The set call succeeds, and the reload
        // after it reads public-read, so the info tab's label changes once the ACL screen
        // finishes.
        answer("mtop.aliyun.console.mobile.oss.setbucketacl", "{\"result\":{\"booleanValue\":true}}");
        answer("mtop.aliyun.console.mobile.oss.getbucketbasicinfo", "{\"result\":{\"storage\":\"12 GB\",\"acl\":\"public-read\"}}");
        acl.header.findViewById(R.id.right_tv).performClick();
        await(acl::isFinishing);
        assertTrue(acl.isFinishing());
        await(() -> texts(page.getWindow().getDecorView()).contains("公共读"));
        assertTrue(texts(page.getWindow().getDecorView()).contains("公共读"));
    }

    @Test
    public void theReplicationAnswerArrivingAfterTheBucketPageIsLeftDrawsNothing() throws Exception {
        // Builds the bucket page, selects its info tab, and runs the main looper one task at a
        // time until the pager has made the replication tab. The page is then destroyed while that
        // tab's request is still pending, and the tab must draw nothing.
        answerFromFolder();
        answer("mtop.aliyun.console.mobile.oss.getbucketreplicationrule", "{\"result\":{\"opened\":false}}");
        bindTransferService();
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        com.alibaba.aliyun.biz.products.oss.instance.detail.OssMonitorActivity.startActivity(list, "6", "photos", "photos",
                "cn-hangzhou", "private", "Standard");
        org.robolectric.android.controller.ActivityController<com.alibaba.aliyun.biz.products.oss.instance.detail.OssMonitorActivity> page =
                Robolectric.buildActivity(com.alibaba.aliyun.biz.products.oss.instance.detail.OssMonitorActivity.class,
                        shadowOf(list).getNextStartedActivity()).setup();
        // The Info tab: the pager builds the Replication tab beside it, which asks for its rule; the user leaves first.
        page.get().tabSlideView.setCurrentPage(page.get().TAB_INDEX_INFO);
        // runOneTask, not a full idle, so the loop stops as soon as the tab exists; idling the
        // whole queue could deliver the answer while the page is still alive.
        while (page.get().tabSlideView.getFragment(page.get().TAB_INDEX_COPY) == null) {
            shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
        com.alibaba.aliyun.biz.products.oss.bucket.OssCrossRegionCopyFragment replication =
                (com.alibaba.aliyun.biz.products.oss.bucket.OssCrossRegionCopyFragment) page.get().tabSlideView.getFragment(page.get().TAB_INDEX_COPY);
        // pause, stop and destroy are called in the order the controller needs for a resumed
        // activity.
        page.pause().stop().destroy();
        // About 300 ms of sleeps and idles give the pending answer time to arrive after the page
        // is destroyed.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        // 0 children: the late answer added no rule views to the destroyed page's container.
        assertEquals(0, replication.containerLL.getChildCount());
    }

    @Test
    public void bucketCorsRulesAreListedAndARowOpensItsDetail() throws Exception {
        // Two CORS rules are answered. The CORS screen lists them between the list's header and
        // footer rows, and a tap on the second opens its detail carrying that rule.
        answerFromFolder();
        answer("mtop.aliyun.console.mobile.oss.getbucketcors", "{\"result\":[{\"allowedOrigins\":[\"a.example\"],\"allowedMethods\":[\"GET\"]},"
                + "{\"allowedOrigins\":[\"b.example\"],\"allowedMethods\":[\"PUT\"],\"maxAgeSeconds\":60}]}");
        com.alibaba.aliyun.biz.products.oss.instance.detail.OssMonitorActivity page = bucketInfoTab();
        // One idle so the info tab is drawn before its xdomain row is clicked.
        ShadowLooper.idleMainLooper();
        page.findViewById(R.id.xdomain).performClick();
        final com.alibaba.aliyun.biz.products.oss.bucket.OssXDomainSettingActivity cors =
                next(page, com.alibaba.aliyun.biz.products.oss.bucket.OssXDomainSettingActivity.class);
        android.widget.ListView list = ((com.alibaba.aliyun.uikit.listview.PullToRefreshListView) cors.findViewById(R.id.list_content)).getRefreshableView();
        // A ListView with header or footer views wraps its adapter, and the wrapper's count
        // includes them: 2 rules with one header and one footer read 4.
        await(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 2 + list.getFooterViewsCount());
        // The second rule's position is the header count plus 1, so with one header it is position
        // 2.
        int row = list.getHeaderViewsCount() + 1;
        List<String> shown = rowTexts(list.getAdapter().getView(row, null, list));
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("b.example", "Method: PUT")));
        // The same number is passed as the position and as the id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        android.content.Intent opened = shadowOf(cors).getNextStartedActivity();
        assertEquals(com.alibaba.aliyun.biz.products.oss.bucket.OssXDomainRuleDetailActivity.class.getName(), opened.getComponent().getClassName());
        // maxAgeSeconds 60 from the answer travels to the detail screen inside the parcelable
        // CORSRule extra named item.
        assertEquals(Integer.valueOf(60), opened.<com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response.CORSRule>getParcelableExtra("item").maxAgeSeconds);
    }

    // ---- DNS: list my DNS domains (/dns/home, its domain tab)

    @Test
    public void dnsHomeListsTheAccountsDomains() throws Exception {
        // One OPENAPI answer with two domains fills the domain tab of the DNS home.
        answerFromFolder();
        answer(OPENAPI, "{\"success\":true,\"code\":\"200\",\"data\":{\"totalCount\":2,\"pageNumber\":1,\"pageSize\":20,"
                + "\"domains\":{\"domain\":[{\"domainName\":\"shop.example\",\"recordCount\":3},"
                + "{\"domainName\":\"blog.example\",\"recordCount\":1}]}}}");
        final com.alibaba.aliyun.biz.products.dns.DnsHomeActivity screen =
                open("/dns/home", com.alibaba.aliyun.biz.products.dns.DnsHomeActivity.class);
        final com.alibaba.aliyun.biz.products.dns.DnsDomainListFragment[] tab = new com.alibaba.aliyun.biz.products.dns.DnsDomainListFragment[1];
        await(() -> {
            android.view.View root = screen.getWindow().getDecorView();
            // Each poll measures and lays out the decor view at a fixed 1080 by 1920, so views
            // that wait for a layout pass, such as a pager, can make their pages before the
            // fragments are searched.
            root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            // If several DnsDomainListFragment instances exist, the last one in the manager's list
            // is kept.
            for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof com.alibaba.aliyun.biz.products.dns.DnsDomainListFragment) {
                    tab[0] = (com.alibaba.aliyun.biz.products.dns.DnsDomainListFragment) f;
                }
            }
            // Done only when the tab exists and its adapter holds both answered domains.
            return tab[0] != null && tab[0].getAdapter().getCount() == 2;
        });
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < tab[0].getAdapter().getCount(); i++) {
            shown.addAll(rowTexts(tab[0].getAdapter().getView(i, null, tab[0].listView)));
        }
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("shop.example", "blog.example")));
    }

    @Test
    public void dnsHomeAddsADomainAndAsksForTheNameWhenItIsEmpty() throws Exception {
        // Adds a domain from the DNS home. Saving with an empty name shows the input's error and
        // stays; saving new.example finishes with RESULT_OK once AddDomain is answered.
        answerFromFolder();
        answer(OPENAPI + ".DescribeDomainGroups", "{\"success\":true,\"code\":\"200\",\"data\":{\"totalCount\":1,"
                + "\"domainGroups\":{\"domainGroup\":[{\"groupId\":\"g-1\",\"groupName\":\"shops\"}]}}}");
        answer(OPENAPI + ".AddDomain", "{\"success\":true,\"code\":\"200\",\"data\":{\"domainName\":\"new.example\"}}");
        final com.alibaba.aliyun.biz.products.dns.DnsHomeActivity home =
                open("/dns/home", com.alibaba.aliyun.biz.products.dns.DnsHomeActivity.class);
        // selectedGroupIndex turns non-negative once the groups answer is handled, and the add
        // button is used only after that.
        await(() -> home.selectedGroupIndex >= 0);
        home.findViewById(R.id.add).performClick();
        final com.alibaba.aliyun.biz.products.dns.DnsEditDomainActivity add =
                next(home, com.alibaba.aliyun.biz.products.dns.DnsEditDomainActivity.class);
        add.saveButton.performClick();
        // getError returns a CharSequence, so it is turned into a String before comparing;
        // String.valueOf gives the text null when no error is set.
        assertEquals(add.getString(R.string.dns_please_input_domain), String.valueOf(add.domainNameInput.getError()));
        assertFalse(add.isFinishing());

        add.domainNameInput.setText("new.example");
        add.saveButton.performClick();
        await(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }

    @Test
    public void dnsHomeAddsADomainToTheDefaultGroupWhenThatGroupIsNotListed() throws Exception {
        // Same add flow, but the request sent for AddDomain is captured by wrapping the requester
        // stored under key 1. The last request's GroupId must be absent or null, the case the test
        // name covers.
        answerFromFolder();
        answer(OPENAPI + ".DescribeDomainGroups", "{\"success\":true,\"code\":\"200\",\"data\":{\"totalCount\":1,"
                + "\"domainGroups\":{\"domainGroup\":[{\"groupId\":\"g-1\",\"groupName\":\"shops\"}]}}}");
        answer(OPENAPI + ".AddDomain", "{\"success\":true,\"code\":\"200\",\"data\":{\"domainName\":\"new.example\"}}");
        // Keeps the original requester under key 1, both to forward every call to it and to put it
        // back in finally.
        final com.alibaba.android.mercury.facade.IRequest mtop = com.alibaba.android.mercury.core.Container.getRequest(1);
        final List<com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest> sent = new ArrayList<>();
        // A dynamic proxy over IRequest records every CommonOneConsoleRequest passed as the second
        // argument of request, then forwards all calls to the original, so the answers still come
        // from the folder.
        com.alibaba.android.mercury.core.Container.requests.put(1, (com.alibaba.android.mercury.facade.IRequest) java.lang.reflect.Proxy.newProxyInstance(
                com.alibaba.android.mercury.facade.IRequest.class.getClassLoader(), new Class[]{com.alibaba.android.mercury.facade.IRequest.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("request") && args[1] instanceof com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest) {
                        sent.add((com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest) args[1]);
                    }
                    return method.invoke(mtop, args);
                }));
        try {
            final com.alibaba.aliyun.biz.products.dns.DnsHomeActivity home =
                    open("/dns/home", com.alibaba.aliyun.biz.products.dns.DnsHomeActivity.class);
            await(() -> home.selectedGroupIndex >= 0);
            home.findViewById(R.id.add).performClick();
            final com.alibaba.aliyun.biz.products.dns.DnsEditDomainActivity add =
                    next(home, com.alibaba.aliyun.biz.products.dns.DnsEditDomainActivity.class);
            // Waits until the edit screen has its own group list before saving.
            await(() -> !add.domainGroups.isEmpty());
            add.domainNameInput.setText("new.example");
            add.saveButton.performClick();
            await(add::isFinishing);

            // The last captured request is the add; earlier ones are the group lookups.
            com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest added = sent.get(sent.size() - 1);
            assertEquals("AddDomain", added.action);
            org.json.JSONObject params = new org.json.JSONObject(added.params);
            assertEquals("new.example", params.getString("DomainName"));
            // JSONObject.isNull is true both for a missing key and for an explicit null, so either
            // form of GroupId passes.
            assertTrue(params.toString(), params.isNull("GroupId"));
        } finally {
            // The container is process-wide, so the original requester is restored even when an
            // assertion fails.
            com.alibaba.android.mercury.core.Container.requests.put(1, mtop);
        }
    }

    // ---- Domains: the trademark notice of a name (DomainNoticeActivity; opened by class)

    @Test
    public void trademarkNoticeShowsTheClaimsFoundForTheName() throws Exception {
        // The notice screen is built by class with the name under DOMAIN_NAME. The claim check
        // answers a claim key, and the notice lookup's single claim is drawn as text.
        answerFromFolder();
        answer(OPENAPI + ".CheckDomainSunriseClaim", "{\"success\":true,\"code\":\"200\",\"data\":{\"claimKey\":\"ck-1\"}}");
        answer(OPENAPI + ".LookupTmchNotice", "{\"success\":true,\"code\":\"200\",\"data\":{\"claims\":[{\"markName\":\"Shopmark\","
                + "\"jurDesc\":{\"desc\":\"CN\"},\"goodsAndServices\":\"retail\",\"classDescs\":[],\"holders\":[]}]}}");
        Application app = RuntimeEnvironment.getApplication();
        final com.alibaba.aliyun.biz.products.dmanager.DomainNoticeActivity page = Robolectric.buildActivity(
                com.alibaba.aliyun.biz.products.dmanager.DomainNoticeActivity.class,
                new android.content.Intent(app, com.alibaba.aliyun.biz.products.dmanager.DomainNoticeActivity.class)
                        .putExtra(com.alibaba.aliyun.biz.products.dmanager.DomainNoticeActivity.DOMAIN_NAME, "shopmark.example"))
                .setup().get();
        final android.widget.TextView content = page.findViewById(R.id.content);
        await(() -> content.getText().toString().contains("Shopmark"));
        String shown = content.getText().toString();
        // The heading counts the claims, here 1, and the mark name follows its label on a new
        // line, indented with a tab.
        assertTrue(shown, shown.contains("The following 1 Trademarks are listed"));
        assertTrue(shown, shown.contains("Mark: \n\tShopmark"));
    }

    // ---- Virtual hosts: list my hosts (/vm/home)

    @Test
    public void virtualHostListShowsTheAccountsHosts() throws Exception {
        // Two hosts, the second with only a name and a domain, fill the list; then batch renew
        // runs from picking a host to the pay page.
        answerFromFolder();
        answer("mtop.aliyun.console.mobile.host.listHosts", "{\"result\":[{\"hostName\":\"host-a\",\"domain\":\"a.example\",\"saleId\":\"s-1\","
                + "\"ip\":\"10.0.0.1\",\"expireTime\":1731536000000},{\"hostName\":\"host-b\",\"domain\":\"b.example\"}]}");
        final com.alibaba.aliyun.biz.products.vh.VirtualHostManagerListActivity screen =
                open("/vm/home", com.alibaba.aliyun.biz.products.vh.VirtualHostManagerListActivity.class);
        await(() -> screen.getAdapter().getCount() == 2);
        android.widget.ListView list = ((com.alibaba.aliyun.uikit.listview.PullToRefreshListView) screen.findViewById(R.id.list_content)).getRefreshableView();
        List<String> first = rowTexts(screen.getAdapter().getView(0, null, list));
        // The first row prefixes its address with an IP label, and the second row, answered
        // without an ip or sale id, still shows its name.
        assertTrue(first.toString(), first.containsAll(java.util.Arrays.asList("host-a", "a.example", "IP: 10.0.0.1")));
        assertTrue(rowTexts(screen.getAdapter().getView(1, null, list)).contains("host-b"));

        // Renew: in batch mode nothing picked means no confirm; the picked host is ordered and paid on the native page.
        screen.findViewById(R.id.edit).performClick();
        assertFalse(screen.findViewById(R.id.confirm).isEnabled());
        // The click position counts the list's header views, and id 0 is the first host.
        list.performItemClick(screen.getAdapter().getView(0, null, list), list.getHeaderViewsCount(), 0);
        assertTrue(screen.findViewById(R.id.confirm).isEnabled());
        answer("mtop.aliyun.console.mobile.host.prepareOrder", "{\"result\":{\"oks\":[{\"saleId\":\"s-1\",\"productId\":\"p-1\","
                + "\"period\":12,\"money\":120.0,\"originMoney\":150.0}]}}");
        answer("mtop.aliyun.console.mobile.host.createMultiOrderRenew", "{\"result\":{\"stringValue\":\"order-7\"}}");
        // The static payConfig is cleared so the saved viper_app_pay_2 setting is what applies;
        // naming vm in nativePayProduct sends this product to the native pay page.
        com.alibaba.aliyun.utils.viper.ViperConsts.payConfig = null;
        com.alibaba.android.utils.io.CacheUtils.app.saveString("viper_app_pay_2", "{\"nativePayProduct\":[\"vm\"]}");
        try {
            screen.findViewById(R.id.confirm).performClick();
            final com.alibaba.aliyun.biz.products.vh.VirtualHostConfirmOrderActivity confirm =
                    next(screen, com.alibaba.aliyun.biz.products.vh.VirtualHostConfirmOrderActivity.class);
            // 1 = the one priced host in prepareOrder's oks list.
            await(() -> confirm.okAdapter.getCount() == 1);
            List<String> order = texts(confirm.getWindow().getDecorView());
            // Money 120.0 is shown with two decimals behind the currency sign, and the host's
            // domain appears among the order texts.
            assertTrue(order.toString(), order.contains("¥120.00") && order.toString().contains("a.example"));
            // The renew row takes its type from the layout: the add/sub control, no expand panel.
            assertEquals(android.view.View.VISIBLE, confirm.findViewById(R.id.add_sub_layout).getVisibility());
            assertEquals(android.view.View.GONE, confirm.findViewById(R.id.controlPanel).getVisibility());
            confirm.findViewById(R.id.commit_button).performClick();
            final android.content.Intent[] pay = new android.content.Intent[1];
            // Committing creates the renew order, and the pay page's extras carry its id, order-7.
            await(() -> (pay[0] = shadowOf(confirm).getNextStartedActivity()) != null);
            assertEquals(com.alibaba.aliyun.biz.products.vh.VirtualHostPayActivity.class.getName(), pay[0].getComponent().getClassName());
            assertTrue(String.valueOf(pay[0].getExtras()), String.valueOf(pay[0].getExtras()).contains("order-7"));
        } finally {
            // Both the static config and the cached setting are reset, so the next test reads its
            // own pay setting.
            com.alibaba.aliyun.utils.viper.ViperConsts.payConfig = null;
            com.alibaba.android.utils.io.CacheUtils.app.deleteObject("viper_app_pay_2");
        }
    }

    // ---- Domain trading: the domains I won or bought (/dtrade/buyer)

    @Test
    public void buyerPageListsTheDomainsWonOrBought() throws Exception {
        // Two completed trades fill the buyer's list tab, taken as the screen's first fragment.
        answerFromFolder();
        answer("mtop.aliyun.console.mobile.domain.deal.getcompleteddomainlist", "{\"result\":["
                + "{\"domainName\":\"won.example\",\"tradeMoney\":88.0},{\"domainName\":\"bought.example\",\"tradeMoney\":10.0}]}");
        final com.alibaba.aliyun.biz.products.dtrade.DomainBuyerActivity screen =
                open("/dtrade/buyer", com.alibaba.aliyun.biz.products.dtrade.DomainBuyerActivity.class);
        final com.alibaba.aliyun.biz.products.dtrade.DomainTradeGottenDomainFragment tab =
                (com.alibaba.aliyun.biz.products.dtrade.DomainTradeGottenDomainFragment) screen.getSupportFragmentManager().getFragments().get(0);
        await(() -> tab.getAdapter().getCount() == 2);
        List<String> first = rowTexts(tab.getAdapter().getView(0, null, tab.listView));
        // tradeMoney 88.0 is shown behind the currency sign with its one decimal, as answered.
        assertTrue(first.toString(), first.containsAll(java.util.Arrays.asList("won.example", "¥88.0")));
        assertTrue(rowTexts(tab.getAdapter().getView(1, null, tab.listView)).contains("bought.example"));
    }

    // ---- Domains: the discounted offers of a suffix (/domain/discount)

    @Test
    public void discountPageShowsTheOffersOfItsSuffix() throws Exception {
        // The suffix comes from the key_ extra, shop, and is shown with a leading dot. The
        // answer's first section is the banner, and the second holds the offer rows with title,
        // desc and desc1.
        answerFromFolder();
        answer("mtop.aliyun.console.mobile.domain.getDomainDiscountPage", "{\"result\":{\"sectionVoList\":["
                + "{\"items\":[{\"id\":\"com\",\"title\":\"banner\"}]},"
                + "{\"items\":[{\"title\":\"First year\",\"desc\":\"new users\",\"desc1\":\"¥29\"},{\"title\":\"Renewal\",\"desc1\":\"¥69\"}]}]}}");
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/domain/discount").withString("key_", "shop").navigation(app);
        final com.alibaba.aliyun.biz.products.dshop.DnsDiscountActivity screen = Robolectric.buildActivity(
                com.alibaba.aliyun.biz.products.dshop.DnsDiscountActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Waits for the second offer's title, then checks all the texts in one read.
        await(() -> texts(screen.getWindow().getDecorView()).contains("Renewal"));
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList(".shop", "First year", "new users", "¥29", "Renewal", "¥69")));
    }

    // ---- Domains: my domains (/domain/home, its list tab)

    @Test
    public void domainHomeListsMyDomainsWithTheirHolder() throws Exception {
        // The first row shows zhRegistrantOrganization and the second, which has only
        // registrantOrganization, shows that instead.
        answerFromFolder();
        answer(OPENAPI, "{\"success\":true,\"code\":\"200\",\"data\":{\"data\":{\"domain\":["
                + "{\"domainName\":\"mine.example\",\"zhRegistrantOrganization\":\"Holder Ltd\",\"expirationCurrDateDiff\":100},"
                + "{\"domainName\":\"other.example\",\"registrantOrganization\":\"Other Co\"}]}}}");
        final com.alibaba.aliyun.biz.products.dtrade.DomainHomeActivity screen =
                open("/domain/home", com.alibaba.aliyun.biz.products.dtrade.DomainHomeActivity.class);
        // managerListFragment and its adapter are created after the screen, so both are
        // null-checked before the count is read.
        await(() -> screen.managerListFragment != null && screen.managerListFragment.adapter != null
                && screen.managerListFragment.adapter.getCount() == 2);
        com.alibaba.aliyun.biz.products.dtrade.DomainManagerListFragment tab = screen.managerListFragment;
        List<String> first = rowTexts(tab.adapter.getView(0, null, tab.listView));
        assertTrue(first.toString(), first.containsAll(java.util.Arrays.asList("mine.example", "Holder Ltd")));
        assertTrue(rowTexts(tab.adapter.getView(1, null, tab.listView)).contains("Other Co"));
    }

    @Test
    public void domainRowMenuRenewOpensTheRenewOrder() throws Exception {
        // A domain in status 3 with audit SUCCEED is answered; its row menu's renew item must
        // start the list confirm order screen.
        answerFromFolder();
        answer(OPENAPI, "{\"success\":true,\"code\":\"200\",\"data\":{\"data\":{\"domain\":["
                + "{\"domainName\":\"mine.example\",\"domainStatus\":\"3\",\"domainAuditStatus\":\"SUCCEED\"}]}}}");
        final com.alibaba.aliyun.biz.products.dtrade.DomainHomeActivity screen =
                open("/domain/home", com.alibaba.aliyun.biz.products.dtrade.DomainHomeActivity.class);
        await(() -> screen.managerListFragment != null && screen.managerListFragment.adapter != null
                && screen.managerListFragment.adapter.getCount() == 1);
        com.alibaba.aliyun.biz.products.dtrade.DomainManagerListFragment tab = screen.managerListFragment;
        tab.adapter.getView(0, null, tab.listView).findViewById(R.id.more_view).performClick();
        // The more view opens a UIActionSheet, which ShadowDialog reports as the latest dialog
        // once it is shown.
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.alibaba.aliyun.uikit.actionsheet.UIActionSheet);
        com.alibaba.aliyun.uikit.actionsheet.UIActionSheet menu =
                (com.alibaba.aliyun.uikit.actionsheet.UIActionSheet) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Items are matched by their text against domain_btn_renew, so the loop clicks renew at
        // whatever position it has.
        for (int i = 0; i < menu.itemContainer.getChildCount(); i++) {
            android.view.View item = menu.itemContainer.getChildAt(i);
            if (item instanceof android.widget.TextView && screen.getString(R.string.domain_btn_renew)
                    .equals(((android.widget.TextView) item).getText().toString())) {
                item.performClick();
            }
        }
        android.content.Intent renew = shadowOf(screen).getNextStartedActivity();
        // A null intent is compared as null, so a missing start fails with the expected class name
        // instead of throwing.
        assertEquals(com.alibaba.aliyun.biz.products.dmanager.DomainListConfirmOrderActivity.class.getName(),
                renew == null ? null : renew.getComponent().getClassName());
    }

    @Test
    public void dnsHomeHeaderControlsHoldTheirPicturesAndTheRegisterPageHasItsTitle() throws Exception {
        // Checks the DNS home's header: back and add show images, the search view has its content
        // description, and the group label sits directly in its title layout. Also checks that the
        // register landing's header title is domain_label_register_title.
        answerFromFolder();
        com.alibaba.aliyun.biz.products.dns.DnsHomeActivity dns =
                open("/dns/home", com.alibaba.aliyun.biz.products.dns.DnsHomeActivity.class);
        assertNotNull(((android.widget.ImageView) dns.findViewById(R.id.header_back)).getDrawable());
        assertNotNull(((android.widget.ImageView) dns.findViewById(R.id.add)).getDrawable());
        assertEquals(dns.getString(R.string.action_search), dns.findViewById(R.id.search).getContentDescription());
        // The parent check pins the group label's place in the layout tree, not just its presence.
        assertEquals(dns.findViewById(R.id.group_title_relativelayout), dns.findViewById(R.id.group_textView).getParent());
        com.alibaba.aliyun.biz.products.dshop.DnsMainActivity landing =
                open("/domain/register", com.alibaba.aliyun.biz.products.dshop.DnsMainActivity.class);
        assertEquals(landing.getString(R.string.domain_label_register_title), landing.header.getTitle());
    }

    @Test
    public void realNameVerifyOfMyDomainShowsWhyItCannotBeVerifiedWithoutTheLinkMarkup() throws Exception {
        // A domain not yet audited is checked for verification. The service says it cannot be
        // verified, and the failure screen must show the message without its link markup.
        answerFromFolder();
        answer(OPENAPI, "{\"success\":true,\"code\":\"200\",\"data\":{\"data\":{\"domain\":["
                + "{\"domainName\":\"mine.example\",\"domainAuditStatus\":\"NONAUDIT\"}]}}}");
        answer("mtop.aliyun.console.mobile.domain.checkdomainauth", "{\"result\":{\"canAuth\":false,"
                + "\"msg\":\"Holder unverified, see <a href='x'>help</a>\"}}");
        final com.alibaba.aliyun.biz.products.dtrade.DomainHomeActivity screen =
                open("/domain/home", com.alibaba.aliyun.biz.products.dtrade.DomainHomeActivity.class);
        await(() -> screen.managerListFragment != null && screen.managerListFragment.adapter != null
                && screen.managerListFragment.adapter.getCount() == 1);
        com.alibaba.aliyun.biz.products.dmanager.DomainManagerListAdapter list = screen.managerListFragment.adapter;
        // What its row menu's "verify" item does.
        list.checkDomainAuth((com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.Domain) list.getItem(0), true);
        android.content.Intent[] started = new android.content.Intent[1];
        await(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(com.alibaba.aliyun.biz.products.dmanager.DomainAuthCheckFailedActivity.class.getName(),
                started[0].getComponent().getClassName());
        com.alibaba.aliyun.biz.products.dmanager.DomainAuthCheckFailedActivity failed = Robolectric.buildActivity(
                com.alibaba.aliyun.biz.products.dmanager.DomainAuthCheckFailedActivity.class, started[0]).setup().get();
        // The anchor tag is stripped while its inner word, help, stays in place.
        assertEquals("Holder unverified, see help", failed.reasonText.getText().toString());
    }

    // ---- Domains: register a new one: landing (/domain/register) -> search -> holder -> order -> pay

    private static final String PERSONAL_TEMPLATE = "{\"success\":true,\"code\":\"200\",\"data\":{\"RegistrantProfiles\":{\"registrantProfile\":["
            + "{\"registrantProfileId\":7,\"emailVerificationStatus\":1,\"realNameStatus\":\"SUCCEED\",\"registrantType\":\"1\","
            + "\"registrantName\":\"Jane Holder\"}]}}}";

    @Test
    public void registerLandingServiceOpensItsPageWhenTapped() throws Exception {
        // A service entry with a title and an href is bound by hand. After a layout pass its first
        // child is tapped, and the page started must carry the href under url_.
        answerFromFolder();
        final com.alibaba.aliyun.biz.products.dshop.DnsMainActivity landing =
                open("/domain/register", com.alibaba.aliyun.biz.products.dshop.DnsMainActivity.class);
        com.alibaba.aliyun.component.datasource.entity.products.domain.DomainServiceEntity.ListsBean service =
                new com.alibaba.aliyun.component.datasource.entity.products.domain.DomainServiceEntity.ListsBean();
        service.setTitle("Mail");
        service.setHref("https://mail.example/");
        landing.bindServices(java.util.Collections.singletonList(service));
        androidx.recyclerview.widget.RecyclerView services = landing.serviceList;
        // A RecyclerView makes child views only during layout, so the list is measured at full
        // width, at most 1920 high, and laid out to its measured height.
        services.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.AT_MOST));
        services.layout(0, 0, 1080, services.getMeasuredHeight());
        // Child 0 is the only bound entry.
        services.getChildAt(0).performClick();
        android.content.Intent page = shadowOf(landing).getNextStartedActivity();
        assertNotNull(page);
        assertEquals("https://mail.example/", page.getStringExtra("url_"));
    }

    @Test
    public void registerLandingOpensTheCheckPageAndACheckedNameIsOrderedForTheHolderPicked() throws Exception {
        // Two halves. First, the landing's search hands over to the web check page. Second, a
        // natively checked name goes through the holder pick to the order screen, carrying the
        // template id and the name.
        answerFromFolder();
        answer("mtop.aliyun.console.mobile.domain.checkDomain", "{\"result\":{\"domainName\":\"shop.com\",\"avail\":1,"
                + "\"available\":true,\"productId\":\"p-1\",\"price\":55.0}}");
        // PERSONAL_TEMPLATE holds one personal profile, id 7, with email verified and real-name
        // status SUCCEED, which the holder screen is expected to pick.
        answer(OPENAPI + ".QueryRegistrantProfiles", PERSONAL_TEMPLATE);
        // The production environment, as the app's start caches it (AppServiceImpl.loadEnvConfig).
        com.alibaba.android.utils.io.CacheUtils.app.saveString("env_code", "0");
        try {
            final com.alibaba.aliyun.biz.products.dshop.DnsMainActivity landing =
                    open("/domain/register", com.alibaba.aliyun.biz.products.dshop.DnsMainActivity.class);
            // The page's sections come from the bundled config when none is delivered.
            assertTrue(landing.findSection(com.alibaba.aliyun.biz.products.dshop.DnsMainActivity.SERVICES_KEY) != null);
            landing.searchView.performClick();
            // The name search hands over to the web check page.
            final com.alibaba.aliyun.biz.products.base.search.CommonSearchActivity search =
                    next(landing, com.alibaba.aliyun.biz.products.base.search.CommonSearchActivity.class);
            // The search screen is already finishing once it has started the web page, and the
            // url_ it passed is the check page address for env_code 0.
            assertTrue(search.isFinishing());
            assertEquals("https://domain.example/check", shadowOf(search).getNextStartedActivity().getStringExtra("url_"));
        } finally {
            // env_code is deleted so later tests do not find the production environment saved.
            com.alibaba.android.utils.io.CacheUtils.app.deleteObject("env_code");
        }

        // The names checked natively (the batch register's results): the available one is picked.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // launch takes an ArrayList of names, here one.
        DomainBatchSearchResultActivity.launch(from, new java.util.ArrayList<>(java.util.Collections.singletonList("shop.com")));
        final DomainBatchSearchResultActivity results = next(from, DomainBatchSearchResultActivity.class);
        androidx.recyclerview.widget.RecyclerView.Adapter adapter = results.domainsView.getAdapter();
        // The row is made and bound by hand, and bound again after the check answer arrives so
        // that it shows the checked state.
        androidx.recyclerview.widget.RecyclerView.ViewHolder row = adapter.createViewHolder(results.domainsView, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        // avail 1 is the value the checkDomain answer gives for an available name.
        await(() -> results.results.get(0).avail == 1);
        adapter.bindViewHolder(row, 0);
        assertTrue(rowTexts(row.itemView).contains("shop.com"));
        ((android.widget.CheckBox) row.itemView.findViewById(R.id.cb)).setChecked(true);
        results.confirmButton.performClick();

        final com.alibaba.aliyun.biz.products.dmanager.DomainOwnerSelectActivity owner =
                next(results, com.alibaba.aliyun.biz.products.dmanager.DomainOwnerSelectActivity.class);
        // The personal tab picks its first verified template.
        await(() -> owner.confirmButton.isEnabled());
        owner.confirmButton.performClick();
        assertTrue(owner.isFinishing());
        // Robolectric does not deliver results by itself, so the holder screen's result code and
        // intent are handed to the results screen, which then opens the order.
        shadowOf(results).receiveResult(owner.getIntent(), shadowOf(owner).getResultCode(), shadowOf(owner).getResultIntent());

        android.content.Intent order = shadowOf(results).getNextStartedActivity();
        assertEquals(com.alibaba.aliyun.biz.products.dmanager.DomainListConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
        // The template id travels as the string 7, and the order params list holds the picked
        // name.
        assertEquals("7", order.getStringExtra(com.alibaba.aliyun.biz.products.dmanager.DomainListConfirmOrderActivity.PARAM_TEMPLATE_ID));
        java.util.ArrayList<com.alibaba.aliyun.biz.products.dmanager.OrderParamsVO> orders =
                order.getParcelableArrayListExtra(com.alibaba.aliyun.biz.products.dmanager.DomainListConfirmOrderActivity.PARAM_ORDER_PARAMS);
        assertEquals("shop.com", orders.get(0).domainName);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h800dp") // a phone's height: the order list sits between the steps and the coupons
    public void registerOrderIsCreatedAndItsPayPageLeavesItUnpaidWhenThePaymentIsCancelled() throws Exception {
        // At the h800dp height, an order for shop.com is confirmed and paid through the domain pay
        // page. The payment is answered as cancelled, so the page stays open and nothing is
        // started.
        answerFromFolder();
        answer("mtop.aliyun.console.mobile.domain.batchgetstrategy", "{\"result\":[{\"productId\":\"p-1\",\"domainName\":\"shop.com\",\"money\":55.0}]}");
        answer("mtop.aliyun.console.mobile.domain.validatedomains", "{\"result\":{\"validateResults\":[{\"domainName\":\"shop.com\",\"validateStatus\":\"0\"}]}}");
        answer("mtop.aliyun.console.mobile.domain.createMultiOrderNew", "{\"result\":{\"stringValue\":\"order-9\"}}");
        answer("mtop.aliyun.console.mobile.domain.getOrder", "{\"result\":{\"orderId\":\"order-9\",\"money\":55.0}}");
        answer("mtop.aliyun.console.mobile.domain.payOrder", "{\"result\":{\"orderId\":\"order-9\",\"needAliPay\":true,\"chargeUrl\":\"pay-info\"}}");
        // The remote pay config as it is kept: domains are paid on the native page.
        com.alibaba.aliyun.utils.viper.ViperConsts.payConfig = null;
        com.alibaba.android.utils.io.CacheUtils.app.saveString("viper_app_pay_2", "{\"nativePayProduct\":[\"domain\"]}");
        try {
            // What the search screen does with the holder picked for its checked name.
            com.alibaba.aliyun.biz.products.dmanager.OrderParamsVO vo = new com.alibaba.aliyun.biz.products.dmanager.OrderParamsVO();
            // Built as the search screen would: the activate action, period 12 and price 55.0 for
            // shop.com.
            vo.action = "activate";
            vo.domainName = "shop.com";
            vo.productId = "p-1";
            vo.period = "12";
            vo.price = 55.0;
            Activity search = Robolectric.buildActivity(Activity.class).setup().get();
            com.alibaba.aliyun.biz.products.dmanager.DomainListConfirmOrderActivity.launch(search,
                    new java.util.ArrayList<>(java.util.Collections.singletonList(vo)), "activate", "7");
            final com.alibaba.aliyun.biz.products.dmanager.DomainListConfirmOrderActivity confirm =
                    next(search, com.alibaba.aliyun.biz.products.dmanager.DomainListConfirmOrderActivity.class);
            // The names' prices come first, then the check of each name fills the list.
            await(() -> texts(confirm.getWindow().getDecorView()).contains("shop.com"));
            // Price 55.0 is shown with two decimals.
            assertTrue(texts(confirm.getWindow().getDecorView()).toString(), texts(confirm.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("shop.com", "¥55.00")));
            confirm.findViewById(R.id.commit_button).performClick();
            final android.content.Intent[] payIntent = new android.content.Intent[1];
            await(() -> (payIntent[0] = shadowOf(confirm).getNextStartedActivity()) != null);
            assertEquals(com.alibaba.aliyun.biz.products.dmanager.DomainPayActivity.class.getName(), payIntent[0].getComponent().getClassName());
            final com.alibaba.aliyun.biz.products.dmanager.DomainPayActivity pay = Robolectric.buildActivity(
                    com.alibaba.aliyun.biz.products.dmanager.DomainPayActivity.class, payIntent[0]).setup().get();
            // The confirm screen finishes once the pay page has been started.
            assertTrue(confirm.isFinishing());
            await(() -> pay.orderIdView.getText().toString().contains("order-9"));
            // The order id line is its label followed directly by order-9.
            assertEquals("订单号：order-9", pay.orderIdView.getText().toString());
            assertTrue(texts(pay.findViewById(R.id.accountBalanceLayout)).contains(pay.getString(R.string.account_balance_main)));
            // The balance amount row shows only while the balance switch is on.
            assertEquals(android.view.View.GONE, pay.findViewById(R.id.rlCurrentUseBalance).getVisibility());
            // The amount row follows the switch each way, on then off, not only on its first
            // change.
            pay.balanceLayout.setChecked(true);
            assertEquals(android.view.View.VISIBLE, pay.findViewById(R.id.rlCurrentUseBalance).getVisibility());
            pay.balanceLayout.setChecked(false);
            assertEquals(android.view.View.GONE, pay.findViewById(R.id.rlCurrentUseBalance).getVisibility());
            com.alibaba.aliyun.uikit.toolkit.AliyunUI.setCurrentToast(null);
            // Confirming pays through PayTask, which answers cancelled unless answerNextPayWith
            // sets another status, as payHandlerTellsPaidCancelledPendingAndFailedApart shows.
            pay.findViewById(R.id.confirm_order).performClick();
            // The payment stand-in answers cancelled: the page stays, the order unpaid.
            await(() -> com.alibaba.aliyun.uikit.toolkit.AliyunUI.getCurrentToast() != null);
            assertFalse(pay.isFinishing());
            // A cancel starts no further screen, such as a result page.
            assertEquals(null, shadowOf(pay).getNextStartedActivity());
        } finally {
            com.alibaba.aliyun.utils.viper.ViperConsts.payConfig = null;
            com.alibaba.android.utils.io.CacheUtils.app.deleteObject("viper_app_pay_2");
        }
    }

    // ---- Domains: the trading search (/domain/trade/search)

    @Test
    public void tradeSearchOffersTheQuickFiltersOfTheBundledConfig() throws Exception {
        // No trade config is answered, yet the quick filter shows the domain_search_quick title,
        // so its options come from the bundled config.
        answerFromFolder();
        final com.alibaba.aliyun.biz.products.dtrade.DomainTradeSearchActivity search =
                open("/domain/trade/search", com.alibaba.aliyun.biz.products.dtrade.DomainTradeSearchActivity.class);
        // With its options in, the quick filter shows its title.
        List<String> shown = texts(search.findViewById(R.id.group2_filterView));
        assertTrue(shown.toString(), shown.contains(RuntimeEnvironment.getApplication().getString(R.string.domain_search_quick)));
    }

    @Test
    public void tradeSearchMoreFiltersShowTheSectionsOfTheTradeConfigTheConsoleAnswers() throws Exception {
        answerFromFolder();
        String config = "{\"domainFilters\":{\"moreFilterItems\":[{\"key\":\"length\",\"name\":\"Domain length\"}]}}";
        // The uniconf result is a JSON text holding a list of name and value entries, so the list
        // is encoded twice: first to an array text, then again to a quoted string placed as
        // result.
        answer(CONTAINER + ".FetchUpdatedUniconf", "{\"result\":" + com.alibaba.fastjson.JSON.toJSONString(com.alibaba.fastjson.JSON.toJSONString(
                java.util.Collections.singletonList(java.util.Map.of("name", "biz_domain_trade_config", "value", config)))) + "}");
        final com.alibaba.aliyun.biz.products.dtrade.DomainTradeSearchActivity search =
                open("/domain/trade/search", com.alibaba.aliyun.biz.products.dtrade.DomainTradeSearchActivity.class);
        // getDomainFilters turns non-null once the fetched biz_domain_trade_config has been read;
        // only then is the more filter tapped.
        await(() -> com.alibaba.aliyun.biz.products.dtrade.util.DomainTradeUtils.getDomainFilters() != null);
        search.findViewById(R.id.more_filterView).performClick();
        Activity filters = next(search, com.alibaba.aliyun.biz.products.dtrade.DomainMoreFilterActivity.class);
        // The more filter screen lists the moreFilterItems entry by its name.
        assertTrue(texts(filters.getWindow().getDecorView()).contains("Domain length"));
    }

    @Test
    public void tradeSearchOffersFiveSortOrdersAndEachSendsItsSortFields() throws Exception {
        answerFromFolder();
        final com.alibaba.aliyun.biz.products.dtrade.DomainTradeSearchActivity search =
                open("/domain/trade/search", com.alibaba.aliyun.biz.products.dtrade.DomainTradeSearchActivity.class);
        // Tapping the sort header fills the pop-down's list with its 5 options.
        search.sortFilter.headerView.performClick();
        android.widget.ListView options = search.sortFilter.popDownDialog.listView;
        assertEquals(5, options.getAdapter().getCount());
        int endTime = com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainTradeItem.SortBy.End_Time.getType();
        int price = com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainTradeItem.SortBy.Price.getType();
        int asc = com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainTradeItem.SortType.Asc.getType();
        int desc = com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainTradeItem.SortType.Desc.getType();
        // The order the search request asks for with each option: the server's own order first (empty fields).
        Object[][] sent = {{"", ""}, {endTime, asc}, {endTime, desc}, {price, asc}, {price, desc}};
        // From the last option back, so that every pick changes the order.
        for (int i = 4; i >= 0; i--) {
            // performItemClick with a null view is enough to run the option listener. The params
            // are then rebuilt from the filter manager with page 1 and size 20.
            options.performItemClick(null, i, i);
            java.util.Map<String, Object> params = com.alibaba.aliyun.biz.products.dtrade.util.DomainTradeSearchHelper.getSearchParams(
                    search.filterManager.getSearchFilterTranslateEntity(), 1, 20, search.quickSearchKey);
            // Option i must send row i of sent: for example option 3 sends sortBy Price and
            // sortType Asc.
            assertEquals("option " + i, sent[i][0], params.get("sortBy"));
            assertEquals("option " + i, sent[i][1], params.get("sortType"));
        }
    }

    @Test
    public void tradeSearchWithNoMatchShowsAnEmptyList() throws Exception {
        // An empty result list flips the view to child 1, the empty page, with no rows, and the
        // screen stays open.
        answerFromFolder();
        answer("mtop.aliyun.console.mobile.domain.deal.searchdealdomain", "{\"result\":[]}");
        final com.alibaba.aliyun.biz.products.dtrade.DomainTradeSearchActivity search =
                open("/domain/trade/search", com.alibaba.aliyun.biz.products.dtrade.DomainTradeSearchActivity.class);
        final android.widget.ViewFlipper flipper = search.findViewById(R.id.view_flipper);
        await(() -> flipper.getDisplayedChild() == 1);
        assertEquals(0, search.adapter.getCount());
        assertFalse(search.isFinishing());
    }

    @Test
    public void suffixPickerDropsJustTheUncheckedSuffixFromItsTitle() {
        // Offers two suffixes, com.cn and cn, both already selected, so the title joins them with
        // a slash.
        java.util.ArrayList<com.alibaba.aliyun.component.datasource.entity.products.dtrade.DomainSearchBasicEntity> suffixes = new java.util.ArrayList<>();
        for (String name : new String[]{"com.cn", "cn"}) {
            com.alibaba.aliyun.component.datasource.entity.products.dtrade.DomainSearchBasicEntity suffix =
                    new com.alibaba.aliyun.component.datasource.entity.products.dtrade.DomainSearchBasicEntity();
            suffix.title = name;
            suffix.key = name;
            suffixes.add(suffix);
        }
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(),
                com.alibaba.aliyun.biz.products.dtrade.DomainFilterSuffixListActivity.class);
        intent.putExtra("filter_item_list", suffixes);
        intent.putExtra("selected_filter_list", suffixes);
        com.alibaba.aliyun.biz.products.dtrade.DomainFilterSuffixListActivity picker = Robolectric.buildActivity(
                com.alibaba.aliyun.biz.products.dtrade.DomainFilterSuffixListActivity.class, intent).setup().get();
        assertEquals("com.cn/cn", picker.selectedText.getText().toString());

        // Position 1 is cn, which is also the ending of com.cn. The title must lose the whole cn
        // entry and keep com.cn intact.
        picker.adapter.setItemChecked(1);
        assertEquals("com.cn", picker.selectedText.getText().toString());
    }

    @Test
    public void aSavedFilterWithOnlyAnUpperPriceAndANumericLengthSearchesByBoth() {
        // The saved conversion config marks price as a range key and length as a plain key, in
        // both directions.
        String convert = "{\"price\":{\"key\":\"price\",\"isRange\":true},\"length\":{\"key\":\"length\"}}";
        com.alibaba.android.utils.io.CacheUtils.app.saveString("viper_biz_domain_trade_config",
                "{\"domainConvertConfig\":{\"condition2MapResult\":" + convert + ",\"map2ConditionResult\":" + convert + "}}");
        try {
            com.alibaba.aliyun.component.datasource.entity.products.dtrade.DomainSearchFilterTranslateEntity filter =
                    new com.alibaba.aliyun.component.datasource.entity.products.dtrade.DomainSearchFilterTranslateEntity();
            filter.fillConditionMapWithContent("{\"maxPrice\":100,\"length\":6}");
            java.util.Map<String, Object> search = filter.getFilterConditionMap();
            // Numbers in the saved content come out as the strings 100 and 6 in the condition map.
            assertEquals("100", search.get("maxPrice"));
            assertEquals("6", search.get("length"));
        } finally {
            com.alibaba.android.utils.io.CacheUtils.app.deleteObject("viper_biz_domain_trade_config");
        }
    }

    @Test
    public void bidDetailTakesAResultBeforeItsDetailHasLoaded() throws Exception {
        // A result delivered before the detail's answer has arrived, request code 1 with RESULT_OK
        // and no data, must not finish the screen or throw.
        answerFromFolder();
        com.alibaba.aliyun.biz.products.dtrade.DomainBidDetailActivity detail =
                open("/dtrade/bid/detail", com.alibaba.aliyun.biz.products.dtrade.DomainBidDetailActivity.class);
        detail.onActivityResult(1, Activity.RESULT_OK, null);
        assertFalse(detail.isFinishing());
    }

    // ---- Domains: the buy-back demands and pre-order (squatting) tabs of /domain/home

    @Test
    public void buyBackTabListsMyDemandsAndPreOrderTabOpensTheBookingList() throws Exception {
        // The buy-back tab's row for demand B-1 opens its detail with bizId in the extras. The
        // squatting tab then shows its two entries, and its sale row opens BOOK_LIST_URL.
        answerFromFolder();
        answer(OPENAPI + ".BrokerdDemandList", "{\"success\":true,\"code\":\"200\",\"data\":{\"Module\":{\"data\":["
                + "{\"bizId\":\"B-1\",\"domain\":\"want.example\",\"status\":1,\"updateDate\":\"2024-01-02T03:04Z\"}]}}}");
        // The production environment, as the app's start caches it (AppServiceImpl.loadEnvConfig).
        com.alibaba.android.utils.io.CacheUtils.app.saveString("env_code", "0");
        try {
            final com.alibaba.aliyun.biz.products.dtrade.DomainHomeActivity home =
                    open("/domain/home", com.alibaba.aliyun.biz.products.dtrade.DomainHomeActivity.class);
            home.tabSlideView.setCurrentPage(com.alibaba.aliyun.biz.products.dtrade.DomainHomeActivity.FRAGMENT_BUY_BACK);
            final com.alibaba.aliyun.biz.products.dtrade.DomainBuyBackFragment[] tab = new com.alibaba.aliyun.biz.products.dtrade.DomainBuyBackFragment[1];
            final android.view.View[] rows = new android.view.View[1];
            await(() -> {
                // Index 4 is the buy-back fragment in the tab slide view. The row view is made
                // inside the wait so it exists by the time the wait ends.
                tab[0] = (com.alibaba.aliyun.biz.products.dtrade.DomainBuyBackFragment) home.tabSlideView.getFragment(4);
                return tab[0] != null && tab[0].mAdapter != null && tab[0].mAdapter.getCount() == 1
                        && (rows[0] = tab[0].mAdapter.getView(0, null, tab[0].listView)) != null;
            });
            android.view.View row = rows[0];
            List<String> shown = rowTexts(row);
            // The demand id is shown after an ID label.
            assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("want.example", "ID: B-1")));
            Application app = RuntimeEnvironment.getApplication();
            // Drains the application's started activities, so the next read returns the one the
            // row click starts.
            while (shadowOf(app).getNextStartedActivity() != null) { }
            // findClickable returns the first view, depth first, that has a click listener, and
            // that view receives the tap.
            findClickable(row).performClick();
            android.content.Intent detail = shadowOf(app).getNextStartedActivity();
            assertTrue(String.valueOf(detail), String.valueOf(detail.getExtras()).contains("bizId=B-1"));

            home.tabSlideView.setCurrentPage(com.alibaba.aliyun.biz.products.dtrade.DomainHomeActivity.FRAGMENT_SQUATTING);
            // Index 5 is the squatting fragment; its view must exist before its texts are read.
            await(() -> home.tabSlideView.getFragment(5) != null && home.tabSlideView.getFragment(5).getView() != null);
            android.view.View squatting = home.tabSlideView.getFragment(5).getView();
            assertTrue(rowTexts(squatting).containsAll(java.util.Arrays.asList("抢注预订", "我预订的域名")));
            squatting.findViewById(R.id.domain_sale).performClick();
            android.content.Intent books = shadowOf(home).getNextStartedActivity();
            assertEquals(com.alibaba.aliyun.biz.products.dtrade.DomainSquattingFragment.BOOK_LIST_URL, books.getStringExtra("url_"));
        } finally {
            com.alibaba.android.utils.io.CacheUtils.app.deleteObject("env_code");
        }
    }

    /**
     * Returns the view itself when it has a click listener, otherwise the first such view among
     * its children, depth first in child order, or null when none has one.
     */
    private static android.view.View findClickable(android.view.View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = findClickable(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- Domains: change the holder of my domain (from its row's verify item, when it can be verified)

    private static void clickText(android.app.Dialog dialog, String text) {
        // Clicks every touchable TextView in the dialog whose text equals text exactly; if two
        // views match, both are clicked.
        for (android.view.View v : dialog.getWindow().getDecorView().getTouchables()) {
            if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
                v.performClick();
            }
        }
    }

    @Test
    public void changingTheHolderOfMyDomainSubmitsTheUpdateToThePickedTemplate() throws Exception {
        // The domain can be verified, so checkDomainAuth opens the holder picker instead of the
        // failure screen. Picking profile 7 and confirming shows a dialog, and its acknowledgement
        // closes the picker with RESULT_OK.
        answerFromFolder();
        answer(OPENAPI, "{\"success\":true,\"code\":\"200\",\"data\":{\"data\":{\"domain\":["
                + "{\"domainName\":\"mine.example\",\"instanceId\":\"S-1\",\"registrantOrganization\":\"Old Co\"}]}}}");
        answer("mtop.aliyun.console.mobile.domain.checkdomainauth", "{\"result\":{\"canAuth\":true}}");
        answer(OPENAPI + ".QueryRegistrantProfiles", "{\"success\":true,\"code\":\"200\",\"data\":{\"RegistrantProfiles\":{\"registrantProfile\":["
                + "{\"registrantProfileId\":7,\"emailVerificationStatus\":1,\"realNameStatus\":\"SUCCEED\",\"registrantType\":\"1\","
                + "\"registrantName\":\"Jane Holder\",\"registrantOrganization\":\"New Co\"}]}}}");
        answer(OPENAPI + ".QueryDomainByDomainName", "{\"success\":true,\"code\":\"200\",\"data\":{\"domainName\":\"mine.example\","
                + "\"registrantOrganization\":\"Old Co\"}}");
        answer(OPENAPI + ".SaveTaskForUpdatingRegistrantInfoByRegistrantProfileID", "{\"success\":true,\"code\":\"200\",\"data\":{}}");
        final com.alibaba.aliyun.biz.products.dtrade.DomainHomeActivity home =
                open("/domain/home", com.alibaba.aliyun.biz.products.dtrade.DomainHomeActivity.class);
        await(() -> home.managerListFragment != null && home.managerListFragment.adapter != null
                && home.managerListFragment.adapter.getCount() == 1);
        com.alibaba.aliyun.biz.products.dmanager.DomainManagerListAdapter list = home.managerListFragment.adapter;
        list.checkDomainAuth((com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.Domain) list.getItem(0), true);
        android.content.Intent[] started = new android.content.Intent[1];
        await(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
        final com.alibaba.aliyun.biz.products.dmanager.DomainOwnerSelectActivity owner = Robolectric.buildActivity(
                com.alibaba.aliyun.biz.products.dmanager.DomainOwnerSelectActivity.class, started[0]).setup().get();
        // The personal tab picks its first verified template.
        await(() -> owner.confirmButton.isEnabled());
        // registrantProfileId is a Long, so 7 is compared boxed.
        assertEquals(Long.valueOf(7), owner.registrantProfileId);

        // Confirming brings up the dialog carrying domain_verification_from_change_owner.
        owner.confirmButton.performClick();
        await(() -> owner.dialog != null && owner.dialog.isShowing());
        assertTrue(texts(owner.dialog.getWindow().getDecorView()).contains(owner.getString(R.string.domain_verification_from_change_owner)));
        // The acknowledgement text is action_get_it; clicking it finishes the picker.
        clickText(owner.dialog, owner.getString(R.string.action_get_it));
        assertTrue(owner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(owner).getResultCode());
    }

    // ---- Domains: the registrant templates tab of /domain/home

    @Test
    public void templatesTabListsMyTemplatesAndOpensOne() throws Exception {
        // Two personal templates, one verified and one failed. Each row shows its organization
        // name and status label, and tapping the first row opens the template detail.
        answerFromFolder();
        answer(OPENAPI + ".QueryRegistrantProfiles", "{\"success\":true,\"code\":\"200\",\"data\":{\"RegistrantProfiles\":{\"registrantProfile\":["
                + "{\"registrantProfileId\":7,\"realNameStatus\":\"SUCCEED\",\"registrantType\":\"1\",\"zhRegistrantOrganization\":\"Jane Co\"},"
                + "{\"registrantProfileId\":8,\"realNameStatus\":\"FAILED\",\"registrantType\":\"1\",\"zhRegistrantOrganization\":\"Bad Co\"}]}}}");
        final com.alibaba.aliyun.biz.products.dtrade.DomainHomeActivity home =
                open("/domain/home", com.alibaba.aliyun.biz.products.dtrade.DomainHomeActivity.class);
        home.tabSlideView.setCurrentPage(com.alibaba.aliyun.biz.products.dtrade.DomainHomeActivity.FRAGMENT_DOMAIN_TEMPLATE);
        final com.alibaba.aliyun.biz.products.dmanager.DomainTemplateListFragment[] list =
                new com.alibaba.aliyun.biz.products.dmanager.DomainTemplateListFragment[1];
        await(() -> {
            // Tab index 1 holds a DomainTemplateFragment, whose personalFragment is the list, so
            // the type is checked before the cast.
            androidx.fragment.app.Fragment tab = home.tabSlideView.getFragment(1);
            list[0] = tab instanceof com.alibaba.aliyun.biz.products.dtrade.DomainTemplateFragment
                    ? ((com.alibaba.aliyun.biz.products.dtrade.DomainTemplateFragment) tab).personalFragment : null;
            return list[0] != null && list[0].adapter != null && list[0].adapter.getCount() == 2;
        });
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            shown.addAll(rowTexts(list[0].adapter.getView(i, null, list[0].listView)));
        }
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Jane Co", "Bad Co",
                home.getString(R.string.domain_verification_status_success), home.getString(R.string.domain_verification_status_failed))));
        // The first content row sits just after the list's header views.
        list[0].onContentItemClick(list[0].listView, null, list[0].listView.getHeaderViewsCount());
        android.content.Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(com.alibaba.aliyun.biz.products.dmanager.DomainTemplateDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    // ---- Domains: WHOIS: the search page (/domain/whois/search) and a domain's record, as a search result opens it

    @Test
    public void whoisPageShowsTheRegistrantAndRegistrarOfTheDomain() throws Exception {
        // The WHOIS search hands over to a web page. The record screen opened through launch shows
        // the name, registrant, registrar and status from the answer's cn part.
        answerFromFolder();
        answer("mtop.aliyun.console.mobile.domain.whois", "{\"result\":{\"cn\":{\"registrantName\":\"Jane Holder\","
                + "\"registrar\":\"Example Registrar\",\"domainStatus\":[\"ok\"]}}}");
        final com.alibaba.aliyun.biz.products.dshop.DomainWhoisMainActivity search =
                open("/domain/whois/search", com.alibaba.aliyun.biz.products.dshop.DomainWhoisMainActivity.class);
        search.searchView.performClick();
        // The search view's tap starts the web page whose url_ is the WHOIS address.
        assertEquals("https://whois.example", shadowOf(search).getNextStartedActivity().getStringExtra("url_"));

        com.alibaba.aliyun.biz.products.dshop.DomainWhoisDetailActivity.launch(search, "who.example");
        final Activity screen = next(search, com.alibaba.aliyun.biz.products.dshop.DomainWhoisDetailActivity.class);
        await(() -> texts(screen.getWindow().getDecorView()).contains("Example Registrar"));
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("who.example", "Jane Holder", "Example Registrar", "ok")));
    }

    @Test
    public void whoisRecordSaysThereIsNoneWhenTheLookupFails() throws Exception {
        // A failed whois answer makes the record screen show its result_none view.
        answerFromFolder();
        fail("mtop.aliyun.console.mobile.domain.whois", "查询失败");
        final com.alibaba.aliyun.biz.products.dshop.DomainWhoisMainActivity search =
                open("/domain/whois/search", com.alibaba.aliyun.biz.products.dshop.DomainWhoisMainActivity.class);
        com.alibaba.aliyun.biz.products.dshop.DomainWhoisDetailActivity.launch(search, "who.example");
        final Activity screen = next(search, com.alibaba.aliyun.biz.products.dshop.DomainWhoisDetailActivity.class);
        await(() -> screen.findViewById(R.id.result_none).getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.result_none).getVisibility());
    }

    @Test
    public void domainHomeShowsItsEmptyPageWhenMyDomainsCannotBeLoaded() throws Exception {
        // A failed OPENAPI answer leaves the domains tab on its empty page with no rows.
        answerFromFolder();
        fail(OPENAPI, "服务繁忙");
        final com.alibaba.aliyun.biz.products.dtrade.DomainHomeActivity screen =
                open("/domain/home", com.alibaba.aliyun.biz.products.dtrade.DomainHomeActivity.class);
        await(() -> showsEmptyPage(screen.managerListFragment));
        assertTrue(showsEmptyPage(screen.managerListFragment));
        assertEquals(0, screen.managerListFragment.adapter.getCount());
    }

    @Test
    public void dnsHomeShowsItsEmptyPageWhenTheDomainsCannotBeLoaded() throws Exception {
        answerFromFolder();
        fail(OPENAPI, "服务繁忙");
        final com.alibaba.aliyun.biz.products.dns.DnsHomeActivity screen =
                open("/dns/home", com.alibaba.aliyun.biz.products.dns.DnsHomeActivity.class);
        final com.alibaba.aliyun.biz.products.dns.DnsDomainListFragment[] tab = new com.alibaba.aliyun.biz.products.dns.DnsDomainListFragment[1];
        await(() -> {
            for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof com.alibaba.aliyun.biz.products.dns.DnsDomainListFragment) {
                    tab[0] = (com.alibaba.aliyun.biz.products.dns.DnsDomainListFragment) f;
                }
            }
            return showsEmptyPage(tab[0]);
        });
        assertTrue(showsEmptyPage(tab[0]));
    }

    @Test
    public void sellerPageShowsItsEmptyPageWhenMyDomainsOnSaleCannotBeLoaded() throws Exception {
        // The seller's first tab, index 0, turns to its empty page when the on-sale list fails.
        answerFromFolder();
        fail("mtop.aliyun.console.mobile.domain.deal.getfixedpricedomaininfos", "服务繁忙");
        final com.alibaba.aliyun.biz.products.dtrade.DomainSellerActivity screen =
                open("/dtrade/seller", com.alibaba.aliyun.biz.products.dtrade.DomainSellerActivity.class);
        await(() -> showsEmptyPage((com.alibaba.aliyun.uikit.activity.AliyunListFragment<?>) screen.tabSlideView.getFragment(0)));
        assertTrue(showsEmptyPage((com.alibaba.aliyun.uikit.activity.AliyunListFragment<?>) screen.tabSlideView.getFragment(0)));
    }

    /**
     * Index of the child the screen's view_flipper shows; the tests that use it expect 1 for the
     * empty page.
     */
    private static int flipperChild(Activity listScreen) {
        return ((android.widget.ViewFlipper) listScreen.findViewById(R.id.view_flipper)).getDisplayedChild();
    }

    @Test
    public void tradeSearchShowsItsEmptyPageWhenTheSearchFails() throws Exception {
        // A failed trade search ends on flipper child 1.
        answerFromFolder();
        fail("mtop.aliyun.console.mobile.domain.deal.searchdealdomain", "服务繁忙");
        final Activity screen = open("/domain/trade/search", com.alibaba.aliyun.biz.products.dtrade.DomainTradeSearchActivity.class);
        await(() -> flipperChild(screen) == 1);
        assertEquals(1, flipperChild(screen));
    }

    @Test
    public void buyerPageShowsItsEmptyPageWhenMyDomainsCannotBeLoaded() throws Exception {
        // The buyer page's first fragment is its list tab, which must show the empty page after
        // the failure.
        answerFromFolder();
        fail("mtop.aliyun.console.mobile.domain.deal.getcompleteddomainlist", "服务繁忙");
        final com.alibaba.aliyun.biz.products.dtrade.DomainBuyerActivity screen =
                open("/dtrade/buyer", com.alibaba.aliyun.biz.products.dtrade.DomainBuyerActivity.class);
        final com.alibaba.aliyun.uikit.activity.AliyunListFragment<?> tab =
                (com.alibaba.aliyun.uikit.activity.AliyunListFragment<?>) screen.getSupportFragmentManager().getFragments().get(0);
        await(() -> showsEmptyPage(tab));
        assertTrue(showsEmptyPage(tab));
    }

    @Test
    public void virtualHostListBatchRenewEntryAndItsBackShowTheirWords() throws Exception {
        // The batch renew entry shows its word, and tapping it shows the back control. Tapping
        // back shows the entry again and hides the control panel.
        answerFromFolder();
        answer("mtop.aliyun.console.mobile.host.listHosts", "{\"result\":[{\"hostName\":\"host-a\",\"domain\":\"a.example\"}]}");
        final com.alibaba.aliyun.biz.products.vh.VirtualHostManagerListActivity screen =
                open("/vm/home", com.alibaba.aliyun.biz.products.vh.VirtualHostManagerListActivity.class);
        await(() -> screen.getAdapter().getCount() == 1);
        assertTrue(texts(screen.findViewById(R.id.edit)).contains("Batch renew"));
        screen.findViewById(R.id.edit).performClick();
        assertTrue(texts(screen.findViewById(R.id.batch_back_linearLayout)).contains("Back"));
        screen.findViewById(R.id.batch_back_linearLayout).performClick();
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.edit).getVisibility());
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.controlPanel).getVisibility());
    }

    @Test
    public void virtualHostListShowsItsEmptyPageWhenTheHostsCannotBeLoaded() throws Exception {
        answerFromFolder();
        // A first run: no list kept from an earlier answer.
        com.alibaba.android.mercury.launcher.Mercury.getInstance().clear();
        // With nothing kept, this failed answer is the only source the list has.
        fail("mtop.aliyun.console.mobile.host.listHosts", "服务繁忙");
        final Activity screen = open("/vm/home", com.alibaba.aliyun.biz.products.vh.VirtualHostManagerListActivity.class);
        await(() -> flipperChild(screen) == 1);
        assertEquals(1, flipperChild(screen));
    }

    @Test
    public void domainResolvingShowsAnEmptyRecordTabWhenTheRecordsCannotBeLoaded() throws Exception {
        // The record tab, index 1, falls to its empty page when every OPENAPI call fails.
        answerFromFolder();
        fail(OPENAPI, "服务繁忙");
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/dns/resolve").withString("domain_", "shop.example").navigation(app);
        final com.alibaba.aliyun.biz.products.dns.DnsResolvingActivity screen = Robolectric.buildActivity(
                com.alibaba.aliyun.biz.products.dns.DnsResolvingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        await(() -> showsEmptyPage((com.alibaba.aliyun.uikit.activity.AliyunListFragment<?>) screen.tabSlideView.getFragment(1)));
        assertTrue(showsEmptyPage((com.alibaba.aliyun.uikit.activity.AliyunListFragment<?>) screen.tabSlideView.getFragment(1)));
    }

    @Test
    public void ossRenewalShowsItsEmptyPageWhenThePackagesCannotBeLoaded() throws Exception {
        // A failed package query leaves the renewal list on flipper child 1.
        answerFromFolder();
        fail("mtop.aliyun.console.mobile.oss.queryrenewalflowpackage", "服务繁忙");
        final Activity screen = open("/oss/renew", com.alibaba.aliyun.biz.products.oss.resource.OssPackageRenewalActivity.class);
        await(() -> flipperChild(screen) == 1);
        assertEquals(1, flipperChild(screen));
    }

    @Test
    public void serverSecurityListShowsItsEmptyPageWhenTheServersCannotBeLoaded() throws Exception {
        // Groups and summary succeed and only the entity list fails, so the server list alone
        // shows its empty page.
        answerFromFolder();
        answer("mtop.aliyun.mobile.yundun.queryGroups", "{\"result\":[{\"groupId\":7,\"groupName\":\"web\",\"groupIndex\":0}]}");
        answer("mtop.aliyun.mobile.yundun.getSummary", "{\"result\":{\"buyType\":\"1\"}}");
        // A first run: no list kept from an earlier answer.
        com.alibaba.android.mercury.launcher.Mercury.getInstance().clear();
        fail("mtop.aliyun.mobile.yundun.getEntityList", "服务繁忙");
        final Activity screen = open("/aegis/home", com.alibaba.aliyun.biz.products.anknight.AnKnightManagerListActivity.class);
        await(() -> flipperChild(screen) == 1);
        assertEquals(1, flipperChild(screen));
    }

    @Test
    public void templatesTabShowsItsEmptyPageWhenMyTemplatesCannotBeLoaded() throws Exception {
        // The template tab's personal list must show its empty page; it is reached through
        // DomainTemplateFragment as in templatesTabListsMyTemplatesAndOpensOne.
        answerFromFolder();
        fail(OPENAPI, "服务繁忙");
        final com.alibaba.aliyun.biz.products.dtrade.DomainHomeActivity home =
                open("/domain/home", com.alibaba.aliyun.biz.products.dtrade.DomainHomeActivity.class);
        home.tabSlideView.setCurrentPage(com.alibaba.aliyun.biz.products.dtrade.DomainHomeActivity.FRAGMENT_DOMAIN_TEMPLATE);
        final com.alibaba.aliyun.uikit.activity.AliyunListFragment<?>[] list = new com.alibaba.aliyun.uikit.activity.AliyunListFragment<?>[1];
        await(() -> {
            androidx.fragment.app.Fragment tab = home.tabSlideView.getFragment(1);
            list[0] = tab instanceof com.alibaba.aliyun.biz.products.dtrade.DomainTemplateFragment
                    ? ((com.alibaba.aliyun.biz.products.dtrade.DomainTemplateFragment) tab).personalFragment : null;
            return showsEmptyPage(list[0]);
        });
        assertTrue(showsEmptyPage(list[0]));
    }

    @Test
    public void buyBackTabShowsItsEmptyPageWhenMyDemandsCannotBeLoaded() throws Exception {
        // The buy-back tab, index 4, on a failed demand list.
        answerFromFolder();
        fail(OPENAPI, "服务繁忙");
        final com.alibaba.aliyun.biz.products.dtrade.DomainHomeActivity home =
                open("/domain/home", com.alibaba.aliyun.biz.products.dtrade.DomainHomeActivity.class);
        home.tabSlideView.setCurrentPage(com.alibaba.aliyun.biz.products.dtrade.DomainHomeActivity.FRAGMENT_BUY_BACK);
        await(() -> showsEmptyPage((com.alibaba.aliyun.uikit.activity.AliyunListFragment<?>) home.tabSlideView.getFragment(4)));
        assertTrue(showsEmptyPage((com.alibaba.aliyun.uikit.activity.AliyunListFragment<?>) home.tabSlideView.getFragment(4)));
    }

    @Test
    public void tradeDetailShowsTheOffSalePageWhenTheDomainCannotBeFound() throws Exception {
        // A failed detail answer hides content_layout and shows no_result_layout.
        answerFromFolder();
        fail("mtop.aliyun.console.mobile.domain.deal.getdealdomaininfo", "域名不存在");
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/dtrade/domaindetail").withString("domainName", "gone.example").withString("productType", "1").navigation(app);
        final Activity screen = Robolectric.buildActivity(com.alibaba.aliyun.biz.products.dtrade.DomainTradeDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        await(() -> screen.findViewById(R.id.content_layout).getVisibility() == android.view.View.GONE);
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.no_result_layout).getVisibility());
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.content_layout).getVisibility());
    }

    // ---- DNS: the records of one domain (/dns/resolve, opened on its record tab)

    @Test
    public void domainResolvingOpensOnTheRecordsOfTheDomain() throws Exception {
        // The domain_ extra names the domain, and the intent is taken from the routed start.
        answerFromFolder();
        // One open-API answer for the domain info and the record list requests.
        answer(OPENAPI, "{\"success\":true,\"code\":\"200\",\"data\":{\"versionCode\":\"v1\",\"instanceId\":\"dns-1\","
                + "\"domainRecords\":{\"record\":[{\"rr\":\"www\",\"type\":\"CNAME\",\"value\":\"cdn.example\",\"status\":\"ENABLE\"},"
                + "{\"rr\":\"mail\",\"type\":\"MX\",\"value\":\"mx.example\",\"status\":\"DISABLE\"}]}}}");
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/dns/resolve").withString("domain_", "shop.example").navigation(app);
        final com.alibaba.aliyun.biz.products.dns.DnsResolvingActivity screen = Robolectric.buildActivity(
                com.alibaba.aliyun.biz.products.dns.DnsResolvingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        final com.alibaba.aliyun.biz.products.dns.resolving.DnsRecordListFragment[] tab = new com.alibaba.aliyun.biz.products.dns.resolving.DnsRecordListFragment[1];
        // Index 1 is the record list, read again on every poll because the pager may make it late.
        await(() -> {
            tab[0] = (com.alibaba.aliyun.biz.products.dns.resolving.DnsRecordListFragment) screen.tabSlideView.getFragment(1);
            return tab[0] != null && tab[0].getAdapter().getCount() == 2;
        });
        List<String> first = rowTexts(tab[0].getAdapter().getView(0, null, tab[0].listView));
        // Row 0 shows the host, type and value of the first record; row 1 shows the MX record's
        // value.
        assertTrue(first.toString(), first.containsAll(java.util.Arrays.asList("www", "CNAME", "cdn.example")));
        assertTrue(rowTexts(tab[0].getAdapter().getView(1, null, tab[0].listView)).contains("mx.example"));
    }

    // ---- DNS: add a record (DnsRecordDetailActivity, the record tab's add)

    @Test
    public void addRecordOffersTheLinesOfTheDomainEvenWhenTheKnownLinesAreAnotherDomains() throws Exception {
        // The known line map holds only default, taken from another domain. The add screen must
        // still show this domain's lines from DescribeDomainInfo, with Default chosen.
        answerFromFolder();
        answer(OPENAPI + ".DescribeDomainInfo", "{\"success\":true,\"code\":\"200\",\"data\":{\"domainName\":\"shop.example\","
                + "\"availableTtls\":{\"availableTtl\":[600]},\"recordLines\":{\"recordLine\":[{\"lineCode\":\"default\",\"lineName\":\"Default\","
                + "\"lineDisplayName\":\"Default\"},{\"lineCode\":\"telecom\",\"lineName\":\"Telecom\",\"lineDisplayName\":\"Telecom\"}]},"
                + "\"recordLineTreeJson\":\"{\\\"default\\\":{},\\\"telecom\\\":{}}\"}}");
        // The lines known from another domain's records: this one's second line is not among them.
        com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.RecordLine known =
                new com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.RecordLine();
        known.lineCode = "default";
        known.lineName = "Default";
        known.lineDisplayName = "Default";
        // initDnsRecordLineMap fills static state in DnsConsts, which is cleared in finally so
        // later tests start without it.
        com.alibaba.aliyun.biz.products.dns.DnsConsts.initDnsRecordLineMap(java.util.Collections.singletonList(known));
        try {
            Application app = RuntimeEnvironment.getApplication();
            android.content.Intent intent = new android.content.Intent(app, com.alibaba.aliyun.biz.products.dns.DnsRecordDetailActivity.class)
                    .putExtra("action", com.alibaba.aliyun.biz.products.dns.DnsRecordDetailActivity.ACTION_ADD).putExtra("domainName_", "shop.example");
            final com.alibaba.aliyun.biz.products.dns.DnsRecordDetailActivity screen =
                    Robolectric.buildActivity(com.alibaba.aliyun.biz.products.dns.DnsRecordDetailActivity.class, intent).setup().get();
            // lineLayout turns visible once the screen has the lines.
            await(() -> screen.lineLayout.getVisibility() == android.view.View.VISIBLE);
            assertEquals(android.view.View.VISIBLE, screen.lineLayout.getVisibility());
            assertEquals("Default", screen.lineValue.getText().toString());
        } finally {
            com.alibaba.aliyun.biz.products.dns.DnsConsts.recordLineMap.clear();
        }
    }

    // ---- DNS: the query statistics and attack protection tabs of /dns/resolve

    private com.alibaba.aliyun.biz.products.dns.DnsResolvingActivity resolving(String version) {
        // Opens /dns/resolve for shop.example with the given version code and instance dns-1; the
        // tests below pass version_vip or mianfei.
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/dns/resolve").withString("domain_", "shop.example").withString("vcode_", version)
                .withString("instanceid_", "dns-1").navigation(app);
        return Robolectric.buildActivity(com.alibaba.aliyun.biz.products.dns.DnsResolvingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void dnsStatisticsTabDrawsTheQueryCountsOfAPaidDomainAndTellsAFreeOneItIsUnavailable() throws Exception {
        answerFromFolder();
        answer(OPENAPI + ".DescribeDomainDnsStatistics", "{\"success\":true,\"code\":\"200\",\"data\":{\"Statistics\":{\"Statistic\":["
                + "{\"Count\":120,\"Timestamp\":1700000000000},{\"Count\":80,\"Timestamp\":1700003600000}]}}}");
        final com.alibaba.aliyun.biz.products.dns.DnsResolvingActivity screen = resolving("version_vip");
        screen.tabSlideView.setCurrentPage(3);
        final com.alibaba.aliyun.biz.products.dns.resolving.DnsAnalysisFragment[] tab = new com.alibaba.aliyun.biz.products.dns.resolving.DnsAnalysisFragment[1];
        await(() -> {
            tab[0] = (com.alibaba.aliyun.biz.products.dns.resolving.DnsAnalysisFragment) screen.tabSlideView.getFragment(3);
            return tab[0] != null && tab[0].lineChart != null && tab[0].lineChart.getData() != null;
        });
        com.github.mikephil.charting.interfaces.datasets.ILineDataSet counts = tab[0].lineChart.getLineData().getDataSetByIndex(0);
        assertEquals(2, counts.getEntryCount());
        // Y values are whole counts, compared with a delta of 0.
        assertEquals(120f, counts.getEntryForIndex(0).getY(), 0f);
        assertEquals(80f, counts.getEntryForIndex(1).getY(), 0f);
        assertEquals(android.view.View.GONE, tab[0].unusableTipLayout.getVisibility());

        final com.alibaba.aliyun.biz.products.dns.DnsResolvingActivity free = resolving("mianfei");
        free.tabSlideView.setCurrentPage(3);
        // The free tab is awaited by its view rather than by chart data, since it is expected to
        // have none.
        await(() -> free.tabSlideView.getFragment(3) != null && free.tabSlideView.getFragment(3).getView() != null);
        com.alibaba.aliyun.biz.products.dns.resolving.DnsAnalysisFragment freeTab =
                (com.alibaba.aliyun.biz.products.dns.resolving.DnsAnalysisFragment) free.tabSlideView.getFragment(3);
        assertEquals(android.view.View.GONE, freeTab.contentContainer.getVisibility());
        assertEquals(free.getString(R.string.dns_paid_only_tip), ((android.widget.TextView) freeTab.unusableTipLayout).getText().toString());
        assertEquals(null, freeTab.lineChart.getData());
    }

    @Test
    public void dnsProtectionTabShowsTheDefenceLimitsAndTheProtectionLog() throws Exception {
        // Tab 2 is protection. The instance's ddosDefendQuery 2 and ddosDefendFlow 5 are expected
        // as 20000 Q/s and 5 G, next to the log row and the attack chart.
        answerFromFolder();
        answer(OPENAPI + ".DescribeDnsProductInstance", "{\"success\":true,\"code\":\"200\",\"data\":{\"instanceId\":\"dns-1\","
                + "\"ddosDefendQuery\":2,\"ddosDefendFlow\":5}}");
        answer(OPENAPI + ".DescribeDomainDnsProtectLogs", "{\"success\":true,\"code\":\"200\",\"data\":{\"ProtectLogs\":{\"ProtectLog\":["
                + "{\"ActionTimestamp\":1700000000000,\"ActionType\":\"清洗\",\"ActionStatus\":\"完成\",\"Qps\":3000}]}}}");
        answer(OPENAPI + ".DescribeDomainDnsAttackStatistics", "{\"success\":true,\"code\":\"200\",\"data\":{\"DnsAttackStatistics\":"
                + "{\"DnsAttackStatistic\":[{\"Qps\":3000,\"TimeStamp\":1700000000000}]}}}");
        final com.alibaba.aliyun.biz.products.dns.DnsResolvingActivity screen = resolving("version_vip");
        screen.tabSlideView.setCurrentPage(2);
        final com.alibaba.aliyun.biz.products.dns.resolving.DnsProtectFragment[] tab = new com.alibaba.aliyun.biz.products.dns.resolving.DnsProtectFragment[1];
        await(() -> {
            tab[0] = (com.alibaba.aliyun.biz.products.dns.resolving.DnsProtectFragment) screen.tabSlideView.getFragment(2);
            return tab[0] != null && tab[0].lineChart != null && tab[0].lineChart.getData() != null;
        });
        List<String> shown = rowTexts(tab[0].getView());
        // The log row joins ActionType and ActionStatus into one text, and the normal-status line
        // is shown.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("20000 Q/s", "5 G", "域名解析状态正常",
                "防护结果", "清洗完成", "3000 Q/s")));
        // The chart's first point is the attack statistic's Qps, 3000.
        assertEquals(3000f, tab[0].lineChart.getLineData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0f);
    }

    // ---- Domain trading: my domains on sale (/dtrade/seller, its first tab)

    @Test
    public void sellerPageListsMyDomainsOnSale() throws Exception {
        // The first seller tab lists the on-sale names with the price behind the currency sign as
        // answered: 500, with no decimals added.
        answerFromFolder();
        answer("mtop.aliyun.console.mobile.domain.deal.getfixedpricedomaininfos", "{\"result\":["
                + "{\"domainName\":\"sale.example\",\"price\":\"500\"},{\"domainName\":\"cheap.example\",\"price\":\"9\"}]}");
        final com.alibaba.aliyun.biz.products.dtrade.DomainSellerActivity screen =
                open("/dtrade/seller", com.alibaba.aliyun.biz.products.dtrade.DomainSellerActivity.class);
        final com.alibaba.aliyun.biz.products.dtrade.DomainSellerTradingListFragment[] tab =
                new com.alibaba.aliyun.biz.products.dtrade.DomainSellerTradingListFragment[1];
        await(() -> {
            tab[0] = (com.alibaba.aliyun.biz.products.dtrade.DomainSellerTradingListFragment) screen.tabSlideView.getFragment(0);
            return tab[0] != null && tab[0].getAdapter().getCount() == 2;
        });
        List<String> first = rowTexts(tab[0].getAdapter().getView(0, null, tab[0].listView));
        assertTrue(first.toString(), first.containsAll(java.util.Arrays.asList("sale.example", "¥500")));
        assertTrue(rowTexts(tab[0].getAdapter().getView(1, null, tab[0].listView)).contains("cheap.example"));
    }

    // ---- DNS: a paid (VIP) DNS instance's page, as its list opens it

    @Test
    public void vipDnsPageShowsTheInstanceAndItsBoundDomain() throws Exception {
        // The VIP page is started through launch with the instance id, and one OPENAPI answer
        // gives the id and the bound domain.
        answerFromFolder();
        answer(OPENAPI, "{\"success\":true,\"code\":\"200\",\"data\":{\"instanceId\":\"dns-1\",\"domain\":\"bound.example\"}}");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        com.alibaba.aliyun.biz.products.dns.DnsVipDetailActivity.launch(list, "dns-1");
        final Activity screen = Robolectric.buildActivity(com.alibaba.aliyun.biz.products.dns.DnsVipDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        await(() -> texts(screen.getWindow().getDecorView()).contains("bound.example"));
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("dns-1", "bound.example")));
    }

    @Test
    public void vipDnsBindPageRefusesAnEmptyOrOneLevelDomain() throws Exception {
        answerFromFolder();
        // 30L keeps the product in long: 30 x 24 x 3600 x 1000 = 2,592,000,000 ms, past the int
        // maximum of 2,147,483,647.
        answer(OPENAPI, "{\"success\":true,\"code\":\"200\",\"data\":{\"instanceId\":\"dns-1\",\"domain\":\"bound.example\","
                + "\"endTimestamp\":" + (System.currentTimeMillis() + 30L * 24 * 3600 * 1000) + "}}");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        com.alibaba.aliyun.biz.products.dns.DnsVipDetailActivity.launch(list, "dns-1");
        final com.alibaba.aliyun.biz.products.dns.DnsVipDetailActivity screen = next(list, com.alibaba.aliyun.biz.products.dns.DnsVipDetailActivity.class);
        // actionSheet is set once the detail is loaded, and the right button is tapped only after
        // that.
        await(() -> screen.actionSheet != null);
        screen.findViewById(R.id.common_right_button).performClick();
        android.view.View sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The sheet's touchables are searched for the change-domain text, and the first match is
        // clicked.
        for (android.view.View v : sheet.getTouchables()) {
            if (texts(v).contains(screen.getString(R.string.dns_change_domain))) {
                v.performClick();
                break;
            }
        }
        ShadowLooper.idleMainLooper();
        final Activity bind = next(screen, com.alibaba.aliyun.biz.products.dns.DnsVipBindDomainActivity.class);
        android.widget.TextView error = bind.findViewById(R.id.error_message);
        // An empty name gives domain_bind_error_null. A name with no dot, example, gives
        // domain_bind_error_format, and the screen stays open.
        bind.findViewById(R.id.right_tv).performClick();
        assertEquals(bind.getString(R.string.domain_bind_error_null), error.getText().toString());
        ((android.widget.EditText) bind.findViewById(R.id.domain_name)).setText("example");
        bind.findViewById(R.id.right_tv).performClick();
        assertEquals(bind.getString(R.string.domain_bind_error_format), error.getText().toString());
        assertFalse(bind.isFinishing());
    }

    // ---- Domain trading: a domain on sale (/dtrade/domaindetail)

    @Test
    public void tradeDetailShowsThePriceAndIntroductionOfTheDomainOnSale() throws Exception {
        // A domain on sale shows its name, its price behind the currency sign, and its
        // introduction.
        answerFromFolder();
        answer("mtop.aliyun.console.mobile.domain.deal.getdealdomaininfo", "{\"result\":{\"id\":\"d-1\",\"strPrice\":\"1200\","
                + "\"introduction\":\"short and memorable\",\"endTimeRemainingDay\":\"3 days\"}}");
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/dtrade/domaindetail").withString("domainName", "sale.example").withString("productType", "1").navigation(app);
        final Activity screen = Robolectric.buildActivity(com.alibaba.aliyun.biz.products.dtrade.DomainTradeDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        await(() -> texts(screen.getWindow().getDecorView()).contains("¥1200"));
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("sale.example", "¥1200", "short and memorable")));
    }

    @Test
    public void tradeDetailDepositShowsThePremiumMarkOfTheDomainInfoCheck() throws Exception {
        // Tapping deposit_confirm is expected to run the domain info check; isPremium, answered as
        // the string true, shows the premium mark.
        answerFromFolder();
        answer("mtop.aliyun.console.mobile.domain.deal.getdealdomaininfo", "{\"result\":{\"id\":\"d-1\",\"strPrice\":\"1200\"}}");
        answer("mtop.aliyun.console.mobile.domain.deal.checkdomaininfo", "{\"result\":{\"isPremium\":\"true\"}}");
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/dtrade/domaindetail").withString("domainName", "sale.example").withString("productType", "1").navigation(app);
        final Activity screen = Robolectric.buildActivity(com.alibaba.aliyun.biz.products.dtrade.DomainTradeDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        await(() -> texts(screen.getWindow().getDecorView()).contains("¥1200"));
        // Tapped only after the price is drawn, that is once the detail has loaded.
        screen.findViewById(R.id.deposit_confirm).performClick();
        await(() -> screen.findViewById(R.id.premium_domain_name).getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.premium_domain_name).getVisibility());
    }

    // ---- Domain trading: pay a bid order (DomainTradeBidPayActivity)

    @Test
    public void bidOrderPayAsksToPayTheOrderOfThePage() throws Exception {
        // The pay button enables once getOrder is answered, and tapping it must send a PayOrder
        // whose param carries the page's orderId_.
        answerFromFolder();
        answer("mtop.aliyun.console.mobile.domain.getOrder", "{\"result\":{\"orderId\":\"order-9\",\"money\":55.0}}");
        final com.alibaba.android.mercury.facade.IRequest mtop = com.alibaba.android.mercury.core.Container.getRequest(1);
        final List<com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.PayOrder> sent = new ArrayList<>();
        com.alibaba.android.mercury.core.Container.requests.put(1, (com.alibaba.android.mercury.facade.IRequest) java.lang.reflect.Proxy.newProxyInstance(
                com.alibaba.android.mercury.facade.IRequest.class.getClassLoader(), new Class[]{com.alibaba.android.mercury.facade.IRequest.class},
                (proxy, method, args) -> {
                    // Only PayOrder requests are recorded; every call still goes to the original
                    // requester.
                    if (method.getName().equals("request") && args[1] instanceof com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.PayOrder) {
                        sent.add((com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.PayOrder) args[1]);
                    }
                    return method.invoke(mtop, args);
                }));
        try {
            Application app = RuntimeEnvironment.getApplication();
            final com.alibaba.aliyun.biz.products.dtrade.DomainTradeBidPayActivity pay = Robolectric.buildActivity(
                    com.alibaba.aliyun.biz.products.dtrade.DomainTradeBidPayActivity.class,
                    new android.content.Intent(app, com.alibaba.aliyun.biz.products.dtrade.DomainTradeBidPayActivity.class)
                            .putExtra("orderId_", "order-9")).setup().get();
            await(() -> pay.findViewById(R.id.confirm_order).isEnabled());
            pay.findViewById(R.id.confirm_order).performClick();
            await(() -> !sent.isEmpty());
            // The first recorded PayOrder must name order-9.
            assertEquals("order-9", sent.get(0).param.get("orderId"));
        } finally {
            com.alibaba.android.mercury.core.Container.requests.put(1, mtop);
        }
    }

    // ---- Domain trading: search the domains on sale (/domain/trade/search)

    @Test
    public void tradeSearchListsTheDomainsOnSale() throws Exception {
        // Two search hits appear as two rows, in answer order.
        answerFromFolder();
        answer("mtop.aliyun.console.mobile.domain.deal.searchdealdomain", "{\"result\":["
                + "{\"domainName\":\"first.example\",\"strPrice\":\"100\"},{\"domainName\":\"second.example\",\"strPrice\":\"200\"}]}");
        final com.alibaba.aliyun.biz.products.dtrade.DomainTradeSearchActivity screen =
                open("/domain/trade/search", com.alibaba.aliyun.biz.products.dtrade.DomainTradeSearchActivity.class);
        await(() -> screen.getAdapter().getCount() == 2);
        android.widget.ListView list = screen.getContentListView();
        assertTrue(rowTexts(screen.getAdapter().getView(0, null, list)).toString().contains("first.example"));
        assertTrue(rowTexts(screen.getAdapter().getView(1, null, list)).toString().contains("second.example"));
    }

    // ---- Payment: the payment stand-in answers cancelled unless a test pays

    @Test
    public void payHandlerTellsPaidCancelledPendingAndFailedApart() {
        // For each status, PayTask.answerNextPayWith presets the answer, the string returned by
        // pay is sent to the handler, and the callback that fires is recorded.
        final List<String> heard = new ArrayList<>();
        PayHandler handler = new PayHandler();
        handler.setOrderIdAndCallback("order-1", new PayHandler.PaySuccessCallback() {
            @Override
            public void paySuccess(String orderId) {
                heard.add("paid " + orderId);
            }

            @Override
            public void payFailed(String orderId, String message) {
                heard.add("failed " + message);
            }

            @Override
            public void payCancel(String orderId, String message) {
                heard.add("cancelled " + message);
            }

            @Override
            public void payUnknown(String orderId, String payStatus) {
                heard.add("pending " + payStatus);
            }
        });
        // Expected in order: 6001 is cancelled, 9000 is paid with the handler's order id, 8000 is
        // pending with the status passed through, and 4000 fails with an empty message.
        for (String status : new String[]{"6001", "9000", "8000", "4000"}) {
            com.alipay.sdk.app.PayTask.answerNextPayWith(status);
            String answer = new com.alipay.sdk.app.PayTask(null).pay("order", true);
            // MSG_PAY_RESULT carries the pay answer as its object. Idling the looper delivers it
            // before the next status is preset.
            handler.sendMessage(android.os.Message.obtain(handler, PayHandler.MSG_PAY_RESULT, answer));
            ShadowLooper.idleMainLooper();
        }
        // No preset this time, and the earlier 4000 does not carry over, so this fifth pay gives
        // cancelled again.
        handler.sendMessage(android.os.Message.obtain(handler, PayHandler.MSG_PAY_RESULT,
                new com.alipay.sdk.app.PayTask(null).pay("order", true)));
        ShadowLooper.idleMainLooper();
        assertEquals(java.util.Arrays.asList("cancelled cancelled", "paid order-1", "pending 8000", "failed ",
                "cancelled cancelled"), heard);
    }

    @Test
    public void payResultScreenShowsTheOutcomeAndTheGivenActions() {
        // A failed payment result with an order id, a message and one action shows the failure
        // title, the id, the message and the action's text.
        Application app = RuntimeEnvironment.getApplication();
        android.content.Intent intent = new android.content.Intent(app, PayResultActivity.class)
                .putExtra(PayResultActivity.EXTRA_ORDER_ID, "2024-001")
                .putExtra(PayResultActivity.EXTRA_SUCCESS, false)
                .putExtra(PayResultActivity.EXTRA_MESSAGE, "余额不足")
                .putExtra(PayResultActivity.EXTRA_ACTION_ONE, new DomainPayActivity.PayResultActionOne());
        PayResultActivity screen = Robolectric.buildActivity(PayResultActivity.class, intent).setup().get();
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList(
                app.getString(R.string.windvane_pay_result_failed), "2024-001", "余额不足",
                app.getString(R.string.domain_pay_success_action_one))));
        // The right control is not shown when only the first action is given.
        assertFalse(screen.findViewById(R.id.right).isShown());
    }

    // ---- Server security: the server list (/aegis/home) and a server's page

    @Test
    public void serverSecurityListsTheServersOfTheAccountAndOpensAnOnlineOne() throws Exception {
        // Two servers, status 1 and status 0. Rows show the address, the name in brackets and the
        // status label; clicking the offline one starts nothing and the online one opens its
        // detail.
        answerFromFolder();
        answer("mtop.aliyun.mobile.yundun.queryGroups", "{\"result\":[{\"groupId\":7,\"groupName\":\"web\",\"groupIndex\":0}]}");
        answer("mtop.aliyun.mobile.yundun.getSummary", "{\"result\":{\"buyType\":\"1\"}}");
        answer("mtop.aliyun.mobile.yundun.getEntityList", "{\"result\":["
                + "{\"ip\":\"192.0.2.8\",\"instanceName\":\"web-1\",\"status\":1,\"uuid\":\"u-1\"},"
                + "{\"ip\":\"192.0.2.9\",\"instanceName\":\"db-1\",\"status\":0,\"uuid\":\"u-2\"}]}");
        final com.alibaba.aliyun.biz.products.anknight.AnKnightManagerListActivity screen =
                open("/aegis/home", com.alibaba.aliyun.biz.products.anknight.AnKnightManagerListActivity.class);
        await(() -> screen.getAdapter().getCount() == 2);

        // The list is the refreshable view inside the pull-to-refresh wrapper, or null if the id
        // names another view.
        android.widget.ListView list = screen.findViewById(R.id.list_content) instanceof com.alibaba.aliyun.uikit.listview.PullToRefreshListView
                ? ((com.alibaba.aliyun.uikit.listview.PullToRefreshListView) screen.findViewById(R.id.list_content)).getRefreshableView() : null;
        List<String> online = rowTexts(screen.getAdapter().getView(0, null, list));
        assertTrue(online.toString(), online.containsAll(java.util.Arrays.asList("192.0.2.8", "(web-1)", "正常")));
        assertTrue(rowTexts(screen.getAdapter().getView(1, null, list)).contains("离线"));

        // An offline server opens nothing; an online one opens its page (list positions are one
        // ahead of the rows).
        screen.listItemClickListener(list, null, 2);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Position 1 is the online server, the first row.
        screen.listItemClickListener(list, null, 1);
        android.content.Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.alibaba.aliyun.biz.products.anknight.AnKnightDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    // ---- OSS: renew resource packages (/oss/renew, from the renewal list)

    @Test
    public void ossRenewalListsThePackagesDueAndOpensTheRenewalPageOfOne() throws Exception {
        // Two packages: 107374182400 bytes for 12 and 536870912 for 1. Only the first has a
        // renewal page to open.
        answerFromFolder();
        answer("mtop.aliyun.console.mobile.oss.queryrenewalflowpackage", "{\"result\":{\"pageNum\":1,\"flowPackageInfoList\":["
                + "{\"initCapacity\":107374182400,\"packageTimeOut\":12,\"startTime\":1700000000000,\"endTime\":1731536000000,"
                + "\"template\":{\"region\":\"cn-hangzhou\",\"omsField\":\"storage\"},\"renewalH5Url\":\"https://renew.example/oss?id=1\"},"
                + "{\"initCapacity\":536870912,\"packageTimeOut\":1,\"template\":{}}]}}");
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/oss/renew").withString("type_", "storage").navigation(app);
        android.content.Intent intent = shadowOf(app).getNextStartedActivity();
        final com.alibaba.aliyun.biz.products.oss.resource.OssPackageRenewalActivity screen = Robolectric.buildActivity(
                com.alibaba.aliyun.biz.products.oss.resource.OssPackageRenewalActivity.class, intent).setup().get();
        await(() -> screen.getAdapter().getCount() == 2);

        android.widget.ListView list = ((com.alibaba.aliyun.uikit.listview.PullToRefreshListView) screen.findViewById(R.id.list_content)).getRefreshableView();
        // Capacity is shown in binary units: 107,374,182,400 / 1024^3 = 100 GB and 536,870,912 /
        // 1024^2 = 512 MB, followed by the period.
        assertTrue(rowTexts(screen.getAdapter().getView(0, null, list)).contains("100GB/12个月"));
        assertTrue(rowTexts(screen.getAdapter().getView(1, null, list)).contains("512MB/1个月"));

        // A package with a renewal page opens it; one without opens nothing.
        int first = list.getHeaderViewsCount();
        // first + 1 is the second package, which has no renewalH5Url, so nothing starts.
        screen.listItemClickListener(list, null, first + 1);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        screen.listItemClickListener(list, null, first);
        android.content.Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(String.valueOf(next), next != null && String.valueOf(next.getExtras()).contains("https://renew.example/oss?id=1"));
    }

    // ---- Server security: a server's webshell list (MVVM), opened from its page

    @Test
    public void webshellListShowsTheFilesFoundOnTheServer() throws Exception {
        // launch passes the server entity. The header shows its address and name, and the first
        // content row shows the webshell message.
        answerFromFolder();
        answer("mtop.aliyun.mobile.yundun.querywebshell", "{\"result\":["
                + "{\"uuid\":\"w-1\",\"time\":1700000000000,\"filePath\":\"/var/www/x.php\",\"message\":\"/var/www/x.php: webshell\"}]}");
        Application app = RuntimeEnvironment.getApplication();
        com.alibaba.aliyun.component.datasource.entity.products.anknight.YdInstanceVoEntity server =
                new com.alibaba.aliyun.component.datasource.entity.products.anknight.YdInstanceVoEntity();
        server.uuid = "u-1";
        server.ip = "192.0.2.8";
        server.instanceName = "web-1";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        com.alibaba.aliyun.biz.products.anknight.AnKnightAntiTrojanListActivity.launch(from, server);
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        final com.alibaba.aliyun.biz.products.anknight.AnKnightAntiTrojanListActivity screen = Robolectric.buildActivity(
                com.alibaba.aliyun.biz.products.anknight.AnKnightAntiTrojanListActivity.class, intent).setup().get();
        final android.widget.ListView list = ((com.alibaba.aliyun.uikit.listview.PullToRefreshListView) screen.findViewById(R.id.list_content)).getRefreshableView();
        // The count is above headers plus footers only once at least one content row is in.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());

        List<String> header = rowTexts(screen.findViewById(R.id.common_header));
        assertTrue(header.toString(), header.contains("192.0.2.8 (web-1)"));
        int first = list.getHeaderViewsCount();
        List<String> row = rowTexts(list.getAdapter().getView(first, null, list));
        assertTrue(row.toString(), row.contains("/var/www/x.php: webshell"));
    }

    // ---- Domains: the registrant templates page (/domain/template), personal and company tabs

    @Test
    public void templatePageOpensOnTheTabItIsAskedFor() throws Exception {
        // Launching with enterprise must open the templates page on the tab whose type argument is
        // 2.
        answerFromFolder();
        Application app = RuntimeEnvironment.getApplication();
        com.alibaba.aliyun.biz.products.dmanager.DomainTemplateManagerActivity.launch(app, "enterprise");
        android.content.Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(com.alibaba.aliyun.biz.products.dmanager.DomainTemplateManagerActivity.class.getName(), intent.getComponent().getClassName());
        com.alibaba.aliyun.biz.products.dmanager.DomainTemplateManagerActivity screen = Robolectric.buildActivity(
                com.alibaba.aliyun.biz.products.dmanager.DomainTemplateManagerActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(rowTexts(screen.findViewById(R.id.common_header)).contains("域名信息模板"));
        com.alibaba.aliyun.uikit.widget.TabSlideView tabs = screen.findViewById(R.id.tab_slide_view);
        // The shown tab is the one at the tab slide view's current index.
        androidx.fragment.app.Fragment shown = tabs.getFragment(tabs.getCurrentIndex());
        assertEquals("2", shown.getArguments().getString(com.alibaba.aliyun.biz.products.dmanager.DomainTemplateListFragment.EXTRA_DOMAIN_TEMPLATE_TYPE));
    }

    // ---- Server security: a server's page opens its login events, patches and health checks

    private com.alibaba.aliyun.biz.products.anknight.AnKnightDetailActivity serverPage(String counts, int row) throws Exception {
        // Answers the per-server counts, opens the detail for server u-1 on an advanced plan, and
        // waits until the given row shows its pending word. Callers must have run
        // answerFromFolder, since answer writes into its folder.
        answer("mtop.aliyun.mobile.yundun.getStatisticByUuid", counts);
        com.alibaba.aliyun.component.datasource.entity.products.anknight.YdInstanceVoEntity server =
                new com.alibaba.aliyun.component.datasource.entity.products.anknight.YdInstanceVoEntity();
        server.uuid = "u-1";
        server.ip = "192.0.2.8";
        server.instanceName = "web-1";
        server.status = 1;
        server.buyVersion = "2";
        server.buyVersionName = "advanced";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        com.alibaba.aliyun.biz.products.anknight.AnKnightDetailActivity.launch(from, server, "1");
        final com.alibaba.aliyun.biz.products.anknight.AnKnightDetailActivity page = Robolectric.buildActivity(
                com.alibaba.aliyun.biz.products.anknight.AnKnightDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // Each caller passes the row whose count it set above zero.
        await(() -> ((android.widget.TextView) page.findViewById(row)).getText().toString().contains("待处理"));
        return page;
    }

    /**
     * Takes the last activity from started, checks its class and builds it resumed, like open but
     * for screens started by another activity instead of by route.
     */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The fragment of the tab currently selected in the screen's tab_slide_view.
     */
    private static androidx.fragment.app.Fragment shownTab(Activity screen) {
        com.alibaba.aliyun.uikit.widget.TabSlideView tabs = screen.findViewById(R.id.tab_slide_view);
        return tabs.getFragment(tabs.getCurrentIndex());
    }

    @Test
    public void serverLoginEventsListTheLoginsFromElsewhere() throws Exception {
        // An account count of 1 gives the login row's pending text. The patch row, with count 0,
        // opens nothing, and the login row opens the event screen whose shown tab lists the
        // answered event.
        answerFromFolder();
        answer("mtop.aliyun.mobile.yundun.queryLoginEvent", "{\"result\":["
                + "{\"uuid\":\"u-1\",\"time\":1700000000000,\"sourceIp\":\"198.51.100.4\",\"message\":\"root login from 198.51.100.4\"}]}");
        com.alibaba.aliyun.biz.products.anknight.AnKnightDetailActivity page =
                serverPage("{\"uuid\":\"u-1\",\"online\":true,\"account\":1,\"patch\":0,\"health\":0,\"trojan\":0}", R.id.login_textView);
        assertEquals("1个事件待处理", ((android.widget.TextView) page.findViewById(R.id.login_textView)).getText().toString());
        // no patch to handle: its row opens nothing
        page.findViewById(R.id.patch_relativeLayout).performClick();
        assertEquals(null, shadowOf(page).getNextStartedActivity());

        page.findViewById(R.id.login_relativeLayout).performClick();
        final com.alibaba.aliyun.biz.products.anknight.AnKnightEventActivity events =
                next(page, com.alibaba.aliyun.biz.products.anknight.AnKnightEventActivity.class);
        assertTrue(rowTexts(events.findViewById(R.id.common_header)).contains("192.0.2.8(web-1)"));
        final com.alibaba.aliyun.biz.products.anknight.LoginEventFragment tab =
                (com.alibaba.aliyun.biz.products.anknight.LoginEventFragment) shownTab(events);
        await(() -> tab.getAdapter().getCount() == 1);
        // A null parent is enough for these adapters to make a row.
        List<String> row = rowTexts(tab.getAdapter().getView(0, null, null));
        assertTrue(row.toString(), row.contains("root login from 198.51.100.4"));
    }

    @Test
    public void serverPatchesListTheWebVulnerabilities() throws Exception {
        // A patch count of 1 opens the patch screen on its web tab, which lists the description
        // and status name.
        answerFromFolder();
        answer("mtop.aliyun.mobile.yundun.queryWebVul", "{\"result\":["
                + "{\"uuid\":\"u-1\",\"lastTime\":1700000000000,\"description\":\"CMS upload flaw\",\"status\":1,\"statusName\":\"未修复\"}]}");
        com.alibaba.aliyun.biz.products.anknight.AnKnightDetailActivity page =
                serverPage("{\"uuid\":\"u-1\",\"online\":true,\"account\":0,\"patch\":1,\"health\":0,\"trojan\":0}", R.id.patch_textView);
        page.findViewById(R.id.patch_relativeLayout).performClick();
        final com.alibaba.aliyun.biz.products.anknight.AnKnightPatchActivity patches =
                next(page, com.alibaba.aliyun.biz.products.anknight.AnKnightPatchActivity.class);
        final com.alibaba.aliyun.biz.products.anknight.WebFlawFragment tab =
                (com.alibaba.aliyun.biz.products.anknight.WebFlawFragment) shownTab(patches);
        await(() -> tab.getAdapter().getCount() == 1);
        List<String> row = rowTexts(tab.getAdapter().getView(0, null, null));
        assertTrue(row.toString(), row.containsAll(java.util.Arrays.asList("CMS upload flaw", "未修复")));
    }

    @Test
    public void serverPatchesSystemTabListsTheSystemVulnerabilities() throws Exception {
        // Opened directly with TAG_FRAGMENT_SYSTEM, the patch screen shows the system tab, which
        // lists the system flaw.
        answerFromFolder();
        answer("mtop.aliyun.mobile.yundun.querySystemVul", "{\"result\":["
                + "{\"uuid\":\"u-1\",\"patchId\":7,\"lastTime\":1700000000000,\"description\":\"kernel privilege flaw\",\"status\":1,\"statusName\":\"未修复\"}]}");
        com.alibaba.aliyun.component.datasource.entity.products.anknight.YdInstanceVoEntity server =
                new com.alibaba.aliyun.component.datasource.entity.products.anknight.YdInstanceVoEntity();
        server.uuid = "u-1";
        server.buyVersion = "2";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        com.alibaba.aliyun.biz.products.anknight.AnKnightPatchActivity.launch(from, server,
                com.alibaba.aliyun.biz.products.anknight.AnKnightPatchActivity.TAG_FRAGMENT_SYSTEM);
        final com.alibaba.aliyun.biz.products.anknight.SystemFlawFragment tab = (com.alibaba.aliyun.biz.products.anknight.SystemFlawFragment)
                shownTab(next(from, com.alibaba.aliyun.biz.products.anknight.AnKnightPatchActivity.class));
        await(() -> tab.getAdapter().getCount() == 1);
        List<String> row = rowTexts(tab.getAdapter().getView(0, null, null));
        assertTrue(row.toString(), row.containsAll(java.util.Arrays.asList("kernel privilege flaw", "未修复")));
    }

    @Test
    public void serverHealthChecksListTheFindings() throws Exception {
        // A health count of 3 opens the check list, whose row shows the module name, description
        // and count.
        answerFromFolder();
        answer("mtop.aliyun.mobile.yundun.queryhealthcheck", "{\"result\":["
                + "{\"taskId\":\"t-1\",\"projectName\":\"ssh\",\"moduleName\":\"SSH weak settings\",\"moduleDescription\":\"root may log in\",\"count\":3}]}");
        com.alibaba.aliyun.biz.products.anknight.AnKnightDetailActivity page =
                serverPage("{\"uuid\":\"u-1\",\"online\":true,\"account\":0,\"patch\":0,\"health\":3,\"trojan\":0}", R.id.safe_textView);
        page.findViewById(R.id.safe_relativeLayout).performClick();
        final com.alibaba.aliyun.biz.products.anknight.AnKnightSafetyPatrolListActivity checks =
                next(page, com.alibaba.aliyun.biz.products.anknight.AnKnightSafetyPatrolListActivity.class);
        final android.widget.ListView list = ((com.alibaba.aliyun.uikit.listview.PullToRefreshListView) checks.findViewById(R.id.list_content)).getRefreshableView();
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertTrue(rowTexts(checks.findViewById(R.id.common_header)).contains("192.0.2.8 (web-1)"));
        List<String> row = rowTexts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list));
        assertTrue(row.toString(), row.containsAll(java.util.Arrays.asList("SSH weak settings", "root may log in", "3")));
    }

    @Test
    public void healthCheckDetailShowsTheFindingsAndItsVerifyClosesWithTheResult() throws Exception {
        // A row of the check list opens the detail, which lists the items' key and value and the
        // advice. Verifying with booleanValue true closes it with RESULT_OK.
        answerFromFolder();
        answer("mtop.aliyun.mobile.yundun.queryhealthcheck", "{\"result\":[{\"taskId\":\"t-1\",\"projectName\":\"ssh\","
                + "\"moduleName\":\"SSH weak settings\",\"count\":1,\"adviceMessage\":\"Turn off root login\","
                + "\"items\":[[{\"key\":\"file\",\"value\":\"/etc/ssh/sshd_config\"}]]}]}");
        answer("mtop.aliyun.mobile.yundun.verifyhealthcheck", "{\"booleanValue\":true}");
        com.alibaba.aliyun.biz.products.anknight.AnKnightDetailActivity page =
                serverPage("{\"uuid\":\"u-1\",\"online\":true,\"account\":0,\"patch\":0,\"health\":1,\"trojan\":0}", R.id.safe_textView);
        page.findViewById(R.id.safe_relativeLayout).performClick();
        com.alibaba.aliyun.biz.products.anknight.AnKnightSafetyPatrolListActivity checks =
                next(page, com.alibaba.aliyun.biz.products.anknight.AnKnightSafetyPatrolListActivity.class);
        final android.widget.ListView list = ((com.alibaba.aliyun.uikit.listview.PullToRefreshListView) checks.findViewById(R.id.list_content)).getRefreshableView();
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // A null view is passed, and the header count gives the first content position.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        final com.alibaba.aliyun.biz.products.anknight.AnKnightSafetyPatrolDetailActivity detail =
                next(checks, com.alibaba.aliyun.biz.products.anknight.AnKnightSafetyPatrolDetailActivity.class);
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("192.0.2.8 (web-1)", "1", "file",
                "/etc/ssh/sshd_config", "Turn off root login")));

        // verify_button sends verifyhealthcheck, answered true above.
        detail.findViewById(R.id.verify_button).performClick();
        await(detail::isFinishing);
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void healthCheckVerifyThatTheServerRefusesEndsItsLoading() throws Exception {
        // booleanValue false: the progress dialog shown on verify must close, and the detail stays
        // open.
        answerFromFolder();
        answer("mtop.aliyun.mobile.yundun.queryhealthcheck", "{\"result\":[{\"taskId\":\"t-1\",\"projectName\":\"ssh\","
                + "\"moduleName\":\"SSH weak settings\",\"count\":1,\"items\":[]}]}");
        answer("mtop.aliyun.mobile.yundun.verifyhealthcheck", "{\"booleanValue\":false}");
        com.alibaba.aliyun.biz.products.anknight.AnKnightDetailActivity page =
                serverPage("{\"uuid\":\"u-1\",\"online\":true,\"account\":0,\"patch\":0,\"health\":1,\"trojan\":0}", R.id.safe_textView);
        page.findViewById(R.id.safe_relativeLayout).performClick();
        com.alibaba.aliyun.biz.products.anknight.AnKnightSafetyPatrolListActivity checks =
                next(page, com.alibaba.aliyun.biz.products.anknight.AnKnightSafetyPatrolListActivity.class);
        final android.widget.ListView list = ((com.alibaba.aliyun.uikit.listview.PullToRefreshListView) checks.findViewById(R.id.list_content)).getRefreshableView();
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        com.alibaba.aliyun.biz.products.anknight.AnKnightSafetyPatrolDetailActivity detail =
                next(checks, com.alibaba.aliyun.biz.products.anknight.AnKnightSafetyPatrolDetailActivity.class);
        detail.findViewById(R.id.verify_button).performClick();
        // The loading dialog is read right after the tap, while the answer is still pending.
        final android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof android.app.ProgressDialog && loading.isShowing());
        await(() -> !loading.isShowing());
        assertFalse(loading.isShowing());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void healthCheckVerifyFromTheListWithAnEmptyAnswerEndsItsLoading() throws Exception {
        // Answer data null: verifying from the list row's count menu must still close its progress
        // dialog.
        answerFromFolder();
        answer("mtop.aliyun.mobile.yundun.queryhealthcheck", "{\"result\":[{\"taskId\":\"t-1\",\"projectName\":\"ssh\","
                + "\"moduleName\":\"SSH weak settings\",\"count\":1}]}");
        answer("mtop.aliyun.mobile.yundun.verifyhealthcheck", "null");
        com.alibaba.aliyun.biz.products.anknight.AnKnightDetailActivity page =
                serverPage("{\"uuid\":\"u-1\",\"online\":true,\"account\":0,\"patch\":0,\"health\":1,\"trojan\":0}", R.id.safe_textView);
        page.findViewById(R.id.safe_relativeLayout).performClick();
        com.alibaba.aliyun.biz.products.anknight.AnKnightSafetyPatrolListActivity checks =
                next(page, com.alibaba.aliyun.biz.products.anknight.AnKnightSafetyPatrolListActivity.class);
        final android.widget.ListView list = ((com.alibaba.aliyun.uikit.listview.PullToRefreshListView) checks.findViewById(R.id.list_content)).getRefreshableView();
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The count text opens an action sheet, whose item 0 starts the verify.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.count_textView).performClick();
        ((com.alibaba.aliyun.uikit.actionsheet.UIActionSheet) org.robolectric.shadows.ShadowDialog.getLatestDialog()).onItemClickListener.onItemClick(0);
        final android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof android.app.ProgressDialog && loading.isShowing());
        await(() -> !loading.isShowing());
        assertFalse(loading.isShowing());
    }

    // ---- OSS: the older bucket monitor page (OssDetailActivity; opened by class, nothing starts it)

    @Test
    public void olderBucketMonitorPageListsTheBucketsMetricsAndItsAlarmLinkOpensTheRules() throws Exception {
        // OssDetailActivity is built by class with plugin, instance and name extras. Its list
        // holds one MonitorEntity per metric, each for bucket-1, in a fixed order, and its alert
        // rule link opens AlarmRuleActivity with the instance id.
        answerFromFolder();
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(),
                com.alibaba.aliyun.biz.products.oss.instance.detail.OssDetailActivity.class)
                .putExtra("pluginId_", "7").putExtra("instanceId_", "bucket-1").putExtra("instance_name", "photos");
        com.alibaba.aliyun.biz.products.oss.instance.detail.OssDetailActivity page = Robolectric.buildActivity(
                com.alibaba.aliyun.biz.products.oss.instance.detail.OssDetailActivity.class, intent).setup().get();
        assertTrue(texts(page.getWindow().getDecorView()).contains("photos"));
        android.widget.ListView rows = page.findViewById(R.id.detailListContent);
        List<String> metrics = new ArrayList<>();
        // Items are read from just after the header views to the end of the list.
        for (int i = rows.getHeaderViewsCount(); i < rows.getCount(); i++) {
            com.alibaba.aliyun.cache.bean.MonitorEntity row = (com.alibaba.aliyun.cache.bean.MonitorEntity) rows.getItemAtPosition(i);
            assertEquals("bucket-1", row.instanceId);
            metrics.add(row.metric);
        }
        assertEquals("[InternetRX, InternetTX, IntranetRX, IntranetTX, GetRequest, InternalError, PutRequest, StorageUtilization]",
                metrics.toString());

        // The link starts from the application, so the intent is read there.
        page.findViewById(R.id.alertRule).performClick();
        android.content.Intent rules = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.alibaba.aliyun.biz.profile.AlarmRuleActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("bucket-1", rules.getStringExtra("instanceId"));
    }

    // ---- Domains: the older registrant templates page (DomainTemplateManager; opened by class)

    private com.alibaba.aliyun.biz.products.dmanager.DomainTemplateListFragment olderTemplatePage(String tab) throws InterruptedException {
        // Opens the older template page on the given tab and returns the list fragment its
        // ViewPager shows. The fragment is found by the tag FragmentPagerAdapter gives its pages:
        // android:switcher, the pager id and the position.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        com.alibaba.aliyun.biz.products.dmanager.DomainTemplateManager.launch(from, tab);
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        final com.alibaba.aliyun.biz.products.dmanager.DomainTemplateManager page = Robolectric.buildActivity(
                com.alibaba.aliyun.biz.products.dmanager.DomainTemplateManager.class, intent).setup().get();
        androidx.viewpager.widget.ViewPager pager = page.findViewById(R.id.fragment_container);
        androidx.fragment.app.Fragment shown = page.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.fragment_container + ":" + pager.getCurrentItem());
        final com.alibaba.aliyun.biz.products.dmanager.DomainTemplateListFragment list =
                (com.alibaba.aliyun.biz.products.dmanager.DomainTemplateListFragment) shown;
        // Both callers assert right after this wait, taking canLoad turning true with the adapter
        // and flipper in place as the end of the first load.
        await(() -> list.adapter != null && list.viewFlipper != null && list.canLoad);
        return list;
    }

    @Test
    public void olderTemplatePageListsTheCompanyTemplatesOnItsCompanyTab() throws Exception {
        // A company template, type 2, appears on the enterprise tab with its organization.
        answerFromFolder();
        answer(OPENAPI + ".QueryRegistrantProfiles", "{\"success\":true,\"code\":\"200\",\"data\":{\"RegistrantProfiles\":{\"registrantProfile\":["
                + "{\"registrantProfileId\":9,\"realNameStatus\":\"SUCCEED\",\"registrantType\":\"2\",\"zhRegistrantOrganization\":\"Acme Co\"}]}}}");
        com.alibaba.aliyun.biz.products.dmanager.DomainTemplateListFragment list = olderTemplatePage("enterprise");
        assertEquals("2", list.getArguments().getString(com.alibaba.aliyun.biz.products.dmanager.DomainTemplateListFragment.EXTRA_DOMAIN_TEMPLATE_TYPE));
        assertEquals(1, list.adapter.getCount());
        assertTrue(rowTexts(list.adapter.getView(0, null, list.listView)).contains("Acme Co"));
    }

    @Test
    public void olderTemplatePageShowsItsEmptyPageWhenTheTemplatesCannotBeLoaded() throws Exception {
        // The personal tab, type 1, shows its empty page when the answer fails.
        answerFromFolder();
        fail(OPENAPI + ".QueryRegistrantProfiles", "busy");
        com.alibaba.aliyun.biz.products.dmanager.DomainTemplateListFragment list = olderTemplatePage("personal");
        assertEquals("1", list.getArguments().getString(com.alibaba.aliyun.biz.products.dmanager.DomainTemplateListFragment.EXTRA_DOMAIN_TEMPLATE_TYPE));
        assertTrue(showsEmptyPage(list));
    }

    // ---- DNS: a record's detail kept in the local database

    @Test
    public void cachedDnsRecordsReadBackAsStored() {
        // Sets up the local ORM on a temp database. A record merged into the detail table must
        // read back with priority 10 and locked true, and the list table's copy must keep locked
        // too.
        com.alibaba.sqliteorm.SQLiteOrmManager.getInstance().init(RuntimeEnvironment.getApplication(), "aliyun_app_tmp.db", false);
        com.alibaba.aliyun.component.datasource.entity.products.dns.DnsDomainResolvingDetailEntity record =
                new com.alibaba.aliyun.component.datasource.entity.products.dns.DnsDomainResolvingDetailEntity();
        record.domainName = "example.com";
        record.recordId = "r-1";
        record.type = "MX";
        record.priority = 10;
        record.locked = true;
        // merge is called with true and false, and must report success.
        assertTrue(com.alibaba.aliyun.cache.dao.plugins.DnsDomainResolvingDetailDao.merge(record, true, false));
        com.alibaba.aliyun.component.datasource.entity.products.dns.DnsDomainResolvingDetailEntity stored =
                com.alibaba.aliyun.cache.dao.plugins.DnsDomainResolvingDetailDao.queryByDomainNameAndRRID("example.com", "r-1");
        assertEquals(10, stored.priority);
        assertTrue(stored.locked);
        // the record list's copy
        assertTrue(com.alibaba.aliyun.cache.dao.plugins.DnsDomainResolvingDao.merge(record, true, false));
        // The list table's first row for example.com keeps locked.
        assertTrue(com.alibaba.aliyun.cache.dao.plugins.DnsDomainResolvingDao.queryAllByDomainName("example.com").get(0).locked);
    }

    // ---- DNS: a website monitor's page (/dns/monitor/manager), its detail tab

    @Test
    public void websiteMonitorDetailTabListsTheMonitorPointsOfTheTask() throws Exception {
        answerFromFolder();
        // one answer serves the page's every alidns call: the manager tab's task (its interval) and the detail tab's trends
        answer("mtop.aliyun.mobile.fastpass.launch.alidns", "{\"TaskInterval\":5,\"NodeTrends\":{\"NodeTrend\":[{\"TotalTime\":120,\"AvailableRate\":0.98,"
                + "\"Region\":\"beijing\",\"Isp\":\"CT\",\"IspRegion\":{\"Region\":\"北京市\",\"Isp\":\"中国电信\",\"City\":\"北京\"},\"MonitorNumber\":204}]}}");
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/dns/monitor/manager").withString("domainName", "example.com")
                .withString("taskId", "t-1").withString("instanceId", "dns-1").navigation(app);
        android.content.Intent intent = shadowOf(app).getNextStartedActivity();
        final com.alibaba.aliyun.biz.products.dns.resolving.DnsMonitorManagerActivity page = Robolectric.buildActivity(
                com.alibaba.aliyun.biz.products.dns.resolving.DnsMonitorManagerActivity.class, intent).setup().get();
        final com.alibaba.aliyun.uikit.widget.TabSlideView tabs = page.findViewById(R.id.tab_slide_view);
        // Tab 1 is the detail. 2 rows are expected: a heading row and one row for the single node
        // trend.
        tabs.setCurrentPage(1);
        await(() -> tabs.getFragment(1) != null
                && ((com.alibaba.aliyun.biz.products.dns.resolving.DnsMonitorDetailFragment) tabs.getFragment(1)).getAdapter().getCount() == 2);
        com.alibaba.aliyun.biz.products.dns.resolving.DnsMonitorDetailAdapter rows =
                ((com.alibaba.aliyun.biz.products.dns.resolving.DnsMonitorDetailFragment) tabs.getFragment(1)).getAdapter();
        assertTrue(rowTexts(rows.getView(0, null, null)).contains("监测点"));
        List<String> row = rowTexts(rows.getView(1, null, null));
        // The node row joins region and ISP with a hyphen, adds ms to TotalTime and shows
        // MonitorNumber.
        assertTrue(row.toString(), row.containsAll(java.util.Arrays.asList("北京-中国电信", "120ms", "204")));
    }

    @Test
    public void domainLogLoadMoreThatFailsStopsThereAndOffersToRetryThatPage() throws Exception {
        // Ten log entries fill the first page and show the load-more footer; a failed second page
        // must hide the footer.
        answerFromFolder();
        Application app = RuntimeEnvironment.getApplication();
        com.alibaba.sqliteorm.SQLiteOrmManager.getInstance().init(app, "aliyun_app_tmp.db", false);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            // Builds ten entries separated by commas, with no comma before the first.
            rows.append(i == 0 ? "" : ",").append("{\"domainName\":\"shop.example\",\"message\":\"change ").append(i).append("\"}");
        }
        answer("mtop.aliyun.mobile.dns.searchDomainLog", "{\"result\":[" + rows + "]}");
        // Not made visible, so no row is drawn: the shared log adapter draws another entry type than these.
        final com.alibaba.aliyun.biz.products.dns.DnsDomainLogActivity page = Robolectric.buildActivity(
                com.alibaba.aliyun.biz.products.dns.DnsDomainLogActivity.class, new android.content.Intent(app,
                        com.alibaba.aliyun.biz.products.dns.DnsDomainLogActivity.class).putExtra("logType", "domainLog")).create().start().resume().get();
        // The wait ends when all ten rows are in the adapter.
        await(() -> page.getAdapter().getCount() == 10);
        // The footer shows after this full first page.
        assertTrue(page.isShowFooter());

        // The next page request gets this failure.
        fail("mtop.aliyun.mobile.dns.searchDomainLog", "busy");
        // what scrolling to the end does while the footer shows
        page.doGetMore();
        await(() -> !page.isShowFooter());
        // scrolling on no longer skips past the page that failed; the error row asks for it again
        assertFalse(page.isShowFooter());
    }

    // ---- DNS: the legacy record list (dns/DnsRecordListFragment; no screen hosts it, so a plain host does)

    private com.alibaba.aliyun.biz.products.dns.DnsRecordListFragment legacyRecordList(String domain) {
        // Hosts the legacy record list in a plain FragmentActivity whose intent carries dname and
        // vcode mianfei, the extras given for the domain and its version; commitNow attaches the
        // fragment at once.
        Application app = RuntimeEnvironment.getApplication();
        com.alibaba.sqliteorm.SQLiteOrmManager.getInstance().init(app, "aliyun_app_tmp.db", false);
        android.content.Intent intent = new android.content.Intent(app, androidx.fragment.app.FragmentActivity.class)
                .putExtra("dname", domain).putExtra("vcode", "mianfei");
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class, intent).setup().get();
        com.alibaba.aliyun.biz.products.dns.DnsRecordListFragment list = new com.alibaba.aliyun.biz.products.dns.DnsRecordListFragment();
        // android.R.id.content is the host's root container.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        return list;
    }

    @Test
    public void legacyRecordListShowsTheDomainsRecords() throws Exception {
        // One record is answered without a domain name.
        answerFromFolder();
        answer("mtop.aliyun.mobile.dns.listDomainRecord", "{\"result\":[{\"rrId\":\"r-1\",\"rr\":\"www\",\"type\":\"A\","
                + "\"value\":\"192.0.2.1\",\"line\":\"default\",\"status\":\"ENABLE\"}]}");
        final com.alibaba.aliyun.biz.products.dns.DnsRecordListFragment list = legacyRecordList("example.com");
        await(() -> list.getAdapter().getCount() == 1);
        // The listed record's domainName is filled with the list's domain, example.com.
        assertEquals("example.com", list.getAdapter().getList().get(0).domainName);
        List<String> row = rowTexts(list.getAdapter().getView(0, null, list.listView));
        assertTrue(row.toString(), row.containsAll(java.util.Arrays.asList("www", "192.0.2.1")));
    }

    @Test
    public void legacyRecordListDeletesARecordOnceTheRiskIsConfirmed() throws Exception {
        // The spinner reports position 0 and then 2, the delete pick. The risk sheet's first item
        // confirms, and the row is removed once deleteDomainRecord answers true.
        answerFromFolder();
        answer("mtop.aliyun.mobile.dns.listDomainRecord", "{\"result\":[{\"rrId\":\"r-1\",\"rr\":\"www\",\"type\":\"A\","
                + "\"value\":\"192.0.2.1\",\"line\":\"default\",\"status\":\"ENABLE\"}]}");
        answer("mtop.aliyun.mobile.dns.deleteDomainRecord", "{\"booleanValue\":true}");
        final com.alibaba.aliyun.biz.products.dns.DnsRecordListFragment list = legacyRecordList("delete.example");
        await(() -> list.getAdapter().getCount() == 1);
        android.view.View row = list.getAdapter().getView(0, null, list.listView);
        android.widget.AdapterView<?> options = row.findViewById(R.id.option);
        // the spinner's first report is its own layout's; the next is the user's pick
        options.getOnItemSelectedListener().onItemSelected(options, null, 0, 0);
        options.getOnItemSelectedListener().onItemSelected(options, null, 2, 2);
        com.alibaba.aliyun.uikit.actionsheet.UIActionSheet sheet =
                (com.alibaba.aliyun.uikit.actionsheet.UIActionSheet) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Item 0 of the sheet confirms the risk.
        sheet.onItemClickListener.onItemClick(0);
        // The count drops to 0 once the delete answer is handled.
        await(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void legacyRecordListOffersToAddARecordWhenNoneCanBeLoaded() throws Exception {
        // With no answer file, the load fails; the empty page offers the add text, and tapping it
        // opens DnsAddRecordActivity.
        answerFromFolder();
        // a domain with no records cached either
        final com.alibaba.aliyun.biz.products.dns.DnsRecordListFragment list = legacyRecordList("empty.example");
        // canLoad turning true marks the end of the first load.
        await(() -> list.canLoad);
        assertTrue(showsEmptyPage(list));
        android.widget.TextView add = list.getView().findViewById(R.id.actionText);
        assertEquals("添加解析", add.getText().toString());
        add.performClick();
        android.content.Intent form = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.alibaba.aliyun.biz.products.dns.DnsAddRecordActivity.class.getName(), form.getComponent().getClassName());
    }

    // ---- DNS: the legacy record search (dns/DnsDomainResolvingSearchActivity; opened by class), a record's options

    @Test
    public void legacyRecordSearchOpensARecordsOptionsWithTheirWordsAndPictures() throws Exception {
        // The search for www returns one record. Its option spinner's popup lists three choices,
        // each with a label, an image and a label laid out to a width above 0.
        answerFromFolder();
        answer("mtop.aliyun.mobile.dns.searchDomainRecord", "{\"result\":[{\"rrId\":\"r-1\",\"rr\":\"www\",\"type\":\"A\","
                + "\"value\":\"192.0.2.1\",\"line\":\"default\",\"status\":\"ENABLE\"}]}");
        Application app = RuntimeEnvironment.getApplication();
        final com.alibaba.aliyun.biz.products.dns.DnsDomainResolvingSearchActivity search = Robolectric.buildActivity(
                com.alibaba.aliyun.biz.products.dns.DnsDomainResolvingSearchActivity.class,
                new android.content.Intent(app, com.alibaba.aliyun.biz.products.dns.DnsDomainResolvingSearchActivity.class)
                        .putExtra(com.alibaba.aliyun.biz.products.dns.DnsDomainResolvingSearchActivity.DOMAINNAME, "example.com"))
                .setup().get();
        ((android.widget.EditText) search.findViewById(R.id.input)).setText("www");
        search.findViewById(R.id.search).performClick();
        await(() -> search.getAdapter().getCount() == 1);

        // The spinner is found in a row drawn through the adapter with the content list as parent.
        android.widget.Spinner options = search.getAdapter().getView(0, null, search.getContentListView()).findViewById(R.id.option);
        options.performClick();
        ShadowLooper.idleMainLooper();
        // After an idle the spinner's choices are the content of the application's latest popup
        // window.
        android.widget.ListView choices = (android.widget.ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        List<String> words = new ArrayList<>();
        for (int i = 0; i < choices.getChildCount(); i++) {
            android.view.View choice = choices.getChildAt(i);
            words.add(((android.widget.TextView) choice.findViewById(R.id.spinner_item_label)).getText().toString());
            assertNotNull(((android.widget.ImageView) choice.findViewById(R.id.spinner_item_image)).getDrawable());
            assertTrue(choice.findViewById(R.id.spinner_item_label).getWidth() > 0);
        }
        assertEquals(java.util.Arrays.asList("修改", "暂停", "删除"), words);
    }

    // ---- DNS: the legacy DNS console (DnsIndexActivity; opened by class, /dns/home is DnsHomeActivity's)

    private com.alibaba.aliyun.biz.products.dns.DnsIndexActivity legacyDnsConsole() throws Exception {
        // Answers the index and list calls with two free domains, the second marked wanwangDomain,
        // builds DnsIndexActivity by class and waits for 2 rows. answerFromFolder must run first.
        String domains = "[{\"domainName\":\"example.com\",\"versionCode\":\"mianfei\"},"
                + "{\"domainName\":\"shop.example\",\"versionCode\":\"mianfei\",\"wanwangDomain\":true}]";
        answer("mtop.aliyun.mobile.dns.index", "{\"result\":[{\"groupName\":\"all\",\"domains\":" + domains + "}]}");
        answer("mtop.aliyun.mobile.dns.listDomain", "{\"result\":" + domains + "}");
        final com.alibaba.aliyun.biz.products.dns.DnsIndexActivity console =
                Robolectric.buildActivity(com.alibaba.aliyun.biz.products.dns.DnsIndexActivity.class).setup().get();
        await(() -> console.getAdapter().getCount() == 2);
        return console;
    }

    @Test
    public void legacyDnsConsoleDeletesADomainOnceTheDeleteIsConfirmed() throws Exception {
        answerFromFolder();
        answer("mtop.aliyun.mobile.dns.deleteDomain", "{\"booleanValue\":true}");
        final com.alibaba.aliyun.biz.products.dns.DnsIndexActivity console = legacyDnsConsole();
        assertTrue(rowTexts(console.getAdapter().getView(0, null, null)).contains("example.com"));

        // The long click is given position 1 for the first domain and opens a delete sheet.
        console.onItemLongClick(null, null, 1, 1);
        com.alibaba.aliyun.uikit.actionsheet.UIActionSheet sheet =
                (com.alibaba.aliyun.uikit.actionsheet.UIActionSheet) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Item 0 confirms the delete, and the list is left with shop.example.
        sheet.onItemClickListener.onItemClick(0);
        await(() -> console.getAdapter().getCount() == 1);
        assertEquals("shop.example", console.getAdapter().getList().get(0).domainName);
    }

    @Test
    public void legacyDnsConsoleRefusesToDeleteADomainRegisteredHere() throws Exception {
        // A long click on position 2, the wanwangDomain entry, must open no new dialog and delete
        // nothing.
        answerFromFolder();
        com.alibaba.aliyun.biz.products.dns.DnsIndexActivity console = legacyDnsConsole();
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        console.onItemLongClick(null, null, 2, 2);
        // Compared with the dialog present before the click, so a dialog left by an earlier step
        // does not count.
        assertEquals(before, org.robolectric.shadows.ShadowDialog.getLatestDialog());
        assertEquals(2, console.getAdapter().getCount());
    }

    // ---- Domains: the older domain list (DomainManagerListActivity; opened by class, /domain/home is DomainHomeActivity's)

    @Test
    public void olderDomainListShowsMyDomainsWithTheirHolder() throws Exception {
        // The older list, built by class with listDomain answered; its row shows the name and the
        // owner.
        answerFromFolder();
        answer("mtop.aliyun.mobile.domain.listDomain", "{\"result\":[{\"domainName\":\"example.com\",\"owner\":\"Jane Holder\","
                + "\"expiredTime\":1893456000000,\"action\":\"1\",\"productId\":\"domain\"}]}");
        final com.alibaba.aliyun.biz.products.dmanager.DomainManagerListActivity list =
                Robolectric.buildActivity(com.alibaba.aliyun.biz.products.dmanager.DomainManagerListActivity.class).setup().get();
        await(() -> list.getAdapter().getCount() == 1);
        List<String> row = rowTexts(list.getAdapter().getView(0, null, list.getContentListView()));
        assertTrue(row.toString(), row.containsAll(java.util.Arrays.asList("example.com", "Jane Holder")));
    }

    @Test
    public void olderDomainListOffersToBuyADomainWhenNoneCanBeLoaded() throws Exception {
        // No answer: no rows, and the no_results view shows domain_no_result.
        answerFromFolder();
        final com.alibaba.aliyun.biz.products.dmanager.DomainManagerListActivity list =
                Robolectric.buildActivity(com.alibaba.aliyun.biz.products.dmanager.DomainManagerListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(list.getString(R.string.domain_no_result), ((android.widget.TextView) list.findViewById(R.id.no_results)).getText().toString());
    }

    // ---- DNS: a domain's website monitors (DnsWebsiteMonitorFragment; no screen hosts it, so a plain host does)

    @Test
    public void websiteMonitorListOpensAMonitorsPage() throws Exception {
        // The fragment is added to a plain host with domain, version and instance in its
        // arguments. Its row opens the monitor page with the task id and the domain.
        answerFromFolder();
        answer("mtop.aliyun.mobile.fastpass.launch.alidns", "{\"PageNumber\":1,\"SiteMonitors\":{\"SiteMonitor\":[{\"TaskId\":\"t-1\","
                + "\"RecordRr\":\"www\",\"Paused\":false,\"AlertStatus\":0,\"StatusDesc\":\"正常\"}]}}");
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        final com.alibaba.aliyun.biz.products.dns.resolving.DnsWebsiteMonitorFragment monitors =
                new com.alibaba.aliyun.biz.products.dns.resolving.DnsWebsiteMonitorFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString(com.alibaba.aliyun.biz.products.dns.resolving.DnsWebsiteMonitorFragment.PARAM_DOMAIN, "example.com");
        args.putString(com.alibaba.aliyun.biz.products.dns.resolving.DnsWebsiteMonitorFragment.PARAM_VERSION, "version_enterprise");
        args.putString(com.alibaba.aliyun.biz.products.dns.resolving.DnsWebsiteMonitorFragment.PARAM_INSTANCEID, "dns-1");
        monitors.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, monitors).commitNow();
        await(() -> monitors.getAdapter().getCount() == 1);

        // The first content row sits after the list's header views.
        monitors.onContentItemClick(monitors.listView, null, monitors.listView.getHeaderViewsCount());
        android.content.Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(com.alibaba.aliyun.biz.products.dns.resolving.DnsMonitorManagerActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("t-1", page.getStringExtra("taskId"));
        assertEquals("example.com", page.getStringExtra("domainName"));
    }

    // ---- DNS: edit a website monitor's path (/dns/monitor/modify/task, the monitor page's edit)

    @Test
    public void monitorTaskEditSendsTheTypedPathAndCloses() throws Exception {
        // The path edit keeps confirm disabled until the path changes. Confirming sends one
        // UpdateSiteMonitor with TaskId, TaskPath and TaskPort, then closes.
        answerFromFolder();
        answer("mtop.aliyun.mobile.fastpass.launch.alidns", "{\"RequestId\":\"r-1\"}");
        // The requests the page hands the gateway.
        final com.alibaba.android.mercury.facade.IRequest mtop = com.alibaba.android.mercury.core.Container.getRequest(1);
        final List<com.alibaba.aliyun.component.datasource.paramset.products.dns.DnsCommonRequest> sent = new ArrayList<>();
        com.alibaba.android.mercury.core.Container.requests.put(1, (com.alibaba.android.mercury.facade.IRequest) java.lang.reflect.Proxy.newProxyInstance(
                com.alibaba.android.mercury.facade.IRequest.class.getClassLoader(), new Class[]{com.alibaba.android.mercury.facade.IRequest.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("request") && args[1] instanceof com.alibaba.aliyun.component.datasource.paramset.products.dns.DnsCommonRequest) {
                        sent.add((com.alibaba.aliyun.component.datasource.paramset.products.dns.DnsCommonRequest) args[1]);
                    }
                    return method.invoke(mtop, args);
                }));
        try {
            Application app = RuntimeEnvironment.getApplication();
            ARouter.getInstance().build("/dns/monitor/modify/task").withString("domainName", "www.example.com")
                    .withString("taskId", "t-1").withString("path", "/").withString("port", "80").navigation(app);
            final com.alibaba.aliyun.biz.products.dns.resolving.DnsModifyMonitorTaskActivity page = Robolectric.buildActivity(
                    com.alibaba.aliyun.biz.products.dns.resolving.DnsModifyMonitorTaskActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            assertTrue(texts(page.getWindow().getDecorView()).contains("www.example.com"));
            android.widget.TextView confirm = page.findViewById(R.id.confirm_textView);
            // Confirm is disabled while the path is still the slash it was given.
            assertFalse(confirm.isEnabled());

            ((android.widget.EditText) page.findViewById(R.id.modify_path_editText)).setText("/health");
            assertTrue(confirm.isEnabled());
            confirm.performClick();
            await(page::isFinishing);

            assertEquals(1, sent.size());
            assertEquals("UpdateSiteMonitor", sent.get(0).apiName);
            org.json.JSONObject params = new org.json.JSONObject(sent.get(0).params);
            assertEquals("t-1", params.getString("TaskId"));
            assertEquals("/health", params.getString("TaskPath"));
            // The port was passed as the string 80 but must be sent as the number 80.
            assertEquals(80, params.getInt("TaskPort"));
            assertTrue(page.isFinishing());
        } finally {
            com.alibaba.android.mercury.core.Container.requests.put(1, mtop);
        }
    }

    // ---- DNS: a website monitor's nodes (DnsNodeSettingActivity, the monitor page's node row)

    @Test
    public void nodeSettingListsTheAnsweredNodesAndSendsThePickedOne() throws Exception {
        // The node setting screen is opened through launch with task t-1 and null. The answered
        // cities show in a popup, and the second one, once picked, is sent as the only node.
        answerFromFolder();
        answer("mtop.aliyun.mobile.fastpass.launch.alidns", "{\"IspCityInfos\":{\"IspCityInfo\":[{\"Isp\":\"CT\",\"IspName\":\"Telecom\","
                + "\"Cities\":{\"City\":[{\"Isp\":\"CT\",\"IspName\":\"Telecom\",\"City\":\"ShangHai\",\"CityName\":\"Shanghai\"},"
                + "{\"Isp\":\"CT\",\"IspName\":\"Telecom\",\"City\":\"BeiJing2\",\"CityName\":\"Beijing\"}]}}]}}");
        final com.alibaba.android.mercury.facade.IRequest mtop = com.alibaba.android.mercury.core.Container.getRequest(1);
        final List<com.alibaba.aliyun.component.datasource.paramset.products.dns.DnsCommonRequest> sent = new ArrayList<>();
        com.alibaba.android.mercury.core.Container.requests.put(1, (com.alibaba.android.mercury.facade.IRequest) java.lang.reflect.Proxy.newProxyInstance(
                com.alibaba.android.mercury.facade.IRequest.class.getClassLoader(), new Class[]{com.alibaba.android.mercury.facade.IRequest.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("request") && args[1] instanceof com.alibaba.aliyun.component.datasource.paramset.products.dns.DnsCommonRequest) {
                        sent.add((com.alibaba.aliyun.component.datasource.paramset.products.dns.DnsCommonRequest) args[1]);
                    }
                    return method.invoke(mtop, args);
                }));
        try {
            Application app = RuntimeEnvironment.getApplication();
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            com.alibaba.aliyun.biz.products.dns.resolving.DnsNodeSettingActivity.launch(host, "t-1", null);
            final com.alibaba.aliyun.biz.products.dns.resolving.DnsNodeSettingActivity page =
                    next(host, com.alibaba.aliyun.biz.products.dns.resolving.DnsNodeSettingActivity.class);
            // The popup appears on its own once the cities arrive.
            await(() -> shadowOf(app).getLatestPopupWindow() != null);
            // The popup's content is a group whose first child is the node list.
            android.widget.ListView nodes = (android.widget.ListView)
                    ((android.view.ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0);
            assertEquals(2, nodes.getChildCount());
            assertTrue(texts(nodes).containsAll(java.util.Arrays.asList("Shanghai", "Beijing")));

            nodes.performItemClick(nodes.getChildAt(1), 1, 0);
            // The answer is replaced before OK, so the update gets a plain RequestId.
            answer("mtop.aliyun.mobile.fastpass.launch.alidns", "{\"RequestId\":\"r-2\"}");
            page.findViewById(R.id.ok).performClick();
            await(page::isFinishing);

            assertEquals("UpdateSiteMonitor", sent.get(sent.size() - 1).apiName);
            org.json.JSONObject params = new org.json.JSONObject(sent.get(sent.size() - 1).params);
            assertEquals("t-1", params.getString("TaskId"));
            org.json.JSONArray picked = new org.json.JSONArray(params.getString("TaskNodes"));
            assertEquals(1, picked.length());
            assertEquals("CT", picked.getJSONObject(0).getString("isp"));
            // The node carries the city code BeiJing2, not its display name Beijing.
            assertEquals("BeiJing2", picked.getJSONObject(0).getString("city"));
            assertTrue(page.isFinishing());
        } finally {
            com.alibaba.android.mercury.core.Container.requests.put(1, mtop);
        }
    }

    // ---- Domains: a holder's document upload (from the verify result's upload button, its launch)

    @Test
    public void aHoldersDocumentUploadOffersItsDocumentTypesAndAPhoto() throws Exception {
        // launch is given type 10, the domain, the instance id, the holder and 1. The screen must
        // show the holder, a document type, the number label and the add-photo label.
        answerFromFolder();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        com.alibaba.aliyun.biz.products.dmanager.CertificationUploadActivity.launch(host, 10, "mine.example", "S-1", "Holder Ltd", "1");
        Activity upload = next(host, com.alibaba.aliyun.biz.products.dmanager.CertificationUploadActivity.class);
        List<String> shown = texts(upload.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Holder Ltd", "身份证",
                upload.getString(R.string.domain_certification_number), upload.getString(R.string.domain_certification_add_photo))));
        // take_photo opens a dialog that offers the h5_take_photo_record option.
        upload.findViewById(R.id.take_photo).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(upload.getString(R.string.h5_take_photo_record)));
    }

    // ---- Domain trading: the more filters (/app/domain/moreFilter) with my saved conditions

    @Test
    public void moreFiltersListMySavedConditions() throws Exception {
        // Saved conditions appear by their tagName.
        answerFromFolder();
        answer("mtop.aliyun.console.mobile.domain.deal.getsearchconditions", "{\"result\":["
                + "{\"id\":\"c-1\",\"tagName\":\"Short .com\"},{\"id\":\"c-2\",\"tagName\":\"Under 100\"}]}");
        final Activity screen = open("/app/domain/moreFilter", com.alibaba.aliyun.biz.products.dtrade.DomainMoreFilterActivity.class);
        await(() -> texts(screen.getWindow().getDecorView()).contains("Under 100"));
        assertTrue(texts(screen.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Short .com", "Under 100")));
    }

    // ---- Domain trading: change my proxy bid (/dtrade/proxyprice)

    @Test
    public void proxyPriceConfirmSubmitsTheNewBidOnceTheAuctionLoads() throws Exception {
        // Confirm enables once the auction detail has loaded with price 100; confirming submits
        // the new bid and closes the screen.
        answerFromFolder();
        answer("mtop.aliyun.console.mobile.domain.deal.getauctiondetail", "{\"result\":{\"price\":\"100\",\"bidRate\":\"5\"}}");
        answer("mtop.aliyun.console.mobile.domain.deal.modifyproxyprice", "{\"result\":true}");
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/dtrade/proxyprice").withString("domainName", "bid.example").withString("aucSessionId", "A-1").navigation(app);
        final com.alibaba.aliyun.biz.products.dtrade.DomainModifyProxyPriceActivity screen = Robolectric.buildActivity(
                com.alibaba.aliyun.biz.products.dtrade.DomainModifyProxyPriceActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Confirm stays disabled until the auction answer has been handled.
        await(() -> screen.confirmTextView.isEnabled());
        assertTrue(texts(screen.getWindow().getDecorView()).contains("¥100"));
        screen.confirmTextView.performClick();
        await(screen::isFinishing);
        assertTrue(screen.isFinishing());
    }

    // ---- Domain trading: the buyer's and seller's entries of /domain/home

    @Test
    public void buyerAndSellerTabsShowTheirEntries() throws Exception {
        // The buyer tab shows its buy and gotten entries, and its want-to-buy opens the trade
        // search; the seller tab shows its three entries.
        answerFromFolder();
        final com.alibaba.aliyun.biz.products.dtrade.DomainHomeActivity home =
                open("/domain/home", com.alibaba.aliyun.biz.products.dtrade.DomainHomeActivity.class);
        home.tabSlideView.setCurrentPage(com.alibaba.aliyun.biz.products.dtrade.DomainHomeActivity.FRAGMENT_BUYER);
        await(() -> tab(home) instanceof com.alibaba.aliyun.biz.products.dtrade.DomainBuyerFragment && tab(home).getView() != null);
        assertTrue(texts(tab(home).getView()).containsAll(java.util.Arrays.asList(
                home.getString(R.string.domain_instance_buy), home.getString(R.string.domain_trade_gotten_domain))));
        ((com.alibaba.aliyun.biz.products.dtrade.DomainBuyerFragment) tab(home)).wantToBuyView.performClick();
        // Asserts that the want-to-buy tap started the trade search.
        next(home, com.alibaba.aliyun.biz.products.dtrade.DomainTradeSearchActivity.class);
        home.tabSlideView.setCurrentPage(com.alibaba.aliyun.biz.products.dtrade.DomainHomeActivity.FRAGMENT_SELLER);
        await(() -> tab(home) instanceof com.alibaba.aliyun.biz.products.dtrade.DomainSellerFragment && tab(home).getView() != null);
        assertTrue(texts(tab(home).getView()).containsAll(java.util.Arrays.asList(home.getString(R.string.domain_would_sale_domain),
                home.getString(R.string.domain_trading_title), home.getString(R.string.domain_traded_title))));
    }

    /**
     * The fragment at the home's current tab index.
     */
    private static androidx.fragment.app.Fragment tab(com.alibaba.aliyun.biz.products.dtrade.DomainHomeActivity home) {
        return home.tabSlideView.getFragment(home.tabSlideView.getCurrentIndex());
    }
}
