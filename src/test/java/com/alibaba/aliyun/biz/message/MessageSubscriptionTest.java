/*
 * Robolectric tests of message subscription. A manager page, launched from a bare activity, lists
 * a message class; its row opens that class's settings page, and the subscribe switch there blocks
 * the class through the gateway. setUp answers the blocked and no-push queries before every test,
 * so each settings page starts with class 3 blocked and no class in the no-push list. A test that
 * wants the block call to succeed writes that answer itself, and one that writes none expects the
 * switch to be restored. openSettingsOfASubscribedClass carries the shared path from the manager
 * to the settings page.
 */
package com.alibaba.aliyun.biz.message;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.message.activity.KMessageManagerSettingActivity;
import com.alibaba.aliyun.biz.message.activity.KMessageSettingActivity;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.MessageIndexResult;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.widget.SwitchButton;
import com.alibaba.android.mercury.core.Container;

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
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing which messages to receive: the subscription manager (from the message centre) opens a class's settings, which turn it off. */
@RunWith(RobolectricTestRunner.class)
public class MessageSubscriptionTest {
    @Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();
    /**
     * Fresh for each test, so a setBlockedMessageClassIds answer written by one test is gone in
     * the next.
     */
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        System.setProperty("mtop.answers", answers.getRoot().getPath());
        // classIds is a JSON array held inside a string. The settings page reports it back in the
        // same form, as the tests' "[3]" and "[3,7]" show.
        answer("mtop.aliyun.console.mobile.message2.getBlockedMessageClassIds", "{\"classIds\":\"[3]\",\"topClassIds\":\"[]\"}");
        answer("mtop.aliyun.console.mobile.message2.getNoPushMessageClassIds", "{\"classIds\":\"[]\",\"topClassIds\":\"[]\"}");
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    /**
     * result is pasted into the envelope unescaped, so it must already be valid JSON: an object
     * for the queries, or a quoted string such as "true" for the block call.
     */
    private void answer(String api, String result) throws Exception {
        Files.write(new File(answers.getRoot(), api + ".json").toPath(), ("{\"api\":\"" + api
                + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":" + result + "}}").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Idles the main looper 40 times with 25 ms sleeps, about a second, so replies can reach the
     * UI before assertions run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /**
     * Launches the manager with an empty first list and the given other classes. It then builds
     * the page from the intent the bare centre activity recorded and lets its loading settle.
     */
    private static KMessageManagerSettingActivity openManager(ArrayList<MessageIndexResult.MessageCenterCell> others) throws Exception {
        Activity centre = Robolectric.buildActivity(Activity.class).setup().get();
        KMessageManagerSettingActivity.Companion.launch(centre, new ArrayList<>(), others);
        KMessageManagerSettingActivity manager = Robolectric.buildActivity(KMessageManagerSettingActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        settle();
        return manager;
    }

    @Test
    public void theManagerShowsItsListBelowTheIntroWhoseCloseHidesIt() throws Exception {
        MessageIndexResult.MessageCenterCell cell = new MessageIndexResult.MessageCenterCell();
        cell.classId = 7;
        cell.title = "Product news";
        ArrayList<MessageIndexResult.MessageCenterCell> others = new ArrayList<>();
        others.add(cell);
        KMessageManagerSettingActivity manager = openManager(others);
        View list = manager.findViewById(R.id.recycler_other);
        // A height above zero shows the list was laid out visibly rather than collapsed.
        assertTrue(list.getHeight() > 0);
        View close = manager.findViewById(R.id.close);
        assertTrue(close.getHeight() > 0);
        // The intro is expected to hide as soon as close is clicked, with no settle in between.
        close.performClick();
        assertEquals(View.GONE, manager.findViewById(R.id.cons_top_introduce).getVisibility());
    }

    /** The manager lists the centre's other class; its row opens the class's settings. */
    private static KMessageSettingActivity openSettingsOfASubscribedClass() throws Exception {
        MessageIndexResult.MessageCenterCell cell = new MessageIndexResult.MessageCenterCell();
        cell.classId = 7;
        cell.title = "Product news";
        // Both subscribed and pushed are set, so the settings page opens with its subscribe switch
        // on.
        cell.subScribed = true;
        cell.pushed = true;
        ArrayList<MessageIndexResult.MessageCenterCell> others = new ArrayList<>();
        others.add(cell);
        KMessageManagerSettingActivity manager = openManager(others);
        RecyclerView list = manager.findViewById(R.id.recycler_other);
        // A RecyclerView has no view holders until it is laid out. Measuring with unspecified
        // specs and laying out at 1000 by 1000 makes row 0 exist; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent settings = shadowOf(manager).getNextStartedActivity();
        assertEquals(KMessageSettingActivity.class.getName(), settings.getComponent().getClassName());
        KMessageSettingActivity page = Robolectric.buildActivity(KMessageSettingActivity.class, settings).setup().get();
        // Checks the starting state that every caller relies on before handing the page back.
        assertTrue(((SwitchButton) page.findViewById(R.id.switch_subscribe)).isChecked());
        return page;
    }

    @Test
    public void aClassRowOpensItsSettingsShowingItSubscribedAndPushed() throws Exception {
        KMessageSettingActivity page = openSettingsOfASubscribedClass();
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_push).getVisibility());
        // The second switch shows "do not disturb", so a pushed class shows it off.
        assertFalse(((SwitchButton) page.findViewById(R.id.switch_push)).isChecked());
        // Only setUp's answer, blocked [3], is reflected here; class 7 is subscribed, so it is
        // absent.
        assertEquals("[3]", page.getBlockedMessage().classIds);
    }

    @Test
    public void turningAClassOffAddsItToTheBlockedOnes() throws Exception {
        answer("mtop.aliyun.console.mobile.message2.setBlockedMessageClassIds", "\"true\"");
        KMessageSettingActivity page = openSettingsOfASubscribedClass();
        // Turning class 7 off appends it to the blocked ids from setUp, so [3] becomes [3,7], and
        // the push row hides once the class is unsubscribed.
        page.findViewById(R.id.switch_subscribe).performClick();
        settle();
        assertEquals("[3,7]", page.getBlockedMessage().classIds);
        assertFalse(page.getSubscribed());
        assertEquals(View.GONE, page.findViewById(R.id.layout_push).getVisibility());
    }

    @Test
    public void whenTheServerRefusesTheSwitchGoesBackOn() throws Exception {
        // No setBlockedMessageClassIds answer is written in this test, so the block call gets no
        // successful reply.
        KMessageSettingActivity page = openSettingsOfASubscribedClass();
        page.findViewById(R.id.switch_subscribe).performClick();
        settle();
        assertTrue(page.getSubscribed());
        assertTrue(((SwitchButton) page.findViewById(R.id.switch_subscribe)).isChecked());
    }
}
