/*
 * Hosts the older aliyun HomeFragment inside a plain FragmentActivity as a signed-in user, and
 * checks the latest-messages block against a single canned answer. The controller is kept in a
 * field so tearDown can destroy the host after clearing mtop.answers. The test polls the looper
 * until the unread count appears. It then builds and binds the first message row by hand, rather
 * than waiting for RecyclerView layout.
 */
package com.alibaba.aliyun.biz.home.aliyun;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.module.account.SignedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

/** The older home page (aliyun/HomeFragment, made only by the left-out MainV4Activity), hosted signed in. */
@RunWith(RobolectricTestRunner.class)
public class OlderHomePageTest {
    @Rule
    public SignedIn signedIn = new SignedIn("lin");
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    /**
     * Stays null if a test builds no host, which is why tearDown checks it before destroying.
     */
    private ActivityController<FragmentActivity> controller;

    @Before
    public void dataSource() {
        Application app = RuntimeEnvironment.getApplication();
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.init(app);
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app,
                new com.alibaba.aliyun.component.DataSourceProvider(app));
        if (com.alibaba.android.mercury.core.Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
        System.setProperty("mtop.answers", answers.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
        if (controller != null) {
            controller.destroy();
        }
    }

    /** The latest-messages block shows the unread count and the newest message of each kind; with no feed-tab answer the bundled tab's page is there. */
    @Test
    public void theHomePageShowsTheLatestMessages() throws Exception {
        String api = "mtop.aliyun.console.mobile.message2.getLatestMessage";
        // Only the latest-message answer is written, so the page's other requests find no answer
        // file.
        Files.write(new File(answers.getRoot(), api + ".json").toPath(),
                ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"totalUnreadCount\":3,"
                        + "\"messageItemList\":[{\"topClassName\":\"Products\",\"lastestMessageTitle\":\"ECS expires soon\","
                        + "\"lastestMessagePushTime\":\"1700000000000\"}]}}").getBytes(StandardCharsets.UTF_8));
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        HomeFragment page = new HomeFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View root = page.getView();
        TextView unread = root.findViewById(R.id.message_num);
        // Polls up to 200 rounds, about 5 s of real time, and stops as soon as the unread count
        // has text.
        for (int i = 0; i < 200 && unread.getText().length() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertEquals(View.VISIBLE, root.findViewById(R.id.message_layout).getVisibility());
        assertEquals("3", unread.getText().toString());
        RecyclerView list = root.findViewById(R.id.message_list);
        // Creating and binding position 0 through the adapter reads the first message without
        // depending on the list having been laid out.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("Products", ((TextView) row.itemView.findViewById(R.id.item_message_type)).getText().toString());
        assertEquals("ECS expires soon", ((TextView) row.itemView.findViewById(R.id.item_message_detail)).getText().toString());
        // The feed pager holds exactly one page here.
        assertEquals(1, ((androidx.viewpager2.widget.ViewPager2) root.findViewById(R.id.viper_pager_2)).getAdapter().getItemCount());
    }
}
