/*
 * Checks the filing subject list. The subject keys are saved in the Mercury store under
 * record_subject_list before the page opens, and the subject API is answered from a temporary
 * folder. The list is expected to show each subject's name followed by its status line. Clicks
 * then tell the two statuses apart: the subject under audit starts nothing, while the failed one
 * starts the web page with its ICP number and ISP id in the url_ extra. tearDown clears both the
 * answer property and the stored list, so a later test starts with no saved subjects.
 */
package com.alibaba.aliyun.biz.record;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.h5.WindvaneActivity;
import com.alibaba.aliyun.biz.home.OlderMainScreensTest;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.uikit.listview.PullToRefreshListView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.mercury.core.Container;
import com.alibaba.android.mercury.launcher.Mercury;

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
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The older filing list (RecordSubjectsListModel): the subjects saved on this device, with their audit status. */
@RunWith(RobolectricTestRunner.class)
public class OlderSubjectListTest {
    private static final String SUBJECTS = "mtop.aliyun.mobile.domain.recordsubject";

    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        // initMercury is skipped when a request is already registered under 1, as it is after an
        // earlier test in the same process.
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        System.setProperty("mtop.answers", answers.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
        Mercury.getInstance().delete("record_subject_list");
    }

    private static void settle() throws InterruptedException {
        // 20 idle rounds with 25 ms sleeps come to about half a second, half the wait used in the
        // other tests.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /** The saved subjects show with their status; a failed one opens its filing page, one under audit does not. */
    @Test
    public void savedSubjectsShowTheirStatusAndAFailedOneOpensItsFilingPage() throws Exception {
        // Only ICP number and ISP id are saved. The names and statuses shown come from the answer,
        // matched by these keys.
        Mercury.getInstance().saveString("record_subject_list",
                "[{\"icpNumber\":\"ICP-1\",\"ispId\":\"7\"},{\"icpNumber\":\"ICP-2\",\"ispId\":\"8\"}]", false);
        Files.write(new File(answers.getRoot(), SUBJECTS + ".json").toPath(), ("{\"api\":\"" + SUBJECTS
                + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":["
                + "{\"icpNumber\":\"ICP-1\",\"ispId\":\"7\",\"ztName\":\"Alpha Co\",\"status\":\"AUDIT_FAIL\"},"
                + "{\"icpNumber\":\"ICP-2\",\"ispId\":\"8\",\"ztName\":\"Beta Co\",\"status\":\"AUDITING\"}]}}")
                .getBytes(StandardCharsets.UTF_8));
        SubjectListActivity page = Robolectric.buildActivity(SubjectListActivity.class).setup().get();
        settle();

        ListView list = ((PullToRefreshListView) page.findViewById(R.id.list_content)).getRefreshableView();
        // OlderMainScreensTest.texts flattens the list. subList(0, 4) takes the name and status
        // line of each subject, in answer order.
        assertEquals(Arrays.asList("Alpha Co", "资料审核失败，点击继续操作", "Beta Co", "资料已提交，预计1-2个工作日内审核，请您耐心等待"),
                OlderMainScreensTest.texts(list).subList(0, 4));

        // Item positions include header views, so the first subject sits at first and the second
        // at first + 1. getChildAt uses the same index because the headers are also children of
        // the list.
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(first + 1), first + 1, 0);
        // The AUDITING subject is clicked first and must start nothing, so a later started intent
        // can only come from the failed subject.
        assertNull(shadowOf(page).getNextStartedActivity());
        list.performItemClick(list.getChildAt(first), first, 0);
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(WindvaneActivity.class.getName(), web.getComponent().getClassName());
        // The expected url carries ICP-1 and ispId 7, the keys of the AUDIT_FAIL subject that was
        // clicked.
        assertEquals("https://beian.gein.cn/icpback/domainFiling.htm?icpNumber=ICP-1&ispId=7", web.getStringExtra("url_"));
    }
}
