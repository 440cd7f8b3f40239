package com.alibaba.aliyun.biz.products.ecs.instance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;
import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.products.ecs.EcsInstanceEntity;
import com.alibaba.aliyun.widget.AddSubWidget;
import java.util.Arrays;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The oldest temporary-bandwidth page, opened by its launch with a classic
 * instance; dates come in through the picker's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class TempWideBandUpdateTest {

    private TempWideBandUpdateActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EcsInstanceEntity instance = new EcsInstanceEntity();
        instance.instanceNetworkType = "classic";
        instance.expiredTime = System.currentTimeMillis() + 30L * 24 * 3600 * 1000;
        TempWideBandUpdateActivity.launch(caller, instance);
        return Robolectric.buildActivity(TempWideBandUpdateActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    private static void pickBandwidth(TempWideBandUpdateActivity page) {
        AddSubWidget widget = page.findViewById(R.id.addsub);
        widget.setList(Arrays.asList("1", "2", "3"));
        ((ViewGroup) widget).getChildAt(2).performClick();
    }

    @Test
    public void choosingBandwidthAndDaysEnablesConfirmAndOkLeavesThePage() {
        TempWideBandUpdateActivity page = open();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 3);
        page.onDateSelected(false, null, end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
        assertFalse(page.findViewById(R.id.confirm_textView).isEnabled());
        pickBandwidth(page);
        assertEquals(2, page.mWideBand);
        TextView confirm = page.findViewById(R.id.confirm_textView);
        assertTrue(confirm.isEnabled());
        assertTrue(((TextView) page.findViewById(R.id.note2_textView)).getText().toString().startsWith("升级4天"));
        confirm.performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_right).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void anEndBeforeTheBeginKeepsConfirmOff() {
        TempWideBandUpdateActivity page = open();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 5);
        Calendar begin = Calendar.getInstance();
        begin.add(Calendar.DAY_OF_MONTH, 8);
        page.onDateSelected(false, null, end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
        page.onDateSelected(true, null, begin.get(Calendar.YEAR), begin.get(Calendar.MONTH), begin.get(Calendar.DAY_OF_MONTH));
        pickBandwidth(page);
        assertFalse(page.findViewById(R.id.confirm_textView).isEnabled());
    }
}
