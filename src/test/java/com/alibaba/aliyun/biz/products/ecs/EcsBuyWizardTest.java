package com.alibaba.aliyun.biz.products.ecs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.ecs.newbuy.EcsBuySettingActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.mercury.core.Container;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The ECS buy wizard's first page, fed by the gateway stand-in: with no answer for its first
 * request (the buy periods), the page reports the failed step and keeps "next" off; its rows and
 * its button carry their labels.
 */
@RunWith(RobolectricTestRunner.class)
public class EcsBuyWizardTest {
    private File answers;

    @Before
    public void setUp() throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        answers = Files.createTempDirectory("answers").toFile();
        System.setProperty("mtop.answers", answers.getPath());
        AliyunUI.init(app);
        AliyunUI.setCurrentToast(null);
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app,
                new com.alibaba.aliyun.component.DataSourceProvider(app));
        if (Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
        AliyunUI.setCurrentToast(null);
    }

    @Test
    public void settingPageReportsAFailedStepAndKeepsNextOff() throws Exception {
        EcsBuySettingActivity page = Robolectric.buildActivity(EcsBuySettingActivity.class).setup().get();
        for (int i = 0; i < 250 && AliyunUI.getCurrentToast() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();

        assertTrue(AliyunUI.getCurrentToast() != null);
        List<String> shown = texts(AliyunUI.getCurrentToast().toast.getView());
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("error_load_") || t.contains("获取数据失败")));
        assertFalse(page.findViewById(R.id.next_page).isEnabled());
        List<String> labels = texts(page.getWindow().getDecorView());
        assertTrue(labels.toString(), labels.containsAll(List.of("Region and zone", "Instance type", "Operating system", "Next")));
        page.finish();
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }
}
