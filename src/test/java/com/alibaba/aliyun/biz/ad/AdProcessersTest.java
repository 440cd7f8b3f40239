/*
 * Exercises the older home's pop-up ad processor and float-ball service against canned gateway
 * answers. Each answer is a JSON file named after its API in a temporary folder. The mtop.answers
 * property points at that folder from each @Before to each @After, and the tests expect requests
 * to be answered from those files. Between steps, settle lets background work post back to the
 * main thread before any views are read.
 */
package com.alibaba.aliyun.biz.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.ad.pop.AdPopProcesser;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;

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
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The older home's promotions: the pop-up ad decided from the ad answer, and the float ball's countdown. */
@RunWith(RobolectricTestRunner.class)
public class AdProcessersTest {
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    @Before
    public void dataSource() {
        Application app = RuntimeEnvironment.getApplication();
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.init(app);
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app,
                new com.alibaba.aliyun.component.DataSourceProvider(app));
        // initMercury runs only when request 1 is not yet registered, so a container already set
        // up in this process is left as it is.
        if (com.alibaba.android.mercury.core.Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
        System.setProperty("mtop.answers", answers.getRoot().getPath());
    }

    @After
    public void noAnswers() {
        System.clearProperty("mtop.answers");
    }

    private void answer(String api, String data) throws Exception {
        // Wraps data in a success envelope holding the API name, version 1.0 and a SUCCESS ret;
        // for example, answer("x", "{}") writes x.json with that envelope around {}.
        Files.write(new File(answers.getRoot(), api + ".json").toPath(),
                ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}")
                        .getBytes(StandardCharsets.UTF_8));
    }

    private static void settle() throws InterruptedException {
        // Forty rounds of running the main looper and sleeping 25 ms give other threads about a
        // second to post their results back.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /** The main screen's pop-up area with the processor started on it, as the older main screen does. */
    private View popUp(String showRule) throws Exception {
        answer("mtop.aliyun.mobile.ad.queryad", "{\"id\":7,\"locationId\":\"pop-index\",\"traceId\":\"t-1\",\"expireTime\":0,"
                + "\"showRule\":" + showRule + ",\"material\":{\"imageUrl\":\"https://img.example/pop.png\","
                + "\"targetUrl\":\"https://m.example/promo\"}}");
        // Any FragmentActivity serves here: the processor needs only an activity and the main
        // layout's pop-up area.
        Activity activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        activity.setContentView(R.layout.activity_main_v3_layout);
        new AdPopProcesser(activity, activity.findViewById(R.id.pop_layout)).startProcess();
        settle();
        return activity.findViewById(R.id.pop_layout);
    }

    @Test
    public void anAlwaysShownAdPopsUpAndItsCloseButtonHidesIt() throws Exception {
        View pop = popUp("{\"type\":\"always\"}");
        assertEquals(View.VISIBLE, pop.getVisibility());
        AliyunImageView image = pop.findViewById(R.id.pop_iv);
        assertEquals("https://img.example/pop.png", image.getImageUrl());
        // the image spans the screen's width at the pop-up's 3:4 aspect
        int width = pop.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width * 4 / 3, image.getLayoutParams().height);

        pop.findViewById(R.id.pop_close).performClick();
        assertEquals(View.GONE, pop.getVisibility());
    }

    @Test
    public void aDailyPeriodThatDoesNotHoldNowKeepsTheAdHidden() throws Exception {
        Calendar now = Calendar.getInstance();
        // Seconds since local midnight; for example, 10:00:00 gives 36000.
        int seconds = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
        // from an hour after now, past midnight, to an hour before now
        View pop = popUp("{\"type\":\"period\",\"startSeconds\":" + (seconds + 3600) + ",\"endSeconds\":" + (seconds - 3600) + "}");
        assertEquals(View.GONE, pop.getVisibility());
    }

    @Test
    public void theFloatBallShowsTheNextSectionThenCountsDownToItsStart() throws Exception {
        // The deltas read as seconds from now. Before 30 the ball shows next, from 30 to 60 it
        // shows remain with a countdown, and from 60 it shows ing. The image addresses are
        // scheme-relative and are expected back with https: in front.
        answer("mtop.aliyun.mobile.home.luckysection", "{\"homeLuckyItemVoList\":[{\"target\":\"{}\","
                + "\"next\":\"//img.example/next.png\",\"remain\":\"//img.example/remain.png\",\"ing\":\"//img.example/ing.png\","
                + "\"beforeTimeDelt\":30,\"startTimeDelt\":60,\"endTimeDelt\":120}]}");
        // startCommand(0, 1) delivers a start with no flags and start id 1, after create as the
        // system would.
        AdBollService service = Robolectric.buildService(AdBollService.class, new Intent()).create().startCommand(0, 1).get();
        settle();
        assertEquals(View.VISIBLE, ((View) service.adView.getParent()).getVisibility());
        assertEquals("https://img.example/next.png", service.adImageView.getImageUrl());

        // At 35 s the ball is between 30 and 60, so remain is shown and 60 − 35 = 25 s are left;
        // accepting 24 to 26 allows for the real time settle spent.
        ShadowLooper.idleMainLooper(35, TimeUnit.SECONDS);
        assertEquals("https://img.example/remain.png", service.adImageView.getImageUrl());
        // about 25 s to the section's start
        assertEquals("00", service.countMinView.getText().toString());
        assertTrue(service.countSecView.getText().toString(), service.countSecView.getText().toString().matches("2[4-6]"));

        // At 65 s the section's start at 60 has passed.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("https://img.example/ing.png", service.adImageView.getImageUrl());
    }
}
