/*
 * Checks the my-events list and the agenda page it opens, both reached through ARouter routes and
 * fed canned gateway answers. answer writes one JSON file per API into a temporary directory named
 * by the mtop.answers property. Answering the same API again overwrites the file, which is how the
 * next-page test gets a different second page. myEventsAgendaIntent chains the path: it opens the
 * list with one event, renders its row, clicks the agenda button and returns the started intent.
 * The agenda tests then answer the date and agenda APIs and build the page from that intent.
 */
package com.alibaba.aliyun.biz.profile;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.mine.MyEventsActivity;
import com.alibaba.aliyun.component.datasource.entity.home.myevents.EventEntity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My events list (route /yunqi/event) and the agenda page it opens (route /yunqi/event/agenda). */
@RunWith(RobolectricTestRunner.class)
public class YunqiAgendaTest {
    @Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();

    private Application app;
    /**
     * A new directory is created in each setUp, so answers written by one test are not seen by the
     * next.
     */
    private File answers;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        // Routing needs ARouter initialised before the tests navigate to /yunqi/event.
        ARouter.init(app);
        answers = Files.createTempDirectory("agenda-answers").toFile();
        System.setProperty("mtop.answers", answers.getPath());
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app,
                new com.alibaba.aliyun.component.DataSourceProvider(app));
        if (com.alibaba.android.mercury.core.Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    /**
     * Wraps data in a success envelope. data is raw JSON text and is inserted unquoted, so callers
     * pass an object literal.
     */
    private void answer(String api, String data) throws Exception {
        Files.write(new File(answers, api + ".json").toPath(),
                ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /**
     * Collects every TextView's text, including empty strings, in depth-first order with each
     * parent before its children.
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

    private MyEventsActivity openMyEvents() throws Exception {
        // The single event's meeting type, summit, is what the agenda intent later carries as
        // meetingType_.
        answer("mtop.aliyun.mobile.activity.listAppliedYqMeeting", "{\"result\":[{\"topic\":\"Cloud summit\",\"signStatus\":\"1\","
                + "\"meetingType\":\"summit\",\"agendaTarget\":\"https://agenda.example.org/\"}]}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/yunqi/event").navigation(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        // Confirms the route resolves to MyEventsActivity before building that activity from the
        // started intent.
        assertEquals(MyEventsActivity.class.getName(), started.getComponent().getClassName());
        MyEventsActivity events = Robolectric.buildActivity(MyEventsActivity.class, started).setup().get();
        settle();
        return events;
    }

    private Intent myEventsAgendaIntent() throws Exception {
        MyEventsActivity events = openMyEvents();
        ListAdapter adapter = events.getAdapter();
        assertEquals(1, adapter.getCount());
        // The row is rendered straight from the adapter into a throwaway FrameLayout parent, so
        // its button can be clicked without laying out the list.
        View row = adapter.getView(0, null, new android.widget.FrameLayout(events));
        assertTrue(texts(row).contains("Cloud summit"));
        row.findViewById(R.id.my_agenda).performClick();
        return shadowOf(events).getNextStartedActivity();
    }

    @Test
    public void myEventsNextPageIsAddedBelowTheFirst() throws Exception {
        MyEventsActivity events = openMyEvents();
        // This overwrites the same API's answer, so the next request returns only Dev day.
        answer("mtop.aliyun.mobile.activity.listAppliedYqMeeting", "{\"result\":[{\"topic\":\"Dev day\",\"signStatus\":\"1\"}]}");
        events.getMoreResultList();
        settle();
        // One event from the first page plus one from the next makes 2, with Cloud summit still at
        // position 0. So the next page is appended, not swapped in.
        assertEquals(2, events.getAdapter().getCount());
        assertEquals("Cloud summit", ((EventEntity) events.getAdapter().getItem(0)).topic);
    }

    @Test
    public void myEventsRowOpensItsAgenda() throws Exception {
        Intent agenda = myEventsAgendaIntent();
        assertEquals(MyYunQiAgendaActivity.class.getName(), agenda.getComponent().getClassName());
        assertEquals("summit", agenda.getStringExtra("meetingType_"));
    }

    @Test
    public void agendaListShowsTheAnsweredItems() throws Exception {
        Intent agenda = myEventsAgendaIntent();
        // Both agenda answers are written before the page is built and settled, so its requests
        // find them.
        answer("mtop.aliyun.mobile.activity.listagendadate", "{\"result\":[{\"date\":\"10-01\",\"current\":true}]}");
        answer("mtop.aliyun.mobile.activity.listfocusedagenda", "{\"result\":[{\"id\":\"a1\",\"topic\":\"Keynote\","
                + "\"period\":\"09:00-10:00\",\"place\":\"Hall A\"}]}");
        MyYunQiAgendaActivity page = Robolectric.buildActivity(MyYunQiAgendaActivity.class, agenda).setup().get();
        settle();
        // Texts are gathered from the fragment container. The full list is passed as the failure
        // message so a miss shows what was rendered.
        List<String> shown = texts(page.findViewById(R.id.fragment_container));
        assertTrue(shown.toString(), shown.contains("Keynote"));
        assertTrue(shown.toString(), shown.contains("Hall A"));
    }

    /** A row whose agenda has a venue map offers it and opens the map page on its building; a row without one offers none. */
    @Test
    public void anAgendaWithAVenueMapOpensIt() throws Exception {
        Intent agenda = myEventsAgendaIntent();
        answer("mtop.aliyun.mobile.activity.listagendadate", "{\"result\":[{\"date\":\"10-01\",\"current\":true}]}");
        // The first item has a map link with buildId B1 and the second has none, which gives one
        // case of each.
        answer("mtop.aliyun.mobile.activity.listfocusedagenda", "{\"result\":[{\"id\":\"a1\",\"topic\":\"Keynote\","
                + "\"amapUrl\":\"https://map.example.org/venue?buildId=B1\",\"sourceId\":\"s1\"},{\"id\":\"a2\",\"topic\":\"Workshop\"}]}");
        MyYunQiAgendaActivity page = Robolectric.buildActivity(MyYunQiAgendaActivity.class, agenda).setup().get();
        settle();
        // Climbs two parents from the first map button found to reach the view holding the rows.
        // Child 0 and child 1 are then the two answered items, in order.
        ViewGroup list = (ViewGroup) page.findViewById(R.id.fragment_container).findViewById(R.id.agenda_indoor_map).getParent().getParent();
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.agenda_indoor_map).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.agenda_indoor_map).getVisibility());
        list.getChildAt(0).findViewById(R.id.agenda_indoor_map).performClick();
        Intent map = shadowOf(page).getNextStartedActivity();
        assertEquals(com.alibaba.aliyun.biz.home.yunqi.YunQiIndoorMapActivity.class.getName(), map.getComponent().getClassName());
        // B1 matches the buildId in the first item's amapUrl query.
        assertEquals("B1", map.getStringExtra("buildId"));
    }
}
