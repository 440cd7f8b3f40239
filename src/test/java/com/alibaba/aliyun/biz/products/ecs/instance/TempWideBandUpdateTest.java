/*
 * Exercises the temporary-bandwidth page with instances built in the test. open sets an expiry 30
 * days ahead and launches the page from a plain caller. pickBandwidth gives the add/sub widget
 * three levels and clicks its third child, and dates are fed straight into onDateSelected. The
 * classic-instance tests need no gateway and check when confirm is enabled. The VPC test sets up
 * the data layer and an answer file for the bandwidth change, then pumps the looper until the
 * result dialog appears.
 */
package com.alibaba.aliyun.biz.products.ecs.instance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.TextView;
import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.component.datasource.entity.products.ecs.EcsInstanceEntity;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.widget.AddSubWidget;
import com.alibaba.aliyun.widget.CommonDialog;
import com.alibaba.android.mercury.core.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The oldest temporary-bandwidth page, opened by its launch with a classic or VPC
 * instance; dates come in through the picker's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class TempWideBandUpdateTest {

    /**
     * Default instance: classic network type, with nothing else set before open adds the expiry.
     */
    private TempWideBandUpdateActivity open() {
        EcsInstanceEntity instance = new EcsInstanceEntity();
        instance.instanceNetworkType = "classic";
        return open(instance);
    }

    private TempWideBandUpdateActivity open(EcsInstanceEntity instance) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Expiry 30 days out: 30 × 24 × 3600 × 1000 = 2,592,000,000 ms, past int range, hence the
        // long literal. The dates used below, three to eight days ahead, fall before it.
        instance.expiredTime = System.currentTimeMillis() + 30L * 24 * 3600 * 1000;
        TempWideBandUpdateActivity.launch(caller, instance);
        return Robolectric.buildActivity(TempWideBandUpdateActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    private static void pickBandwidth(TempWideBandUpdateActivity page) {
        AddSubWidget widget = page.findViewById(R.id.addsub);
        // Levels "1", "2" and "3"; after clicking child 2 of the widget, the first test expects
        // mWideBand to read 2.
        widget.setList(Arrays.asList("1", "2", "3"));
        ((ViewGroup) widget).getChildAt(2).performClick();
    }

    @Test
    public void choosingBandwidthAndDaysEnablesConfirmAndOkLeavesThePage() {
        TempWideBandUpdateActivity page = open();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 3);
        // false marks the end date, set three days from today; no begin date is given.
        page.onDateSelected(false, null, end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
        // With an end date but no bandwidth picked yet, confirm must still be off.
        assertFalse(page.findViewById(R.id.confirm_textView).isEnabled());
        pickBandwidth(page);
        assertEquals(2, page.mWideBand);
        TextView confirm = page.findViewById(R.id.confirm_textView);
        assertTrue(confirm.isEnabled());
        // The expected note prefix for an end three days ahead.
        assertTrue(((TextView) page.findViewById(R.id.note2_textView)).getText().toString().startsWith("升级4天"));
        confirm.performClick();
        // Confirm opens a dialog, and its right button is expected to finish the page.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_right).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void anEndBeforeTheBeginKeepsConfirmOff() {
        TempWideBandUpdateActivity page = open();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 5);
        Calendar begin = Calendar.getInstance();
        begin.add(Calendar.DAY_OF_MONTH, 8);
        // End at five days and begin at eight, so begin falls after end; even with a bandwidth
        // picked, confirm must stay off.
        page.onDateSelected(false, null, end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
        page.onDateSelected(true, null, begin.get(Calendar.YEAR), begin.get(Calendar.MONTH), begin.get(Calendar.DAY_OF_MONTH));
        pickBandwidth(page);
        assertFalse(page.findViewById(R.id.confirm_textView).isEnabled());
    }

    @Test
    public void aVpcInstanceChangesItsBandwidthWithoutDates() throws Exception {
        // Only this test reaches the gateway, so it alone sets up the data layer and writes an
        // answer file.
        Application app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        File answers = Files.createTempDirectory("answers").toFile();
        String api = "mtop.aliyun.mobile.eip.bw.modify";
        Files.write(new File(answers, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"booleanValue\":true}}").getBytes(StandardCharsets.UTF_8));
        // Set only after the file exists, and cleared in finally so a failed assertion does not
        // leave it set for later tests.
        System.setProperty("mtop.answers", answers.getPath());
        try {
            EcsInstanceEntity instance = new EcsInstanceEntity();
            instance.instanceNetworkType = "vpc";
            // The VPC instance carries its EIP allocation id. No dates are given, yet confirm is
            // expected on after a bandwidth pick.
            instance.vpcAttributes = new EcsInstanceEntity.VpnAttribute();
            instance.vpcAttributes.allocationId = "eip-1";
            TempWideBandUpdateActivity page = open(instance);
            pickBandwidth(page);
            TextView confirm = page.findViewById(R.id.confirm_textView);
            assertTrue(confirm.isEnabled());
            confirm.performClick();
            // Up to 100 rounds of 20 ms, about two seconds, until the latest dialog is a
            // CommonDialog. If none comes, the lookup below fails instead.
            for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof CommonDialog); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_description);
            // The dialog's description must match this exact text.
            assertEquals("带宽变更成功", content.getText().toString());
        } finally {
            System.clearProperty("mtop.answers");
        }
    }
}
