package com.alibaba.aliyun.module.account;

import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.taobao.login4android.Login;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;

/**
 * A test rule for tests of screens whose routes need a signed-in user (the login interceptor holds them otherwise):
 * a main account is signed in for the test (the sign-in SDK's session, and the account service's signed-in flag as
 * its "login_inner_success" receiver sets it after the profile check), and signed out after it.
 */
public class SignedIn extends ExternalResource {
    private final String nick;

    public SignedIn() {
        this("tester");
    }

    public SignedIn(String nick) {
        this.nick = nick;
    }

    @Override
    protected void before() throws Throwable {
        Login.onSessionChanged("2088" + Math.abs(nick.hashCode()), "token-" + nick, "sid-" + nick, nick);
        setFlag(true);
    }

    @Override
    protected void after() {
        Login.session.clearSessionInfo();
        try {
            setFlag(false);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setFlag(boolean signedIn) throws Exception {
        AccountService service = ARouter.getInstance().navigation(AccountService.class);
        Field flag = service.getClass().getDeclaredField("loggedIn");
        flag.setAccessible(true);
        flag.setBoolean(service, signedIn);
    }
}
