/*
 * Checks that switching notices off on the notice settings page hides the accept-time row, and
 * that a second opening of the page still shows the switch off and the row hidden. Each opening
 * goes through the page's launch helper: a plain activity calls it, and the intent it started is
 * used to build a fresh page.
 */
package com.alibaba.aliyun.biz.profile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.alibaba.aliyun.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The older notice settings: turning notices off hides the time option and is kept for the user. */
@RunWith(RobolectricTestRunner.class)
public class NoticeSettingTest {
    @Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();

    /**
     * Building the page from the intent that launch started means any extras launch puts on it are
     * present. The caller's shadow hands that intent back.
     */
    private NoticeSettingActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NoticeSettingActivity.launch(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(NoticeSettingActivity.class, started).setup().get();
    }

    @Test
    public void turningNoticesOffHidesTheTimeOptionAndIsKept() {
        NoticeSettingActivity page = open();
        // The click goes to the notify_remind switch, which the test expects to start checked,
        // since one click turns notices off.
        page.findViewById(R.id.notify_remind).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.ll_accept_time).getVisibility());

        // This is a separate page instance with new views, so the unchecked switch it shows can
        // only come from what the first click stored.
        NoticeSettingActivity again = open();
        assertFalse(((CheckBox) again.findViewById(R.id.notify_remind)).isChecked());
        assertEquals(View.GONE, again.findViewById(R.id.ll_accept_time).getVisibility());
    }
}
