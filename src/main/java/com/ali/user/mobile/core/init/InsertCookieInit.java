/*
 * Keeps a signed "vst" cookie planted in the platform WebView cookie store for a fixed list of
 * domains, refreshing it every 15 minutes. synCookies builds one cookie: it asks
 * SecurityGuardManager to sign a timestamp plus the app key and writes the result to one domain.
 * init and initViaHandler both pick a domain list from the environment index and call synCookies
 * once per domain. init uses a background scheduled thread, while initViaHandler reposts itself on
 * a main-thread Handler. Both need DataProviderFactory to already hold a context and a data
 * provider, because synCookies reads both on every call.
 */
package com.ali.user.mobile.core.init;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.log.AliUserLog;
import com.ali.user.mobile.core.thread.MainThreadExecutor;
import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.taobao.verify.Verifier;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * <p>向手淘域名插入cookie</p>
 * 
 */
public class InsertCookieInit {
    static final String TAG = InsertCookieInit.class.getSimpleName();
    /**
     * Refresh period in milliseconds: 15 * 60 * 1000 = 900000, or 15 minutes. Only initViaHandler
     * uses it; init passes the same period as 15 with TimeUnit.MINUTES.
     */
    private static final int TIME = 15 * 60 * 1000;
    /**
     * Domain list chosen only when the index is 3. Each entry starts with a dot so the cookie is
     * set for that domain and its subdomains.
     */
    public static String[] insertUrls = new String[] {// 正式环境需要插入的域名
    ".alijk.com", ".jiyoujia.com", ".cainiao.com", ".pailitao.com", ".alitrip.hk",
            ".autonavi.com", ".alitrip.com", ".5xpin.com", ".xiami.com", ".juhuasuan.com",
            ".cnzz.com", ".yao.95095.com", ".aliqin.cn", ".aliyun.com", ".aliloan.com",
            ".umeng.com", ".alibado.com", ".alibaba.com.cn", ".tmall.hk", ".yunos.com",
            ".alimama.com", ".laiwang.com", ".im.alisoft.com", ".aliloan.com", ".tao123.com",
            ".hitao.com", ".taohua.com", ".koubei.com", ".alibaba.com", ".1688.com",
            ".tmall.com", ".taobao.com", ".wmlp.com", ".etao.com", ".tanx.com"};

    /**
     * Domain list for every index other than 3, including unknown ones. It repeats the entries of
     * insertUrls and adds one more domain at the end.
     */
    public static String[] insertUrlsDaily = new String[] {// 日常需要插入的cookie，日常环境
    ".alijk.com", ".jiyoujia.com", ".cainiao.com", ".pailitao.com", ".alitrip.hk",
            ".autonavi.com", ".alitrip.com", ".5xpin.com", ".xiami.com", ".juhuasuan.com",
            ".cnzz.com", ".yao.95095.com", ".aliqin.cn", ".aliyun.com", ".aliloan.com",
            ".umeng.com", ".alibado.com", ".alibaba.com.cn", ".tmall.hk", ".yunos.com",
            ".alimama.com", ".laiwang.com", ".im.alisoft.com", ".aliloan.com", ".tao123.com",
            ".hitao.com", ".taohua.com", ".koubei.com", ".alibaba.com", ".1688.com",
            ".tmall.com", ".taobao.com", ".wmlp.com", ".etao.com", ".tanx.com", ".daily.taobao.net"};
    /**
     * Cookie name that synCookies writes, giving entries such as "vst=<signed value>;".
     */
    public static String INSERT_KEY = "vst";

    public InsertCookieInit() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    /**
     * <p>前端自己用定时器实现</p>
     */
    @SuppressLint("NewApi")
    public static void init(final int index) {
        // Runs on the caller's thread, but only after AliUserLog.init has turned logging on.
        AliUserLog.d(TAG, "SecurityInit 初始化开始");

        // A new single-thread scheduler runs the task after a 1-minute delay and then every 15
        // minutes. An uncaught exception would cancel later runs, so the loop catches Throwable
        // for each domain.
        Executors.newScheduledThreadPool(1).scheduleAtFixedRate(new Runnable() {
            public void run() {
                String[] insertUrls = insertUrlsDaily;
                // Only index 3 selects the production list; 0, 1, 2, 4 and any other value keep
                // the daily list.
                switch (index) {
                case 0: {
                    insertUrls = insertUrlsDaily;
                    break;
                }
                case 1: {
                    insertUrls = insertUrlsDaily;
                    break;
                }
                case 2: {
                    insertUrls = insertUrlsDaily;
                    break;
                }
                case 3: {
                    insertUrls = InsertCookieInit.insertUrls;
                    break;
                }
                case 4: {
                    insertUrls = insertUrlsDaily;
                    break;
                }
                default: {
                    insertUrls = insertUrlsDaily;
                    break;
                }
                }
                // A failure for one domain is printed and the loop moves on, so the remaining
                // domains still get the cookie.
                for (String insertUrl:insertUrls) {
                    try {
                        synCookies(insertUrl);
                    } catch (SecException e) {
                        e.printStackTrace();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 1, 15, TimeUnit.MINUTES);
    }

    /**
     * <p>前端cookie插入</p>
     * @param index
     */
    public static void initViaHandler(final int index) {
        // The outer runnable is posted to the main thread so that new Handler() binds to the main
        // looper. Every cookie refresh then runs on the main thread.
        MainThreadExecutor.execute(new Runnable() {
            public void run() {
                AliUserLog.d(TAG, "SecurityInit 初始化开始");
                final Handler handler = new Handler();
                // The first refresh happens only after TIME (15 minutes), with no immediate run,
                // unlike init's 1-minute start.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        String[] secUrls = insertUrlsDaily;
                        // Same choice as in init: index 3 gives the production list; anything else
                        // gives the daily list.
                        switch (index) {
                        case 0: {
                            secUrls = insertUrlsDaily;
                            break;
                        }
                        case 1: {
                            secUrls = insertUrlsDaily;
                            break;
                        }
                        case 2: {
                            secUrls = insertUrlsDaily;
                            break;
                        }
                        case 3: {
                            secUrls = insertUrls;
                            break;
                        }
                        case 4: {
                            secUrls = insertUrlsDaily;
                            break;
                        }
                        default: {
                            secUrls = insertUrlsDaily;
                            break;
                        }
                        }

                        for (String url:secUrls) {
                            try {
                                synCookies(url);
                            } catch (SecException e) {
                                e.printStackTrace();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                        // Reposts this same runnable after the loop, so refreshes repeat every 15
                        // minutes for as long as the main looper lives. No method here removes the
                        // posted callback.
                        handler.postDelayed(this, TIME);
                    }
                }, TIME);

            }
        });
    }

    /**
     * Writes one cookie for one domain. A SecException from the signing call propagates to the
     * caller, and both callers catch it for each domain.
     */
    public static void synCookies(String url) throws SecException {
        Context context = DataProviderFactory.getApplicationContext();
        // CookieSyncManager.getInstance() below throws IllegalStateException unless createInstance
        // has run first, which is why this call comes before it on every invocation.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String appkey = DataProviderFactory.getDataProvider().getAppkey();
        long timeStamp = System.currentTimeMillis();
        // Plain value to be signed, for example a time of 123 ms and the app key "k" give "123|k".
        // The timestamp makes each refresh sign a different value.
        String tmpCookie = timeStamp + "|" + appkey;
        String authCode = DataProviderFactory.getDataProvider().getAuthCode();
        // Exchanges the plain value for a signed cookie value, using the app key and auth code
        // from the data provider.
        String safeCookie = SecurityGuardManager.getInstance(context).getSecureSignatureComp()
                .getSafeCookie(tmpCookie, appkey, authCode);
        StringBuilder sb = new StringBuilder();
        sb.append(INSERT_KEY + "=" + safeCookie + ";");
        // Uses android.util.Log directly, so this line is printed even when the AliUserLog switch
        // is off.
        Log.i(TAG, "synCookies " + url);
        cookieManager.setCookie(url, sb.toString());
        // Flushes the cookie store so the new cookie is persisted, not only held in memory.
        CookieSyncManager.getInstance().sync();
    }
}
