package com.alibaba.aliyun.biz.home.mine;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.mine.activity.DynamicMineFragment;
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

/** The older dynamic Mine page (no built screen hosts it; hosted here as a tab would): the signed-in account. */
@RunWith(RobolectricTestRunner.class)
public class DynamicMineFragmentTest {
    @Rule
    public SignedIn signedIn = new SignedIn("lin");

    @Test
    public void showsTheSignedInAccountsNameAndId() {
        AliyunUI.init(RuntimeEnvironment.getApplication());
        AccountData account = new AccountData();
        account.aliyunName = "Lin";
        account.aliyunId = "lin@example.com";
        CacheUtils.app.saveObject(MAccountManager.INSTANCE.getCurrentUid() + "user.profile", account);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DynamicMineFragment mine = new DynamicMineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        ShadowLooper.idleMainLooper();

        View page = mine.getView();
        assertEquals("Lin", ((TextView) page.findViewById(R.id.name)).getText().toString());
        assertEquals("lin@example.com", ((TextView) page.findViewById(R.id.email)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.login_layout).getVisibility());
    }
}
