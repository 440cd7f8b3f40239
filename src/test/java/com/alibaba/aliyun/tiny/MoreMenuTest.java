/*
 * Drives a mini app's "more" button through the InsideViewProxy that is available once mini-app
 * support is initialised. setUp installs an AppManager whose stack holds one running app, id
 * 2021000001, with an AppModel named "Disk Cleaner". The proxy can therefore find that app by the
 * appId in the click's Bundle. The tests read the resulting dialog's title and grid entries, tap
 * an entry, and check two more cases: a per-app menu setting that drops an entry, and an appId
 * that is not running, which produces no dialog.
 */
package com.alibaba.aliyun.tiny;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alipay.mobile.inside.InsideViewProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A mini app's "more" button: the manifest's menu proxy shows the running app's menu. */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {
    private Application app;
    private Activity host;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before RVProxy.set below, so the test's AppManager is the last one registered and
        // the one the menu proxy reads.
        AppBaseModuleInit.getInstance(app).initMiniApp();
        AppInfoModel info = new AppInfoModel();
        info.setName("Disk Cleaner");
        AppModel model = new AppModel();
        model.setAppInfoModel(info);
        Stack<App> running = new Stack<>();
        // The App answers getData only for AppModel and gives null for any other type, and it has
        // no active page. The menu therefore has only the app id and the model's info to build
        // from.
        running.push(new App() {
            @Override
            public String getAppId() {
                return "2021000001";
            }

            @Override
            public Page getActivePage() {
                return null;
            }

            @Override
            public <T> T getData(Class<T> type) {
                return type == AppModel.class ? type.cast(model) : null;
            }
        });
        // The supplier returns the same stack on every call, so the pushed app stays listed as
        // running for every lookup in the test.
        RVProxy.set(AppManager.class, () -> running);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Item views exist only after layout, so the grid is measured 1080 wide (height at most 1920)
     * and laid out at 1080 by 600 before its children are read. The result is each child's
     * R.id.name text, in child order.
     */
    private List<String> entries(Dialog dialog) {
        RecyclerView grid = dialog.findViewById(R.id.menu_recyclerView);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, 600);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    @Test
    public void theMenuOfARunningAppOffersItsEntriesAndFeedbackOpensTheTicketPage() {
        Bundle extra = new Bundle();
        extra.putString("appId", "2021000001");
        assertTrue(RVProxy.get(InsideViewProxy.class).onMenuMoreClick(host, extra));
        // Idling the main looper runs anything the click posted before the latest dialog is
        // fetched.
        ShadowLooper.idleMainLooper();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("Disk Cleaner", ((TextView) menu.findViewById(R.id.title)).getText().toString());
        List<String> names = entries(menu);
        assertEquals(java.util.Arrays.asList("关于", "反馈", "分享"), names);

        RecyclerView grid = menu.findViewById(R.id.menu_recyclerView);
        // Child 1 is the second of the three entries asserted above. Its click is expected to
        // start an activity whose url_ extra contains ticket-app.
        grid.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertTrue(opened.getStringExtra("url_"), opened.getStringExtra("url_").contains("ticket-app"));
    }

    @Test
    public void anAppThatHidItsAboutEntryLosesItAndAnAppNotRunningGetsNoMenu() {
        // The menu config is static state shared by all tests, so the finally block sets it back
        // to true. With false, the first of the three entries goes missing, as the next assertion
        // shows.
        com.alibaba.aliyun.tiny.menu.MenuConfigProvider.setMenuConfig("2021000001", 3, false);
        try {
            Bundle extra = new Bundle();
            extra.putString("appId", "2021000001");
            RVProxy.get(InsideViewProxy.class).onMenuMoreClick(host, extra);
            ShadowLooper.idleMainLooper();
            assertEquals(java.util.Arrays.asList("反馈", "分享"), entries(ShadowDialog.getLatestDialog()));
            // Clearing the dialog record means the null check below passes only if the second
            // click opens no dialog.
            ShadowDialog.reset();

            extra.putString("appId", "2021009999");
            // 2021009999 is not on the running stack. The click still returns true, but no dialog
            // is made.
            assertTrue(RVProxy.get(InsideViewProxy.class).onMenuMoreClick(host, extra));
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            com.alibaba.aliyun.tiny.menu.MenuConfigProvider.setMenuConfig("2021000001", 3, true);
        }
    }
}
