/*
 * Singleton proxy from a mini app to the main app's AliyunService over AIDL. getInstance builds
 * the one instance and starts the bind. The connection callbacks set and clear the shared service
 * field, and every public method wraps its remote call in ask with its own fallback. Binding
 * completes asynchronously, so calls made just after getInstance find no service yet.
 */
package com.alibaba.aliyun.hybrid.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.aliyun.IAliyunService;
import com.alibaba.aliyun.hybrid.SubuserCookiesAIDL;
import com.alibaba.aliyun.hybrid.UserInfoAIDL;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.service.AliyunService;

/**
 * A mini app's link to the main app (its own process): what the mini-app extensions and proxies ask is answered
 * by the main app's {@link AliyunService}, bound on first use. Until the service is connected (or when a call
 * fails) a question gets no answer: null, false, 0 or "".
 */
public final class HybridManager {

    private static HybridManager instance;

    /**
     * volatile so that a write from the connection callbacks is seen by calls on any thread.
     */
    private volatile IAliyunService service;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = IAliyunService.Stub.asInterface(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    private HybridManager() {
    }

    /**
     * The bind is tried only once. If AppContext has no context, no bind is made, and every later
     * call keeps returning its fallback, since the instance is already set.
     */
    public static synchronized HybridManager getInstance() {
        if (instance == null) {
            instance = new HybridManager();
            Context context = AppContext.getInstance();
            if (context != null) {
                context.bindService(new Intent(context, AliyunService.class), instance.connection, Context.BIND_AUTO_CREATE);
            }
        }
        return instance;
    }

    private interface Call<T> {
        T run(IAliyunService s) throws RemoteException;
    }

    private <T> T ask(Call<T> call, T none) {
        // Read once into a local, so a disconnect between the check and the call cannot swap in
        // null.
        IAliyunService s = service;
        if (s == null) {
            return none;
        }
        try {
            T answer = call.run(s);
            // A null answer also becomes the fallback, so getCookie gives "" rather than null.
            return answer == null ? none : answer;
        } catch (RemoteException | RuntimeException e) {
            return none;
        }
    }

    public void login() {
        // Void calls return null from the lambda so they fit Call<T>, and their fallback goes
        // unused.
        ask(s -> { s.login(); return null; }, null);
    }

    public boolean isSubuser() {
        return ask(IAliyunService::isSubuser, false);
    }

    public void expireSubuser() {
        ask(s -> { s.expireSubuser(); return null; }, null);
    }

    /** The signed-in user's cookies ("name=value; ..."). */
    public String getCookie() {
        return ask(IAliyunService::getUserCookie, "");
    }

    /** One cookie's value out of the user's cookies, "" when it is not among them. */
    public String getCookie(String name) {
        // Splits on ';' and compares trimmed names exactly: for "a=1; b=2", getCookie("b") gives
        // "2". A pair with no '=' or beginning with '=' is skipped. Only the first '=' splits, so
        // a value may itself contain '='.
        for (String pair : getCookie().split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && TextUtils.equals(pair.substring(0, eq).trim(), name)) {
                return pair.substring(eq + 1).trim();
            }
        }
        return "";
    }

    public UserInfoAIDL getUserInfo() {
        return ask(IAliyunService::getUserInfo, null);
    }

    public SubuserCookiesAIDL getSubuserCookie() {
        return ask(IAliyunService::getSubuserCookie, null);
    }

    public void checkRisk(String data) {
        ask(s -> { s.checkRisk(data); return null; }, null);
    }

    public void updateTicket() {
        ask(s -> { s.updateTicket(); return null; }, null);
    }

    public int getEnv() {
        return ask(IAliyunService::getEnv, 0);
    }

    public String getAPIUrl(int env) {
        return ask(s -> s.getAPIUrl(env), "");
    }

    public void routerUrl(String url) {
        ask(s -> { s.router(url); return null; }, null);
    }

    public void shareApp(String title, String desc, String url, String icon) {
        // The service takes url first, then title, desc and icon, an order that differs from this
        // method's parameters.
        ask(s -> { s.shareApp(url, title, desc, icon); return null; }, null);
    }

    public String loadDecrypt(String key) {
        return ask(s -> s.loadDecrypt(key), null);
    }

    public boolean saveEncrypt(String key, String value) {
        return ask(s -> s.saveEncrypt(key, value), false);
    }

    public void presentSSHList(int callbackId) {
        ask(s -> { s.presentSSHList(callbackId); return null; }, null);
    }

    public void presentSSHContainer(String host, String port, String user, String password, String privateKey,
                                    String passphrase) {
        ask(s -> { s.presentSSHContainer(host, port, user, password, privateKey, passphrase); return null; }, null);
    }
}
