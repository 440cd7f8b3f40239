/*
 * Drives the ECS buy wizard's setting and more-settings pages under Robolectric. Each gateway API
 * is answered, or left unanswered, by a JSON file in a temporary directory named by mtop.answers.
 * setUp prepares the UI kit, clears the current toast, sets up the data source and, if needed,
 * Mercury. It then replaces the shared EcsBuyDataProcesser singleton by reflection. Each test
 * writes its answers before building a page, then await pumps the main looper until a condition
 * holds. withText finds a view by its exact text, and texts gathers every shown text for the
 * assertions.
 */
package com.alibaba.aliyun.biz.products.ecs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.ecs.newbuy.EcsBuyDataProcesser;
import com.alibaba.aliyun.biz.products.ecs.newbuy.EcsBuyMoreSettingActivity;
import com.alibaba.aliyun.biz.products.ecs.newbuy.EcsBuyOrderConfirmActivity;
import com.alibaba.aliyun.biz.products.ecs.newbuy.EcsBuySettingActivity;
import com.alibaba.aliyun.module.account.SignedIn;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.mercury.core.Container;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The ECS buy wizard's first page, fed by the gateway stand-in: with no answer for its first
 * request (the buy periods), the page reports the failed step and keeps "next" off; its rows and
 * its button carry their labels. With every step answered, Next opens the more-settings page,
 * whose rows show the answers and whose Submit opens the order confirm page. A quantity change
 * while no bandwidth type is picked sends no price enquiry.
 */
@RunWith(RobolectricTestRunner.class)
public class EcsBuyWizardTest {
    /**
     * JUnit applies this rule around every test in the class.
     */
    @Rule
    public final SignedIn signedIn = new SignedIn();
    /**
     * Fresh temporary directory per test holding one <api>.json answer per API.
     */
    private File answers;

    @Before
    public void setUp() throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        answers = Files.createTempDirectory("answers").toFile();
        System.setProperty("mtop.answers", answers.getPath());
        AliyunUI.init(app);
        // Drops any toast an earlier test left behind, so the polls on getCurrentToast only see a
        // toast raised in this test.
        AliyunUI.setCurrentToast(null);
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app,
                new com.alibaba.aliyun.component.DataSourceProvider(app));
        if (Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
        // A fresh process: an earlier test's buy page leaves its picks on the processor.
        java.lang.reflect.Constructor<EcsBuyDataProcesser> fresh = EcsBuyDataProcesser.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        // Overwrites the static _processer field with an instance built through the private
        // no-argument constructor; getInstance then hands out this new one.
        java.lang.reflect.Field instance = EcsBuyDataProcesser.class.getDeclaredField("_processer");
        instance.setAccessible(true);
        instance.set(null, fresh.newInstance());
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
        // Clears both the answer directory property and the current toast, so neither leaks into
        // the next test.
        AliyunUI.setCurrentToast(null);
    }

    @Test
    public void settingPageReportsAFailedStepAndKeepsNextOff() throws Exception {
        EcsBuySettingActivity page = Robolectric.buildActivity(EcsBuySettingActivity.class).setup().get();
        // Same poll as await, but it does not fail itself: at most 250 rounds of 20 ms until a
        // toast appears. The assertion after the final idle reports a timeout.
        for (int i = 0; i < 250 && AliyunUI.getCurrentToast() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();

        assertTrue(AliyunUI.getCurrentToast() != null);
        List<String> shown = texts(AliyunUI.getCurrentToast().toast.getView());
        // Accepts either a text starting with error_load_ or one containing the given Chinese
        // message, so the check holds whichever form the toast shows.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("error_load_") || t.contains("获取数据失败")));
        // No answer files exist in this test, so next must still be disabled.
        assertFalse(page.findViewById(R.id.next_page).isEnabled());
        List<String> labels = texts(page.getWindow().getDecorView());
        assertTrue(labels.toString(), labels.containsAll(List.of("Region and zone", "Instance type", "Operating system", "Next")));
        page.finish();
    }

    @Test
    public void moreSettingsShowsTheAnswersAndSubmitOpensTheOrderConfirmPage() throws Exception {
        // Every step is answered here. The instance-type answer's key is itself a JSON object
        // written as an escaped string, mapping to its list of types.
        answer("mtop.aliyun.mobile.ecsBuy.getBuyPeriodList", "{\"result\":[{\"period\":1,\"name\":\"1 month\"}]}");
        answer("mtop.aliyun.mobile.fastpass.launch.ecs.DescribeRegions", "{\"Region\":[{\"RegionId\":\"cn-hangzhou\",\"Status\":\"Available\"}]}");
        answer("mtop.aliyun.mobile.fastpass.launch.ecsinc.DescribeAvailableResource", "{\"AvailableZone\":[{\"RegionId\":\"cn-hangzhou\","
                + "\"ZoneId\":\"cn-hangzhou-b\",\"Status\":\"Available\",\"AvailableResources\":{\"AvailableResource\":[{\"SupportedResources\":"
                + "{\"SupportedResource\":[{\"Value\":\"classic\",\"Status\":\"Available\",\"Min\":\"40\",\"Max\":\"500\"}]}}]}}]}");
        answer("mtop.aliyun.mobile.fastpass.launch.ecsinc.DescribeBandwidthLimitation", "{\"Bandwidth\":[{\"InternetChargeType\":\"PayByBandwidth\",\"Min\":\"0\",\"Max\":\"100\",\"Unit\":\"M\"}]}");
        answer("mtop.aliyun.mobile.ecs.getecsintancetype", "{\"{\\\"name\\\":\\\"g6\\\",\\\"value\\\":\\\"ecs.g6\\\"}\":[{\"name\":\"ecs.g6.large\",\"value\":\"ecs.g6.large\"}]}");
        answer("mtop.aliyun.mobile.ecsbuy.getimages", "{\"commonImageSystems\":[{\"name\":\"CentOS\",\"imageDetails\":[{\"name\":\"CentOS 7\",\"id\":\"centos_7\"}]}]}");
        answer("mtop.aliyun.mobile.ecsbuy.describesecuritygroups", "{\"result\":[{\"id\":\"sg-1\",\"name\":\"web\"}]}");
        answer("mtop.aliyun.mobile.ecsBuy.getPrice", "{\"orderPrice\":{\"tradePrice\":99.5}}");

        EcsBuySettingActivity first = Robolectric.buildActivity(EcsBuySettingActivity.class).setup().get();
        View next = first.findViewById(R.id.next_page);
        // next becomes enabled once the steps are answered; await fails the test if that takes
        // more than about five seconds.
        await(next::isEnabled);
        next.performClick();
        // The intent started by next is reused to build the more-settings page.
        Intent started = Shadows.shadowOf(first).getNextStartedActivity();
        EcsBuyMoreSettingActivity more = Robolectric.buildActivity(EcsBuyMoreSettingActivity.class, started).setup().get();
        // The Submit view is found once, before waiting, so the same view's enabled state can be
        // polled. If no view had this text, the wait below would throw on null.
        View submit = withText(more.getWindow().getDecorView(), "Submit");
        // The getPrice answer's tradePrice of 99.5 is expected to be shown as "¥ 99.50", with two
        // decimals after the sign and a space.
        await(() -> texts(more.getWindow().getDecorView()).contains("¥ 99.50") && submit.isEnabled());
        List<String> shown = texts(more.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("Network type", "Security group", "web", "Duration", "Quantity", "Order price")));

        submit.performClick();
        Intent confirm = Shadows.shadowOf(more).getNextStartedActivity();
        // Only the class of the started activity is checked, not its extras.
        assertEquals(EcsBuyOrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        more.finish();
        first.finish();
    }

    @Test
    public void aQuantityChangeBeforeTheBandwidthTypesArriveSendsNoPriceEnquiry() throws Exception {
        // Same answers as the test above except DescribeBandwidthLimitation, which gets no file.
        answer("mtop.aliyun.mobile.ecsBuy.getBuyPeriodList", "{\"result\":[{\"period\":1,\"name\":\"1 month\"}]}");
        answer("mtop.aliyun.mobile.fastpass.launch.ecs.DescribeRegions", "{\"Region\":[{\"RegionId\":\"cn-hangzhou\",\"Status\":\"Available\"}]}");
        answer("mtop.aliyun.mobile.fastpass.launch.ecsinc.DescribeAvailableResource", "{\"AvailableZone\":[{\"RegionId\":\"cn-hangzhou\","
                + "\"ZoneId\":\"cn-hangzhou-b\",\"Status\":\"Available\",\"AvailableResources\":{\"AvailableResource\":[{\"SupportedResources\":"
                + "{\"SupportedResource\":[{\"Value\":\"classic\",\"Status\":\"Available\",\"Min\":\"40\",\"Max\":\"500\"}]}}]}}]}");
        answer("mtop.aliyun.mobile.ecs.getecsintancetype", "{\"{\\\"name\\\":\\\"g6\\\",\\\"value\\\":\\\"ecs.g6\\\"}\":[{\"name\":\"ecs.g6.large\",\"value\":\"ecs.g6.large\"}]}");
        answer("mtop.aliyun.mobile.ecsbuy.getimages", "{\"commonImageSystems\":[{\"name\":\"CentOS\",\"imageDetails\":[{\"name\":\"CentOS 7\",\"id\":\"centos_7\"}]}]}");
        answer("mtop.aliyun.mobile.ecsbuy.describesecuritygroups", "{\"result\":[{\"id\":\"sg-1\",\"name\":\"web\"}]}");
        answer("mtop.aliyun.mobile.ecsBuy.getPrice", "{\"orderPrice\":{\"tradePrice\":99.5}}");

        // The bandwidth limits go unanswered, so no bandwidth type is picked.
        EcsBuySettingActivity first = Robolectric.buildActivity(EcsBuySettingActivity.class).setup().get();
        // A toast marks that the page has run into the unanswered request; await fails if none
        // appears in about five seconds.
        await(() -> AliyunUI.getCurrentToast() != null);
        // Sets the quantity on the shared processor directly, then idles once so any enquiry it
        // posted would run. A getPrice answer is on disk, so a null order price shows none was
        // sent.
        EcsBuyDataProcesser.getInstance().setAmount(2);
        ShadowLooper.idleMainLooper();
        assertEquals(null, EcsBuyDataProcesser.getInstance().getOrderPrice());
        first.finish();
    }

    /**
     * Writes <api>.json as a successful envelope holding only ret and data. data is inserted
     * unquoted, so it must already be valid JSON text.
     */
    private void answer(String api, String data) throws Exception {
        Files.write(new File(answers, api + ".json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * At most 250 rounds of looper idle plus a 20 ms sleep. Unlike the plain poll, it asserts the
     * condition at the end, so a timeout fails right here rather than at a later check.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Depth-first, parents before children: returns the first TextView whose whole text equals
     * text, or null when none matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first, parent before children: collects the text of every TextView under view; a view
     * that is neither a TextView nor a ViewGroup adds nothing.
     */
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
