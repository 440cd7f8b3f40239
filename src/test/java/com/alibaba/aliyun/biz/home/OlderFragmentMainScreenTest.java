/*
 * Opens the older fragment-based MainActivity as a signed-in user and checks its Mine and Yunqi
 * tabs. setUp initialises the UI toolkit, the JS bridge, the data source and (once per process)
 * Mercury, then points mtop.answers at a per-test TemporaryFolder that tearDown unsets. profile
 * caches an account before the activity opens, and open builds the activity and settles it. shown
 * finds a tab's fragment by its FooterMenu tag, and hint reads an ItemView's hint text.
 */
package com.alibaba.aliyun.biz.home;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.aliyun.AliyunFragment;
import com.alibaba.aliyun.biz.home.mine.MineFragment;
import com.alibaba.aliyun.biz.home.yunqi.YunQiFragment;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.module.account.MAccountManager;
import com.alibaba.aliyun.module.account.SignedIn;
import com.alibaba.aliyun.module.account.service.model.AccountData;
import com.alibaba.aliyun.uikit.listitem.ItemView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.widget.ViewpagerForWebviewBanner;
import com.alibaba.aliyun.widget.footer.FooterMenu;
import com.alibaba.android.utils.io.CacheUtils;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The older main screen MainActivity (tabs as fragments), opened by class: its Mine and Yunqi tabs. */
@RunWith(RobolectricTestRunner.class)
public class OlderFragmentMainScreenTest {
    @Rule
    public SignedIn signedIn = new SignedIn("lin");
    /**
     * JUnit creates this folder before each test and deletes it afterwards, so answer files never
     * outlive their test.
     */
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        AppBaseModuleInit.getInstance(app).initJsBridge();
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app,
                new com.alibaba.aliyun.component.DataSourceProvider(app));
        if (com.alibaba.android.mercury.core.Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        System.setProperty("mtop.answers", answers.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    /**
     * Each of the 20 rounds runs the tasks queued on the main looper, then sleeps 25 ms so results
     * from other threads can arrive.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /**
     * Saves the account in the app cache under the current uid followed by "user.profile". It must
     * run before open so the screen sees it on first build. Here coupon 3 plus cash card 2 gives
     * the voucher total of 5 asserted later.
     */
    private static AccountData profile(String balance, String oweBalance) {
        AccountData account = new AccountData();
        account.aliyunName = "Lin";
        account.aliyunId = "lin@example.com";
        account.coupon = "3";
        account.cashCard = "2";
        account.balance = balance;
        account.oweBalance = oweBalance;
        CacheUtils.app.saveObject(MAccountManager.INSTANCE.getCurrentUid() + "user.profile", account);
        return account;
    }

    /**
     * setup() runs create, start and resume, then settle lets the asynchronous loads land before
     * any assertion.
     */
    private MainActivity open(Intent intent) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return main;
    }

    /**
     * Tab fragments are looked up by the FooterMenu constant's toString as tag. The result is null
     * while a tab has not been created.
     */
    private static Fragment shown(MainActivity main, FooterMenu tab) {
        return main.getSupportFragmentManager().findFragmentByTag(tab.toString());
    }

    /**
     * Only works for ids whose view is an ItemView, since the cast fails otherwise.
     */
    private static String hint(View page, int item) {
        return ((ItemView) page.findViewById(item)).hintView.getText().toString();
    }

    /** Home shows first; the Mine tab shows the signed-in user's name, id, vouchers (coupons + cash cards) and balance. */
    @Test
    public void theMineTabShowsTheSignedInUsersAccount() throws Exception {
        profile("12.5", "0");
        MainActivity main = open(new Intent(app, MainActivity.class));
        // With no "tab_" extra the home tab is the one shown first.
        assertTrue(shown(main, FooterMenu.ALIYUN) instanceof AliyunFragment);

        main.findViewById(FooterMenu.MINE.id).performClick();
        settle();
        Fragment mine = shown(main, FooterMenu.MINE);
        assertTrue(mine instanceof MineFragment && mine.isVisible());
        // Switching tabs hides the previous fragment rather than removing it, so it can still be
        // found by tag.
        assertTrue(shown(main, FooterMenu.ALIYUN).isHidden());
        View page = mine.getView();
        assertEquals("Lin", ((TextView) page.findViewById(R.id.name)).getText().toString());
        assertEquals("lin@example.com", ((TextView) page.findViewById(R.id.email)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.login).getVisibility());
        // "Vouchers: 5 " is coupon 3 plus cash card 2, and the trailing space is part of the
        // expected text.
        assertEquals("Vouchers: 5 ", hint(page, R.id.userVoucherView));
        // The balance "12.5" is shown with two decimals after the yen sign.
        assertEquals("¥12.50", hint(page, R.id.userCountView));
    }

    /** Opened on the Mine tab by its "tab_" extra: an amount owed is shown, negative, in place of the balance. */
    @Test
    public void anAmountOwedIsShownInPlaceOfTheBalance() throws Exception {
        // With a nonzero oweBalance of "8", the row shows ¥-8.00 instead of the 12.5 balance.
        profile("12.5", "8");
        MainActivity main = open(new Intent(app, MainActivity.class).putExtra("tab_", "mine"));
        View page = shown(main, FooterMenu.MINE).getView();
        assertEquals("¥-8.00", hint(page, R.id.userCountView));
    }

    /** Opened on the Yunqi tab with a child tab: the navigation answer's tabs show and the named one is current. */
    @Test
    public void theYunqiTabShowsTheNavigationsTabsAndTheChildTabNamed() throws Exception {
        // This answer file is named by the API alone, with no action suffix. It lists two
        // navigation tabs, and the childTab_ extra below names the second one's code, so the
        // current item is index 1.
        Files.write(new File(answers.getRoot(), "mtop.aliyun.mobile.yq.community.listnavigation.json").toPath(),
                ("{\"api\":\"mtop.aliyun.mobile.yq.community.listnavigation\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"result\":[{\"name\":\"推荐\",\"url\":\"aliyun://recommends\",\"code\":\"yqRecommends\"},"
                        + "{\"name\":\"问答\",\"url\":\"https://yq.example.org/ask\",\"code\":\"yqAsk\"}]}}")
                        .getBytes(StandardCharsets.UTF_8));
        MainActivity main = open(new Intent(app, MainActivity.class).putExtra("tab_", "yunqi").putExtra("childTab_", "yqAsk"));
        Fragment yunqi = shown(main, FooterMenu.YUNQI);
        assertTrue(yunqi instanceof YunQiFragment && yunqi.isVisible());
        ViewpagerForWebviewBanner pager = yunqi.getView().findViewById(R.id.fragment_container);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("问答", pager.getAdapter().getPageTitle(1));
        assertEquals(1, pager.getCurrentItem());
    }
}
