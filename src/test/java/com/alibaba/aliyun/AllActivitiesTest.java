package com.alibaba.aliyun;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** Opens every activity that the manifest declares and fails on a crash. */
@RunWith(RobolectricTestRunner.class)
public class AllActivitiesTest {

    @Test
    public void everyDeclaredActivityOpens() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        List<String> failures = new ArrayList<>();
        if (info.activities != null) {
            for (ActivityInfo activity : info.activities) {
                Intent intent = new Intent().setComponent(new ComponentName(context, activity.name));
                try {
                    Class<? extends android.app.Activity> type =
                            Class.forName(activity.name).asSubclass(android.app.Activity.class);
                    Robolectric.buildActivity(type, intent).setup();
                    ShadowLooper.idleMainLooper();
                } catch (Throwable t) {
                    failures.add(activity.name + ": " + t);
                }
            }
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }
}
