/*
 * Checks the venue map page. One test starts it through launchMap with a URL and checks that the
 * building id from the URL's query reaches the page. After the page gets the bus message to start
 * locating, the toast that should appear is checked. The other test serves a canned gateway answer
 * from a temporary directory and sends the page a tapped-booth message. It expects the detail page
 * that opens to show the exhibitor's name.
 */
package com.alibaba.aliyun.biz.home.yunqi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The venue map page: the building comes from the url, and starting location with no Bluetooth tells the user so. */
@RunWith(RobolectricTestRunner.class)
public class YunQiIndoorMapTest {
    @Test
    public void startingLocationWithoutBluetoothShowsItsMessage() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        // The JS bridge is set up before the page is built.
        com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initJsBridge();
        // A bare Activity acts as the caller, so the intent launchMap starts is recorded on that
        // activity's shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The URL's buildId query value, B1, should come out as the "buildId" extra checked below.
        YunQiIndoorMapActivity.launchMap(caller, "https://map.example.org/venue?buildId=B1", "summit");
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals("B1", started.getStringExtra("buildId"));
        YunQiIndoorMapActivity page = Robolectric.buildActivity(YunQiIndoorMapActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();

        Bus.getInstance().send(app, new Message("yunqi_indoor_map_start_location", new HashMap<>()));
        // Twenty rounds of running the looper and sleeping 25 ms, about half a second, give the
        // bus delivery and any work it posts time to finish.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertEquals("B1", page.strBuildNameId);
        // The toast's text is read from its content view and compared with the exact string the
        // page should show.
        assertEquals("系统不支持蓝牙", ((android.widget.TextView) AliyunUI.getCurrentToast().toast.getView()
                .findViewById(com.alibaba.aliyun.R.id.content)).getText().toString());
    }

    @Test
    public void tappedBoothOpensItsExhibitorInfo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        // The gateway answer is a file named after the API with ".json" added, placed in the
        // directory the "mtop.answers" property names.
        java.io.File answers = java.nio.file.Files.createTempDirectory("map-answers").toFile();
        java.nio.file.Files.write(new java.io.File(answers, "mtop.aliyun.mobile.activity.getagendaexhibitorbysourceid.json").toPath(),
                ("{\"api\":\"a\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":"
                        + "{\"exhibitorDoList\":[{\"name\":\"Booth A\",\"description\":\"Storage\"}]}}").getBytes("UTF-8"));
        System.setProperty("mtop.answers", answers.getPath());
        try {
            // The data source is set up after the property is set, and the finally block clears
            // the property again.
            com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app,
                    new com.alibaba.aliyun.component.DataSourceProvider(app));
            // The request container keeps its state between tests in the same run, so Mercury is
            // set up only if nothing is registered in slot 1 yet.
            if (com.alibaba.android.mercury.core.Container.getRequest(1) == null) {
                com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
            }
            // Here the page is started straight from an intent that carries the buildId extra,
            // without going through launchMap.
            Intent intent = new Intent(app, YunQiIndoorMapActivity.class).putExtra("buildId", "B1");
            YunQiIndoorMapActivity page = Robolectric.buildActivity(YunQiIndoorMapActivity.class, intent).setup().get();
            HashMap<String, Object> booth = new HashMap<>();
            booth.put("resourceId", "r-1");
            // The booth message carries only resourceId. The page should react by starting the
            // detail page, whose intent is taken from the page's shadow.
            Bus.getInstance().send(app, new Message("yunqi_indoor_map_location_info", booth));
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(page).getNextStartedActivity();
            YunQiMeetingDetailInfoActivity detail = Robolectric.buildActivity(YunQiMeetingDetailInfoActivity.class, started).setup().get();
            // The detail page's gateway request is answered from the file, so the loop lets that
            // answer arrive before the name is read.
            for (int i = 0; i < 20; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(25);
            }
            assertEquals("Booth A", ((android.widget.TextView) detail.findViewById(com.alibaba.aliyun.R.id.name_textView)).getText().toString());
        } finally {
            System.clearProperty("mtop.answers");
        }
    }
}
