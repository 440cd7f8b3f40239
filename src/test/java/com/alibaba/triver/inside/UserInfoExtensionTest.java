package com.alibaba.triver.inside;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.triver.inside.impl.TriverEnvProxy;
import com.alibaba.triver.inside.impl.UserInfoExtensionImpl;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.taobao.login4android.Login;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The mini-app kit's signed-in user: read from the gateway's login, which follows the app's sign-in. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoExtensionTest {

    @After
    public void forget() {
        Login.session.clearSessionInfo();
        RVProxy.set(RVEnvironmentService.class, null);
        RVProxy.set(IEnvProxy.class, null);
    }

    @Test
    public void followsTheSignedInSession() {
        RVProxy.set(RVEnvironmentService.class, new TriverEnvProxy());
        RVProxy.set(IEnvProxy.class, new IEnvProxy() {
            @Override
            public String getEnvValue(String key) {
                return null;
            }

            @Override
            public String getAppGroup() {
                return "AliApp";
            }
        });
        UserInfoExtensionImpl user = new UserInfoExtensionImpl();

        assertFalse(user.isLogin());
        assertNull(user.getUserId());
        assertEquals("", user.getSid());
        assertEquals("", user.getNick());

        Login.onSessionChanged("1001", "token-1", "sid-1", "dev-nick");
        assertTrue(user.isLogin());
        assertEquals("1001", user.getUserId());
        assertEquals("sid-1", user.getSid());
        assertEquals("dev-nick", user.getNick());
        assertNull(user.getUserAvatar());
    }
}
