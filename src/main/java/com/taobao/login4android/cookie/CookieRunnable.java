/*
 * Builds a signed "vst" cookie for the logged-in session and writes it into the WebView cookie
 * store for a fixed list of domains. run injects once and then reposts the same instance on its
 * Handler every fifteen minutes, so one instance keeps a repeating chain alive until its callbacks
 * are removed. injectLoginCookie hands the work to a CoordinatorWrapper and catches every error
 * from synCookies, which does the signing and writing. The session supplies the user id, sid and
 * stored nonce, and receives the new nonce back.
 */
package com.taobao.login4android.cookie;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.app.init.Debuggable;
import com.ali.user.mobile.coordinator.CoordinatorWrapper;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.security.AlibabaSecurityTokenService;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.alibaba.wireless.security.open.SecException;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.login4android.session.ISession;

import java.util.Random;

/**
 * 自动注入vst定时任务
 * 
 */
public class CookieRunnable implements Runnable {
    /**
     * 时间间隔，900 000 15分钟
     */
    private static final int TIME = 900000;
    /**
     * 打印tag
     */
    private static final String TAG = "login.CookieRunnable";
    /**
     * vst cookie名
     */
    private static final String INSERT_KEY = "vst";
    /**
     * vst注入域名
     */
    private static final String[] insertUrls = { ".alijk.com", ".jiyoujia.com", ".cainiao.com", ".pailitao.com",
            ".alitrip.hk", ".autonavi.com", ".alitrip.com", ".5xpin.com", ".xiami.com", ".juhuasuan.com", ".cnzz.com",
            ".yao.95095.com", ".aliqin.cn", ".aliyun.com", ".aliloan.com", ".umeng.com", ".alibado.com",
            ".alibaba.com.cn", ".tmall.hk", ".yunos.com", ".alimama.com", ".laiwang.com", ".im.alisoft.com",
            ".aliloan.com", ".tao123.com", ".hitao.com", ".taohua.com", ".koubei.com", ".alibaba.com", ".1688.com",
            ".tmall.com", ".taobao.com", ".wmlp.com", ".etao.com", ".tanx.com" };

    /**
     * The daily list is the production list plus one extra domain; synCookies picks between the
     * two by environment type.
     */
    private static final String[] insertUrlsDaily = { ".alijk.com", ".jiyoujia.com", ".cainiao.com", ".pailitao.com",
            ".alitrip.hk", ".autonavi.com", ".alitrip.com", ".5xpin.com", ".xiami.com", ".juhuasuan.com", ".cnzz.com",
            ".yao.95095.com", ".aliqin.cn", ".aliyun.com", ".aliloan.com", ".umeng.com", ".alibado.com",
            ".alibaba.com.cn", ".tmall.hk", ".yunos.com", ".alimama.com", ".laiwang.com", ".im.alisoft.com",
            ".aliloan.com", ".tao123.com", ".hitao.com", ".taohua.com", ".koubei.com", ".alibaba.com", ".1688.com",
            ".tmall.com", ".taobao.com", ".wmlp.com", ".etao.com", ".tanx.com", ".daily.taobao.net" };

    /**
     * run reposts this instance on this handler, so removing callbacks for this instance on it
     * stops the cycle.
     */
    private Handler mHandler;
    private ISession mSession;

    public CookieRunnable(Handler handler, ISession s) {
        mHandler = handler;
        mSession = s;
    }

    @Override
    public void run() {
        // Errors raised by synCookies are caught inside injectLoginCookie, so they do not stop the
        // repost below.
        injectLoginCookie(mSession);
        mHandler.postDelayed(this, TIME);
    }

    /**
     * 将vst存储到webkit
     * 
     * @param s
     */
    public static void injectLoginCookie(final ISession s) {
        CoordinatorWrapper<Void> coordinator = new CoordinatorWrapper<Void>();
        coordinator.execute(new Runnable() {
            @Override
            public final void run() {
                // Both catch blocks only print the stack trace: a non-numeric user id
                // (NumberFormatException from Long.parseLong) or a signing error ends this
                // injection without writing any cookie.
                try {
                    synCookies(s);
                } catch (SecException e) {
                    ThrowableExtension.printStackTrace(e);
                } catch (Throwable e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });

    }

    /**
     * 将vst存储到webkit
     * 
     * @param s
     */
    private static void synCookies(ISession s) throws SecException {
        Context context = DataProviderFactory.getApplicationContext();
        // createInstance must run before CookieSyncManager.getInstance is used at the end, which
        // needs the instance to already exist.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        StringBuilder cookie = new StringBuilder();
        String appkey = DataProviderFactory.getDataProvider().getAppkey();
        // Nothing is written when there is no user id, no stored account for it, no token key, or
        // an empty signature.
        if (!TextUtils.isEmpty(s.getUserId())) {
            HistoryAccount account = SecurityGuardManagerWraper.findHistoryAccount(Long.parseLong(s.getUserId()));
            if (account != null) {
                String key = account.tokenKey;
                if (!TextUtils.isEmpty(key)) {
                    int nonce = s.getInjectCookieCount();
                    // The nonce starts as a random value in 1..10000 and then counts up: a stored
                    // 0 might become 4821, and the next run stores 4822.
                    if (nonce == 0) {
                        Random rand = new Random();
                        nonce = rand.nextInt(10000) + 1;
                    } else {
                        nonce++;
                    }
                    s.setInjectCookieCount(nonce);
                    long timestamp = System.currentTimeMillis();

                    StringBuilder sb = new StringBuilder();
                    // The signed text is a plain concatenation with no separators, in the order
                    // appkey, nonce, sid, user id and millisecond timestamp.
                    sb.append(appkey).append(nonce).append(s.getSid()).append(s.getUserId()).append(timestamp);

                    String sign = AlibabaSecurityTokenService.sign(key, sb.toString());
                    if (!TextUtils.isEmpty(sign)) {
                        cookie.append(INSERT_KEY + "=");
                        // The cookie value carries the signature together with the nonce and
                        // timestamp it was made from, as vst=sign&nonce&timestamp;.
                        cookie.append(sign).append("&").append(nonce).append("&").append(timestamp).append(";");
                        if (Debuggable.isDebug()) {
                            TLogAdapter.d(TAG, cookie.toString());
                        }
                        // Env types 2 and 3 use the production list; 0, 1, 4 and any other value
                        // keep the daily list with its extra domain.
                        String[] cookieUrls = insertUrlsDaily;
                        int envType = DataProviderFactory.getDataProvider().getEnvType();
                        switch (envType) {
                            case 0:
                                cookieUrls = insertUrlsDaily;
                                break;
                            case 1:
                                cookieUrls = insertUrlsDaily;
                                break;
                            case 2:
                                cookieUrls = insertUrls;
                                break;
                            case 3:
                                cookieUrls = insertUrls;
                                break;
                            case 4:
                                cookieUrls = insertUrlsDaily;
                                break;

                        }
                        for (String apiUrl : cookieUrls) {
                            cookieManager.setCookie(apiUrl, cookie.toString());
                        }
                        // sync flushes the cookies set above to persistent storage.
                        CookieSyncManager.getInstance().sync();
                    }
                }
            }
        }
    }
}
