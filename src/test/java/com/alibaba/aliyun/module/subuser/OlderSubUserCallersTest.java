/*
 * Checks two older callers of the sub-user service, the settings screen and the Weex user-info
 * module, while a sub-user is current. Before each test the sub-user login service is looked up
 * through the router, and the manager singleton is given one sub-user with its cookies. After each
 * test every sub-user is cleared again, because the singleton's state would otherwise carry into
 * later tests.
 */
package com.alibaba.aliyun.module.subuser;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.mine.activity.SettingActivity;
import com.alibaba.aliyun.module.account.SignedIn;
import com.alibaba.aliyun.module.account.service.model.AccountData;
import com.alibaba.aliyun.module.account.service.model.SubUserData;
import com.alibaba.aliyun.module.subuser.impl.SubUserManager;
import com.alibaba.aliyun.module.subuser.model.SubuserCookies;
import com.alibaba.aliyun.weex.module.ALYWXUserInfoModule;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.io.CacheUtils;
import com.taobao.weex.WXSDKInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The older callers of the sub-user service (settings screen, the Weex user-info module) with a RAM user signed in. */
@RunWith(RobolectricTestRunner.class)
public class OlderSubUserCallersTest {
    /**
     * Rule that signs in an account for each test; it is given the same value the sub-user data
     * below uses as its parent alias.
     */
    @Rule
    public final SignedIn user = new SignedIn("corp");

    @Before
    public void setUp() {
        SubUserData data = new SubUserData();
        data.aliyunPK = "41";
        data.aliyunID = "dev";
        data.parentAlias = "corp";
        SubuserCookies cookies = new SubuserCookies();
        cookies.login_aliyunid_ticket = "t1";
        cookies.cookies = "login_aliyunid_ticket=t1";
        // The service the router returns is discarded; only the lookup happens here, before the
        // manager is given the sub-user.
        ARouter.getInstance().build("/subuser/service/login").navigation();
        SubUserManager.INSTANCE.setCurrentSubUser(data, cookies);
    }

    @After
    public void tearDown() {
        SubUserManager.INSTANCE.clearAllSubUser();
    }

    @Test
    public void theOlderSettingsScreenOpensAndHidesTheMainAccountRows() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // With a sub-user current, the logout row stays visible while the multi-account and
        // collection rows are gone.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.logout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.multiAccount).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.collection_list).getVisibility());
    }

    @Test
    public void theWeexUserInfoReportsASubUser() throws Exception {
        // With the sub-user's profile cached, only the sub-user service tells the type.
        CacheUtils.app.saveObject("41user.profile", new AccountData());
        // The cache key written above is the aliyunPK "41" from setUp followed by "user.profile".
        // The module reads through an instance, which is built here on a bare FragmentActivity.
        ALYWXUserInfoModule module = new ALYWXUserInfoModule();
        module.mWXSDKInstance = new WXSDKInstance(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        // getUserInfo returns a JSON string, and the type is read from its result object.
        assertEquals("sub", new org.json.JSONObject(module.getUserInfo(null)).getJSONObject("result").getString("type"));
    }
}
