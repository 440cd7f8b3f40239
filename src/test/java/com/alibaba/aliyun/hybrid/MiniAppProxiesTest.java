package com.alibaba.aliyun.hybrid;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.alibaba.aliyun.hybrid.manager.HybridManager;
import com.alibaba.aliyun.hybrid.proxy.FeedbackProxyImpl;
import com.alibaba.aliyun.hybrid.proxy.RouterProxyImpl;
import com.alibaba.aliyun.hybrid.proxy.ShareProxyImpl;
import com.alibaba.aliyun.module.share.activity.ShareBaseActivity;
import com.alibaba.aliyun.service.AliyunService;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;
import com.alibaba.triver.kit.api.proxy.IShareProxy;

import org.junit.After;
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

/** The mini-app kit's share and feedback hooks the app implements: both reach the main app through its service. */
@RunWith(RobolectricTestRunner.class)
public class MiniAppProxiesTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AliyunService.class),
                Robolectric.setupService(AliyunService.class).onBind(new Intent(app, AliyunService.class)));
        HybridManager.getInstance();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void forget() {
        RVProxy.set(IRouterProxy.class, null);
    }

    @Test
    public void aMiniAppsShareOpensTheShareBoardWithItsParams() {
        IShareProxy.ShareParams params = new IShareProxy.ShareParams();
        params.title = "ECS helper";
        params.content = "Manage instances";
        params.url = "https://h5.example.com/mini/ecs";
        params.imageUrl = "https://img.example.com/ecs.png";
        new ShareProxyImpl().share(app, null, params, null);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareBaseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ECS helper", started.getStringExtra(ShareBaseActivity.TITLE));
        assertEquals("Manage instances", started.getStringExtra(ShareBaseActivity.CONTENT));
        assertEquals("https://h5.example.com/mini/ecs", started.getStringExtra(ShareBaseActivity.URL));
        assertEquals("https://img.example.com/ecs.png", started.getStringExtra(ShareBaseActivity.IMAGE));
        // The share is counted as a UT control hit.
        java.util.Map<String, String> hit = com.ut.mini.UTAnalytics.getInstance().getDefaultTracker().getSentHits()
                .stream().filter(h -> "Share".equals(h.get("_field_arg1"))).findFirst().get();
        assertEquals("MiniAPP", hit.get("_field_page"));
    }

    @Test
    public void feedbackOpensTheTicketPageThroughTheRouter() {
        RVProxy.set(IRouterProxy.class, new RouterProxyImpl());
        new FeedbackProxyImpl().openFeedback(app, null);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WindvaneActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(String.valueOf(started.getExtras()), String.valueOf(started.getStringExtra("url_")).contains("consultation-submit?wh_weex=true"));
    }
}
