/*
 * Checks where /mine/security routes and what the protection page shows after the device check.
 * With no gesture password the route opens the introduction. open() first stores a password for
 * the current uid so the route reaches KSecurityActivity, and tearDown clears it again. The device
 * check answer is written as mtop.taobao.havana.mdevice.check.json in the per-test answers folder.
 * Without that file the check fails and the page offers to query again.
 */
package com.alibaba.aliyun.biz.home.mine;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.mine.activity.KSecurityActivity;
import com.alibaba.aliyun.biz.home.mine.activity.KSecurityIntroducationActivity;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.security.patternlock.PatternLockSession;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;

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
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Device login protection ("/mine/security"): the key's state as the device check answers it. */
@RunWith(RobolectricTestRunner.class)
public class SecurityKeyTest {
    @Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    private Application app;

    /**
     * Unlike the other Mine tests, no data source or Mercury setup runs here.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        System.setProperty("mtop.answers", answers.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
        // The gesture password is removed for the current uid after every test, so the
        // introduction test never sees one left behind by open().
        PatternLockSession.getInstance().clear(uid(), true);
    }

    /**
     * Looks up the uid through the account service. Any failure is rethrown as an
     * IllegalStateException, so callers need no checked-exception handling.
     */
    private static String uid() {
        try {
            return ARouter.getInstance().navigation(AccountService.class).getCurrentUid();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void withoutAGesturePasswordTheIntroductionOpensFirst() {
        // No password has been set, and tearDown clears any left behind, so the route is expected
        // to lead to the introduction.
        ARouter.getInstance().build("/mine/security").navigation();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(KSecurityIntroducationActivity.class.getName(), started.getComponent().getClassName());
    }

    private KSecurityActivity open() {
        // A gesture password must exist for the route to reach the security page rather than the
        // introduction.
        PatternLockSession.getInstance().setPassword(uid(), "14789");
        ARouter.getInstance().build("/mine/security").navigation();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(KSecurityActivity.class.getName(), started.getComponent().getClassName());
        KSecurityActivity page = Robolectric.buildActivity(KSecurityActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }

    @Test
    public void theMasterDeviceShowsTheKeyOn() throws Exception {
        // The check answers with code 3000 and with masterDevice and trustDevice both true. The
        // page is expected to show this as the key on, with the re-confirm tip.
        Map<String, Object> status = new HashMap<>();
        status.put("masterDevice", true);
        status.put("trustDevice", true);
        Map<String, Object> data = new HashMap<>();
        data.put("code", 3000);
        data.put("returnValue", status);
        Map<String, Object> body = new HashMap<>();
        body.put("api", "mtop.taobao.havana.mdevice.check");
        body.put("v", "1.0");
        body.put("ret", Arrays.asList("SUCCESS::ok"));
        body.put("data", data);
        Files.write(new File(answers.getRoot(), "mtop.taobao.havana.mdevice.check.json").toPath(),
                JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));

        KSecurityActivity page = open();
        assertEquals(page.getString(R.string.security_key_ope_re_confirm), ((TextView) page.findViewById(R.id.tips)).getText().toString());
        assertTrue(((CheckBox) page.findViewById(R.id.security_btn)).isChecked());
    }

    @Test
    public void aFailedCheckOffersToCheckAgain() {
        // No check answer is written, so the query fails.
        KSecurityActivity page = open();
        assertEquals(page.getString(R.string.security_query_fail), ((TextView) page.findViewById(R.id.tips)).getText().toString());
        assertEquals(page.getString(R.string.security_re_query), ((CheckBox) page.findViewById(R.id.security_btn)).getText().toString());
    }
}
