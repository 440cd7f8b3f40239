/*
 * Checks that route paths and launch helpers used by the app open the expected screen with their
 * extras. Each test runs signed in through the SignedIn rule. Paths go either through the
 * Distributor's forward action, which turns a target_ path into an activity start, or straight
 * through ARouter. The started intent is read off the shadow application or activity, and some
 * tests build the target screen from it to check what it shows.
 */
package com.alibaba.aliyun.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.mine.MyEventsActivity;
import com.alibaba.aliyun.biz.home.yunqi.YunQiMeetingActivity;
import com.alibaba.aliyun.biz.products.dns.resolving.DnsModifyMonitorTaskActivity;
import com.alibaba.aliyun.biz.products.ecs.newbuy.EcsBuyOrderConfirmActivity;
import com.alibaba.aliyun.biz.products.ecs.newbuy.EcsBuySettingActivity;
import com.alibaba.aliyun.biz.products.slb.instance.detail.SlbDetailActivity;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.module.account.SignedIn;
import com.alibaba.aliyun.module.mine.voucher.VoucherActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.distributor.launcher.Distributor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paths the code navigates to whose rows the route tables lacked (all of them behind sign-in). */
@RunWith(RobolectricTestRunner.class)
public class MissingRoutesTest {
    @Rule
    public SignedIn signedIn = new SignedIn("lin");
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        // ARouter is initialised before any test calls build(...).navigation.
        ARouter.init(app);
    }

    private Intent forward(String target, Bundle extras) {
        // The distributor is initialised inside each forward call, just before it is used.
        AppBaseModuleInit.getInstance(app).initDistributor();
        // The path travels in the extras as target_, next to whatever the caller put there; the
        // caller's own bundle is changed.
        extras.putString("target_", target);
        Distributor.getInstance().process(app, "forward", extras, null);
        // Idling lets any start posted to the main looper happen before the started intent is
        // read.
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void oldSlbPathOpensTheInstanceMonitorUnderItsName() {
        Bundle extras = new Bundle();
        extras.putString("instanceId_", "lb-1");
        extras.putString("instanceName_", "web front");
        // The SLB path is given an instance id and a name, and the detail screen built from the
        // resulting intent must show that name.
        Intent started = forward("/product/slb/detail", extras);
        assertEquals(SlbDetailActivity.class.getName(), started.getComponent().getClassName());
        SlbDetailActivity screen = Robolectric.buildActivity(SlbDetailActivity.class, started).setup().get();
        assertEquals("web front", ((TextView) screen.findViewById(R.id.instanceName)).getText().toString());
    }

    @Test
    public void oldEcsBuyPathOpensTheBuyWizard() {
        Intent started = forward("/product/ecs/buy", new Bundle());
        assertEquals(EcsBuySettingActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void feeCentreCardsCellOpensTheVoucherListWithCounts() {
        // count_ set to true must reach the voucher screen as its PARAM_COUNT extra.
        ARouter.getInstance().build("/mine/voucher").withBoolean("count_", true).navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VoucherActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra(VoucherActivity.PARAM_COUNT, false));
    }

    @Test
    public void buyWizardConfirmOpensTheOrderConfirmForAResult() {
        Activity wizard = Robolectric.buildActivity(Activity.class).setup().get();
        // launch starts the screen for a result, so the intent is read with
        // getNextStartedActivityForResult, and request code 3 must come back unchanged.
        EcsBuyOrderConfirmActivity.launch(wizard, 3);
        ShadowActivity.IntentForResult started = shadowOf(wizard).getNextStartedActivityForResult();
        assertEquals(EcsBuyOrderConfirmActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(3, started.requestCode);
    }

    @Test
    public void monitorTaskEditOpensWithTheTaskFilledIn() {
        Activity manager = Robolectric.buildActivity(Activity.class).setup().get();
        DnsModifyMonitorTaskActivity.launch(manager, "www.example.com", "t-1", "/health", "443");
        Intent started = shadowOf(manager).getNextStartedActivity();
        DnsModifyMonitorTaskActivity screen = Robolectric.buildActivity(DnsModifyMonitorTaskActivity.class, started).setup().get();
        assertEquals("www.example.com", ((TextView) screen.findViewById(R.id.subtitle_textView)).getText().toString());
        assertTrue(((CheckBox) screen.findViewById(R.id.modify_https_checkBox)).isChecked());
    }

    @Test
    public void myEventsSignUpOpensTheMeetings() {
        ARouter.getInstance().build("/yunqi/event").navigation(app);
        MyEventsActivity events = Robolectric.buildActivity(MyEventsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The bottom button must open the meetings screen and close the events screen.
        events.findViewById(R.id.extra_bottom_button).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(YunQiMeetingActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(events.isFinishing());
    }
}
