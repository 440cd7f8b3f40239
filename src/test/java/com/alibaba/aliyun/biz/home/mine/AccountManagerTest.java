/*
 * Checks the account page reached by the "/mine/accountMgr" route with a status extra. Each test
 * opens it through the route, asserts the started class, builds the activity from that intent and
 * idles the looper once. The checks cover the account id label, the certification hint for a known
 * and an unknown status, each row's title, and the password row opening the web container with a
 * URL and a title.
 */
package com.alibaba.aliyun.biz.home.mine;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.mine.activity.KAccountManagerActivity;
import com.alibaba.aliyun.uikit.listitem.ItemView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account page the Mine tab's profile opens ("/mine/accountMgr" with the certification status). */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    @Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
    }

    /**
     * Passes the status as the "status" extra; one idle lets posted UI work run before the checks.
     */
    private KAccountManagerActivity open(String status) {
        ARouter.getInstance().build("/mine/accountMgr").withString("status", status).navigation();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(KAccountManagerActivity.class.getName(), started.getComponent().getClassName());
        KAccountManagerActivity page = Robolectric.buildActivity(KAccountManagerActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }

    @Test
    public void theAccountPageShowsTheIdRowAndTheStatusItWasGiven() {
        KAccountManagerActivity page = open("certified");
        // The id row starts with the account_id string and a space; the id after it is not
        // checked.
        assertTrue(((TextView) page.findViewById(R.id.account_id)).getText().toString()
                .startsWith(page.getString(R.string.account_id) + " "));
        ItemView certificate = page.findViewById(R.id.certificate);
        assertEquals(page.getString(R.string.account_certificated), certificate.hintView.getText().toString());
    }

    @Test
    public void eachAccountRowShowsItsTitle() {
        KAccountManagerActivity page = open("certified");
        // Each pair is a row's view id and the string resource for its title.
        int[][] rows = {{R.id.switch_account, R.string.account_login_switch}, {R.id.phone_binding, R.string.mine_phone_binding},
                {R.id.login_pwd, R.string.mine_login_pwd}, {R.id.cancel_account, R.string.mine_cancel_account}};
        for (int[] row : rows) {
            assertEquals(page.getString(row[1]), ((ItemView) page.findViewById(row[0])).contentView.getText().toString());
        }
    }

    @Test
    public void anUnknownStatusShowsTheAccountAsNotCertified() {
        // Opens as certified and then applies an unknown status, so the hint must change from the
        // certified text to the uncertified one.
        KAccountManagerActivity page = open("certified");
        page.applyCertifyStatus("something else");
        ItemView certificate = page.findViewById(R.id.certificate);
        assertEquals(page.getString(R.string.account_uncertificate), certificate.hintView.getText().toString());
    }

    @Test
    public void thePasswordRowOpensThePasswordPageInTheWebContainer() {
        KAccountManagerActivity page = open("certified");
        page.findViewById(R.id.login_pwd).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WindvaneActivity.class.getName(), web.getComponent().getClassName());
        // The URL only needs to contain the password settings path; the title extra is the row's
        // own title.
        assertTrue(web.getStringExtra("url_").contains("/account/main/setting/password"));
        assertEquals(page.getString(R.string.mine_login_pwd), web.getStringExtra("title_"));
    }
}
