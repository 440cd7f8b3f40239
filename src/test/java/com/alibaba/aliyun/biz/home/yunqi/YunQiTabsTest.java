/*
 * Checks the community screen, which builds its tabs from a navigation list served as a canned
 * gateway answer. Before each test, setUp creates a fresh temporary answers directory, points the
 * "mtop.answers" property at it and sets up the data source, and tearDown clears the property. A
 * test writes the answer files it needs before open() builds the activity and lets it settle. The
 * tests check the tab count and titles, the tab a link picks, the text the recommend tab shows,
 * and the loading state when no answer exists.
 */
package com.alibaba.aliyun.biz.home.yunqi;

import android.app.Application;
import android.content.Intent;

import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.windvane.uc.WindvaneUCFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community screen's tabs come from the navigation answer; a link can pick the tab to show. */
@RunWith(RobolectricTestRunner.class)
public class YunQiTabsTest {
    private Application app;
    private File answers;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        // The JS bridge is set up here because the web tab's fragment loads a page.
        AppBaseModuleInit.getInstance(app).initJsBridge();
        answers = Files.createTempDirectory("yunqi-answers").toFile();
        System.setProperty("mtop.answers", answers.getPath());
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app,
                new com.alibaba.aliyun.component.DataSourceProvider(app));
        // Mercury is set up only when request slot 1 is still empty, because the container keeps
        // its state from earlier tests in the same run.
        if (com.alibaba.android.mercury.core.Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
    }

    @After
    public void tearDown() {
        // Only the property is cleared. The temporary directory is left on disk.
        System.clearProperty("mtop.answers");
    }

    /**
     * Builds the activity from the given intent. It then runs the looper and sleeps 25 ms twenty
     * times, about half a second, so the gateway answers can arrive and fill the screen.
     */
    private YunQiActivity open(Intent intent) throws InterruptedException {
        YunQiActivity page = Robolectric.buildActivity(YunQiActivity.class, intent).setup().get();
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        return page;
    }

    @Test
    public void theTabsOfTheNavigationShowAndTheLinksChildTabOpensItsWebPage() throws Exception {
        Files.write(new File(answers, "mtop.aliyun.mobile.yq.community.listnavigation.json").toPath(),
                ("{\"api\":\"mtop.aliyun.mobile.yq.community.listnavigation\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"result\":[{\"name\":\"推荐\",\"url\":\"aliyun://recommends\",\"code\":\"yqRecommends\"},"
                        + "{\"name\":\"问答\",\"url\":\"https://yq.example.org/ask\",\"code\":\"yqAsk\",\"tip\":\"new\"}]}}")
                        .getBytes(StandardCharsets.UTF_8));
        // The childTab_ extra names the code yqAsk, the second entry, so the pager is expected to
        // open on index 1.
        YunQiActivity page = open(new Intent(app, YunQiActivity.class).putExtra("tab_", "yunqi").putExtra("childTab_", "yqAsk"));

        assertEquals(2, page.mFragmentContainer.getAdapter().getCount());
        assertEquals("推荐", page.mFragmentContainer.getAdapter().getPageTitle(0));
        assertEquals("问答", page.mFragmentContainer.getAdapter().getPageTitle(1));
        assertEquals(1, page.mFragmentContainer.getCurrentItem());
        // Child 0 of the flipper is checked here, while the last test expects child 2 when no
        // answer came.
        assertEquals(0, page.mViewFlipper.getDisplayedChild());
        // The adapter looks the fragment up by its code, and the URL its web view loaded last must
        // be that tab's URL.
        WindvaneUCFragment ask = (WindvaneUCFragment) ((YunQiActivity.TabPageIndicatorAdapter) page.mFragmentContainer
                .getAdapter()).getFragmentByCode("yqAsk");
        assertEquals("https://yq.example.org/ask", shadowOf(ask.getAliyunWVWebview()).getLastLoadedUrl());
    }

    @Test
    public void theRecommendTabShowsTheTopLineAndTheTopicsOfTheirAnswers() throws Exception {
        answer("mtop.aliyun.mobile.yq.community.listnavigation",
                "{\"result\":[{\"name\":\"推荐\",\"url\":\"aliyun://recommends\",\"code\":\"yqRecommends\"}]}");
        // The recommend tab makes three more gateway calls, for articles, the headline and topics,
        // each answered by its own file.
        answer("mtop.aliyun.mobile.yq.listRecommendV2", "{\"result\":[{\"title\":\"An article\",\"recommendTypeCode\":1}]}");
        answer("mtop.aliyun.mobile.yq.community.listheadline", "{\"result\":[{\"title\":\"The headline\"}]}");
        answer("mtop.aliyun.mobile.yq.community.listconversationtopic",
                "{\"result\":[{\"title\":\"A topic\",\"initiatorName\":\"The host\"}]}");
        YunQiActivity page = open(new Intent(app, YunQiActivity.class));

        StringBuilder texts = new StringBuilder();
        collectTexts(page.getWindow().getDecorView(), texts);
        // The bars around each text make these checks match a whole view's text, not part of a
        // longer one. The collected text is the failure message.
        assertTrue(texts.toString(), texts.indexOf("|The headline|") >= 0 && texts.indexOf("|The host|") >= 0);
    }

    /**
     * Wraps data in the gateway's envelope and writes it to api + ".json". Data is pasted in as
     * raw JSON, so it must already be valid JSON text.
     */
    private void answer(String api, String data) throws Exception {
        Files.write(new File(answers, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":"
                + "[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Walks the view tree depth first and appends the text of every TextView as |text|. It stops
     * at any view that is not VISIBLE and so skips that view's whole subtree.
     */
    private static void collectTexts(android.view.View view, StringBuilder texts) {
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.TextView) {
            texts.append('|').append(((android.widget.TextView) view).getText()).append('|');
        }
        // The instanceof test in the loop condition makes the loop run zero times for views that
        // are not groups.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            collectTexts(((android.view.ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void withoutAnAnswerTheScreenStaysOnItsLoadingPageWithNoTabs() throws Exception {
        // No answer files are written, so the navigation request finds no answer. The pager then
        // has no adapter and the flipper stays on child 2.
        YunQiActivity page = open(new Intent(app, YunQiActivity.class));
        assertNull(page.mFragmentContainer.getAdapter());
        assertEquals(2, page.mViewFlipper.getDisplayedChild());
        assertTrue(page.mYqWeexContainer.getVisibility() != android.view.View.VISIBLE);
    }
}
