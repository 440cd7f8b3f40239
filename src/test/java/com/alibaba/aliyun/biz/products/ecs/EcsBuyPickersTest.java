/*
 * Checks two pickers of the ECS buy flow by launching each from a plain caller activity and
 * building the page from the intent that launch started. Each list is laid out at a fixed size so
 * its rows exist as child views. The duration picker is driven by tapping a row and confirming,
 * after which the result code and the selectedIndex extra are read. The security-group picker is
 * checked for its row texts and for a cancelled result after back.
 */
package com.alibaba.aliyun.biz.products.ecs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.ecs.buy.SelectDurationActivity;
import com.alibaba.aliyun.biz.products.ecs.buy.SelectSecurityGroupsActivity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.BuyPeriodEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.SecurityGroupEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** The buy wizard's pickers, opened as their launch opens them: a tapped row is what confirm hands back. */
@RunWith(RobolectricTestRunner.class)
public class EcsBuyPickersTest {

    /**
     * Sets only name and description; every other field of the period keeps its default.
     */
    private static BuyPeriodEntity period(String name, String description) {
        BuyPeriodEntity p = new BuyPeriodEntity();
        p.name = name;
        p.description = description;
        return p;
    }

    /**
     * Reads the caller's next started intent, so it must follow exactly one launch on that caller.
     * The page is created, started, resumed and made visible, then one looper idle runs any posted
     * work.
     */
    private static <T extends Activity> T open(Activity caller, Class<T> type) {
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        T page = Robolectric.buildActivity(type, started).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return page;
    }

    /**
     * A ListView only creates row views during layout, so without this 480 by 800 pass getChildAt
     * would return null.
     */
    private static void layOut(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void durationPickerHandsBackTheTappedPeriod() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Request code 7, two periods and 0 as the last argument; the period "1 year" sits at
        // index 1.
        SelectDurationActivity.launch(caller, 7, Arrays.asList(period("1 month", "no discount"), period("1 year", "15% off")), 0);
        SelectDurationActivity page = open(caller, SelectDurationActivity.class);

        ListView list = page.findViewById(R.id.list);
        layOut(list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("1 year", ((TextView) list.getChildAt(1).findViewById(R.id.duration)).getText().toString());
        // Launch was given 0 as its last argument, and row 0 is expected to carry the selected
        // mark.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.selected).getVisibility());

        // Position 1 and id 1 go to the list's click listener; after confirm, index 1 is expected
        // as the handed-back selectedIndex.
        list.performItemClick(list.getChildAt(1), 1, 1);
        page.findViewById(R.id.confirm).performClick();
        ShadowActivity shadow = Shadows.shadowOf(page);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(1, shadow.getResultIntent().getIntExtra("selectedIndex", -1));
    }

    @Test
    public void securityGroupRowShowsNameBeforeIdAndBackClosesWithNoResult() {
        SecurityGroupEntity group = new SecurityGroupEntity();
        group.id = "sg-1";
        group.name = "web";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SelectSecurityGroupsActivity.launch(caller, 8, Arrays.asList(group), 0);
        SelectSecurityGroupsActivity page = open(caller, SelectSecurityGroupsActivity.class);

        ListView list = page.findViewById(R.id.list);
        layOut(list);
        // The row text is expected as name, slash, id, here "web/sg-1".
        assertEquals("web/sg-1", ((TextView) list.getChildAt(0).findViewById(R.id.id_and_name)).getText().toString());
        assertEquals("0", ((TextView) list.getChildAt(0).findViewById(R.id.ecs_count)).getText().toString());

        // Leaving by back without confirming must finish the page with RESULT_CANCELED.
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(page).getResultCode());
    }
}
