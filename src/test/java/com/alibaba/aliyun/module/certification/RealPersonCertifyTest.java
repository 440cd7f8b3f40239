package com.alibaba.aliyun.module.certification;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The real-person check page (route /certification/realperson, opened by web pages for the identity check): it
 * loads the check page it is given and closes as verified when the page redirects to the success address.
 */
@RunWith(RobolectricTestRunner.class)
public class RealPersonCertifyTest {
    @Test
    public void theCheckPageClosesAsVerifiedOnTheSuccessRedirectOnly() {
        Application app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        // The app's init registers the web bridge the page's client uses.
        com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initJsBridge();
        // An outside address, as the web part's own test gives (a console address is loaded at once, which this
        // host cannot do yet: see the README).
        String check = "https://outside.example.org/userVerify.htm?token=t1";
        ARouter.getInstance().build("/certification/realperson").withString("url_", check).navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AliyunRealPersonCertifyActivity.class.getName(), started.getComponent().getClassName());
        AliyunRealPersonCertifyActivity page = Robolectric.buildActivity(AliyunRealPersonCertifyActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(page.isFinishing());
        WebView view = page.getWebFragment().getAliyunWVWebView();

        // A page in between keeps the screen open.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://outside.example.org/step2.htm"));
        assertFalse(page.verified);
        assertFalse(page.isFinishing());

        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, Consts.successRedirectURL));
        assertTrue(page.verified);
        assertTrue(page.isFinishing());
    }
}
