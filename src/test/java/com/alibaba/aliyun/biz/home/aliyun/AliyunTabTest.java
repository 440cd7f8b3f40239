/*
 * Tests the older portal home tab, both as AliyunActivity and as the AliyunFragment hosted in a
 * plain FragmentActivity. Each test writes its section answers into a per-test folder named by
 * mtop.answers before building the screen. It then idles the main looper 40 times with 25 ms
 * sleeps and reads the headline, the hot zone, the live line and the banner. Clicks are checked by
 * the "url_" extra of the next started activity, looked for first on the application's shadow and
 * then on the host's.
 */
package com.alibaba.aliyun.biz.home.aliyun;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.widget.mutilinemarquee.ADTextView;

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

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The older portal home tab: its sections come from the home section answers. */
@RunWith(RobolectricTestRunner.class)
public class AliyunTabTest {
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    @Before
    public void dataSource() {
        Application app = RuntimeEnvironment.getApplication();
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.init(app);
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app,
                new com.alibaba.aliyun.component.DataSourceProvider(app));
        if (com.alibaba.android.mercury.core.Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
        com.alibaba.android.arouter.launcher.ARouter.init(app);
        // Set after the router and data source are initialised, and before any screen is built.
        System.setProperty("mtop.answers", answers.getRoot().getPath());
    }

    @After
    public void noAnswers() {
        System.clearProperty("mtop.answers");
    }

    private void answer(String api, String data) throws Exception {
        Files.write(new File(answers.getRoot(), api + ".json").toPath(),
                ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}")
                        .getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void theTabShowsTheHeadlineAndTheZoneAndTheHeadlineOpensItsArticle() throws Exception {
        // The section3 answer's topVo supplies the headline, and hotzonesection supplies two hot
        // items plus one live entry.
        answer("mtop.aliyun.mobile.home.section3", "{\"topVo\":{\"title\":\"Disks get faster\",\"summary\":\"Up to twice\","
                + "\"authorName\":\"Ann\",\"createTime\":\"2024-05-01\",\"target\":\"https://m.example/disks\"}}");
        answer("mtop.aliyun.mobile.home.hotzonesection", "{\"hotList\":[{\"name\":\"Students\",\"summary\":\"Free trial\"},"
                + "{\"name\":\"Startups\",\"summary\":\"Credits\"}],\"hotZoneLiveSectionVo\":{\"title\":\"Live\","
                + "\"hotLiveList\":[{\"summary\":\"Serverless talk\",\"author\":\"Bo\",\"time\":\"20:00\"}]}}");
        AliyunActivity tab = Robolectric.buildActivity(AliyunActivity.class).setup().get();
        // 40 rounds of idling with 25 ms sleeps give background loads about 1 s of real time.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertEquals("Disks get faster", ((TextView) tab.findViewById(R.id.topTitle)).getText().toString());
        assertEquals("Ann", ((TextView) tab.findViewById(R.id.topAuthor)).getText().toString());
        assertEquals("Students", ((TextView) tab.findViewById(R.id.title_0)).getText().toString());
        assertEquals("Startups", ((TextView) tab.findViewById(R.id.title_1)).getText().toString());
        // The live line is the summary, two spaces, the author, one space and the time.
        assertEquals("Serverless talk  Bo 20:00", ((ADTextView) tab.findViewById(R.id.title_2)).getText().toString());

        tab.findViewById(R.id.topArea).performClick();
        // The start may go through the application or through the activity, so both shadows are
        // checked. The headline's target arrives as the "url_" extra.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(tab).getNextStartedActivity();
        }
        assertEquals("https://m.example/disks", started.getStringExtra("url_"));
    }

    @Test
    public void aZoneWithOneHotItemStillShowsItsLiveSection() throws Exception {
        // With a single hot item, the live entry still appears in title_2, so its slot does not
        // move with the number of hot items.
        answer("mtop.aliyun.mobile.home.hotzonesection", "{\"hotList\":[{\"name\":\"Students\",\"summary\":\"Free trial\"}],"
                + "\"hotZoneLiveSectionVo\":{\"title\":\"Live\",\"hotLiveList\":[{\"summary\":\"Serverless talk\",\"author\":\"Bo\",\"time\":\"20:00\"}]}}");
        AliyunActivity tab = Robolectric.buildActivity(AliyunActivity.class).setup().get();
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertEquals("Serverless talk  Bo 20:00", ((ADTextView) tab.findViewById(R.id.title_2)).getText().toString());
    }

    @Test
    public void theRoutedTabScrollsItsSectionsAndTheHeadlineHoldsItsTexts() throws Exception {
        // The intent started by routing "/aliyun/main" is reused to build the activity, and
        // visible() attaches the layout. No answers are written here, so only the view tree is
        // checked.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/aliyun/main").navigation();
        Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AliyunActivity tab = Robolectric.buildActivity(AliyunActivity.class, routed).setup().visible().get();
        android.view.View title = tab.findViewById(R.id.topTitle);
        assertEquals(tab.findViewById(R.id.topArea), title.getParent());
        android.view.ViewParent up = title.getParent();
        // Walks up the ancestors until it reaches scorllArea or runs out. A null at the end fails
        // the assertion that follows.
        while (up != null && up != tab.findViewById(R.id.scorllArea)) {
            up = up.getParent();
        }
        assertEquals(tab.findViewById(R.id.scorllArea), up);
        assertEquals(tab.findViewById(R.id.solutionZone), tab.findViewById(R.id.solution).getParent());
    }

    @Test
    public void theFragmentTwinShowsTheBannerWhichOpensItsPage() throws Exception {
        answer("mtop.aliyun.mobile.home.banner", "{\"banners\":[{\"cover\":\"https://img.example/b1.png\",\"name\":\"Sale\","
                + "\"target\":\"https://m.example/sale\"}]}");
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        AliyunFragment fragment = new AliyunFragment();
        // commitNow creates the fragment's view before the idle loop starts its loads.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        Banner banner = fragment.getView().findViewById(R.id.testBanner);
        assertEquals(android.view.View.VISIBLE, banner.getVisibility());
        // The banner's first child is the image view, which carries the cover URL from the answer.
        assertEquals("https://img.example/b1.png",
                ((com.alibaba.aliyun.uikit.imageview.AliyunImageView) banner.getChildAt(0)).getImageUrl());
        banner.getChildAt(0).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(host).getNextStartedActivity();
        }
        assertEquals("https://m.example/sale", started.getStringExtra("url_"));
    }
}
