/*
 * Robolectric tests open the filing home by its ARouter path and check which list activity it
 * hands over to; this depends on the cached "beian:newRecord" value, and the home finishes itself
 * at once. Other tests build that list from the handed-over intent and look for expected text
 * among the TextViews shown in its window. tearDown sets the switch back to "false", because
 * values saved through CacheUtils outlive a single test. The last test points the request layer at
 * a folder of saved answers through a system property and checks that rows follow the order saved
 * on the device.
 */
package com.alibaba.aliyun.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.aliyun.record.entity.RecordNoteEntity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Website filing: the home by its route hands over to the filing list the cached switch picks. */
@RunWith(RobolectricTestRunner.class)
public class RecordPartTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        ARouter.init(app);
    }

    @After
    public void tearDown() {
        // Without this reset, a test that turns the switch on would change which list the
        // following tests open.
        CacheUtils.app.saveString("beian:newRecord", "false");
    }

    /**
     * Navigates on the application context, so the started intents are recorded on the
     * application's shadow rather than on an activity's.
     */
    private Intent openHome() {
        ARouter.getInstance().build("/beian/home").navigation(app);
        ShadowLooper.idleMainLooper();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(RecordHomeActivity.class.getName(), started.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(RecordHomeActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(home.isFinishing());
        // The intent the home started while it finished, that is, the list it chose.
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void homeWithTheNewFilingSwitchOffOpensThePatchListWithItsNotice() {
        Intent next = openHome();
        assertEquals(SubjectListActivity.class.getName(), next.getComponent().getClassName());
        // The notice is passed as a JSON string in the entity extra and parsed back with fastjson.
        RecordNoteEntity notice = JSON.parseObject(next.getStringExtra("entity"), RecordNoteEntity.class);
        assertEquals("补录备案资料", notice.title);
        // With no order given, the detail shown is the no-order text.
        assertEquals(notice.detailForNoOrder, notice.detail);
    }

    @Test
    public void homeWithTheSwitchOnOpensTheNewFilingList() {
        // Upper case here and lower case in the other tests, so both spellings must turn the
        // switch on.
        CacheUtils.app.saveString("beian:newRecord", "TRUE");
        Intent next = openHome();
        assertEquals(NewSubjectListActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Walks the tree depth first, parent before children; isShown is false when the view or any
     * ancestor is not visible, so texts in hidden sections are skipped.
     */
    private static List<TextView> shownTexts(View view) {
        List<TextView> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Returns the first shown TextView in tree order whose text contains the given text, or null
     * when none does.
     */
    private static TextView shown(Activity activity, String text) {
        for (TextView view : shownTexts(activity.getWindow().getDecorView())) {
            if (view.getText().toString().contains(text)) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void patchListShowsItsTitleAndTheNoticeThatUploadsHaveStopped() {
        Intent next = openHome();
        SubjectListActivity list = Robolectric.buildActivity(SubjectListActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(list, "补录备案资料") != null);
        assertTrue(shown(list, "移动端补传备案资料功能已停用") != null);
        // The scan entry is hidden on this list, and its notice has no page to open.
        assertEquals(View.GONE, list.findViewById(R.id.tips_layout).getVisibility());
        // The scan entry's notice text must not be shown anywhere on this list.
        assertTrue(shown(list, "点击查看备案说明") == null);
    }

    @Test
    public void newListWithNoSavedOrdersOffersTheFilingIntroductionPage() {
        CacheUtils.app.saveString("beian:newRecord", "true");
        Intent next = openHome();
        NewSubjectListActivity list = Robolectric.buildActivity(NewSubjectListActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(list, "上传备案资料") != null);
        // No order is saved on this device, so no row is listed.
        assertEquals(View.GONE, list.findViewById(com.alibaba.aliyun.uikit.UikitResources.id.list_content).getVisibility());
        TextView intro = shown(list, "点击查看备案说明");
        intro.performClick();
        ShadowLooper.idleMainLooper();
        Intent web = Shadows.shadowOf(list).getNextStartedActivityForResult().intent;
        // The introduction page is opened through a web activity that reads its address from the
        // url_ extra.
        assertEquals("https://m.example/markets/m/beian/introduction", web.getStringExtra("url_"));
    }

    @Test
    public void newListShowsTheSavedOrdersInTheirSavedOrderWithTheirStatus() throws Exception {
        java.io.File answers = java.nio.file.Files.createTempDirectory("beian").toFile();
        // The answer lists B2 before A1, while the saved list below has A1 first; the check at the
        // end therefore proves the rows follow the saved order and not the order of the answer.
        java.nio.file.Files.write(new java.io.File(answers, "mtop.aliyun.mobile.domain.beianquerystatuslist.json").toPath(),
                ("{\"api\":\"mtop.aliyun.mobile.domain.beianquerystatuslist\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"beianInfoItemVoList\":["
                        + "{\"orderCode\":\"B2\",\"baOrderId\":\"20002\",\"organizersName\":\"Second Co\",\"orderStatusDsc\":\"Checking\",\"colorValue\":\"#333333\",\"canUpload\":true},"
                        + "{\"orderCode\":\"A1\",\"baOrderId\":\"10001\",\"organizersName\":\"First Co\",\"orderStatusDsc\":\"Passed\",\"colorValue\":\"#00aa00\",\"canUpload\":false}]}}")
                        .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // The request layer reads its saved answers from the folder named by this property.
        System.setProperty("mtop.answers", answers.getPath());
        try {
            // What the app's init does: the data source and the request framework.
            com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app, new com.alibaba.aliyun.component.DataSourceProvider(app));
            // The request framework is set up only once per process, since its registration is
            // static.
            if (com.alibaba.android.mercury.core.Container.getRequest(1) == null) {
                com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
            }
            CacheUtils.app.saveString("beian:newRecord", "true");
            CacheUtils.app.saveString("new_record_subject_list", "[{\"recordCode\":\"A1\",\"url\":\"https://m.example/a\"},{\"recordCode\":\"B2\",\"url\":\"https://m.example/b\"}]");
            Intent next = openHome();
            NewSubjectListActivity list = Robolectric.buildActivity(NewSubjectListActivity.class, next).setup().get();
            // Pumps the looper 40 times with 25 ms pauses, about 1 second, so the status request
            // can finish and the rows can be bound.
            for (int i = 0; i < 40; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(25);
            }
            TextView first = shown(list, "First Co");
            TextView second = shown(list, "Second Co");
            assertTrue(first != null && second != null);
            assertTrue(shown(list, "Passed") != null);
            int[] a = new int[2];
            int[] b = new int[2];
            first.getLocationOnScreen(a);
            second.getLocationOnScreen(b);
            // Index 1 of the location is the y coordinate, so a smaller value means the row is
            // higher up, here First Co (A1) above Second Co (B2).
            assertTrue("saved order first", a[1] < b[1]);
        } finally {
            // Runs even when an assertion fails, so later tests see neither the answers folder nor
            // any saved orders.
            System.clearProperty("mtop.answers");
            CacheUtils.app.saveString("new_record_subject_list", "");
        }
    }
}
