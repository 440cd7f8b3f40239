/*
 * Hosts EcsInstanceDetailChartFragment in a bare FragmentActivity, with a plugin id and an
 * instance id in its arguments, then reads the MonitorEntity items from its chart list adapter.
 * Each item must carry those ids, start at today's local midnight and stop no earlier than it
 * starts. Their metrics must be exactly seven, in a fixed order.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.detail;

import android.os.Bundle;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.cache.bean.MonitorEntity;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The older ECS instance chart tab (nothing built hosts it; hosted here as a tab would, with the ids its arguments name). */
@RunWith(RobolectricTestRunner.class)
public class EcsInstanceChartsTest {

    @Test
    public void listsTheInstancesSevenChartsOfToday() {
        // The data source is set up before the fragment exists, because its view is built during
        // commitNow below.
        DataSourceLauncher.init(RuntimeEnvironment.getApplication(), new DataSourceProvider(RuntimeEnvironment.getApplication()));
        EcsInstanceDetailChartFragment tab = new EcsInstanceDetailChartFragment();
        Bundle args = new Bundle();
        // Keys are used exactly as written, trailing underscore included.
        args.putString("pluginId_", "1");
        args.putString("instanceId_", "i-1");
        tab.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously; the idle then runs anything it posted to
        // the main looper.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ShadowLooper.idleMainLooper();

        ListView charts = tab.getView().findViewById(R.id.chart_listView);
        List<String> metrics = new ArrayList<>();
        // Expected start time: today's local midnight, with hour, minute, second and millisecond
        // cleared.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < charts.getAdapter().getCount(); i++) {
            MonitorEntity chart = (MonitorEntity) charts.getAdapter().getItem(i);
            metrics.add(chart.metric);
            assertEquals("i-1", chart.instanceId);
            assertEquals("1", chart.pluginId);
            // monitorStartTime is a boxed Long, unboxed here for an exact match in milliseconds.
            assertEquals(midnight.getTimeInMillis(), chart.monitorStartTime.longValue());
            assertTrue(chart.monitorStopTime >= chart.monitorStartTime);
        }
        // The list is compared in order, so the charts must appear in this sequence and no others.
        assertEquals(Arrays.asList("CpuUsage", "MemoryUsage", "IntranetTraffic", "InternetInTraffic",
                "InternetOutTraffic", "DiskRead", "DiskWrite"), metrics);
    }
}
