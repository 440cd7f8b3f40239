/*
 * Hosts two Mine fragments in a plain FragmentActivity after storing a profile in the app cache
 * for the signed-in uid. It then checks which account fields each page puts in its views. The host
 * controller is kept in a field so tearDown can destroy it after each test.
 */
package com.alibaba.aliyun.biz.home.mine;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.mine.activity.DynamicMineFragment;
import com.alibaba.aliyun.biz.home.mine.activity.KMineFragment;
import androidx.fragment.app.Fragment;
import com.alibaba.aliyun.module.account.MAccountManager;
import com.alibaba.aliyun.module.account.SignedIn;
import com.alibaba.aliyun.module.account.service.model.AccountData;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.utils.io.CacheUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

/** The older Mine pages (no built screen hosts them; hosted here as a tab would): the signed-in account. */
@RunWith(RobolectricTestRunner.class)
public class OlderMinePagesTest {
    /**
     * Signs in with lin before each test; the cache key below depends on the uid this sets.
     */
    @Rule
    public SignedIn signedIn = new SignedIn("lin");

    private org.robolectric.android.controller.ActivityController<FragmentActivity> controller;

    /** The pages leave the app's event bus when their host goes. */
    @org.junit.After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    private View host(Fragment page) {
        AliyunUI.init(RuntimeEnvironment.getApplication());
        AccountData account = new AccountData();
        account.aliyunName = "Lin";
        account.aliyunId = "lin@example.com";
        account.slogan = "hello";
        // The profile is saved under the current uid followed by user.profile before the fragment
        // is added, so it is already cached when the page is created.
        CacheUtils.app.saveObject(MAccountManager.INSTANCE.getCurrentUid() + "user.profile", account);
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        // commitNow adds the page synchronously, so its view exists when getView() is read below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper();
        return page.getView();
    }

    @Test
    public void theDynamicPageShowsTheSignedInAccountsNameAndId() {
        View page = host(new DynamicMineFragment());
        assertEquals("Lin", ((TextView) page.findViewById(R.id.name)).getText().toString());
        assertEquals("lin@example.com", ((TextView) page.findViewById(R.id.email)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.login_layout).getVisibility());
    }

    @Test
    public void theKotlinCopyShowsTheAccountIdAndSlogan() {
        View page = host(new KMineFragment());
        // This page shows the account id in its name view, where the dynamic page shows
        // aliyunName.
        assertEquals("lin@example.com", ((TextView) page.findViewById(R.id.name)).getText().toString());
        assertEquals("hello", ((TextView) page.findViewById(R.id.description)).getText().toString());
    }
}
