/*
 * Opens the event ticket page the way callers do. launch() serializes the event to JSON from a
 * plain caller activity, and the recorded intent is then used to build the page. The tests then
 * read the page's title, QR pager and paper-ticket row. An event with two attendees expects one
 * pager page per attendee, and an event with no codes expects the paper ticket hidden.
 */
package com.alibaba.aliyun.biz.home.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.home.myevents.EventEntity;
import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An event's ticket page, opened as its launch opens it: the event travels as JSON. */
@RunWith(RobolectricTestRunner.class)
public class MyEventsDetailTest {

    /**
     * A minimal attendee whose mobile ends in the name length, e.g. Alice gives 13000000005 and
     * Bob 13000000003.
     */
    private static EventEntity.QrCode attendee(String name) {
        EventEntity.QrCode code = new EventEntity.QrCode();
        code.name = name;
        code.mobile = "1300000000" + name.length();
        code.vip = false;
        return code;
    }

    private static MyEventsDetailActivity open(EventEntity event) {
        // The caller is a plain Activity. launch() starts the page from it, and the caller's
        // shadow records the intent.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MyEventsDetailActivity.launch(caller, JSON.toJSONString(event));
        Intent started = org.robolectric.Shadows.shadowOf(caller).getNextStartedActivity();
        MyEventsDetailActivity page = Robolectric.buildActivity(MyEventsDetailActivity.class, started).setup().get();
        // A single idle runs what the page posted during setup; no timed wait follows.
        ShadowLooper.idleMainLooper();
        return page;
    }

    /**
     * Unlike the helper in MineTest, this one also keeps empty and hidden TextViews.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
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

    @Test
    public void eachAttendeeGetsAQrCodePage() {
        EventEntity event = new EventEntity();
        event.topic = "Cloud summit";
        event.signStatus = "1";
        event.qrCodes = Arrays.asList(attendee("Alice"), attendee("Bob"));
        MyEventsDetailActivity page = open(event);

        assertEquals("Cloud summit", ((TextView) page.findViewById(R.id.title)).getText().toString());
        ViewPager pager = page.findViewById(R.id.qr_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(texts(pager).toString(), texts(pager).contains("Alice"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.paper_ticket_layout).getVisibility());
    }

    @Test
    public void withoutCodesThePaperTicketIsHidden() {
        EventEntity event = new EventEntity();
        event.topic = "Cloud summit";
        // signStatus is 0 and qrCodes is left unset, so this test does not separate which of the
        // two hides the paper ticket.
        event.signStatus = "0";
        MyEventsDetailActivity page = open(event);
        assertEquals(View.GONE, page.findViewById(R.id.paper_ticket_layout).getVisibility());
    }
}
