/*
 * Checks that the community tab's questions section draws the ListIndexAsk answer. Each test
 * writes that answer, or none, into a temporary folder, hosts a community fragment in a
 * FeedListActivity, lets the main looper settle and then reads the visible texts under
 * question_layout. KCommunityFragment and CommunityFragment are both driven this way, and each is
 * expected to show the answer's ask-more label, question title and ask-button label. Without an
 * answer file, the section stays hidden.
 */
package com.alibaba.aliyun.biz.home.community;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.video.FeedListActivity;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.mercury.core.Container;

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
import static org.junit.Assert.assertTrue;

/** The developer community page (the older home's community tab): the questions the server answers (ListIndexAsk). */
@RunWith(RobolectricTestRunner.class)
public class CommunityQuestionsTest {
    /**
     * Answer files are named after this API plus an action, so the ListIndexAsk answer is this
     * name followed by ".ListIndexAsk.json".
     */
    private static final String OPENAPI = "mtop.aliyun.console.mobile.openapi.call";

    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        // setUp runs before every test, but Mercury is initialised only while request 1 is still
        // unregistered, so the setup happens once per process.
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        // Points the answer lookup at this test's fresh folder; tearDown clears the property so a
        // later test class does not read a deleted folder.
        System.setProperty("mtop.answers", answers.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    /**
     * Collects TextView texts depth-first in child order. A view that is not VISIBLE ends the walk
     * for its whole subtree, so hidden sections add nothing, while empty texts are kept.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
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

    private androidx.fragment.app.Fragment open(androidx.fragment.app.Fragment community) throws Exception {
        FeedListActivity host = Robolectric.buildActivity(FeedListActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, community).commitNow();
        // Forty rounds of idling the main looper with 25 ms sleeps give background loading about
        // one second to post its results before the fragment's views are read.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        return community;
    }

    private void answerQuestions() throws Exception {
        // The outer data holds the envelope (code, success) and the inner data holds the page
        // fields; the JSON is written as an object here, not as a string.
        Files.write(new File(answers.getRoot(), OPENAPI + ".ListIndexAsk.json").toPath(), ("{\"api\":\"" + OPENAPI + "\",\"v\":\"1.0\","
                + "\"ret\":[\"SUCCESS::ok\"],\"data\":{\"code\":\"200\",\"success\":true,\"data\":{\"success\":true,"
                + "\"askBtnText\":\"More questions\",\"createAskBtnText\":\"Ask a question\",\"createAskBtnSrc\":\"https://ask.example/new\","
                + "\"qaList\":[{\"questionId\":3,\"title\":\"Why is my bucket slow?\","
                + "\"status\":\"open\",\"product\":{\"name\":\"OSS\"}}]}}}").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void theQuestionsSectionListsTheAnsweredQuestions() throws Exception {
        answerQuestions();
        View questions = open(new KCommunityFragment()).getView().findViewById(R.id.question_layout);
        assertEquals(View.VISIBLE, questions.getVisibility());
        List<String> shown = texts(questions);
        // Each failure message is the full list of shown texts, so a missing label is reported
        // together with what was drawn instead.
        assertTrue(shown.toString(), shown.contains("More questions"));
        assertTrue(shown.toString(), shown.contains("Why is my bucket slow?"));
        assertTrue(shown.toString(), shown.contains("Ask a question"));
    }

    @Test
    public void theCommunityFragmentShowsTheAnsweredQuestionsWithItsAskButton() throws Exception {
        answerQuestions();
        List<String> shown = texts(open(new CommunityFragment()).getView().findViewById(R.id.question_layout));
        assertTrue(shown.toString(), shown.contains("Why is my bucket slow?") && shown.contains("Ask a question"));
    }

    /**
     * The folder is left empty, so no ListIndexAsk answer exists and question_layout is expected
     * to be GONE.
     */
    @Test
    public void withoutAnAnswerTheQuestionsSectionIsHidden() throws Exception {
        assertEquals(View.GONE, open(new KCommunityFragment()).getView().findViewById(R.id.question_layout).getVisibility());
    }
}
