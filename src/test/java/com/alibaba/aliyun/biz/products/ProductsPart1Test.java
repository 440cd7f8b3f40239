/*
 * Robolectric tests drive single activities through intents and check the enabled state of their
 * finish buttons, the results they hand back and the history lists they keep. Small helpers build
 * each activity with the extras it reads, type into its fields and click, then run the main looper
 * so posted work finishes before any assertion. The search-history tests share the history under
 * one cache key across several activity instances, so the order in which searches run decides the
 * list they expect. The domain-search test writes canned JSON responses to a temporary folder and
 * points a system property at it for the length of the test.
 */
package com.alibaba.aliyun.biz.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.base.search.CommonSearchHistoryActivity;
import com.alibaba.aliyun.biz.products.ecs.disk.EcsCreateSnapshotActivity;
import com.alibaba.aliyun.biz.products.ecs.image.SelectDeviceActivity;
import com.alibaba.aliyun.biz.products.ecs.instance.EcsPasswordChangeActivity;
import com.alibaba.aliyun.biz.products.waf.WafDomainSearchActivity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.response.DescribeInstanceSpecInfoResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The jobs of part products-1 that run without the application's start: ECS password reset, search history,
 * the device pick of an image's disk mapping, the snapshot name rule.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductsPart1Test {

    /**
     * Builds the password page with the given instance ids as a string list and a fixed region,
     * and runs setup() so the layout and listeners exist before any typing.
     */
    private static EcsPasswordChangeActivity openPasswordReset(String... instanceIds) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcsPasswordChangeActivity.class)
                .putStringArrayListExtra("param_instance_id_list", new ArrayList<>(Arrays.asList(instanceIds)))
                .putExtra("regionId", "cn-hangzhou");
        return Robolectric.buildActivity(EcsPasswordChangeActivity.class, intent).setup().get();
    }

    /**
     * Both fields are set on every call, so each check in a test starts from a fresh pair of texts
     * and not from leftovers.
     */
    private static void type(Activity activity, String password, String again) {
        ((EditText) activity.findViewById(R.id.password_editText)).setText(password);
        ((EditText) activity.findViewById(R.id.password_again_editText)).setText(again);
    }

    @Test
    public void passwordResetIsOfferedOnlyForAValidPasswordTypedTwice() {
        // Two instance ids are passed so the page has something to act on; the finish button
        // starts disabled because both fields are empty.
        EcsPasswordChangeActivity activity = openPasswordReset("i-1", "i-2");
        View finish = activity.findViewById(R.id.finish_textView);
        assertFalse(finish.isEnabled());

        // This passes with eight characters in three kinds: upper case, lower case and a digit.
        type(activity, "Abcdefg1", "Abcdefg1");
        assertTrue(finish.isEnabled());

        type(activity, "Abcdefg1", "Abcdefg2");
        assertFalse("the two fields differ", finish.isEnabled());

        // Nine characters, but lower case and digits make only two kinds, so length alone does not
        // enable finish.
        type(activity, "abcdefgh1", "abcdefgh1");
        assertFalse("only two kinds of characters", finish.isEnabled());

        type(activity, "Ab1!", "Ab1!");
        assertFalse("shorter than 8", finish.isEnabled());

        // A symbol counts as a third kind, so upper case is not required.
        type(activity, "abc#1234", "abc#1234");
        assertTrue("lower case, digits and a symbol", finish.isEnabled());
    }

    @Test
    public void passwordResetWithNoInstanceNeverOffersFinish() {
        // The intent carries no instance list, so even a password that passes above must leave
        // finish disabled.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcsPasswordChangeActivity.class);
        EcsPasswordChangeActivity activity = Robolectric.buildActivity(EcsPasswordChangeActivity.class, intent).setup().get();
        type(activity, "Abcdefg1", "Abcdefg1");
        assertFalse(activity.findViewById(R.id.finish_textView).isEnabled());
    }

    @Test
    public void cancellingPasswordResetHandsBackNoInstances() {
        EcsPasswordChangeActivity activity = openPasswordReset("i-1");
        activity.findViewById(R.id.cancel_textView).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
        // Cancelling still sets a result intent, and its instance list is empty rather than
        // absent.
        assertTrue(Shadows.shadowOf(activity).getResultIntent()
                .getStringArrayListExtra("result_instance_id_list").isEmpty());
    }

    /**
     * The maximum count of 2 is what makes the third search in the next test evict an entry. The
     * controller is returned so each caller can open a new instance on the same cache key.
     */
    private static ActivityController<CommonSearchHistoryActivity> openSearchHistory(String key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonSearchHistoryActivity.class)
                .putExtra(CommonSearchHistoryActivity.PARAM_CACHE_KEY, key)
                .putExtra(CommonSearchHistoryActivity.PARAM_HINT, "instance name or id")
                .putExtra(CommonSearchHistoryActivity.PARAM_MAX_COUNT, 2);
        return Robolectric.buildActivity(CommonSearchHistoryActivity.class, intent).setup();
    }

    private static void search(CommonSearchHistoryActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.input)).setText(text);
        // The search click may post its work to the main looper; idling it sets the result before
        // the caller reads it.
        activity.findViewById(R.id.search).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void searchHistoryHandsBackTheSearchAndRemembersItFirst() {
        CommonSearchHistoryActivity first = openSearchHistory("ecs_search_test").get();
        assertEquals("instance name or id", ((EditText) first.findViewById(R.id.input)).getHint().toString());
        // The history list is hidden while the cache key has no entries.
        assertEquals(View.GONE, first.findViewById(R.id.his_list).getVisibility());
        // The surrounding spaces are expected to be trimmed: "  web-1 " comes back as "web-1".
        search(first, "  web-1 ");
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(first).getResultCode());
        assertEquals("web-1", Shadows.shadowOf(first).getResultIntent().getStringExtra(CommonSearchHistoryActivity.RETURN_KEY));

        // The history now holds web-1 and db-2; searching web-1 again should move it to the front
        // rather than add a duplicate.
        search(openSearchHistory("ecs_search_test").get(), "db-2");
        search(openSearchHistory("ecs_search_test").get(), "web-1");

        CommonSearchHistoryActivity again = openSearchHistory("ecs_search_test").get();
        ListView list = (ListView) again.findViewById(R.id.his_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // With a cap of 2, the expected list is web-1 then db-2: the repeated search comes first,
        // and no third entry is kept.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("web-1", list.getAdapter().getItem(0));
        assertEquals("db-2", list.getAdapter().getItem(1));
    }

    @Test
    public void searchHistoryFillsTheTappedEntryAfterAnotherIsDeleted() {
        // A separate cache key keeps this test's entries apart from the previous test. After these
        // two searches the list reads web-1 then db-2.
        search(openSearchHistory("ecs_search_delete").get(), "db-2");
        search(openSearchHistory("ecs_search_delete").get(), "web-1");

        CommonSearchHistoryActivity page = openSearchHistory("ecs_search_delete").get();
        ListView list = (ListView) page.findViewById(R.id.his_list);
        // A new row view is built for position 0 and its delete control is clicked. The test
        // relies on the listener removing web-1 from the adapter's data, not just from this
        // detached view.
        list.getAdapter().getView(0, null, list).findViewById(R.id.delete).performClick();
        // After web-1 is deleted, position 0 holds db-2, so tapping it must fill db-2 into the
        // input.
        list.performItemClick(null, 0, 0);
        assertEquals("db-2", ((EditText) page.findViewById(R.id.input)).getText().toString());
    }

    @Test
    public void devicePickOffersOnlyFreeDeviceNamesAndHandsBackTheLetter() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectDeviceActivity.class)
                .putStringArrayListExtra("chars", new ArrayList<>(Arrays.asList("b", "c")));
        SelectDeviceActivity activity = Robolectric.buildActivity(SelectDeviceActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // Only d to z are expected: 26 letters minus a, b and c leaves 23, so position 0 is
        // /dev/xvdd and position 22 is /dev/xvdz.
        assertEquals(23, list.getAdapter().getCount());
        assertEquals("/dev/xvdd", list.getAdapter().getItem(0));
        assertEquals("/dev/xvdz", list.getAdapter().getItem(22));

        // Position 1 is /dev/xvde, and only its last letter, "e", is expected back as the result.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals("e", Shadows.shadowOf(activity).getResultIntent().getStringExtra("device"));
    }

    @Test
    public void snapshotCreationWaitsForAValidName() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcsCreateSnapshotActivity.class)
                .putExtra("diskId_", "d-1").putExtra("regionId", "cn-hangzhou");
        EcsCreateSnapshotActivity activity = Robolectric.buildActivity(EcsCreateSnapshotActivity.class, intent).setup().get();
        EditText name = (EditText) activity.findViewById(R.id.snapshot_name_editText);
        View finish = activity.findViewById(R.id.finish_textView);
        // The name field starts empty, so finish starts disabled.
        assertFalse(finish.isEnabled());

        name.setText("db-backup_1");
        assertTrue(finish.isEnabled());
        name.setText("autoSnap");
        // The "auto" prefix is rejected in lower case, but the next check shows that "Auto" is
        // accepted, so the test expects a case-sensitive match.
        assertFalse("names may not start with auto", finish.isEnabled());
        name.setText("AutoSnap");
        assertTrue(finish.isEnabled());
        name.setText("1abc");
        assertFalse("must start with a letter", finish.isEnabled());
        name.setText("a");
        assertFalse("at least two characters", finish.isEnabled());
        // Three non-Latin characters pass, so the test expects more than ASCII letters to count as
        // letters.
        name.setText("快照一");
        assertTrue(finish.isEnabled());
    }
    /**
     * Forty rounds of idling with a 25 ms sleep give about one second for work on other threads to
     * post back to the main looper. The final idle runs whatever arrived during the last sleep.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Collects texts depth-first in child order, including buttons and edit fields since they are
     * TextViews. Any view that is not VISIBLE is skipped along with its whole subtree.
     */
    private static java.util.List<String> texts(View view) {
        java.util.List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof android.widget.TextView) {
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

    /**
     * Only the instance id is set on the instance object passed in; the region name is what the
     * test later looks for on screen, wrapped in parentheses.
     */
    private static WafDomainSearchActivity openWafSearch() {
        DescribeInstanceSpecInfoResult instance = new DescribeInstanceSpecInfoResult();
        instance.instanceId = "waf-cn-1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WafDomainSearchActivity.class)
                .putExtra(WafDomainSearchActivity.EXTRA_REGION_ID_KEY, "cn-hangzhou")
                .putExtra(WafDomainSearchActivity.EXTRA_REGION_NAME_KEY, "Hangzhou")
                .putExtra(WafDomainSearchActivity.EXTRA_INSTANCE_INFO_KEY, instance);
        return Robolectric.buildActivity(WafDomainSearchActivity.class, intent).setup().get();
    }

    @Test
    public void wafDomainSearchRefusesAnEmptyKeywordAndKeepsItsHistory() throws Exception {
        java.io.File answers = java.nio.file.Files.createTempDirectory("answers").toFile();
        // The first file answers the domain list call with two domains. Its name is the API name,
        // while the second file adds ".DescribeDomain" for the detail call.
        java.nio.file.Files.write(new java.io.File(answers, "mtop.aliyun.console.mobile.openapi.call.json").toPath(),
                ("{\"api\":\"mtop.aliyun.console.mobile.openapi.call\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"code\":\"200\",\"success\":true,\"data\":{\"totalCount\":2,\"domainConfigs\":["
                        + "{\"domain\":\"shop.example.com\",\"status\":1},{\"domain\":\"blog.example.com\",\"status\":1}]}}}")
                        .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        java.nio.file.Files.write(new java.io.File(answers, "mtop.aliyun.console.mobile.openapi.call.DescribeDomain.json").toPath(),
                ("{\"api\":\"mtop.aliyun.console.mobile.openapi.call\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"code\":\"200\",\"success\":true,\"data\":{\"domain\":{\"sourceIps\":[\"origin.example.com\"]}}}}")
                        .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // The property names the folder written above and is cleared in the finally block, so
        // later tests in the same JVM do not see it.
        System.setProperty("mtop.answers", answers.getPath());
        try {
            // Registration runs only when this lookup returns null, so it is not repeated once it
            // has happened.
            if (com.alibaba.android.mercury.core.Container.getRequest(2) == null) {
                com.alibaba.android.mercury.launcher.Mercury.getInstance().enableAnnotationDriven(
                        RuntimeEnvironment.getApplication(), "com.alibaba.aliyun.component.datasource.impl");
            }
            // The UI toolkit is set up before the page opens so that the toast shown below can be
            // read back through getCurrentToast.
            com.alibaba.aliyun.uikit.toolkit.AliyunUI.init(RuntimeEnvironment.getApplication());
            WafDomainSearchActivity search = openWafSearch();
            assertTrue(texts(search.getWindow().getDecorView()).contains("(Hangzhou)"));

            // An empty keyword is refused with a hint and sends nothing.
            search.findViewById(R.id.search).performClick();
            settle();
            // The hint is read from the content view of the current toast, so this check depends
            // on settle() having let the toast appear.
            assertEquals("请输入搜索内容", ((android.widget.TextView) com.alibaba.aliyun.uikit.toolkit.AliyunUI.getCurrentToast()
                    .toast.getView().findViewById(com.alibaba.aliyun.uikit.R.id.content)).getText().toString());

            ((EditText) search.findViewById(R.id.input)).setText("example");
            search.findViewById(R.id.search).performClick();
            settle();
            ((EditText) search.findViewById(R.id.input)).setText("shop");
            search.findViewById(R.id.search).performClick();
            settle();
            // Each search is kept in the region's history, the latest first.
            assertEquals(Arrays.asList("shop", "example"), WafDomainSearchActivity.getSearchHistory(search));
        } finally {
            System.clearProperty("mtop.answers");
        }
    }
}
