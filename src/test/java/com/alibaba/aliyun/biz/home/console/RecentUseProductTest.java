/*
 * Checks the recently used products page against the records that ConsoleUtils.startProduct keeps.
 * Before and after each test, the in-memory list, the current id and the user cache are reset to
 * empty. A test records products through startProduct, opens the page and reads the title of each
 * List_3 row. Tapping a row must start a page carrying that product's URL. With the session
 * cleared, nothing may be listed.
 */
package com.alibaba.aliyun.biz.home.console;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.module.account.SignedIn;
import com.alibaba.aliyun.uikit.listitem.List_3;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The older "recently used" page: the products the signed-in user opened, newest first; a tap opens one again. */
@RunWith(RobolectricTestRunner.class)
public class RecentUseProductTest {
    @Rule
    public SignedIn signedIn = new SignedIn();

    /**
     * Runs both before and after each test, so records from one test never show up in another, in
     * memory or in the user cache.
     */
    @Before
    @org.junit.After
    public void noRecordsYet() {
        ConsoleUtils.currentUseProduct = new ArrayList<>();
        ConsoleUtils.currentUseId = null;
        com.alibaba.android.utils.io.CacheUtils.user.saveObject(ConsoleUtils.CONSOLE_CURRENT_USE_PRODUCT, new ArrayList<>());
    }

    private static ProductRecord record(String product, String name, String url) {
        ProductRecord record = new ProductRecord();
        record.product = product;
        record.name = name;
        record.url = url;
        return record;
    }

    /**
     * Counts only List_3 rows; other children of the layout are skipped.
     */
    private static List<String> titles(Activity page) {
        ViewGroup rows = page.findViewById(R.id.product_layout);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i) instanceof List_3) {
                out.add(((TextView) rows.getChildAt(i).findViewById(R.id.list3_title)).getText().toString());
            }
        }
        return out;
    }

    @Test
    public void theProductsOpenedLastAreListedAndATapOpensOneAgain() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // ECS is opened first and RDS second, so RDS is the newest.
        ConsoleUtils.startProduct(caller, record("ecs", "ECS", "https://ecs.console.example/"));
        ConsoleUtils.startProduct(caller, record("rds", "RDS", "https://rds.console.example/"));
        // Drops the intents startProduct itself started, so the next intent taken is the recently
        // used page's own.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        RecentUseProductActivity.launch(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        RecentUseProductActivity page = Robolectric.buildActivity(RecentUseProductActivity.class, started).setup().get();
        // Newest first: RDS, then ECS.
        assertEquals(List.of("RDS", "ECS"), titles(page));

        ((ViewGroup) page.findViewById(R.id.product_layout)).getChildAt(2).performClick();
        // Child 2 is expected to be the ECS row; this index counts children that are not List_3
        // rows as well.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The URL page may be started from the application or from the page, so both places are
        // checked.
        if (opened == null) {
            opened = shadowOf(page).getNextStartedActivity();
        }
        assertEquals("https://ecs.console.example/", opened.getStringExtra("url_"));
    }

    @Test
    public void signedOutNoOnesRecordsAreListed() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ConsoleUtils.startProduct(caller, record("ecs", "ECS", "https://ecs.console.example/"));
        // The record is made while signed in, then the session is cleared before the page opens.
        com.taobao.login4android.Login.session.clearSessionInfo();

        RecentUseProductActivity page = Robolectric.buildActivity(RecentUseProductActivity.class).setup().get();
        assertEquals(List.of(), titles(page));
    }
}
