/*
 * Runs the app's mini-app setup against the main app's real AliyunService, bound in the same
 * process, then calls the share and feedback hooks as the mini-app kit would. The share test
 * builds a bare App and Page that supply only an id, the host activity and an empty AppModel. It
 * checks the share board's extras and the UT hit. The feedback test looks its hook up through
 * RVProxy after the setup's initMiniApp call.
 */
package com.alibaba.aliyun.hybrid;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.alibaba.aliyun.hybrid.manager.HybridManager;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.module.share.activity.ShareBaseActivity;
import com.alibaba.aliyun.service.AliyunService;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.triver.app.TriverAppContext;
import com.alibaba.triver.bridge.BizBridge;
import com.alibaba.triver.kit.api.proxy.IFeedbackProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mini-app kit's share and feedback hooks, as the app's start registers them: both reach the main app through its service. */
@RunWith(RobolectricTestRunner.class)
public class MiniAppProxiesTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        // Binding AliyunService here returns the binder of a service set up in this process, so
        // the mini app's calls reach it directly.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AliyunService.class),
                Robolectric.setupService(AliyunService.class).onBind(new Intent(app, AliyunService.class)));
        // A fresh process: no link to the main app's service yet, until the app's start sets up the container.
        java.lang.reflect.Field link = HybridManager.class.getDeclaredField("instance");
        link.setAccessible(true);
        link.set(null, null);
        // Sets up the container and its link to the service; the looper is idled so the connection
        // is delivered before a test runs.
        AppBaseModuleInit.getInstance(app).initMiniApp();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aMiniAppsShareOpensTheShareBoardWithItsParams() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The bare App answers only what the share path reads here: the app id, the host activity
        // as app context and an AppModel; getActivePage is null.
        App miniApp = new App() {
            @Override public String getAppId() { return "2021000001"; }
            @Override public Page getActivePage() { return null; }
            @Override public com.alibaba.ariver.app.api.AppContext getAppContext() { return new TriverAppContext(host); }
            @Override public <T> T getData(Class<T> type) { return type == AppModel.class ? type.cast(new AppModel()) : null; }
        };
        Page page = new Page() {
            @Override public com.alibaba.ariver.engine.api.Render getRender() { return null; }
            @Override public App getApp() { return miniApp; }
            // The page context is a lambda that returns the host activity.
            @Override public com.alibaba.ariver.app.api.PageContext getPageContext() { return () -> host; }
        };
        // The mini app's share menu, as its bridge calls it.
        new BizBridge().shareTinyAppMsg("ECS helper", null, "https://img.example.com/ecs.png", null, "Manage instances", null,
                "https://h5.example.com/mini/ecs", null, null, null, "menu", null, null, page);

        // The arguments are positional: the title is first, the image third, the content fifth,
        // the url seventh and the source menu eleventh. The extras must carry each under
        // ShareBaseActivity's keys.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareBaseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ECS helper", started.getStringExtra(ShareBaseActivity.TITLE));
        assertEquals("Manage instances", started.getStringExtra(ShareBaseActivity.CONTENT));
        assertEquals("https://h5.example.com/mini/ecs", started.getStringExtra(ShareBaseActivity.URL));
        assertEquals("https://img.example.com/ecs.png", started.getStringExtra(ShareBaseActivity.IMAGE));
        // The share is counted as a UT control hit.
        java.util.Map<String, String> hit = com.ut.mini.UTAnalytics.getInstance().getDefaultTracker().getSentHits()
                .stream().filter(h -> "Share".equals(h.get("_field_arg1"))).findFirst().get();
        // The first sent hit whose arg1 is Share must name the page MiniAPP; get throws if no such
        // hit was sent.
        assertEquals("MiniAPP", hit.get("_field_page"));
    }

    @Test
    public void aMiniAppsFirstFeedbackOpensTheTicketPageThroughTheRouter() {
        // Looked up through the kit's proxy registry with a null second argument, and the page
        // opens from the application context.
        RVProxy.get(IFeedbackProxy.class).openFeedback(app, null);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WindvaneActivity.class.getName(), started.getComponent().getClassName());
        // The assertion message prints all the extras, so a failed url_ check shows what was sent.
        assertTrue(String.valueOf(started.getExtras()), String.valueOf(started.getStringExtra("url_")).contains("consultation-submit?wh_weex=true"));
    }
}
